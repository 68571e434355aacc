package com.welrovo.qfamily.ui.call;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import java.util.regex.Pattern;

/**
 * Places the view units of a video screen as the server's screen layout says. The video data
 * brings list_of_screen_layout, one entry per unit, whose fields are separated by data_splitor:
 * the unit ("remote" for the remote video, "local" for the unit beside it: the local video, or
 * the strip of avatars on the multi video screen), then its left, top, width and height in
 * percent of the room layout. For example "local|70|5|25|25" with splitor "|" puts the local
 * video in the top right quarter of the room.
 */
final class VideoScreenLayouter {
    private static final String UNIT_REMOTE = "remote";
    private static final String UNIT_LOCAL = "local";

    private Activity mActivity;
    private ViewGroup mRoomLayout;
    private View mRemoteView;
    private View mLocalView;
    private final String mSplitor;

    /** Height of the local unit in pixels; a quarter of the room until the layout sets it. */
    int mLocalVideoHeight;

    VideoScreenLayouter(Activity activity, ViewGroup roomLayout, View remoteView, View localView,
            String splitor) {
        mActivity = activity;
        mRoomLayout = roomLayout;
        mRemoteView = remoteView;
        mLocalView = localView;
        mSplitor = splitor;
        mLocalVideoHeight = getRoomSize()[1] / 4;
    }

    /**
     * Lays out the unit one screen layout entry names; an entry of another unit, or with fields
     * missing, is skipped.
     */
    void initViewUnit(String screenLayout) {
        if (screenLayout == null || mSplitor == null || mRoomLayout == null) {
            return;
        }
        String[] fields = screenLayout.split(Pattern.quote(mSplitor));
        if (fields.length < 5) {
            return;
        }
        View view;
        if (UNIT_REMOTE.equals(fields[0].trim())) {
            view = mRemoteView;
        } else if (UNIT_LOCAL.equals(fields[0].trim())) {
            view = mLocalView;
        } else {
            return;
        }
        if (view == null) {
            return;
        }
        int[] room = getRoomSize();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        MarginLayoutParams lp = params instanceof MarginLayoutParams ? (MarginLayoutParams) params
                : new MarginLayoutParams(params);
        lp.leftMargin = room[0] * Integer.parseInt(fields[1].trim()) / 100;
        lp.topMargin = room[1] * Integer.parseInt(fields[2].trim()) / 100;
        lp.width = room[0] * Integer.parseInt(fields[3].trim()) / 100;
        lp.height = room[1] * Integer.parseInt(fields[4].trim()) / 100;
        view.setLayoutParams(lp);
        if (view == mLocalView) {
            mLocalVideoHeight = lp.height;
        }
    }

    /**
     * @return {width, height} in pixels the remote video is laid out at, the room's size until a
     *         layout gives it one
     */
    int[] getRemoteVideoSize() {
        if (mRemoteView != null && mRemoteView.getLayoutParams() != null
                && mRemoteView.getLayoutParams().width > 0 && mRemoteView.getLayoutParams().height > 0) {
            return new int[] { mRemoteView.getLayoutParams().width,
                    mRemoteView.getLayoutParams().height };
        }
        return getRoomSize();
    }

    /** Lets go of the screen's views, so a finished screen is not held. */
    void release() {
        mActivity = null;
        mRoomLayout = null;
        mRemoteView = null;
        mLocalView = null;
    }

    /** The room's size, or the display's while the room is not laid out yet. */
    private int[] getRoomSize() {
        if (mRoomLayout != null && mRoomLayout.getWidth() > 0 && mRoomLayout.getHeight() > 0) {
            return new int[] { mRoomLayout.getWidth(), mRoomLayout.getHeight() };
        }
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }
}
