/*
 * Shows account avatars in ImageViews. Contacts, the service clerk and service accounts get a
 * bundled drawable. Other accounts get a bitmap decoded from the local file recorded in
 * TableImage. For network avatars, showImageAsynOrNot returns a cached or local bitmap at once
 * when the stored copy is at least as new as the requested modification time. Otherwise it queues
 * a Task for a single background thread, which downloads and decodes the image, then posts it to
 * mHandler; that Handler records the file in TableImage, runs the ImageView callback and deletes a
 * superseded file. Decoded bitmaps are shared through the static soft-reference map.
 */
package com.welrovo.qfamily.kit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Entity.ImageEntity;
import com.welrovo.qfamily.Utils.PhotoKit;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableImage;
import com.welrovo.qfamily.constant.MessageKeys;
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

/**
 * 头像管理类，内含:本地头像查询，联网头像下载、保存设置的相关方法
 */
public final class AvatarManager {

	private static AvatarManager mInstance;
	/**
	 * Soft references let the VM clear bitmaps under memory pressure; a cleared entry is removed
	 * the next time loadImageAsynHasNoCache looks it up. Only the constructor creates the map, so
	 * it is null until getInstance has run once.
	 */
	public static Map<String, SoftReference<Bitmap>> bitmapCatches;

	/**
	 * Loop condition of the worker thread; it is set true before the thread starts and never set
	 * false in this class, so the loop does not exit on its own.
	 */
	private boolean isRunning = false;

	/**
	 * A plain ArrayList shared by the UI thread (add) and the worker thread (remove); both accesses
	 * hold the runnable's monitor.
	 */
	private List<Task> taskQueue;
	/**
	 * Terminal badges and the fallback avatar; initDefaultAvatar reloads them at construction and
	 * again on each call to the static setAvatar methods.
	 */
	private static Drawable TERMINAL_TYPE_PHONE;
	private static Drawable TERMINAL_TYPE_TV;
	private static Drawable TERMINAL_TYPE_PC;
	private static Drawable DEFAULT_AVATAR;

	private static final String TAG = "AvatarManager";

	/**
	 * 图片异步下载完后调用该方法完成设置。
	 */
	public interface ImageCallback {
		public void loadImage(final Bitmap bitmap,
				final String path);
	}

	/**
	 * 获取一个实例
	 * @return 一个头像管理类实例
	 */
	public static AvatarManager getInstance() {
		// The first call builds the instance, which starts the download thread and binds mHandler
		// to the Looper of the calling thread, so callbacks later run on that thread.
		if (mInstance == null) {
			mInstance = new AvatarManager();
		}
		return mInstance;
	}

	private AvatarManager() {
		// Wrapped in a synchronized map because the worker thread puts entries while lookups on
		// the Handler's thread read and remove them.
		bitmapCatches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		taskQueue = new ArrayList<Task>();
		isRunning = true;

		// Starts the single worker that drains taskQueue; it blocks in wait() until a task is
		// queued and notified.
		new Thread(runnable).start();
		initDefaultAvatar();
	}

	/**
	 * Resolves each resource id by name through ResourceManager and loads new Drawable objects on
	 * every call, overwriting the static fields.
	 */
	private static void initDefaultAvatar() {
		final Resources resources = QFamilyApp.getContext().getResources();
		TERMINAL_TYPE_PHONE = resources.getDrawable(ResourceManager
				.getDrawable("terminal_type_phone"));
		TERMINAL_TYPE_TV = resources
				.getDrawable(ResourceManager.getDrawable("terminal_type_tv"));
		TERMINAL_TYPE_PC = resources
				.getDrawable(ResourceManager.getDrawable("terminal_type_pc"));
		DEFAULT_AVATAR = resources.getDrawable(ResourceManager
				.getDrawable("default_avatar"));
	}

