/*
 * Shows a list of video categories next to a grid of the selected category's videos, for the type
 * given by the launching intent's typeid extra. onCreate binds the views and initView wires the
 * grid listeners; onPostCreate then requests the category index. A successful reply builds one
 * checkable row per category and loads the first category's videos. Focusing another row posts a
 * delayed handler message that calls obtainVideoList, and its reply rebuilds the grid adapter over
 * videoListItemList. Clicking a grid item opens VideoDetailActivity.
 */
package com.welrovo.qfamily.Activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Adapter.VideoListAdapter;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.ObtainVideoIndexController;
import com.welrovo.qfamily.Controller.ObtainVideoListController;
import com.welrovo.qfamily.Entity.VideoListItemEntity;
import com.welrovo.qfamily.Entity.VideoType;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EPGActivity extends BaseActivity {
    /**
     * 分类视频列表
     */
    @Bind(R.id.video_grid_view)
    GridView videoGridView;
    /**
     * 视频分类列表
     */
    @Bind(R.id.index_layout)
    LinearLayout indexLayout;
    /**
     * 机顶盒当前所绑定的手机号码
     */
    @Bind(R.id.title_phone_number)
    TextView titlePhoneNumber;
    /**
     * 当前分组名称
     */
    @Bind(R.id.title)
    TextView title;

    @Bind(R.id.tv_back_btn)
    Button tvBackBtn;

    /**
     * Set in initView and used by refresh to inflate category rows, so it is null until initView
     * has run.
     */
    private LayoutInflater mInflater;

    //项目类型集合
    private List<CheckBox> typeItems = new ArrayList<>();
    //用于判断此时的焦点是否停留在了GridView上
    private Boolean isGridViewFocus = false;
    //记录之前获得焦点的View
    private View oldView;
    //当View获得焦点时,View的放大倍数
    private float scale = 1.12f;

    private List<VideoType> videoTypeList = new ArrayList<>();
    /**
     * Item clicks index into this list by grid position, so it must be the same list the current
     * adapter was built over.
     */
    private List<VideoListItemEntity> videoListItemList = new ArrayList<>();
    //标志当前焦点是否出于左边项目列表中
    private boolean focusMovedWithinGroup = false;

    /**
     * Message code for delayed category loads; removing pending messages with this code keeps only
     * the latest one queued.
     */
    private final int OBTIAN_VIDEO_INDEX = 0;
    /**
     * Last selected grid position, read by the key listener to decide whether an up key leaves the
     * grid.
     */
    private int curposition;
    // Category of the most recent list request; replies for any other category are ignored.
    private VideoType requestedType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By this point onCreate has bound the views and set mInflater, which refresh needs when
        // the reply arrives.
        obtainVideoIndex();
    }

    private void obtainVideoIndex() {
        // If the extra is absent, null is sent as the typeid parameter.
        String typeid = getIntent().getStringExtra("typeid");
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("typeid", typeid);
        new ObtainVideoIndexController().ObtainVideoIndex(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject response) {
                KLog.json(String.valueOf(response));
                JSONObject obj = JSONUtils.getJSONObject(response, Constants.OBJ, null);
                if (obj != null) {
                    JSONArray result = JSONUtils.getJSONArray(obj, "type_hashmap", null);
                    // The whole category list is replaced by the parsed "type_hashmap" array.
                    videoTypeList = GsonUtil.jsonToList(String.valueOf(result), new TypeToken<List<VideoType>>() {}.getType());
                    refresh();

                }
            }

            @Override
            public void onExecuteFailure(JSONObject response) {
                KLog.json(String.valueOf(response));
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, params);
    }

    private void refresh() {
        KLog.i();
        // A null or empty category list builds no rows and sends no video request, leaving the
        // grid empty.
        if (videoTypeList != null && videoTypeList.size() > 0) {
            // The first category is loaded at once, matching the row that starts checked below.
            obtainVideoList(videoTypeList.get(0));
            for (final VideoType videoType : videoTypeList) {
                LinearLayout indexItem = (LinearLayout) mInflater.inflate(R.layout.video_type_item, null);
                final CheckBox indexInfo = (CheckBox) indexItem.findViewById(R.id.video_list_text);
                if (videoTypeList.indexOf(videoType) == 0) indexInfo.setChecked(true);
                String typename = videoType.getTypename();
                // Spreads short names out: a two-character name "AB" becomes "A" plus eight spaces
                // plus "B", and "ABC" becomes "A  B  C" with two spaces between characters; other
                // lengths are left as they are.
                if (typename.length() == 2) {
                    String[] names = new String[]{String.valueOf(typename.charAt(0)), String.valueOf(typename.charAt(1))};
                    typename = String.format("%1$s        %2$s", names);
                } else if (typename.length() == 3) {
                    String[] names = new String[]{String.valueOf(typename.charAt(0)), String.valueOf(typename.charAt(1)), String.valueOf(typename.charAt(2))};
                    typename = String.format("%1$s  %2$s  %3$s", names);
                }
                indexInfo.setText(typename);
                indexInfo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // When a row loses focus, focusMovedWithinGroup records whether focus moved
                        // to another category row. This lets the next focus gain tell whether it
                        // came from inside the list or from outside.
                        if (!hasFocus) {
                            // Any focused row in typeItems at this moment means focus stayed
                            // inside the category list.
                            for (int i = 0; i < typeItems.size(); i++) {
                                if (typeItems.get(i).isFocused()) {
                                    focusMovedWithinGroup = true;
                                    return;
                                }
                            }
                            focusMovedWithinGroup = false;
                        } else {
                            // Focus arrived from outside the list, so it is sent to the checked
                            // row, keeping entry into the list on the current category.
                            if (!focusMovedWithinGroup) {
                                if (getCheckedItem() != null)
                                    getCheckedItem().requestFocus();
                            } else {
                                // A row that is already checked is not reloaded.
                                if (!indexInfo.isChecked()) {
                                    Message message = new Message();
                                    message.what = OBTIAN_VIDEO_INDEX;
                                    message.obj = videoType;
                                    // Dropping the pending message first means quickly passing
                                    // through, say, three rows within 200 ms sends only the last
                                    // row's request.
                                    mHandler.removeMessages(OBTIAN_VIDEO_INDEX);
                                    mHandler.sendMessageDelayed(message, 200);
                                }
                                // The row is checked at once even though its videos load after the
                                // delay.
                                checkItemColor(indexInfo);
                            }
                        }
                    }
                });
                indexLayout.addView(indexItem);
                // typeItems keeps the same order as the rows added to indexLayout.
                typeItems.add(indexInfo);
            }
        }
    }

    /**
     * Returns the first checked row, or null when none is checked, such as before refresh has run.
     */
    private CheckBox getCheckedItem() {
        for (CheckBox item : typeItems) {
            if (item.isChecked()) return item;
        }
        return null;
    }

    /**
     * Unchecks every row before checking the given one, so at most one row stays checked.
     */
    private void checkItemColor(CheckBox indexInfo) {
        for (CheckBox box : typeItems) {
            box.setChecked(false);
        }
        indexInfo.setChecked(true);
    }

    /**
     * Replaces the grid contents with the videos of one category. If the response has no obj, the
     * grid is cleared. On failure or a network error of the latest request, the grid is cleared.
     * Replies to earlier requests are ignored.
     */
    private void obtainVideoList(final VideoType type) {
        KLog.i();
        // Set before sending so each callback can compare its own type with the newest request;
        // the check is by reference, so a later request for the same VideoType object also accepts
        // an earlier reply.
        requestedType = type;
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("typeid", type.getTypeid());
        new ObtainVideoListController().ObtainVideoList(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject response) {
                KLog.json(String.valueOf(response));
                if (type != requestedType) return;
                JSONObject obj = JSONUtils.getJSONObject(response, Constants.OBJ, null);
                if (obj != null) {
                    JSONArray result = JSONUtils.getJSONArray(obj, "video_hashmap", null);
                    // The list is replaced by the parsed "video_hashmap" array.
                    videoListItemList = GsonUtil.jsonToList(String.valueOf(result), new TypeToken<List<VideoListItemEntity>>() {}.getType());
                } else {
                    // Clears the current list in place; refreshVideoList then builds a new adapter
                    // over it.
                    videoListItemList.clear();
                }
                refreshVideoList();
            }

            @Override
            public void onExecuteFailure(JSONObject response) {
                KLog.json(String.valueOf(response));
                if (type != requestedType) return;
                videoListItemList = new ArrayList<>();
                refreshVideoList();
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {
                if (type != requestedType) return;
                videoListItemList = new ArrayList<>();
                refreshVideoList();
            }
        }, params);

    }

    /**
     * A new adapter over videoListItemList is installed on every refresh, so grid positions always
     * index that list.
     */
    private void refreshVideoList() {
        KLog.i();
        /**
         * 视频列表图片适配器
         */
        VideoListAdapter videoListAdapter = new VideoListAdapter(this, videoListItemList);
        videoGridView.setAdapter(videoListAdapter);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化界面的各个组件,应在绑定组件后调用
     */
    private void initView() {
        // Must run before refresh, which inflates rows through mInflater.
        mInflater = LayoutInflater.from(this);
        titlePhoneNumber.setText(AppRunningInfo.getRelativeQid());
        title.setText(getIntent().getStringExtra("group_name"));
        // A color of 0 is fully transparent, so the scale animations below are the only visual
        // mark of the selected item.
        videoGridView.setSelector(new ColorDrawable(0));
        videoGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                curposition = position;
                videoGridView.smoothScrollToPosition(position);
                // Resizing happens only while the grid has focus; selection changes without focus
                // leave sizes unchanged.
                if (oldView != null && isGridViewFocus) {
                    //将之前获得焦点的View恢复原大小
                    oldView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                }
                if (view != null && isGridViewFocus) {
                    //当View获得焦点时,放大
                    view.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                    oldView = view;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        videoGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, both the remembered view and the current selection are
                // enlarged; when they are the same view, both animations target the same scale.
                if (hasFocus) {
                    isGridViewFocus = true;
                    if (oldView != null) {
                        oldView.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                    }
                    if (videoGridView.getSelectedView() != null) {
                        videoGridView.getSelectedView().animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                        oldView = videoGridView.getSelectedView();
                    }
                } else {
                    // Losing focus shrinks the selected view and remembers it, so regaining focus
                    // can enlarge it again.
                    isGridViewFocus = false;
                    if (videoGridView != null && videoGridView.getSelectedView() != null) {
                        videoGridView.getSelectedView().animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        oldView = videoGridView.getSelectedView();
                    }
                }
            }
        });
        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the adapter shows videoListItemList in order, so the clicked position
                // maps directly to its entity.
                VideoListItemEntity videoListItemEntity = videoListItemList.get(position);
                Intent intent = new Intent(EPGActivity.this, VideoDetailActivity.class);
                intent.putExtra("videoid", videoListItemEntity.getVideoid());
                startActivity(intent);
            }
        });
        videoGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bool = false;
                // Positions 0, 1 and 2 are treated as the top row: with curposition 1, pressing up
                // moves focus to the back button and consumes the key, while at position 5 the key
                // falls through to normal grid movement. Only ACTION_DOWN is handled.
                if (curposition <= 2 && keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    tvBackBtn.requestFocus();
                    bool = true;
                }
                return bool;
            }
        });
    }

    /**
     * Created with the no-argument constructor during activity construction, so messages are
     * handled on the main thread, where obtainVideoList can safely be called.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OBTIAN_VIDEO_INDEX:
                    // Loads the category carried in the message that survived the 200 ms delay.
                    obtainVideoList((VideoType) msg.obj);
                    break;
            }

        }
    };

    /**
     * Wired to the back button by the view binder's debounced click listener; it closes this
     * screen.
     */
    @OnClick(R.id.tv_back_btn)
    public void onClick() {
        finish();
    }
}
