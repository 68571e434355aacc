/*
 * Feeds the multi-video grid. Each item is a participant map from the activity's visible list.
 * getView sizes the tile's SurfaceView, binds that participant's video to it and applies their
 * camera and speaker flags through the activity. The context is cast to
 * MultiVideoActivityAbstract, so the adapter must be created with that activity.
 */
package com.welrovo.qfamily.ui.call;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.ui.widget.AbstractBaseAdapter;

import java.util.List;
import java.util.Map;

public class MultiVideoAdapter extends AbstractBaseAdapter {

	public MultiVideoAdapter(Context context, List<?> dataList) {
		super(context, dataList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated only when none can be reused, and its ViewCache is stored as the
		// tag for later reuse.
		final ViewCache mCache;
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(ResourceManager.getLayout("os_multi_video_activity_item"), null);
			mCache = new ViewCache(view);
			view.setTag(mCache);
		} else {
			mCache = (ViewCache) view.getTag();
		}
		
		Map<String, Object> map = (Map<String, Object>) mDataList
				.get(position);
		TextView name = mCache.getName();
		// String.valueOf shows the text "null" when a map has no nickname.
		name.setText(String.valueOf(map.get("relative_nickname")));
		SurfaceView relative_suface_view = mCache.getRelativeSurfaceView();
		// Every call re-binds the surface and re-sends camera and speak control, so each redraw or
		// reuse of a tile repeats these SDK calls.
		relative_suface_view
				.setLayoutParams(new LinearLayout.LayoutParams(
						((MultiVideoActivityAbstract) mContext).itemWidth,
						((MultiVideoActivityAbstract) mContext).itemHeight));
		((MultiVideoActivityAbstract) mContext).bindSurfaceView(
				relative_suface_view,
				Integer.valueOf(String.valueOf(map.get("relative_id"))));
		((MultiVideoActivityAbstract) mContext).refreshAV(
				Integer.valueOf(String.valueOf(map.get("remote_id_for_video"))),
				Integer.valueOf(String.valueOf(map.get("remote_id_for_audio"))),
				(Boolean) map.get("is_audio_open"),
				(Boolean) map.get("is_video_open"));

		return view;
	}

	/**
	 * 视图缓存类
	 */
	static class ViewCache {

		private View baseView;
		private SurfaceView relative_suface_view;
		private TextView name;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public SurfaceView getRelativeSurfaceView() {
			// The lookup happens once per cached view. setZOrderOnTop makes the tile's surface
			// draw above the window, including the background surface.
			if (relative_suface_view == null) {
				relative_suface_view = (SurfaceView) baseView.findViewById(ResourceManager.getId("relative_suface_view"));
				relative_suface_view.setZOrderOnTop(true);
			}
			return relative_suface_view;
		}

		public TextView getName() {
			if (name == null) {
				name = (TextView) baseView.findViewById(ResourceManager.getId("name"));
			}
			return name;
		}
	}
}
