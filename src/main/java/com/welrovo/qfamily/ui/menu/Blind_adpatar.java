/*
 * Adapter that turns each bound relative, stored as a map, into a row from the given layout. The
 * row gets a binding icon and a display name. Section letters come from the map's "first_letter"
 * entry.
 */
package com.welrovo.qfamily.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapterOfSectionIndexer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Blind_adpatar extends AbstractBaseAdapterOfSectionIndexer {
	private int mLayoutId;

	public Blind_adpatar(Context context, int layoutId, List<?> list) {
		super(context, list);
		this.mLayoutId = layoutId;
	}

	@Override
	protected char getFirstChar(int position) {
		@SuppressWarnings("unchecked")
		final String letter = (String) ((Map<String, Object>) mDataList.get(position)).get("first_letter");
		// Requires a non-empty string under "first_letter". A missing key throws on the cast
		// result, and an empty string throws on charAt(0).
		return letter.charAt(0);
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// With no items the method returns null and inflates nothing.
		if (getCount() == 0) {
			view = null;
		} else {
			HashMap<String, Object> relative = (HashMap<String, Object>) getItem(position);
			if (convertView == null) {
				view = new LinearLayout(mContext);
				// Because a root is passed, inflate attaches the row to the LinearLayout wrapper
				// and returns that wrapper, which then becomes convertView.
				convertView = mInflater.inflate(mLayoutId, (ViewGroup) view);
			}
			final ImageView blinding_type = (ImageView) convertView.findViewById(R.id.blinding_type);
			final Integer type = (Integer) relative.get("binding_state");
			if (type == null) {
				blinding_type.setImageResource(R.drawable.long_time);
			} else {
				if (blinding_type != null) {
					// Only 0 gives short_time. A null value, 1 or any other number shows
					// long_time.
					switch (type) {
					case 0:
						blinding_type.setImageResource(R.drawable.short_time);
						break;
					case 1:
						blinding_type.setImageResource(R.drawable.long_time);
						break;
					default:
						blinding_type.setImageResource(R.drawable.long_time);
						break;
					}
				}
			}
			String name = (String) relative.get("relative_name");

			// An empty or missing "relative_name" falls back to "relative_nickname", which may
			// itself be null.
			if (name == null || "".equals(name)) {
				name = (String) relative.get("relative_nickname");
			}
			
			TextView blind_tv_name = (TextView) convertView.findViewById(R.id.blinding_name);
			if (blind_tv_name != null) {
				blind_tv_name.setText(name);
			}

			return convertView;
		}
		return view;
	}
}
