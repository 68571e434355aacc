/*
 * Shows a searchable list of relatives stored as HashMap rows, filters them by a typed number and
 * reports the outcome through updateRelativeStateCallBack. The constructor keeps the whole list in
 * mAllRelativeList, and each filter run searches it. publishResults then replaces the displayed
 * mDataList with the matches. performFiltering also stores the query in filterNum, which getView
 * uses to highlight matching digits. A single match is marked checked and shown with a pressed
 * background; when nothing matches and the query is a mobile number, the callback is asked to look
 * it up.
 */
package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.ToolKit;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  final class MenuRelativeBookOfSearchAdapter extends AbstractBaseAdapter implements Filterable{
	
	private String filterNum;
	
	private List<HashMap<String, Object>> mAllRelativeList;
	
	private updateRelativeStateCallBack callBack;
	
	public MenuRelativeBookOfSearchAdapter(Context context, List<?> realRelativeList) {
		super(context, realRelativeList);
		// Unchecked cast: every element is expected to be a HashMap<String, Object>, and this same
		// list instance is the unfiltered source the filter searches.
		mAllRelativeList = (List<HashMap<String, Object>>)realRelativeList;
		
	}
	
	@Override
	public int getViewTypeCount (){
		//总共五个不同的type
		return 5;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		
		// Every row must carry an Integer under MessageKeys.FLAGS; clerk rows and the service_more
		// nickname return -1 (Adapter.IGNORE_ITEM_VIEW_TYPE), then group, contact and intimacy
		// bits are tested in that order.
		int flag = (Integer) item.get(MessageKeys.FLAGS);
		
		if((flag & MessageKeys.FLAG_IS_CS_CLERK) == MessageKeys.FLAG_IS_CS_CLERK)
			return -1;
		
		if(agoraApplication.getAppInstance().getResources().getString(R.string.service_more).equals((String) item.get(MessageKeys.RELATIVE_NICKNAME)))
			return -1;
		
		//亲人关系列表的标识 
		boolean isIntimacy = ((flag & MessageKeys.FLAG_IS_INTIMACY) == MessageKeys.FLAG_IS_INTIMACY);
		
	    //是否为群组
		boolean isGroup = ((flag & MessageKeys.FLAG_IS_GROUP) == MessageKeys.FLAG_IS_GROUP);
		if (isGroup){
			return 0;
		}else if((flag & MessageKeys.FLAG_IS_CONTACT) == MessageKeys.FLAG_IS_CONTACT){
			return 1;
		}else if(isIntimacy){
			return 2;
		}else{
			return 3;
		}

	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
		ViewCache viewCache = null;
		// A recycled row is reused with its ViewCache tag; only a new row is inflated and tagged.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.menu_relative_book_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        }
        else
        {
        	viewCache = (ViewCache)convertView.getTag();
        }
		
		HashMap<String, Object> item = (HashMap<String, Object>) mDataList.get(index);
		
		// Checked rows, such as the lone match marked in publishResults, get the pressed
		// background; the rest are set to white so a recycled row drops the old highlight.
		if((Boolean)item.get(Constants.IS_CHECKED)){
			
			convertView.setBackgroundResource(R.color.list_item_bg_pressed);
			
		}else{
			
			convertView.setBackgroundResource(R.color.white);
		}
		
		
		String qid = (String) item.get(MessageKeys.RELATIVE_QID);
		String nickname = (String) item.get(MessageKeys.RELATIVE_NICKNAME);
		
		// A missing nickname falls back to the phone number ToolKit derives from the qid.
		if(nickname == null || "".equals(nickname)){
			
			nickname = ToolKit.getPhoneNumber(qid);
		}
		
		
		viewCache.getName().setText(nickname);
		
		//查出该值是有、无亲情号
        int flag = (Integer) item.get(MessageKeys.FLAGS);
          
        if(RelativeInfo.hasFlag(MessageKeys.FLAG_IS_CONTACT, flag)){
            
        	viewCache.getForFree().setVisibility(View.INVISIBLE);
            
        }else{
        	
        	viewCache.getForFree().setVisibility(View.VISIBLE);
        }
		
		ImageView iv_photo = viewCache.getImageView();
		
		AvatarManager.setAvatar(iv_photo, qid, null);
		// The clerk qid replaces whatever setAvatar chose with the bundled clerk avatar.
		if(qid.equals(Constants.QID_OF_CS_CLERK))
			iv_photo.setImageResource(R.drawable.avatar_kefu);
		
		viewCache.getPhoneNum().setVisibility(View.VISIBLE);
		
		// Every occurrence of the query in the phone number is wrapped in a red font tag and
		// rendered by Html.fromHtml: query 138 on 13812345678 gives <font
		// color='#cc0000'>138</font>12345678.
		if(filterNum != null && !"".equals(filterNum)){
            viewCache.getPhoneNum().setText(Html.fromHtml(ToolKit.getPhoneNumber(qid).replace(filterNum, "<font color='" + "#cc0000"+"'" + ">" + filterNum + "</font>")));
            viewCache.getName().setText(nickname);
		}else{
			
			viewCache.getPhoneNum().setText(ToolKit.getPhoneNumber(qid));
			viewCache.getName().setText(nickname);
		}
		
		return convertView;
	}
	
	
	@Override
	public Filter getFilter() {
		
		// Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
		// filterNum is set before the new results reach getView.
		Filter filter = new Filter(){

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					android.widget.Filter.FilterResults results) {
				
				 // 告诉外界去更新
	            mDataList = (List) results.values;
	            
	             if (results.count > 0) {
	            	 
	            	 // A lone match is marked checked once; a later filter that finds the same
	            	 // checked row skips the callback and only refreshes. The state sent is false
	            	 // for a row with the contact bit and true otherwise.
	            	 if(results.count == 1){
	            		 
	            		 int flags = Integer.parseInt(((HashMap<String, Object>)mDataList.get(0)).get(MessageKeys.FLAGS).toString());
	            		 
	            		 if((Boolean)((HashMap<String, Object>)mDataList.get(0)).get(Constants.IS_CHECKED)){
	            			 
	            			 notifyDataSetChanged();
	            			 
	            		 }else{
	            		 
		            		 ((HashMap<String, Object>)mDataList.get(0)).put(Constants.IS_CHECKED, true);
		            		 
		            		 if((flags & MessageKeys.FLAG_IS_CONTACT) == MessageKeys.FLAG_IS_CONTACT){
		            			 
		            			 callBack.updateRelativeState(false);
		            			 notifyDataSetChanged();
		            		 }else{
		            			 callBack.updateRelativeState(true);
		            			 notifyDataSetChanged();
		            		 }
	            		 }
	            		 
	            	 }else{
	            		 
	            		 // With several matches only the first row decides, and its flags must
	            		 // equal FLAG_IS_CONTACT exactly to send false; any other value, including
	            		 // the contact bit plus another bit, sends true.
	            		 if(Integer.parseInt(((HashMap<String, Object>)mDataList.get(0)).get(MessageKeys.FLAGS).toString()) == MessageKeys.FLAG_IS_CONTACT){
	            			 
	            			 callBack.updateRelativeState(false);
	            			 notifyDataSetChanged();
	            		 }else{
	            			 callBack.updateRelativeState(true);
	            			 notifyDataSetChanged();
	            		 }
	            	 }
	            	 
	             }else{
	            	 
	            	 // With no match the state is cleared, and a trimmed query of
	            	 // PHONE_NUMBER_LENGTH characters that ToolKit accepts as a mobile number goes
	            	 // to checkRelativeInfo.
	            	 callBack.updateRelativeState(false);
	            	 //输入为手机号时查询其信息
	            	 if(!TextUtils.isEmpty(filterNum) && (filterNum.trim().length() == ToolKit.PHONE_NUMBER_LENGTH) && ToolKit.isMobilePhoneNumber(filterNum.trim())){
	            		 
	            		 callBack.checkRelativeInfo(filterNum.trim());
	            		 
	            	 }
	      
	           		notifyDataSetInvalidated();
	            }

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				String prefix = constraint.toString();
				
				filterNum  = prefix;
				
				FilterResults results = new FilterResults();
				
				List<HashMap<String, Object>> newValues = new ArrayList<HashMap<String,Object>>();
				
				// An empty query or an empty source list leaves newValues empty, so clearing the
				// input gives zero results and the no-match branch.
				if(!TextUtils.equals(filterNum, "") && mAllRelativeList != null && mAllRelativeList.size() != 0){
					
					for(HashMap<String, Object> map : mAllRelativeList){
						String qid = (String)map.get("phone_number");
						
						// Matching is a substring test on the phone_number entry, not a prefix
						// test: query 234 matches 12345.
						if(qid != null && qid.indexOf(prefix)>-1 ){
	                    	 
	                    	 newValues.add(map);
	                     }
						
						
					}
					
				}

				results.values = newValues;
                results.count = newValues.size();

				return results;
			}
			
		};
		
		return filter;
	}

	
	/**
	 * 根据条目获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(HashMap<String, Object> hm) {
		// Returns the char code of the first character of the row's first-letter entry, which must
		// be a non-empty String.
		return ((String)hm.get(MessageKeys.RELATIVE_NAME_FIRST_LETTER)).charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans the displayed rows in order and returns the first index whose first-letter entry
		// starts with the given char code, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((String)((HashMap<String, Object>)mDataList.get(i)).get(MessageKeys.RELATIVE_NAME_FIRST_LETTER));
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	
	static class ViewCache {
		  
        private View baseView ;
        public ViewCache(View convertView){
        	baseView = convertView;
        }

        private TextView forFree;
        public TextView getForFree() {
            if (forFree == null) {
            	forFree = (TextView) baseView.findViewById(R.id.for_free);
            }
            return forFree;
        }
        
        private TextView name;
        public TextView getName() {
            if (name == null) {
                name = (TextView) baseView.findViewById(R.id.item_name);
            }
            return name;
        }
 
        private TextView phoneNum;
        public TextView getPhoneNum() {
            if (phoneNum == null) {
                phoneNum = (TextView) baseView.findViewById(R.id.item_num);
            }
            return phoneNum;
        }
        
        private ImageView photo;
        public ImageView getImageView() {
            if (photo == null) {
                photo = (ImageView) baseView.findViewById(R.id.photo);
            }
            return photo;
        }

    } 
	
	
	 /**
	  * updateRelativeState receives the state computed in publishResults; checkRelativeInfo
	  * receives a trimmed mobile number that matched no row.
	  */
	 public interface updateRelativeStateCallBack {
		 
	        void updateRelativeState(Boolean hasSetState);
	        void checkRelativeInfo(String qid);
	 }
	 
	 /**
	  * Must be set before any filter result is published, since each branch except the repeated
	  * checked single match calls it.
	  */
	 public void setCallBack(updateRelativeStateCallBack callBack){
		 
		this.callBack = callBack;
	 }
}
