/*
 * Binds rows of a relatives cursor to the menu_relative_book_item layout, showing a name, a
 * subtitle (normally the qid) and an avatar for each row. The constructor and changeCursor keep
 * mCursor on the adapter's current cursor. getItemViewType and bindView read columns such as
 * flags, relative_name and relative_qid from mCursor. getItemViewType sorts rows by bits of the
 * flags column, and newView attaches the ViewCache that bindView fills.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.RelativeInfo;

import java.util.HashMap;

public class MenuRelativeBookAdapter extends CursorAdapter{
	
	private LayoutInflater mInflater;
	
	protected Cursor mCursor;
	
	private boolean isFlagVisible = false;
	
	private HashMap<String, Integer> mSectionHashMap = new HashMap<String, Integer>();
	
	
	public MenuRelativeBookAdapter(Context context, Cursor cursor){
		
		// The third argument turns on CursorAdapter's auto-requery, so the adapter refreshes when
		// the cursor's content changes.
		super(context, cursor, true);
		
		mInflater =LayoutInflater.from(context);
		
		// Kept so getItemViewType can move the cursor to any position and bindView can read the
		// row CursorAdapter has moved it to.
		mCursor = cursor;
	}
	
	@Override
	public int getViewTypeCount (){
		//总共五个不同的type
		return 5;
	}
	
	
	
	@Override
	public int getItemViewType(int position) {
		
		// The saved position is put back only when moveToPosition fails; after a successful move
		// the cursor stays on the requested row.
		int currentCursorPosition = mCursor.getPosition();
		
		if(mCursor.moveToPosition(position)){
			int flag = mCursor.getInt(mCursor.getColumnIndex("flags"));
			
			// Customer-service clerk rows and the row named by R.string.service_more return -1,
			// which is Adapter.IGNORE_ITEM_VIEW_TYPE, so their views are not recycled.
			if((flag & MessageKeys.FLAG_IS_CS_CLERK) == MessageKeys.FLAG_IS_CS_CLERK)
				return -1;
			
			if(agoraApplication.getAppInstance().getResources().getString(R.string.service_more).equals(mCursor.getString(mCursor.getColumnIndex("relative_name"))))
				return -1;
			
			//亲人关系列表的标识 
			boolean isIntimacy = ((flag & MessageKeys.FLAG_IS_INTIMACY) == MessageKeys.FLAG_IS_INTIMACY);
			
		    //是否为群组
			boolean isGroup = ((flag & MessageKeys.FLAG_IS_GROUP) == MessageKeys.FLAG_IS_GROUP);
			// Checks run group, then contact, then intimacy, so the first matching bit wins: flags
			// holding both the group and contact bits give type 0, and flags with none of the
			// three bits give type 3.
			if (isGroup){
				return 0;
			}else if((flag & MessageKeys.FLAG_IS_CONTACT) == MessageKeys.FLAG_IS_CONTACT){
				return 1;
			}else if(isIntimacy){
				return 2;
			}else{
				return 3;
			}

		}else{
			
			mCursor.moveToPosition(currentCursorPosition);
			
			return -1;
		}
		
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		View convertView = mInflater.inflate(R.layout.menu_relative_book_item, parent, false);
		ViewCache cache = new ViewCache(convertView);
		convertView.setTag(cache);
		
		return convertView;
		
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		ViewCache viewCache = (ViewCache) view.getTag();
		
		String qid= mCursor.getString(mCursor.getColumnIndex("relative_qid"));
		String relativeName = mCursor.getString(mCursor.getColumnIndex("relative_name"));
		String description = mCursor.getString(mCursor.getColumnIndex("description"));
		String company = mCursor.getString(mCursor.getColumnIndex("company"));
		String groupName = mCursor.getString(mCursor.getColumnIndex("group_name"));
		
		int flags = mCursor.getInt(mCursor.getColumnIndex("flags"));
		
		// A null or empty name falls back to the qid, so the name line shows the number instead.
		if(relativeName == null || "".equals(relativeName)){
			
			relativeName = qid;
		}
		
		TextView name  = viewCache.getName();
		TextView phoneNum = viewCache.getPhoneNum();
		
		phoneNum.setText(qid);
		// Group rows keep the qid as subtitle unless group_name equals one of the two names
		// compared below, which switch it to the description or company column.
		if(RelativeInfo.hasFlag(MessageKeys.FLAG_IS_GROUP, flags)){
			if(StringUtils.isEquals(groupName,"我的医生"))
				phoneNum.setText(description);
			else if(StringUtils.isEquals(groupName,"我的律师"))
				phoneNum.setText(company);
		}

		name.setText(relativeName);
		
		viewCache.getForFree().setVisibility(View.INVISIBLE);
		
		phoneNum.setVisibility(View.VISIBLE);
		
		ImageView avatar = viewCache.getImageView();
		
		// The icon is hidden for a row with at least one flag bit set; when flags is 0 its
		// visibility is left as it was.
		if(flags != 0){
			
			ImageView icon = viewCache.getIcon();
			
			icon.setVisibility(View.GONE);

		}
			
		if(RelativeInfo.hasFlag(MessageKeys.FLAG_IS_CONTACT, flags)){
			
			avatar.setImageResource(R.drawable.avatar_contact);
			
		}else{
			Long avatarModifiedTime = mCursor.getLong(mCursor.getColumnIndex("avatar_modified_time"));
			// A downloaded avatar needs a nonzero modification time and a qid that
			// ToolKit.isSpecialQid does not accept; the URL is built from the row's relative_id
			// and that time.
			if(0 != avatarModifiedTime && !ToolKit.isSpecialQid(qid)){
				String downLoadUrl = ConfigOfApplication.getDownLoadAddress(cursor.getLong(mCursor.getColumnIndex("relative_id")), avatarModifiedTime);
				
				//下载图片
				AvatarManager.getInstance().showImageAsynOrNot(avatar, downLoadUrl, qid, avatarModifiedTime);
			}else{

				avatar.setImageResource(R.drawable.avatar_default);

			}
		}

	}
	
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) { 
            super.unregisterDataSetObserver(observer);
		}
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// mCursor is updated before the superclass swaps in the new cursor and closes the old one,
		// so later getItemViewType and bindView calls read the new cursor.
		mCursor = cursor;
		
		super.changeCursor(cursor);
	}
	
	  /**
	   * Looks up each child view of a row on first use and keeps it, so later binds of the same
	   * recycled row skip findViewById.
	   */
	  private class ViewCache {
		  
	        private View baseView ;
	        ViewCache(View convertView){
	        	baseView = convertView;
	        }
 
	        private TextView forFree;
	        TextView getForFree() {
	            if (forFree == null) {
	            	forFree = (TextView) baseView.findViewById(R.id.for_free);
	            }
	            return forFree;
	        }
	        
	        private TextView name;
	        TextView getName() {
	            if (name == null) {
	                name = (TextView) baseView.findViewById(R.id.item_name);
	            }
	            return name;
	        }
	 
	        private TextView phoneNum;
	        TextView getPhoneNum() {
	            if (phoneNum == null) {
	                phoneNum = (TextView) baseView.findViewById(R.id.item_num);
	            }
	            return phoneNum;
	        }
	        
	        private ImageView photo;
	        ImageView getImageView() {
	            if (photo == null) {
	                photo = (ImageView) baseView.findViewById(R.id.photo);
	            }
	            return photo;
	        }
	        
	        private ImageView icon;
	        
	        public ImageView getIcon() {
	            if (icon == null) {
	                icon = (ImageView) baseView.findViewById(R.id.icon);
	            }
	            return icon;
	        }
	    }
}
