/*
 * Presents a screen with three tab labels, tx_1, tx_2 and tx_3, that each show one of three
 * panels, plus three category tiles that only show a not-yet-available toast. onCreateView
 * inflates the layout and then init looks up the views, makes tabs and tiles focusable for key
 * navigation and routes their clicks to this fragment's onClick. The lifecycle, focus, item and
 * service hooks required by the base class and interfaces are empty or return false, and no server
 * messages are listened for, so the fragment holds no state beyond its views.
 */
package com.welrovo.qfamily.ui.menu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.ToastKit;

public class Health_service_fragment extends MenuAbstract implements  View.OnClickListener, BackgroundService.ServiceListener {
    private View rootView;
    private  LinearLayout
            health_video_layout;
    private  LinearLayout
            health_layout;
    private TextView tx_1;
    private TextView tx_2;
    private TextView  tx_3;
    private TextView
            open_tx;
     private LinearLayout
             women_layout;
    private LinearLayout china_layout;
    private LinearLayout food_layout;
    @Override
    public boolean canBackgroundRunning() {
        // canBackgroundRunning, isAlive and isForeground all return false whatever the fragment's
        // actual state.
        return false;
    }

    @Override
    public void releaseDirectly() {

    }

    @Override
    public boolean isAlive() {
        return false;
    }

    @Override
    public boolean isForeground() {
        return false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here as well would add it twice.
        rootView = inflater.inflate(
                R.layout.health_fragment, container,
                false);
        init();
        return rootView;
    }
    /**
     * Must run after rootView is inflated, since every lookup goes through it.
     */
    private void init(){
        tx_1=(TextView)rootView.findViewById(R.id.tx_1);
        tx_2=(TextView)rootView.findViewById(R.id.tx_2);
        tx_3=(TextView)rootView.findViewById(R.id.tx_3);
        tx_1.setFocusable(true);
        tx_1.setOnClickListener(this);
        tx_2.setFocusable(true);
        tx_3.setFocusable(true);
        health_video_layout=(LinearLayout)rootView.findViewById(R.id.health_video_layout);
        health_layout=(LinearLayout)rootView.findViewById(R.id.health_layout);
        open_tx=(TextView)rootView.findViewById(R.id.open_tx);
        tx_1.setOnClickListener(this);
        tx_2.setOnClickListener(this);
        tx_3.setOnClickListener(this);
        women_layout=(LinearLayout)rootView.findViewById(R.id.women_layout);
        women_layout.setFocusable(true);
        women_layout.setOnClickListener(this);
        china_layout=(LinearLayout)rootView.findViewById(R.id.china_layout);
        china_layout.setFocusable(true);
        china_layout.setOnClickListener(this);
        food_layout=(LinearLayout)rootView.findViewById(R.id.food_layout);
        food_layout.setFocusable(true);
        food_layout.setOnClickListener(this);

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tx_1:
                // Each tab case shows exactly one of health_video_layout, health_layout and
                // open_tx and gives its own label the highlight colour (32, 166, 237) while the
                // other two get grey (214, 214, 214); any new tab must set all of them to keep a
                // single tab highlighted.
                health_video_layout.setVisibility(View.VISIBLE);
                health_layout.setVisibility(View.GONE);
                open_tx.setVisibility(View.GONE);
                tx_1.setTextColor(Color.rgb(32, 166, 237));
                tx_2.setTextColor(Color.rgb(214, 214, 214));
                tx_3.setTextColor(Color.rgb(214, 214, 214));
                break;
            case R.id.tx_2:
                health_video_layout.setVisibility(View.GONE);
                health_layout.setVisibility(View.VISIBLE);
                open_tx.setVisibility(View.GONE);
                tx_1.setTextColor(Color.rgb(214,214,214));
                tx_2.setTextColor(Color.rgb(32, 166, 237));
                tx_3.setTextColor(Color.rgb(214, 214,214));
                break;
            case R.id.tx_3:
                health_video_layout.setVisibility(View.GONE);
                health_layout.setVisibility(View.GONE);
                open_tx.setVisibility(View.VISIBLE);
                tx_1.setTextColor(Color.rgb(214,214,214));
                tx_2.setTextColor(Color.rgb(214, 214,214));
                tx_3.setTextColor(Color.rgb(32, 166, 237));
             break;
            case R.id.women_layout:
                // All three tiles show the same placeholder toast and open nothing else.
                ToastKit.showToast("暂未开通，敬请期待");
             break;
            case R.id.china_layout:
                ToastKit.showToast("暂未开通，敬请期待");
                break;
            case R.id.food_layout:
                ToastKit.showToast("暂未开通，敬请期待");
                break;
            default:
                break;
        }
    }
    @Override
    public void onServiceStateChanged(int state) {

    }

    @Override
    public int[][] getListeningMessages() {
        return new int[0][];
    }

    @Override
    public void onMessageReceived(int what, ServerMessage bean) {

    }
}
