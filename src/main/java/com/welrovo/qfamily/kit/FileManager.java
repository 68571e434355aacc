/*
 * Resolves the app's storage folders, creating any that are missing, and provides files inside
 * them for logs, apks, music, images, ads, menus and video records. It also uploads an image as a
 * multipart POST and log fields as a form POST, removes cached files, and reads and writes menu
 * lists as serialized objects. The root is the external storage folder when external storage is
 * mounted, and the data directory otherwise. getAvailableSpace uses the same choice, so the space
 * check in getFile measures the volume the file will be created on. The cleaning methods work on
 * both roots, because the files may have been written to either one.
 */
package com.welrovo.qfamily.kit;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.TableImage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文件操作的工具类；主要描述了file的相关操作，包括SDCard上的检测，读取，写入，删除等。
 */
public final class FileManager {

    // 超时时间和上传缓冲大小
    private static final int TIME_OUT = 10 * 1000;
    /**
     * Chunk size for copying the image file into the upload stream.
     */
    public static final int BUFFER_SIZE = 4096;

    /**
     * Sent both as the Charset request header and in the Content-Type line of the multipart part.
     */
    private static final String CHARSET = "utf-8"; // 设置编码
    /**
     * Every log call in this class uses this tag, not only the upload code.
     */
    private static final String TAG = "uploadFile";

    // 文件目录
    public static final String PATH_SEPARATOR = File.separator;
    /**
     * Used only when building the root under the data directory.
     */
    private static final String PATH_DATA = "data";
    public static final String PATH_LOG = "log";

    /**
     * Subdirectory names; getPath appends each one directly to the app root, which already ends
     * with a separator.
     */
    public static final String PATH_APK = "apk";
    public static final String PATH_MUSIC = "musics";
    public static final String PATH_IMAGE = "images";
    public static final String PATH_ADV = "ads";
    public static final String PATH_MENU = "menu";
    public static final String PATH_RECORD = "video_records";

    // File size
    public static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

    // 头像文件前缀和后缀
    public static final String AVATAR_PREFIX = "avatar-";
    /**
     * getAvatar builds avatar file names from this prefix and suffix, and getRingtone uses the
     * ringtone prefix.
     */
    public static final String AVATAR_SUFFIX = ".jpg";
    public static final String RINGTONE_PREFIX = "ringtone-";

    // 系统菜单文件
    public static final String FILE_MENU_MAIN = "menu-main.data";
    /**
     * cleanServicePath keeps every file whose name contains FILE_MENU_MAIN and deletes the rest of
     * the menu folder.
     */
    public static final String FILE_MENU_SERVICE = "menu-service.data";
    public static final String FILE_MENU_COMMON_SERVICE = "menu-common-service.data";

    /**
     * The check also creates the music folder as a side effect, through isFileExists.
     */
    public static boolean isMusicFileExist(String fileName) {
        return isFileExists(PATH_MUSIC, fileName);
    }

    /**
     * These wrappers inherit getFile's behaviour: they return null when free space is at or below
     * MAX_FILE_SIZE, and otherwise create an empty file if it is missing.
     */
    public static File getFileOfLog(String fileName) {
        return getFile(PATH_LOG, fileName);
    }

    public static File getFileOfApk(String fileName) {
        return getFile(PATH_APK, fileName);
    }

    public static File getFileOfMusic(String fileName) {
        return getFile(PATH_MUSIC, fileName);
    }

    public static File getFileOfImage(String fileName) {
        return getFile(PATH_IMAGE, fileName);
    }

    public static File getFileOfAdv(String fileName) {
        return getFile(PATH_ADV, fileName);
    }

    /**
     * 返回存储空间的可用剩余空间（单位：字节）
     *
     * @return
     */
    private static long getAvailableSpace() {

        // Picks the same volume as getAppRoot: external storage if mounted, else the data
        // directory.
        String path;
        String sdcard = Environment.MEDIA_MOUNTED;
        if (sdcard.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = Environment.getDataDirectory().getPath();
            // A null path reports zero bytes free, which makes getFile refuse by returning null.
            if (path == null) {
                return 0;
            }
        }

        StatFs sf = new StatFs(path);
        // Both values are held in longs before multiplying, so the product is computed in long
        // arithmetic. For example, 4096-byte blocks × 3000 free = 12,288,000 bytes, which is above
        // 10,485,760, so getFile goes ahead.
        long blockSize = sf.getBlockSize();
        long avilableBlocks = sf.getAvailableBlocks();
        long size = blockSize * avilableBlocks;
        Log.d(TAG, "getAvailableSpace() size=" + size);
        return size;
    }

