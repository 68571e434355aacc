/*
 * Adapts a list of maps describing bound relatives for a grid. Each cell shows a name and a
 * background chosen from the map's binding_state entry. getFirstChar supplies the section indexer
 * base class with the first character of each map's first_letter string. getView inflates the
 * layout id passed to the constructor only when no view is recycled.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapterOfSectionIndexer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class New_blind_adpater extends AbstractBaseAdapterOfSectionIndexer {
	
	private int mLayoutId;
	
	@Override
	protected char getFirstChar(int position) {
		// Each map must hold a non-empty first_letter string, since charAt(0) reads its first
		// character.
		return ((String) ((Map) mDataList.get(position)).get("first_letter"))
				.charAt(0);
	}
	
	public New_blind_adpater(Context context, int layout,
			List<?> list) {
		super(context, list);
		mLayoutId = layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		} else {	
			Map<String, Object> relative = (HashMap<String, Object>) getItem(position);
			if (convertView == null) {
				LinearLayout container = new LinearLayout(mContext);
				// Because a root is given, inflate attaches the layout to the new LinearLayout and
				// returns that container. convertView is therefore the wrapper, and findViewById
				// searches inside it.
				convertView = mInflater.inflate(mLayoutId, container);
			}
			RelativeLayout back_rl = (RelativeLayout) convertView.findViewById(R.id.back_rl);
			TextView name_text = (TextView) convertView.findViewById(R.id.name_textview);
			
			//判断显示名称
			String name = (String) relative.get("relative_name");
			// When relative_name is null or empty, relative_nickname is shown instead.
			if(name == null || "".equals(name)){
				name = (String) relative.get("relative_nickname");
			}
			name_text.setText(name);
			
			//判断用户的绑定状态
			Integer type = (Integer) relative.get("binding_state");
			
			// A missing binding_state gets long_time_back.
			if(type == null){
				back_rl.setBackgroundResource(R.drawable.long_time_back);
			}else{
				if (back_rl != null) {
			
					// State 0 gets short_time_back; 1 or any other value gets long_time_back.
					switch (type) {
					case 0:
						back_rl.setBackgroundResource(R.drawable.short_time_back);
						break;
					case 1:
						back_rl.setBackgroundResource(R.drawable.long_time_back);
						break;
					default:
						back_rl.setBackgroundResource(R.drawable.long_time_back);
						break;
					}
				 }
			}
			return convertView;
		}
	}

}
