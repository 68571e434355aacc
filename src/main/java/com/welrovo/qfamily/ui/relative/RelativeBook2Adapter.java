/*
 * Binds relative book cursor rows to grid item views: the name, a phone number derived from the
 * qid, the avatar and terminal type images, and a remote avatar when the row has a modification
 * time. newView inflates the item layout and stores a ViewCache as its tag. bindView reads that
 * tag back, so each recycled view looks up its children only once.
 */
package com.welrovo.qfamily.ui.relative;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;

public class RelativeBook2Adapter extends CursorAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	public RelativeBook2Adapter(Context context, Cursor cursor) {
		// With autoRequery true, the adapter requeries its cursor when the underlying content
		// changes.
		super(context, cursor, true);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View itemView = mInflater.inflate(R.layout.grid_manager_activity_item, null);
		ViewCache viewCache = new ViewCache(itemView);
		itemView.setTag(viewCache);
		return itemView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewCache viewCache = (ViewCache) view.getTag();

		TextView name = viewCache.getName();
		name.setText(cursor.getString(cursor.getColumnIndex("relative_name")));

		String qid = cursor.getString(cursor.getColumnIndex("relative_qid"));
		TextView phoneNumberView = viewCache.getPhoneNumber();
		phoneNumberView.setText(ToolKit.getPhoneNumber(qid));

		ImageView photo = viewCache.getPhoto();

		ImageView terminalType = viewCache.getTerminalType();

		// Sets the avatar and terminal type icon from the qid and flags before any download is
		// considered.
		AvatarManager.setAvatar(photo, terminalType, qid, cursor.getInt(cursor.getColumnIndex("flags")));

		// 取出 联系人头像最后一次修改时间
		Long friendHeadPicLastModifyTime = cursor.getLong(cursor.getColumnIndex("avatar_modified_time"));

		// 时间不为空或0，则下载图片
		if (friendHeadPicLastModifyTime != null && 0 != friendHeadPicLastModifyTime) {
			// 联系人id
			long sendId = cursor.getLong(cursor.getColumnIndex("relative_id"));
			// 服务器图片路径
			String url = ConfigOfApplication.getDownLoadAddress(sendId, friendHeadPicLastModifyTime);

			// Reached only for a nonzero avatar_modified_time. The URL, built from relative_id and
			// that time, is handed to AvatarManager together with the qid and the time.
			AvatarManager.getInstance().showImageAsynOrNot(photo, url, qid, friendHeadPicLastModifyTime);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored and is not passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Wraps one item view and looks up each child on its first request, caching it for later
	 * binds.
	 */
	static class ViewCache {
		private View baseView;
		private TextView name;
		private TextView phoneNumber;
		private ImageView photo;
		private ImageView terminalType;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getTerminalType() {
			if (terminalType == null) {
				terminalType = (ImageView) baseView.findViewById(R.id.terminal_type);
			}
			return terminalType;
		}

		public TextView getName() {
			if (name == null) {
				name = (TextView) baseView.findViewById(R.id.itemName);
			}
			return name;
		}

		public TextView getPhoneNumber() {
			if (phoneNumber == null) {
				phoneNumber = (TextView) baseView.findViewById(R.id.phone_number);
			}
			return phoneNumber;
		}

		public ImageView getPhoto() {
			if (photo == null) {
				photo = (ImageView) baseView.findViewById(R.id.photo);

			}
			return photo;
		}

	}

}