    /**
     * 指定文件是否在SDCard上存在
     *
     * @param path
     * @param fileName
     * @return
     */
    private static boolean isFileExists(String path, String fileName) {

        // Creates the folder even though the caller only asks whether the file exists.
        File file = getPath(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(file, fileName);
        return file.exists();
    }

    /**
     * 指定路径和名字，如果文件不存在则创建该文件，空间不足时返回null
     *
     * @param path
     * @param fileName
     */
    public static File getFile(String path, String fileName) {

        // 空间不足，放弃操作
        if (getAvailableSpace() <= MAX_FILE_SIZE) {
            // Callers must check for null. saveMenu and readMenu do, while the getFileOf* wrappers
            // pass the null on to their callers.
            return null;
        }
        // 目录不存在，先建立目录
        File file = getPath(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, fileName);
        if (!file.exists()) {
            try {
                // A failed create is swallowed, so the returned File may not exist on disk.
                file.createNewFile();
            } catch (IOException e) {
            }
        }

        Log.d(TAG, "getFile() " + file);

        return file;
    }

    /**
     * 返回apk的根目录路径
     *
     * @return 不会为null
     */
    private static String getAppRoot() {

        // Example: mounted storage gives "<external>/<shortName>/", and otherwise
        // "<data>/data/<name>/". The trailing separator added below lets getPath concatenate a
        // subdirectory name directly.
        String root;
        String sdcard = Environment.MEDIA_MOUNTED;
        if (sdcard.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory() + PATH_SEPARATOR + QFamilyApp.getShortName();
        } else {
            root = Environment.getDataDirectory() + PATH_SEPARATOR + PATH_DATA + PATH_SEPARATOR + QFamilyApp.getName();
        }
        root += PATH_SEPARATOR;

        Log.d(TAG, "getAppRoot() root=" + root);

        return root;
    }

    /**
     * 返回apk的根目录路径，在SDCARD上
     *
     * @return 可能为null
     */
    private static String getSDPath() {
        // Returns null when external storage is not mounted. Unlike getAppRoot, it never falls
        // back to the data directory.
        String root = null;
        String sdcard = Environment.MEDIA_MOUNTED;
        if (sdcard.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory() + PATH_SEPARATOR + QFamilyApp.getShortName();
            root += PATH_SEPARATOR;
        }
        return root;
    }

    /**
     * Always points under the data directory, whatever the mount state, so the cleaning methods
     * reach files saved there earlier.
     */
    private static String getDDPath() {
        String root = null;
        root = Environment.getDataDirectory() + PATH_SEPARATOR + PATH_DATA + PATH_SEPARATOR + QFamilyApp.getName();
        root += PATH_SEPARATOR;
        return root;
    }

    /**
     * 根据path+subdirectory,返回目录文件, 若不存在则新建
     *
     * @param path
     * @return
     */
    public static File getPath(String path) {

        // Every typed folder accessor goes through here, so directories appear on first access.
        String root = getAppRoot();
        File file = new File(root + path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * 根据parent+subdirectory,返回目录文件 宿主文件/目录中可能不存在
     *
     * @param path
     * @return
     */
    public static File getPath(String parent, String path) {
        // Plain string concatenation with no directory creation, so parent must already end with a
        // separator.
        return new File(parent + path);
    }

    /**
     * 创建log文件所在目录
     */
    public static File getPathOfLog() {
        return getPath(PATH_LOG);
    }

    /**
     * 创建Image文件所在目录
     */
    public static File getPathOfImage() {
        return getPath(PATH_IMAGE);
    }

    /**
     * 创建Music文件所在目录
     */
    public static File getPathOfMusic() {
        return getPath(PATH_MUSIC);
    }

    /**
     * 获取录像文件所在的路径
     *
     * @return
     */
    public static File getPathOfRecord() {
        return getPath(PATH_RECORD);
    }

    /**
     * 生成图片文件的名字
     *
     * @return
     */
    public static String getFileNameOfImage() {
        // Gives "<currentTimeMillis>-<shortName>.jpg"; names differ only when calls fall in
        // different milliseconds.
        return System.currentTimeMillis() + "-" + QFamilyApp.getShortName() + ".jpg";
    }

    /**
     * 创建指定名称file（在所属图片的目录）
     *
     * @param fileName 文件名
     * @return 创建的文件
     */
    public static File createFileOfImage(final String fileName) throws IOException {

        File dir = getPathOfImage();
        File file = new File(dir, fileName);
        // The boolean result is ignored, so an existing file with the same name is returned
        // unchanged.
        file.createNewFile();

        return file;
    }

    /**
     * 创建file（在所属图片的目录）
     *
     * @return
     * @throws IOException
     */
    public static File createFileOfImage() throws IOException {

        String fileName = getFileNameOfImage();
        return createFileOfImage(fileName);
    }

    /**
     * 上传图片文件
     *
     * @param mFile
     * @param isdelete 是否删除此文件
     */
    public static void uploadFileOfImage(final File mFile, final boolean isdelete, final Handler handler) {

        // The upload runs on a new thread. The handler receives the response body, or null on
        // failure or a non-200 reply, so handler must not be null here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = uploadFile(mFile, null, ConfigOfApplication.getUploadImageAddress(), isdelete);
                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 上传Log日志
     *
     * @param params
     */
    public static void uploadFileOfLog(Map<String, Object> params, final Handler handler) {
        // Runs synchronously on the caller's thread. The message object is the boxed HTTP status,
        // or -1 on any exception.
        final int result = executePost(params, ConfigOfApplication.getUploadLogAddress());
        if (handler != null) {
            Message msg = new Message();
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            Log.d(TAG, "uploadFileOfLog() result=" + result);
        }
    }

    /**
     * 通过拼接的方式构造请求内容，实现参数传输以及文件传输
     *
     * @param file 需要上传的文件
     * @param RequestURL 请求的url
     */
    public static String uploadFile(File file, Map<String, String> params, String RequestURL,
            boolean isdelete) {

        // 换行符
        final String LINE_END = "\r\n";
        // 传输数据的类型
        final String CONTENT_TYPE = "multipart/form-data";
        // 前缀
        final String PREFIX = "--";
        // 随机生成分割符
        final String BOUNDARY = UUID.randomUUID().toString();

        // Stays null unless the server answers 200, and also stays null when file is null.
        String responseString = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流（向服务器写数据）
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", CHARSET); // 字符编码格式
            conn.setRequestProperty("connection", "keep-alive"); // 保持数据连接
            // 声明清楚即将在请求体中传递的数据类型,方便查看和理解
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);

            // With a null file nothing is written and no request is sent, so the method just
            // returns null.
            if (file != null) {
                /**
                 * 当文件不为空的时候进行添加操作
                 */
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                // Part header: boundary line, Content-Disposition with field name "fup" and the
                // file name, content type, then a blank line before the raw bytes.
                StringBuffer sb = new StringBuffer();
                // 块分隔符
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意： name里面的值为服务端的proc拿file数据块；filename是文件的名字，包含
                 * 后缀名
                 */
                sb.append("Content-Disposition: form-data; name=\"fup\";"
                        + "filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: image/pjpeg; charset=" + CHARSET + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());

                // 写入文件的数据到OutputStream对象
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[BUFFER_SIZE];
                // Copies the file in BUFFER_SIZE chunks; read returns -1 at end of file.
                for (int len = 0; (len = is.read(bytes)) != -1;) {
                    dos.write(bytes, 0, len);
                }
                is.close();
                // 写完之后必须加\r\n，表示该项内容写入完毕
                dos.write(LINE_END.getBytes());
                // 数据结尾标识
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                // The closing delimiter is "--" + boundary + "--" + CRLF, which tells the server
                // no more parts follow.
                dos.write(end_data);
                dos.flush();
                dos.close();
                // Asking for the response code is what finishes sending the request and waits for
                // the reply, bounded by TIME_OUT.
                int res = conn.getResponseCode();

                Log.i(TAG, "response code:" + res);
                if (res == 200) {
                    Log.e(TAG, "request success");
                    InputStream input = conn.getInputStream();
                    StringBuffer sb1 = new StringBuffer();
                    // Reads the body one byte at a time, and each byte becomes one char in the
                    // result.
                    for (int ss; (ss = input.read()) != -1;) {
                        sb1.append((char) ss);
                    }

                    responseString = sb1.toString();
                    Log.i(TAG, "result : " + responseString);
                } else {
                    Log.i(TAG, "request error");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    // Runs on success and on failure, releasing the connection before any file
                    // deletion.
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 移除文件
        if (file != null && isdelete && file.exists()) {
            file.delete();
        }
        return responseString;
    }

    /**
     * 向服务器发送http请求
     *
     * @param params 参数列表
     * @param RequestURL 请求的url
     * @return 可能范围-1表示异常，或者服务器响应的代码
     */
    private static int executePost(Map<String, Object> params, String RequestURL) {

        // Returns the server status code, or -1 when the client cannot be created or any step
        // throws.
        HttpClient httpclient = null;
        try {
            int statusCode = 0;

            // 初始化 httpclient
            try {
                httpclient = new DefaultHttpClient();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            // 超时设置
            httpclient.getParams().setParameter("http.connection.timeout", TIME_OUT);
            httpclient.getParams().setParameter("http.socket.timeout", TIME_OUT);

            // 构造请求request
            HttpPost request = new HttpPost();
            URI uri = new URI(RequestURL);
            request.setURI(uri);

            // 构建请求参数
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            // Null values are sent as empty strings. A null params map throws here, which the
            // outer catch turns into -1.
            for (String k : params.keySet()) {
                NameValuePair nvp = new BasicNameValuePair(k, params.get(k) == null ? "" : params.get(
                        k).toString());
                postParameters.add(nvp);
            }

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
            request.setEntity(formEntity);

            // 发送请求
            HttpResponse response = httpclient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();

            // The finally block still runs after this return and shuts down the connection
            // manager.
            return statusCode;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpclient != null) {
                try {
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return -1;
    }

    /**
     * 文件过滤器
     *
     */
    static class EmptyFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {

            // Accepts only regular entries of zero length, such as files that getFile created but
            // nothing ever filled.
            return !pathname.isDirectory() && 0 == pathname.length();
        }
    }

    public static class PrefixFileFilter implements FileFilter {

        private String prefix;

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File pathname) {

            // Directories are excluded even when their names match the prefix.
            return !pathname.isDirectory() && pathname.getName().startsWith(prefix);
        }
    }

    /**
     * 从全名中解析出文件名
     *
     * @param fullname
     * @return
     */
    public static String splitToFileName(String fullname) {

        // Splits on the platform separator. For example, "a/b/c.jpg" gives "c.jpg", and a name
        // with no separator is returned unchanged.
        int index = fullname.lastIndexOf(File.separatorChar);
        if (index >= 0) {
            return fullname.substring(index + 1);
        }
        return fullname;
    }

    /** ************************************************************************************************* */
    /** *********************** 注意： 清除文件操作 ***************************************************** */
    /** ************************************************************************************************* */

    /**
     * 清除垃圾
     */
    public static void cleanGarbage() {

        EmptyFileFilter eff = new EmptyFileFilter();

        // 删除广告空文件
        File foo = FileManager.getPath(PATH_ADV);
        // getPath has already created the folder, so this branch is normally taken.
        if (foo.exists()) {
            File[] files = foo.listFiles(eff);
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        // 删除图像
        foo = FileManager.getPathOfImage();
        File[] files = foo.listFiles(eff);
        // Empty image files are deleted, and their paths are passed to TableImage.deleteImageFiles
        // as one string. Each path is followed by a comma, then the first path is appended again;
        // for files a and b the string is "a,b,a".
        int size = files.length;
        if (0 != size) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                files[i].delete();

                sb.append(files[i].toString());
                sb.append(',');
            }
            sb.append(files[0].toString());
            Log.d(TAG, "cleanGarbage() names=" + sb.toString());
            TableImage.deleteImageFiles(sb.toString());
        }

    }

    /**
     * 清空所有资源文件，不会删除数据库中的记录
     */
    public static void cleanAll() {

        // Clears each folder under both roots. The main menu file survives through
        // cleanServicePath.
        cleanPath(PATH_IMAGE);
        cleanPath(PATH_MUSIC);
        cleanPath(PATH_ADV);
        cleanPath(PATH_LOG);
        cleanPath(PATH_APK);
        cleanServicePath();
    }

    /**
     * 清空所有资源文件，不会删除数据库中的记录，包括ＳＤ卡以及data目录
     *
     * @param pathName
     */
    private static void cleanPath(String pathName) {
        // 先清空sdcard
        File sdMusic = FileManager.getPath(FileManager.getSDPath(), pathName);
        // Deletes only the direct children of the folder. File.delete does nothing to a non-empty
        // subfolder, so nested content is left in place.
        if (sdMusic.exists()) {
            File[] files = sdMusic.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        // 再清空data目录
        File ddMusic = FileManager.getPath(FileManager.getDDPath(), pathName);
        if (ddMusic.exists()) {
            File[] files = ddMusic.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * 清空服务配置文件，不会删除数据库中的记录，包括ＳＤ卡以及data目录
     */
    public static void cleanServicePath() {
        // 先清空sdcard
        File menuPath = FileManager.getPath(FileManager.getSDPath(), PATH_MENU);
        // Name matching uses contains, so any file whose name includes the main menu name is kept
        // as well.
        if (menuPath.exists()) {
            File[] files = menuPath.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 主菜单，除外
                if (!files[i].getName().contains(FILE_MENU_MAIN)) {
                    files[i].delete();
                }
            }
        }

        // 再清空data目录
        File ddMenuPath = FileManager.getPath(FileManager.getDDPath(), PATH_MENU);
        if (ddMenuPath.exists()) {
            File[] files = ddMenuPath.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 主菜单，除外
                if (!files[i].getName().contains(FILE_MENU_MAIN)) {
                    files[i].delete();
                }
            }
        }
    }

    /** ************************************************************************************************* */
    /** ******************************* 对象序列化 ******************************************************* */
    /** ************************************************************************************************* */

    /**
     * 保存菜单到文件
     *
     * @param fileName 菜单文件名
     * @param value 菜单数据
     */
    public static void saveMenu(String fileName, List<HashMap<String, Object>> value) {

        ObjectOutputStream oos = null;
        try {
            // A low-space null makes the save a silent no-op. Otherwise getFile has created the
            // file if needed, and the stream overwrites it.
            File file = FileManager.getFile(FileManager.PATH_MENU, fileName);
            if (null == file) {
                return;
            }
            oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            // The whole list is written as one object graph; readMenu expects exactly one object.
            oos.writeObject(value);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();

                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读取菜单文件
     *
     * @param fileName 菜单文件名
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<HashMap<String, Object>> readMenu(String fileName) {

        List<HashMap<String, Object>> value = null;
        ObjectInputStream ois = null;
        try {
            File file = FileManager.getFile(FileManager.PATH_MENU, fileName);
            // A missing, low-space or still-empty file (for example one just created by getFile)
            // yields null rather than an exception.
            if (null == file || !file.exists() || 0 == file.length()) {
                return value;
            }

            // Each class named in the stream is checked by isMenuClass before it is loaded. A
            // rejected class throws InvalidClassException, which is an IOException, so it is
            // caught below and null is returned.
            ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file))) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
                        ClassNotFoundException {
                    if (isMenuClass(desc.getName())) {
                        return super.resolveClass(desc);
                    }
                    throw new InvalidClassException(desc.getName(), "unexpected class in menu data");
                }
            };
            // The cast is unchecked; the element types are not verified at this point.
            value = (List<HashMap<String, Object>>) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();

                } catch (IOException e) {
                }
            }
        }

        return value;
    }

    /**
     * 菜单数据中允许出现的类：java.lang、java.util 以及应用自身的类
     *
     * @param className 类名
     * @return
     */
    private static boolean isMenuClass(String className) {
        String name = className;
        // Array descriptors are unwrapped first. For example, "[[Ljava.lang.String;" becomes
        // "java.lang.String", and a primitive array such as "[I" leaves one letter and is allowed.
        int index = name.lastIndexOf('[');
        if (index >= 0) {
            name = name.substring(index + 1);
            if (name.length() == 1) {
                return true;
            }
            if (!name.startsWith("L") || !name.endsWith(";")) {
                return false;
            }
            name = name.substring(1, name.length() - 1);
        }
        String appClass = QFamilyApp.class.getName();
        // The package prefix keeps its trailing dot, giving "com.welrovo.qfamily.", so classes in
        // its subpackages match while a longer package name sharing the same start does not.
        String appPackage = appClass.substring(0, appClass.lastIndexOf('.') + 1);
        return name.startsWith("java.lang.") || name.startsWith("java.util.")
                || name.startsWith(appPackage);
    }

    /**
     * 获取头像文件名
     *
     * @param userName 用户名
     * @return
     */
    public static String getAvatar(String userName) {

        // For example, "u1" gives "avatar-u1.jpg".
        return FileManager.AVATAR_PREFIX + userName + FileManager.AVATAR_SUFFIX;
    }

    /**
     * 获取铃声文件名字
     *
     * @param fromUid 用户的名字,不能为空
     * @param fromIp 可以为空
     * @return 铃声文件的名字
     */
    public static String getRingtone(String fromUid, String fromIp) {
        // For example, ("u1", null) gives "ringtone-u1_", and with an IP the IP text follows the
        // underscore.
        return RINGTONE_PREFIX + fromUid + "_" + (fromIp != null ? fromIp : "");
    }
}
