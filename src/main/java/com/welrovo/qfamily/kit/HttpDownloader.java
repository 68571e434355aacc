/*
 * Downloads a URL into a local file on a new background thread and reports the outcome through a
 * callback. downloadMusic gets a File for the name from FileManager and hands it to downloadFile,
 * which starts the thread. On that thread, downFile streams the response to disk and returns 1 or
 * -1. The thread then passes that code and the file path to the listener, so onResult runs on the
 * download thread rather than the caller's.
 */
package com.welrovo.qfamily.kit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class HttpDownloader {

	public interface DownloadResultListener {
		public static final int ERROR = -1;
		public static final int OK = 1;
		public static final int EXIST = 2;

		public void onResult(int result, String localPath);
	}

	public static void downloadMusic(final String address, String fileName, final DownloadResultListener listener) {
		final File file = FileManager.getFileOfMusic(fileName);
		downloadFile(address, file, listener);
	}

	public static void downloadFile(final String address, final File file, final DownloadResultListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int res;
				if (file == null) {
					// A null file reports -1 with a null path and never opens a connection.
					res = -1;
				} else {
					res = HttpDownloader.downFile(address, file);
				}
				if (listener != null) {
					listener.onResult(res, file == null ? null : file.getPath());
				}
			}
		}).start();
	}

	private static int downFile(String urlStr, File file) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			if (!file.exists()) {
				file.mkdirs();
			}
			// Any file already at this path is removed before the new download is written.
			if (file.exists()) {
				file.delete(); // 删除旧文件
			}
			// 下载函数
			URL url = new URL(urlStr);
			// 打开连接
			URLConnection conn = url.openConnection();
			conn.connect();
			// 输入流
			inputStream = new BufferedInputStream(conn.getInputStream());
			// 输出流
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			// Copies the response in 4096-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[4096];
			int byteread = 0;
			while ((byteread = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, byteread);
			}
			inputStream.close();
			outputStream.flush();
			outputStream.close();
			return 1;// 下载完成
		} catch (Exception e) {
			e.printStackTrace();
			return -1;// 下载失败
		} finally {
			// Closing here covers the failure path, where the streams may still be open; on
			// success they were already closed above.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
