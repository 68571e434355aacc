/*
 * Account screen for the signed-in relative. init asks the server for the account data with
 * message 23, and a successful reply fills the name, phone, device id, register time and avatar
 * through addViews. The photo button opens TakePictureActivity, unless the VIP prompt is due. Its
 * result comes from the static pictureData and pictureSize: a worker thread crops it to a centred
 * square JPEG, and mHandler scales, shows and uploads it, then toasts the upload outcome. Renaming
 * goes through a dialog that sends message 88, and a successful reply updates the name view.
 */
package com.welrovo.qfamily.ui.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.DateTimeKit;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.Utils.PhotoKit;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AccountInfoActivity extends AbstractStandardActivity implements View.OnClickListener {
	private static final int DIALOG_TAKEPHOTO = 1;
	private static final int MESSAGE_UPLOAD_PHOTO = 1;
	private Button takephoto;
	private Button modify_name;

	public static final int PORTRAIT_WIDTH = 200;
	public static final int PORTRAIT_HEIGHT = 200;

	String fileName;
	private File mCurrentPhotoFile;
	private boolean isDeleted;
	private ImageView mPhotoView;
	private Bitmap mNewPhoto;
	
	/**
	 * onActivityResult reads these raw bytes as NV21 using pictureSize, and the handler sets them
	 * back to null once scaled, so a later result with no new data returns early.
	 */
	public static byte[] pictureData;// 图片数据
	public static Camera.Size pictureSize;// 图片尺寸
	private PhotoKit photoKit = null;
	private AvatarManager avatarManager = AvatarManager.getInstance();
	private String mRelativeName;// 用户昵称
	private String mRelativeQid;// 用户qid
	@Override
	protected void init() {
		setContentView(R.layout.account_info_activity);
		mPhotoView = (ImageView) findViewById(R.id.photo);
		takephoto = (Button) findViewById(R.id.takephoto);
		modify_name = (Button) findViewById(R.id.modify_name);
		modify_name.setOnClickListener(this);
		// With no camera the photo button is disabled and gets no listener, so it never reaches
		// onClick.
		if (Camera.getNumberOfCameras() > 0) {
			takephoto.setOnClickListener(this);
			takephoto.requestFocus();
		} else {
			takephoto.setEnabled(false);
		}
		
		// 查询用户信息
		ServerOfQFamily.sendMessage(23, new HashMap());
	}
	
	/**
	 * Each key in the reply is optional, and a null value leaves its view as laid out.
	 * created_time and the avatar version are also skipped when zero. The avatar address comes
	 * from AppRunningInfo's account id and the version timestamp, not from ids in the reply.
	 */
	public void addViews(Map<String, Object> data) {
		mRelativeName = (String) data.get("relative_nickname");
		if (null != mRelativeName)
			((TextView)findViewById(R.id.name)).setText(mRelativeName);
		mRelativeQid = (String) data.get("relative_qid");
		if (null != mRelativeQid)
			((TextView) findViewById(R.id.user_phone)).setText(ToolKit.getPhoneNumber(mRelativeQid));
		String device_id = (String) data.get("device_id");
		if (null != device_id)
			((TextView) findViewById(R.id.user_device_id)).setText(device_id);
		Long created_time = (Long) data.get("created_time");
		if (null != created_time && 0 != created_time)
			((TextView) findViewById(R.id.user_register_time)).setText(DateTimeKit.convertLongtoString(created_time, DateTimeKit.getDateFormat()));
		Long avatarVersion = (Long) data.get("avatar_last_modified_time");
		if (null != avatarVersion && 0 != avatarVersion) {
			long ctacId = Long.valueOf(AppRunningInfo.ACCOUNT_RELATIVE_ID);
			String qid = AppRunningInfo.ACCOUNT_RELATIVE_QID;
			avatarManager.showImageAsynOrNot(mPhotoView, ConfigOfApplication.getDownLoadAddress(ctacId, avatarVersion), qid, avatarVersion);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.takephoto :
				if(ConfigOfRunning.getToOpenVipIsVisible()) {
					mDialog = UiKit.showOpenVip(this, R.string.vip_to_open, null, null);
				} else {
					Intent intent = new Intent(this, TakePictureActivity.class);
					// Request code 1 equals DIALOG_TAKEPHOTO, which onActivityResult checks before
					// using the picture.
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.modify_name:
				modifyContactsDialog();
				break;
			default :
				break;
		}
	}
	
	public void modifyContactsDialog() {
		final EditText mEditText = ToolKit.initEditTextOfModifyRelativeName(this, mRelativeName, mRelativeQid);
		DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is overwritten before the server answers, so the reply to 88 only has
				// to copy mRelativeName into the name view.
				mRelativeName = mEditText.getText().toString().trim();
				mRelativeName = ToolKit.createRelativeNameFromQid(mRelativeQid, mRelativeName);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("relative_nickname", mRelativeName);
				// 修改亲友昵称
				ServerOfQFamily.sendMessage(88, params);
				ToolKit.hideKeyboard(mEditText);
				dialog.dismiss();
			}
		};
		DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ToolKit.hideKeyboard(mEditText);
				dialog.dismiss();
			}
		};
		UiKit.modifyRelativeName(this, mEditText, positive, negative, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (DIALOG_TAKEPHOTO == requestCode) {
				if (pictureData == null) {
					return;
				}
				isDeleted = true;
				new Thread(new Runnable() {
					public void run() {
						int width = pictureSize.width;
						int height = pictureSize.height;
						YuvImage img = new YuvImage(pictureData, ImageFormat.NV21, width, height, null);
						ByteArrayOutputStream baos = new ByteArrayOutputStream(pictureData.length);
						// Cutting equal margins off both sides leaves a centred square. A 640x480
						// frame gives insets of 80 and a rect from x 80 to 560, which makes a
						// 480x480 JPEG at quality 100.
						int insets = (width - height) / 2;
						boolean ok = img.compressToJpeg(new Rect(insets, 0, width - insets, height), 100, baos);
						if (ok) {
							// The JPEG bytes go to mHandler, so scaling, the view update and the
							// upload start run on the handler's thread rather than this worker.
							mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_UPLOAD_PHOTO, baos.toByteArray()));
						}
					}
				}).start();
			}
		}
	}


	private PhotoKit getPhotoKit() {
		if (photoKit == null) {
			photoKit = PhotoKit.getInstance();
		}
		return photoKit;
	}

	/**
	 * Creates the image file for the given name, records it in mCurrentPhotoFile and returns it;
	 * any exception yields null.
	 */
	private File getFile(String FileName) {
		File tempFile;
		try {
			tempFile = FileManager.createFileOfImage(FileName);
			mCurrentPhotoFile = tempFile;
			return tempFile;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The no-argument constructor binds the handler to the looper of the thread that constructs
	 * the activity, which is the main thread. MESSAGE_UPLOAD_PHOTO carries JPEG bytes to scale to
	 * 200x200, show and upload, and the upload is given this same handler so its result comes back
	 * here. Any other message is read as the upload result string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MESSAGE_UPLOAD_PHOTO == msg.what) {
				// 调用上传接口
				mNewPhoto = getPhotoKit().compressImageFromFile((byte[]) msg.obj, PORTRAIT_WIDTH, PORTRAIT_HEIGHT);
				AccountInfoActivity.pictureData = null;
				fileName = FileManager.getFileNameOfImage();
				mCurrentPhotoFile = getFile(fileName);
				mPhotoView.setImageBitmap(mNewPhoto);
				getPhotoKit().uploadFileOfImage(mNewPhoto, mCurrentPhotoFile, isDeleted, mHandler);
			} else {
				String result = (String) msg.obj;
				// A null result means failure, and a result that trims to "true" means success;
				// any other string shows nothing.
				if (null == result) {
					// 上传失败
					ToastKit.showToast(R.string.uploaderror);
				} else if ("true".equals(result.trim())) {
					// 上传成功
					ToastKit.showToast(R.string.uploadsuccess);
				}
			}
		}
	};
	
	@Override
	public int[][] getListeningMessages() {
		return new int[][]{{23, 0, 0},
				{24, 0, 0},
				{88, 1, 1}};
	}
	
	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		switch (msg) {
			case 23:
				if (messageBean.getState() == 1) {
					addViews(messageBean.getData());
				} else {
					ToastKit.showToast4Debug(messageBean.getDesc());
				}
				break;
			case 24:
				if (messageBean.getState() == 1) {
					ToastKit.showToast4Debug(messageBean.getDesc());
					// After a successful 24 reply the account data is requested again with 23, so
					// addViews refills the views.
					ServerOfQFamily.sendMessage(23);
				} else {
				ToastKit.showToast4Debug(messageBean.getDesc());
				}
				break;
			case 88:
				if (messageBean.getState() == 1) {
					((TextView)findViewById(R.id.name)).setText(mRelativeName);
				}
				break;
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.more_viewinfo;
	}
	
}
