package com.welrovo.qfamily.Utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.welrovo.qfamily.Application.agoraApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * 文件操作的工具类；头像、铃声文件的目录和文件名（SDCard可用时在SDCard上，否则在data目录）。
 */
public final class FileManager {

    private static final String TAG = "FileManager";

    // 文件目录
    private static final String PATH_SEPARATOR = File.separator;
    private static final String PATH_DATA = "data";
    private static final String PATH_MUSIC = "musics";
    private static final String PATH_IMAGE = "images";

    // File size
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

    // 头像文件前缀和后缀
    private static final String AVATAR_PREFIX = "avatar-";
    private static final String AVATAR_SUFFIX = ".jpg";
    private static final String RINGTONE_PREFIX = "ringtone-";

    public static File getFileOfImage(String fileName) {
        return getFile(PATH_IMAGE, fileName);
    }

    /**
     * 返回存储空间的可用剩余空间（单位：字节）
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    private static long getAvailableSpace() {

        String path;
        String sdcard = Environment.MEDIA_MOUNTED;
        if (sdcard.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = Environment.getDataDirectory().getPath();
            if (path == null) {
                return 0;
            }
        }

        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        long avilableBlocks = sf.getAvailableBlocks();
        long size = blockSize * avilableBlocks;
        Log.d(TAG, "getAvailableSpace() size=" + size);
        return size;
    }

    /**
     * 指定路径和名字，如果文件不存在则创建该文件，空间不足时返回null
     *
     * @param path
     * @param fileName
     */
    private static File getFile(String path, String fileName) {

        // 空间不足，放弃操作
        if (getAvailableSpace() <= MAX_FILE_SIZE) {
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

        String root;
        String sdcard = Environment.MEDIA_MOUNTED;
        if (sdcard.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory() + PATH_SEPARATOR + agoraApplication.getShortName();
        } else {
            root = Environment.getDataDirectory() + PATH_SEPARATOR + PATH_DATA + PATH_SEPARATOR + agoraApplication.getName();
        }
        root += PATH_SEPARATOR;

        Log.d(TAG, "getAppRoot() root=" + root);

        return root;
    }

    /**
     * 根据path+subdirectory,返回目录文件, 若不存在则新建
     *
     * @param path
     * @return
     */
    private static File getPath(String path) {

        String root = getAppRoot();
        File file = new File(root + path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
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
     * 创建指定名称file（在所属图片的目录）
     *
     * @param fileName 文件名
     * @return 创建的文件
     */
    public static File createFileOfImage(final String fileName) throws IOException {

        File dir = getPathOfImage();
        File file = new File(dir, fileName);
        file.createNewFile();

        return file;
    }

    /**
     * 文件大小（单位：字节），文件不存在时为0
     *
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        return file.length();
    }

    public static class PrefixFileFilter implements FileFilter {

        private String prefix;

        public PrefixFileFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File pathname) {

            return !pathname.isDirectory() && pathname.getName().startsWith(prefix);
        }
    }

    /**
     * 获取头像文件名
     *
     * @param userName 用户名
     * @return
     */
    public static String getAvatar(String userName) {

        return AVATAR_PREFIX + userName + AVATAR_SUFFIX;
    }

    /**
     * 获取铃声文件名字
     *
     * @param fromUid 用户的名字,不能为空
     * @param fromIp 可以为空
     * @return 铃声文件的名字
     */
    public static String getRingtone(String fromUid, String fromIp) {
        return RINGTONE_PREFIX + fromUid + "_" + (fromIp != null ? fromIp : "");
    }
}
