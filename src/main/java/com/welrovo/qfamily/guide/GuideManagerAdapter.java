package com.welrovo.qfamily.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrovo.qfamily.R;

/**
 * The guide's pages, one picture each.
 */
public class GuideManagerAdapter extends FragmentPagerAdapter {
	private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

	public GuideManagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page = new GuidePageFragment();
		Bundle args = new Bundle();
		args.putInt("image", PAGES[position]);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	public static class GuidePageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(getArguments().getInt("image"));
			return image;
		}
	}
}
