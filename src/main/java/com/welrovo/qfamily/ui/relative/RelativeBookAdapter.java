/*
 * Binds rows of the relative-book cursor to grid cells, showing each row's name, a phone number
 * derived from its qid, and an avatar chosen from its flags. A cell's child views are cached in a
 * ViewCache on its tag, so reused cells skip repeated lookups. A remote avatar is requested only
 * when the row has a nonzero avatar timestamp.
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

/**
 * 显示通讯录的GridView的Cursor的Adapter
 *
 */
public class RelativeBookAdapter extends CursorAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	public RelativeBookAdapter(Context context, Cursor outCursor) {
		// Passing true enables the adapter's automatic requery when the cursor's content changes.
		super(context, outCursor, true);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 为通讯录的每个条目加载相应的view
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View itemView = mInflater.inflate(R.layout.grid_manager_activity_item, null);
		ViewCache viewCache = new ViewCache(itemView);
		// The cache is stored as the tag so bindView can find the child views of any reused cell.
		itemView.setTag(viewCache);
		return itemView;
	}

	/**
	 * 为通讯录的每个条目配上相应的数据
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewCache viewCache = (ViewCache) view.getTag();

		TextView name = viewCache.getName();
		name.setText(cursor.getString(cursor
				.getColumnIndex("relative_name")));

		String qid = cursor.getString(cursor
				.getColumnIndex("relative_qid"));

		TextView phoneNumberView = viewCache.getPhoneNumber();
		phoneNumberView.setText(ToolKit.getPhoneNumber(qid));

		ImageView photo = viewCache.getPhoto();
		ImageView terminalType = viewCache.getTerminalType();
		// An avatar chosen from the flags is always set first, so a cell reused from another row
		// never keeps a stale picture.
		AvatarManager.setAvatar(photo, terminalType, qid,
				cursor.getInt(cursor.getColumnIndex("flags")));

		Long friendHeadPicLastModifyTime = cursor.getLong(cursor
				.getColumnIndex("avatar_modified_time"));
		// A time of 0 leaves only the flag-based avatar. Otherwise the download address is built
		// from the row's relative_id and that time, and the image is loaded through AvatarManager.
		if (friendHeadPicLastModifyTime != null && 0 != friendHeadPicLastModifyTime) {
			long sendId = cursor.getLong(cursor
					.getColumnIndex("relative_id"));
			String url = ConfigOfApplication.getDownLoadAddress(sendId,
					friendHeadPicLastModifyTime);
			AvatarManager.getInstance().showImageAsynOrNot(photo, url, qid,
					friendHeadPicLastModifyTime);
		}
	}

	/**
	 * 忽略空的observer，避免注销时抛出异常
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is skipped, so unregistering one never reaches the base implementation.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	// for reuse
	static class ViewCache {
		/**
		 * Each child view is looked up on first request and then kept, so later binds of the same
		 * cell do no lookups.
		 */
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
				terminalType = (ImageView) baseView
						.findViewById(R.id.terminal_type);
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
				phoneNumber = (TextView) baseView
						.findViewById(R.id.phone_number);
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
