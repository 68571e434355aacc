package com.welrovo.qfamily.db;

import android.os.Handler;
import android.os.Looper;

import com.socks.library.KLog;
import com.welrovo.qfamily.Entity.RelativeEntity;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录(单例): 向服务器请求通讯录, 把服务器发来的通讯录数据写入TableRelativeBook, 并通知请求的界面
 */
public final class RelativeBookManager {

	/** 请求通讯录后等待服务器回复的时间 */
	private static final int TIME_OUT_REFRESH = 10 * 1000;

	private static RelativeBookManager instance;

	/**
	 * 请求通讯录的界面; 回调可能不在主线程
	 */
	public interface RelativeBookListener {
		/** 服务器的通讯录数据已写入数据库 */
		void onRelativeBookUpdated();

		/** 服务器在等待时间内没有回复 */
		void onRelativeBookTimeout();
	}

	private RelativeBookListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			RelativeBookListener listener = mListener;
			if (listener != null) {
				listener.onRelativeBookTimeout();
			}
		}
	};

	private RelativeBookManager() {
	}

	public static synchronized RelativeBookManager getInstance() {
		if (instance == null) {
			instance = new RelativeBookManager();
		}
		return instance;
	}

	/**
	 * 向服务器请求通讯录(102); 回复由processRelativeData处理, 超时则回调onRelativeBookTimeout
	 */
	public void refreshRelativeBook(RelativeBookListener listener) {
		mListener = listener;
		mHandler.removeCallbacks(mTimeout);
		mHandler.postDelayed(mTimeout, TIME_OUT_REFRESH);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(MessageKeys.RELATIVE_BOOK_VERSION, "0");
		ServerOfQFamily.sendMessage(102, data);
	}

	/** 界面退出: 不再回调 */
	public void exitUi() {
		mListener = null;
		mHandler.removeCallbacks(mTimeout);
	}

	/**
	 * 处理服务器的通讯录数据: change_type为删除的删除, 其余按qid添加或覆盖
	 */
	@SuppressWarnings("unchecked")
	public void processRelativeData(ServerMessage message) {
		Map<String, Object> data = message.getData();
		List<HashMap<String, Object>> relativeBook = data == null ? null
				: (List<HashMap<String, Object>>) data.get(MessageKeys.RELATIVE_BOOK);
		if (relativeBook != null) {
			List<HashMap<String, Object>> changed = new ArrayList<HashMap<String, Object>>();
			for (HashMap<String, Object> relative : relativeBook) {
				Object changeType = relative.get(MessageKeys.RELATIVE_CHANGE_TYPE);
				if (changeType != null && MessageKeys.RELATIVE_CHANGE_TYPE_DELETED == Integer.parseInt(changeType.toString())) {
					TableRelativeBook.deleteRelative((String) relative.get(MessageKeys.RELATIVE_QID));
				} else if (relative.get(MessageKeys.RELATIVE_QID) != null) {
					// 没有qid的数据无法入库(qid是表的唯一键)
					changed.add(relative);
				}
			}
			ArrayList<RelativeEntity> relatives = null;
			try {
				relatives = TableRelativeBook.toRelatives(changed);
			} catch (RuntimeException e) {
				KLog.i("relative_book parse failed: " + e);
			}
			if (relatives != null && !relatives.isEmpty()) {
				//更新联系人表
				TableRelativeBook.addRelatives(relatives);
				//更新通话记录中的名字
				for (RelativeEntity relativeEntity : relatives) {
					TableCallRecord.updateCallRecord(relativeEntity.getRelative_qid(), relativeEntity.getRelative_name());
				}
			}
		}
		mHandler.removeCallbacks(mTimeout);
		RelativeBookListener listener = mListener;
		if (listener != null) {
			listener.onRelativeBookUpdated();
		}
	}
}
