/*
 * Loads avatar bitmaps into ImageViews. A locally stored file recorded in TableImage is used when
 * its recorded modification time is at least as new as the requested one; otherwise the URL is
 * queued for download. A single worker thread, started by the constructor, drains a task list
 * guarded by the runnable's monitor. It downloads each URL to a file, decodes it and caches the
 * result by URL as a soft reference. Each result is posted to a Handler, which records the image
 * in the table, hands the bitmap to the caller's callback and deletes a superseded file. The
 * static setAvatar methods only read the table and the local file; they never download.
 */
package com.welrovo.qfamily.Utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.socks.library.KLog;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.Entity.ImageEntity;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.TableImage;
import com.welrovo.qfamily.constant.SystemConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AvatarManager {

    public interface ImageCallback {
        void loadImage(Bitmap bitmap, String path);
    }

    /**
     * Keys are image URLs. Soft references let the garbage collector reclaim bitmaps, so a hit can
     * still yield null and must be checked.
     */
    public static Map<String, SoftReference<Bitmap>> bitmapCatches;

    /**
     * Guarded by the runnable object's monitor: pollTask, the enqueue step and the worker's wait
     * all lock that same object.
     */
    private List<Task> taskQueue;
    /**
     * Set before the worker starts; the worker loop keeps running while it is true.
     */
    private boolean isRunning = false;

    private static final String TAG = "AvatarManager";
    private static AvatarManager mInstance;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance.
     * handleMessage, and so every ImageView update from a download, runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Task task = (Task) msg.obj;
            // A row is written only when the downloaded file decoded to a bitmap, so an
            // undecodable download is not recorded.
            if (task.bitmap != null && task.lastModifiedTime != null) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setQid(task.qid);
                imageEntity.setLastModifiedTime(task.lastModifiedTime);
                imageEntity.setLocalUrLAddress(task.localUrLAddress);
                imageEntity.setUrl(task.path);
                TableImage.insertImageEntity(imageEntity);
            }
            // The handler receives only tasks whose download produced a file. The callback may
            // still get a null bitmap if decoding failed, and then shows the default avatar.
            task.callback.loadImage(task.bitmap, task.path);
            // Only a strictly newer download stored at a different path replaces the old file; an
            // equal timestamp leaves it in place.
            if (task.entity != null && task.lastModifiedTime > task.entity.getLastModifiedTime()
                    && !task.localUrLAddress.equals(task.entity.getLocalUrLAddress())) {
                File oldFile = new File(task.entity.getLocalUrLAddress());
                if (oldFile.exists()) {
                    oldFile.delete();
                }
            }
        }
    };

    /**
     * 私有构造，启动下载线程
     */
    private AvatarManager() {
        // The static map is created here, so it exists once the singleton has been built.
        bitmapCatches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        taskQueue = new ArrayList<Task>();
        isRunning = true;
        // The thread starts last, after the queue exists, so its first poll never sees a null
        // list.
        new Thread(runnable).start();
    }

    /**
     * 获取单例对象
     */
    public static AvatarManager getInstance() {
        if (null == mInstance) {
            mInstance = new AvatarManager();
        }
        return mInstance;
    }

    /**
     * 根据sendId设置头像
     * */
    private static Bitmap setAvatar(String sendId, ImageView imageView, Drawable defaultAvatar) {
        Bitmap bitmap = null;
        // Reads only the table and the local file and never queues a download. With no row and a
        // null default, the view is left unchanged.
        ImageEntity imageEntity = TableImage.getImageBysendId(sendId);
        if (imageEntity == null) {
            if (defaultAvatar != null) {
                imageView.setImageDrawable(defaultAvatar);
            }
        } else {
            String path = imageEntity.getLocalUrLAddress();
            bitmap = getBitmap(path);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // Passing a null defaultAvatar here clears the view rather than leaving the old
                // image.
                imageView.setImageDrawable(defaultAvatar);
            }
        }
        return bitmap;
    }


    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            // Only requests a collection; the recycled bitmap must not be drawn again.
            System.gc();
        }
    }

    public void showImageAsynOrNot(ImageView imageView, String path, String qid, Long lastModifiedTime) {
        // A missing or zero timestamp returns without touching the view, so it keeps whatever it
        // showed before.
        if (lastModifiedTime == null || 0 == lastModifiedTime)
            return;
        // The tag must hold the requested URL before loading, because the callback compares it to
        // decide whether the result still belongs to this view.
        imageView.setTag(path);
        Bitmap bitmap = loadImageAsynHasNoCache(path, lastModifiedTime, qid, getImageCallback(imageView));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Shown as a placeholder while a download is queued; the callback replaces it later.
            imageView.setImageDrawable(agoraApplication.getAppInstance().getResources().getDrawable(R.drawable.default_avatar));
        }
    }


    /**
     * 根据url加载bitmap
     */
    private Bitmap loadImageAsynHasNoCache(String path, long lastModifiedTime, String qid,
                                           ImageCallback callback) {
        // The row is looked up by qid, while the cache below is keyed by URL.
        ImageEntity imageEntity = TableImage.getImageBysendId(qid);
        if (imageEntity != null) {
            // Example: a stored time of 1000 and a requested time of 1000 reuse the local file,
            // while a requested time of 1001 forces a download. An empty or missing file also
            // falls through to a download.
            if (lastModifiedTime <= imageEntity.getLastModifiedTime()) {
                String filePath = imageEntity.getLocalUrLAddress();
                File file = new File(filePath);
                if (file.exists() && FileManager.getFileSize(file) > 0) {
                    Bitmap bitmap;
                    if (bitmapCatches.containsKey(path)) {
                        SoftReference<Bitmap> rf = bitmapCatches.get(path);
                        bitmap = rf.get();
                        if (bitmap != null) {
                            return bitmap;
                        } else {
                            // Drops a cleared reference so the put below replaces it.
                            bitmapCatches.remove(path);
                        }
                    }
                    bitmap = getBitmap(filePath);
                    // A failed decode still stores a reference to null; the next lookup treats it
                    // as cleared and decodes again.
                    bitmapCatches.put(imageEntity.getUrl(), new SoftReference<Bitmap>(bitmap));
                    return bitmap;
                }
            }
        }
        Task task = new Task();
        task.path = path;
        task.lastModifiedTime = lastModifiedTime;
        task.qid = qid;
        task.callback = callback;
        // The old row travels with the task so the handler can delete the superseded file
        // afterwards.
        task.entity = imageEntity;
        synchronized (runnable) {
            // Task.equals compares only the URL. A second request for a URL already queued is
            // dropped and its callback never runs, so that view keeps the placeholder.
            if (!taskQueue.contains(task)) {
                taskQueue.add(task);
                // notify()或是notifyAll()来唤醒挂起的线程。同样也都可以在同步控制方法或者同步控制块里调用
                runnable.notify();
            }
        }
        // Null tells the caller to show the default avatar and wait for the callback.
        return null;
    }

    /**
     * 根据缓存文件获取bitmap
     */
    public static Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // The file is scaled to the avatar size constants. Any exception, including a missing
            // file, yields null.
            bitmap = PhotoKit.getInstance().compressImageFromFile(path,
                    SystemConstants.AVATAR_DP_WIDTH_BITMAP, SystemConstants.AVATAR_DP_HEIGHT_BITMAP);
        } catch (Exception e) {
        }
        return bitmap;
    }

    private ImageCallback getImageCallback(final ImageView imageView) {
        return new ImageCallback() {
            @Override
            public void loadImage(Bitmap bitmap, String path) {
                Log.d(TAG, "path==" + path + "==imageView.getTag()==" + imageView.getTag().toString());
                // A mismatched tag means the view was reused for another URL, so the stale bitmap
                // is not shown.
                if (path.equals(imageView.getTag().toString().trim()) && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageDrawable(agoraApplication.getAppInstance().getResources().getDrawable(R.drawable.default_avatar));
                }
            }
        };
    }

    private Task pollTask() {
        synchronized (runnable) {
            // Takes tasks from the head, giving first-in, first-out order.
            return taskQueue.isEmpty() ? null : taskQueue.remove(0);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Drains the whole queue, then sleeps until the next notify, unless a task arrived
            // meanwhile.
            while (isRunning) {
                Task task;
                while ((task = pollTask()) != null) {
                    // The download runs outside the lock, so new requests can be queued while it
                    // runs.
                    File localPath = downloadImage(task.path, task.qid);
                    // A failed download sends no message, so that task's callback is never called.
                    if (localPath != null) {
                        try {
                            task.localUrLAddress = localPath.getPath();
                            task.bitmap = getBitmap(task.localUrLAddress);
                        } catch (Exception e) {
                            task.bitmap = null;
                            e.printStackTrace();
                        }
                        // Caches the result under the request URL, even when decoding gave null.
                        bitmapCatches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
                        if (null != mHandler) {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = task;
                            mHandler.sendMessage(msg);
                        }

                    }
                }
                synchronized (this) {
                    try {
                        // The emptiness check is repeated under the lock that the enqueue step
                        // also holds. A notify sent while the worker was downloading therefore
                        // leaves the queue non-empty and skips the wait, instead of being lost.
                        if (taskQueue.isEmpty()) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only logs; the loop continues while isRunning is true.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Deletes the target file and returns null when the copy fails partway.
     */
    private static File downloadImage(String path, String qId) {
        URL myFileUrl;
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedOutputStream bos = null;
        File file = null;
        try {
            myFileUrl = new URL(path);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // The target file is obtained from FileManager using the qid.
            String s = FileManager.getAvatar(qId);
            file = FileManager.createFileOfImage(s);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            Log.i(TAG, "write file to " + file.getCanonicalPath());
            byte[] buf = new byte[1024];
            int numRead = 0;
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((numRead = is.read(buf)) > 0) {
                bos.write(buf, 0, numRead);
            }
            is.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            if (file != null) {
                // The partial file is removed and null is returned, so the worker skips this task.
                file.delete();
                file = null;
            }
        } finally {
            try {
                if (is != null)
                    is.close();
                if (bos != null)
                    bos.close();
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static void setAvatar(ImageView avatarView, String sendId, Drawable default_head_avatar) {
        KLog.i();
        if (avatarView != null) {
            // The customer-service qid always gets the fixed avatar_kefu drawable, without any
            // table lookup.
            if (StringUtils.isEquals(sendId, SystemConstants.QID_OF_CS_CLERK)) {
                avatarView.setImageResource(R.drawable.avatar_kefu);
            } else {
                AvatarManager.setAvatar(sendId, avatarView, default_head_avatar);
            }
        }
    }

    /**
     * Mutable carrier filled by the request, completed by the worker with file path and bitmap,
     * and consumed by the handler. Equality is by URL alone.
     */
    class Task {
        ImageEntity entity;
        String path = null;
        /**
         * Boxed so the handler can test it for null before recording a row.
         */
        Long lastModifiedTime = null;
        String qid = "";
        String localUrLAddress = "";
        Bitmap bitmap = null;
        ImageCallback callback = null;

        @Override
        public boolean equals(Object o) {
            Task task = (Task) o;
            return task.path.equals(this.path);
        }
    }

}
