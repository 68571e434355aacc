package com.welrovo.qfamily.db;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.ObtainRelativeBookController;
import com.welrovo.qfamily.Entity.RelativeEntity;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 从服务器加载通讯录并写入TableRelativeBook(写入后由DBHelper通知监听该表的界面刷新)
 */
public final class RelativeBookLoader {

	private static RelativeBookLoader instance;

	/** 正在加载时不重复请求 */
	private boolean isLoading = false;

	private RelativeBookLoader() {
	}

	public static synchronized RelativeBookLoader getInstance() {
		if (instance == null) {
			instance = new RelativeBookLoader();
		}
		return instance;
	}

	/**
	 * 请求通讯录(回调在主线程)
	 */
	public void loaderRelativeBook() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		new ObtainRelativeBookController().ObtainRelativeBook(new BaseController.UpdateViewCallBack() {
			@Override
			public void onExecuteSuccess(JSONObject s) {
				isLoading = false;
				KLog.json(String.valueOf(s));
				JSONObject obj = JSONUtils.getJSONObject(s, Constants.OBJ, null);
				JSONArray relativeBook = JSONUtils.getJSONArray(obj, Constants.RELATIVE_BOOK, null);
				if (relativeBook == null) {
					return;
				}
				ArrayList<RelativeEntity> relatives;
				try {
					relatives = GsonUtil.jsonToList(relativeBook.toString(), new TypeToken<ArrayList<RelativeEntity>>() {
					}.getType());
				} catch (RuntimeException e) {
					KLog.i("relative_book parse failed: " + e);
					return;
				}
				if (relatives == null) {
					return;
				}
				// 没有qid的数据无法入库(qid是表的唯一键)
				for (int i = relatives.size() - 1; i >= 0; i--) {
					if (relatives.get(i) == null || relatives.get(i).getRelative_qid() == null) {
						relatives.remove(i);
					}
				}
				if (relatives.isEmpty()) {
					return;
				}
				//更新联系人表
				TableRelativeBook.addRelatives(relatives);
				//更新通话记录中的名字
				for (RelativeEntity relativeEntity : relatives) {
					TableCallRecord.updateCallRecord(relativeEntity.getRelative_qid(), relativeEntity.getRelative_name());
				}
			}

			@Override
			public void onExecuteFailure(JSONObject s) {
				isLoading = false;
				KLog.json(String.valueOf(s));
			}

			@Override
			public void onExecuteError(VolleyError volleyError) {
				isLoading = false;
				KLog.i(String.valueOf(volleyError));
			}
		});
	}
}