	/**
	 * 设置头像，如果本地有该用户的头像，从本地加载，如果没有，使用默认头像
	 * @param qid 亲亲账号
	 * @param imageView 要设置的头像
	 * @param mContext 上下文
	 * @param defaultHead 默认头像
	 * @return 从本地加载的Bitmap，没有时为null
	 */
	private static Bitmap setAvatar(String qid, ImageView imageView, Context mContext, Drawable defaultHead){
		// With no stored row, the view keeps its current image unless defaultHead is given. When a
		// row exists but its file fails to decode, defaultHead is always set, which clears the
		// view if it is null.
		Bitmap bitmap = null;
		ImageEntity imageEntity = TableImage.getImageBysendId(qid);
		if (imageEntity == null) {
			if (defaultHead != null) {
				imageView.setImageDrawable(defaultHead);
			}
		} else {
			String localAddress = imageEntity.getLocalUrLAddress();
			bitmap = getBitmap(localAddress);
			if (null != bitmap) {
				imageView.setImageBitmap(bitmap);
			}else {
				imageView.setImageDrawable(defaultHead);
			}
		}
		return bitmap;
	}

	/**
	 * 回收Bitmap
	 * @param bitmap 传入的Bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// The guard prevents a second recycle; a recycled bitmap must not be drawn again,
		// including any copy still held in bitmapCatches.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * 设置某个账号的头像
	 * @param imageView 将要设置头像的ImageView
	 * @param path 头像的网络路径
	 * @param qid 亲亲账号
	 * @param lastModifiedTime 头像上次修改时间
	 */
	public void showImageAsynOrNot(ImageView imageView,
			final String path, String qid, Long lastModifiedTime) {
		// A null or zero modification time returns without touching the view or its tag.
		if (lastModifiedTime == null || 0 == lastModifiedTime.longValue()) {
			return;
		} else {
			// The callback later compares this tag with the finished task's path, so a view that
			// has since been given another path ignores a late result.
			imageView.setTag(path);
		}

		// A non-null result means a current local copy was found. Null means a download was
		// queued, so the default avatar shows until the callback sets the final image.
		Bitmap bitmap = this.loadImageAsynHasNoCache(path, lastModifiedTime,
				qid, getImageCallback(imageView));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(DEFAULT_AVATAR);
		}
	}

	/**
	 * 从缓存中查找或从网络中下载头像
	 * @param path 头像的网络路径
	 * @param time 头像的上次修改时间
	 * @param qid 亲亲账号
	 * @param imageCallback 回调函数
	 * @return 如果缓存中存在，直接返回，否则就从网络加载，异步加载，加载完成后再调用imageCallback
	 */
	private Bitmap loadImageAsynHasNoCache(final String path, long time,
			String qid, ImageCallback imageCallback) {
		ImageEntity imageEntity = TableImage.getImageBysendId(qid);
		// The local copy is reused when the requested time is not newer than the stored one. For
		// example, with 1500 stored, a request for 1200 or 1500 reuses the file and a request for
		// 1800 downloads again.
		if (imageEntity != null
				&& time <= imageEntity.getLastModifiedTime()) {
			String localAddress = imageEntity.getLocalUrLAddress();
			final File file = new File(localAddress);
			if (file.exists()) {
				Bitmap bmp = null;
				// The lookup uses the requested path, while the put below uses the URL stored in
				// the row; the two match when the row was written for the same path.
				if (bitmapCatches.containsKey(path)) {
					SoftReference<Bitmap> rf = bitmapCatches.get(path);
					bmp = rf.get();
					if (bmp != null) {
						return bmp;
					} else {
						bitmapCatches.remove(path);
					}
				}

				// Decoding can return null, and a SoftReference to null is still stored; on the
				// next lookup its get() returns null, so the entry is removed and decoding is
				// tried again.
				bmp = AvatarManager.getBitmap(localAddress);
				bitmapCatches.put(imageEntity.getUrl(),
						new SoftReference<Bitmap>(bmp));
				return bmp;
			}
		}

		// Reached when there is no row, the requested time is newer, or the file is missing. The
		// old entity travels with the task so the Handler can delete the file it replaces.
		Task task = new Task();
		task.path = path;
		task.lastModifiedTime = time;
		task.qid = qid;
		task.callback = imageCallback;
		task.entity = imageEntity;
		synchronized (runnable) {
			// contains relies on Task.equals, which compares paths only, so a request for a URL
			// already waiting is dropped, together with its callback for another ImageView.
			if (!taskQueue.contains(task)) {
				taskQueue.add(task);
				runnable.notify();
			}
		}
		return null;
	}

	/**
	 * 加载Bitmap
	 * @param path 本地路径
	 * @return 生成的Bitmap
	 */
	public static Bitmap getBitmap(String path) {
		// Scales the file through PhotoKit to the avatar bitmap size; any exception from PhotoKit
		// yields null instead of propagating.
		Bitmap bitmap = null;
		try {
			PhotoKit photoKit = PhotoKit.getInstance();
			bitmap = photoKit.compressImageFromFile(path, SystemConstants.AVATAR_DP_WIDTH_BITMAP,
					SystemConstants.AVATAR_DP_HEIGHT_BITMAP);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Receives each finished Task from the worker on the Looper of the thread that created the
	 * instance.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Task task = (Task) msg.obj;
			// Only a decoded bitmap is recorded. A failed decode still reaches the callback with
			// null, which shows DEFAULT_AVATAR.
			if (task.bitmap != null && task.lastModifiedTime != null) {
				ImageEntity entity = new ImageEntity();
				entity.setQid(task.qid);
				entity.setLastModifiedTime(task.lastModifiedTime);
				entity.setLocalUrLAddress(task.localUrLAddress);
				entity.setUrl(task.path);
				TableImage.insertImageEntity(entity);
			}

			task.callback.loadImage(task.bitmap, task.path);

			// The old file is deleted only when the new copy is strictly newer and stored at a
			// different path. It runs after the insert above, so the table already points to the new file.
			if (task.entity != null) {
				if (task.lastModifiedTime > task.entity.getLastModifiedTime()
						&& !task.localUrLAddress.equals(task.entity.getLocalUrLAddress())) {
					File file = new File(task.entity.getLocalUrLAddress());
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	};

	/**
	 * One download request. entity holds the row found before the download, or null if there was
	 * none. The worker fills localUrLAddress and bitmap before posting the task; the handler
	 * unboxes the Long lastModifiedTime when comparing.
	 */
	class Task {
		ImageEntity entity;
		String path = null;
		Long lastModifiedTime = null;
		String qid = "";
		String localUrLAddress = "";
		Bitmap bitmap = null;

		ImageCallback callback = null;

		@Override
		public boolean equals(Object o) {
			// Casts without a type check and compares only path, which must be non-null. This
			// equality is what lets taskQueue.contains merge requests for the same URL.
			Task task = (Task) o;
			return task.path.equals(path);
		}
	}


	
	/**
	 * A result whose path no longer matches the view's tag, or a null bitmap, sets DEFAULT_AVATAR.
	 * The view must carry a tag, which showImageAsynOrNot sets before queuing.
	 */
	private ImageCallback getImageCallback(final ImageView imageView) {
		return new ImageCallback() {
			public void loadImage(Bitmap bitmap, String path) {
				Log.d(TAG, "path==" + path + "==imageView.getTag()=="
						+ imageView.getTag().toString());
				if (path.equals(imageView.getTag().toString().trim()) && bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageDrawable(DEFAULT_AVATAR);
				}
			}
		};
	}

	/**
	 * For each task the worker downloads, decodes, caches, then posts to mHandler. A failed
	 * download returns null and the task is dropped with no callback, so the view keeps the
	 * default avatar it was given.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			while (isRunning) {
				while (taskQueue.size() > 0) {
					Task task;
					synchronized (this) {
						task = taskQueue.remove(0);
					}
					File cacheFile = downloadImage(task.path, task.qid);
					if (cacheFile != null) {
						try {
							task.localUrLAddress = cacheFile.getPath();
							task.bitmap = AvatarManager.getBitmap(task.localUrLAddress);
						} catch (Exception e) {
							// 解析图片异常
							task.bitmap = null;
							e.printStackTrace();
						}
						bitmapCatches.put(task.path, new SoftReference<Bitmap>(
								task.bitmap));

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.obj = task;
							mHandler.sendMessage(msg);
						}
					}
				}
				// The wait happens only if the queue is still empty under the lock, so a task added
				// while the queue is being drained is picked up without another notify.
				synchronized (this) {
					try {
						if (taskQueue.isEmpty()) {
							this.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Streams the response body, 1024 bytes at a time, into the avatar file that FileManager picks
	 * for qid. Returns that file, or null after any IOException.
	 */
	private static File downloadImage(final String imageUri, String qid) {
		HttpURLConnection conn = null;
		InputStream is = null;
		File cacheFile = null;
		BufferedOutputStream bos = null;
		try {
			URL myFileUrl = new URL(imageUri);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

			String filePath = FileManager.getAvatar(qid);
			cacheFile = FileManager.createFileOfImage(filePath);
			// Both files are created even if the stream later fails. The partially written file is
			// deleted and null returned on IOException.
			bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
			Log.i(TAG, "write file to " + cacheFile.getCanonicalPath());
			int len;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			is.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (cacheFile != null) {
				cacheFile.delete();
				cacheFile = null;
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cacheFile;
	}

	/**
	 * 设置头像
	 * @param avatarView 头像控件
	 * @param terminalType 终端设备类型
	 * @param qid 亲亲账号
	 * @param flags 关系标识
	 */
	public static void setAvatar(ImageView avatarView, ImageView terminalType,
			String qid, int flags) {

		// Checks in order: the contact flag gives the contact avatar; the clerk qid gives the
		// service avatar; flag 32 treats the qid itself as a numeric service type; anything else
		// shows the terminal badge and the stored avatar. The third branch throws
		// NumberFormatException for a non-numeric qid.
		Log.d(TAG, "setAvatar() " + qid + "==flags==" + flags);

		initDefaultAvatar();
		if (terminalType != null) {
			// Hidden first, so only the last branch makes the badge visible again, through
			// setTerminalType.
			terminalType.setVisibility(View.INVISIBLE);
		}
		if (avatarView == null) {
			return;
		}
		if (qid == null) {
			avatarView.setImageDrawable(DEFAULT_AVATAR);
		} else {
			if (RelativeInfo.hasFlag(MessageKeys.FLAG_IS_CONTACT,
					flags)) {
				avatarView.setImageResource(ResourceManager
						.getDrawable("avatar_contact"));
			} else if (qid.equals(SystemConstants.QID_OF_CS_CLERK)) {
				avatarView.setImageResource(ResourceManager
						.getDrawable("avatar_kefu"));
			} else if (RelativeInfo.hasFlag(32, flags)) {
				int type = Integer.parseInt(qid);
				int imageRes = getImageRes(type);
				avatarView.setImageResource(imageRes);
			} else {
				setTerminalType(terminalType, qid);
				setAvatar(qid, avatarView, QFamilyApp.getContext(), DEFAULT_AVATAR);
			}
		}
	}
	
    /**
     * 设置他人头像
     * @param avatarView 他人头像控件
     * @param terminalType 他人终端类型控件
     * @param qid 他人账号
     * @param flags 亲亲关系标识
     */
	public static void setAvaterOfSomebody(
			ImageView avatarView, ImageView terminalType,
			String qid, int flags) {

		// Same order as setAvatar except the third branch. Special qids get a service icon: on TV
		// it is looked up by service type, elsewhere a fixed doctor icon is used.
		Log.d(TAG, "setAvatar() " + qid + "==flags==" + flags);

		initDefaultAvatar();
		if (terminalType != null) {
			terminalType.setVisibility(View.INVISIBLE);
		}
		if (avatarView == null) {
			return;
		}
		if (qid == null) {
			avatarView.setImageDrawable(DEFAULT_AVATAR);
		} else {
			if (RelativeInfo.hasFlag(MessageKeys.FLAG_IS_CONTACT,
					flags)) {
				avatarView.setImageResource(ResourceManager
						.getDrawable("avatar_contact"));
			} else if (qid.equals(SystemConstants.QID_OF_CS_CLERK)) {
				avatarView.setImageResource(ResourceManager
						.getDrawable("avatar_kefu"));
			} else if (ToolKit.isSpecialQid(qid)) {
				if(ConfigOfApplication.isTv()){
					// getServiceType returns -1 when the qid is not in the community list, and
					// getImageRes maps that through its default case.
					int type=getServiceType(qid);
					int imageRes=getImageRes(type);
					avatarView.setImageResource(imageRes);
				}else {
					avatarView.setImageResource(ResourceManager
							.getDrawable("avater_service_doctor_default"));
				}
			} else {
				setTerminalType(terminalType, qid);
				setAvatar(qid, avatarView, QFamilyApp.getContext(), DEFAULT_AVATAR);
			}
		}
	}

	/**
	 * 设置终端设备类型
	 * @param terminalType 终端控件类型
	 * @param qid 亲亲账号
	 */
	public static void setTerminalType(ImageView terminalType, String qid) {
		// The badge stays visible only for terminal types 0, 1 and 6, which show the phone, TV and
		// PC drawables; any other value hides it again.
		if (terminalType != null) {
			terminalType.setVisibility(View.VISIBLE);
			switch (ToolKit.getTerminalType(qid)) {
			case 0:
				terminalType.setImageDrawable(TERMINAL_TYPE_PHONE);
				break;
			case 1:
				terminalType.setImageDrawable(TERMINAL_TYPE_TV);
				break;
			case 6:
				terminalType.setImageDrawable(TERMINAL_TYPE_PC);
				break;
			default:
				terminalType.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/**
	 * 根据服务类型获取头像资源
	 * @param type 服务类型
	 * @return 对应的头像资源id
	 */
	public static int getImageRes(int type) {
		// A phone gets the generic service avatar, except SERVICE_TYPE_MORE, which has its own
		// icon; a TV gets a per-service menu icon. A case matching neither phone nor TV breaks to
		// the fallback below. For example, type -1 on a TV reaches default and returns
		// default_avatar.
		switch (type) {
		case MessageKeys.SERVICE_TYPE_MORE:
			if(ConfigOfApplication.isTerminalPhone()){
				return ResourceManager.getDrawable("avatar_service_more");
			}else {
				return ResourceManager.getDrawable("default_avatar");
			}
		case MessageKeys.SERVICE_TYPE_NURSE:
			if(ConfigOfApplication.isTerminalPhone()){
				return ResourceManager.getDrawable("avatar_service");
			}else if(ConfigOfApplication.isTv()) {
				return ResourceManager.getDrawable("menu_service_nurse");
			}
			break;
		case MessageKeys.SERVICE_TYPE_FAMILY:
			if(ConfigOfApplication.isTerminalPhone()){
				return ResourceManager.getDrawable("avatar_service");
			}else if(ConfigOfApplication.isTv()) {
				return ResourceManager.getDrawable("menu_service_family");
			}
			break;
		case MessageKeys.SERVICE_TYPE_LAWYER:
			if(ConfigOfApplication.isTerminalPhone()){
				return ResourceManager.getDrawable("avatar_service");
			}else if(ConfigOfApplication.isTv()){
				return ResourceManager.getDrawable("menu_service_lawyer");
			}
			break;
		case MessageKeys.SERVICE_TYPE_EAT:
			if(ConfigOfApplication.isTv()){
				return ResourceManager.getDrawable("menu_service_eat");
			}else if(ConfigOfApplication.isTerminalPhone()) {
				return ResourceManager.getDrawable("avatar_service");
			}
			break;
		case MessageKeys.SERVICE_TYPE_MARKET:
			if(ConfigOfApplication.isTv()){
				return ResourceManager.getDrawable("menu_service_market");
			}else if(ConfigOfApplication.isTerminalPhone()) {
				return ResourceManager.getDrawable("avatar_service");
			}
			break;
		default:
			if(ConfigOfApplication.isTerminalPhone()){
				return ResourceManager.getDrawable("avatar_service");
			}else if(ConfigOfApplication.isTv()) {
				return ResourceManager.getDrawable("default_avatar");
			}
			break;
		}

		if(ConfigOfApplication.isTerminalPhone()){
			return ResourceManager.getDrawable("avatar_service");
		}else{
			return ResourceManager.getDrawable("default_avatar");
		}
	}

    /**
     * 从社区服务列表中获取服务类型
     * @param qid 亲亲账号
     * @return 服务类型，找不到时为-1
     */
	public static int getServiceType(String qid){
		// Scans the application's community service list for an entry whose relative_qid equals
		// qid; that entry's service_type must be an Integer, or the cast throws. Returns -1 when
		// the list is null or has no match.
		List<HashMap<String,Object>> mCommnunityServiceList=QFamilyApp.getInstance().getCommnunityServiceList();
		if(null!=mCommnunityServiceList){
			for(int i=0;i<mCommnunityServiceList.size();i++){
				HashMap<String,Object> indexItem=mCommnunityServiceList.get(i);
				String serviceQid=(String) indexItem.get("relative_qid");
				if(null!=serviceQid&& serviceQid.equals(qid)){
					return (Integer)indexItem.get("service_type");
				}
			}
		}
		return -1;
	}
}
