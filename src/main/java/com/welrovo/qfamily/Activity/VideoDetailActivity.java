/*
 * Shows one video's details and its child episodes, and starts paying for or playing them.
 * onCreate binds the views and builds the controller and the grid listener, and onPostCreate then
 * requests the detail for the id taken from the intent. The success callback turns the JSON "obj"
 * into vodVideo, which showVideoInfo renders, and its child list fills the grid. Grid taps and the
 * buy button go through the controller, which answers through mHandler: message 3 opens the player
 * and message 5 opens the pay page, and both results come back in onActivityResult. vodVideo stays
 * null until the first response, so every path that reads it depends on that order.
 */
package com.welrovo.qfamily.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Adapter.VideoChildAdapter;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.AddVideoCountController;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.CMCCController;
import com.welrovo.qfamily.Controller.ObtainVideoDetailController;
import com.welrovo.qfamily.Controller.UserActionController;
import com.welrovo.qfamily.CustomView.RoundNetWorkImageView;
import com.welrovo.qfamily.Entity.vodVideo;
import com.welrovo.qfamily.Entity.vodVideoChild;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.HttpUtils;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements View.OnFocusChangeListener {


    @Bind(R.id.title_phone_number)
    TextView titlePhoneNumber;
    @Bind(R.id.video_name)
    TextView videoName;
    @Bind(R.id.title_text)
    LinearLayout titleText;
    @Bind(R.id.video_image)
    RoundNetWorkImageView videoImage;
    @Bind(R.id.doctor_name)
    TextView doctorName;
    @Bind(R.id.doctor_house)
    TextView doctorHouse;
    @Bind(R.id.doctor_hospital)
    TextView doctorHospital;
    @Bind(R.id.create_time)
    TextView createTime;
    @Bind(R.id.update_time)
    TextView updateTime;
    @Bind(R.id.total_time)
    TextView totalTime;
    @Bind(R.id.play_times)
    TextView playTimes;
    @Bind(R.id.buy_btn)
    Button buyBtn;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.text_information)
    TextView textInformation;
    @Bind(R.id.video_child_grid)
    GridView videoChildGrid;
    @Bind(R.id.separator)
    TextView separator;

    /**
     * Detail parsed from the latest successful response. It is replaced on every reload, for
     * example after a payment.
     */
    private vodVideo vodVideo;
    /**
     * Replaced in showVideoInfo by the list held in vodVideo. Grid positions index into it, so it
     * must stay the list the adapter was built with.
     */
    private List<vodVideoChild> vodVideoChildList = new ArrayList<>();
    private VideoChildAdapter videoChildAdapter; //子节目列表适配器
    /**
     * Taken from the "videoid" extra, or from "id" when that extra is blank. It is sent with the
     * detail and play-count requests and reported with the user action.
     */
    private String videoId;

    /**
     * Compared against vodVideo.getWorkname() in showVideoInfo to choose which detail fields fill
     * the three person rows.
     */
    private final String PROFESSION_TYPE_DOCTOR = "医生";
    private final String PROFESSION_TYPE_LAWYER = "律师";
    private final String PROFESSION_TYPE_HOUSEKEEPING = "家政";
    private CMCCController cmccController;

    /**
     * Passed to startActivityForResult from mHandler and matched again in onActivityResult.
     */
    public static final int ACTIVITY_REQUEST_CODE_PAY = 1; //支付页面
    public static final int ACTIVITY_REQUEST_CODE_PLAY = 2; //播放页面

    /**
     * Only ACTIVITY_PLAY_END triggers reporting. ACTIVITY_PLAY_CANCEL has the same value (0) as
     * RESULT_CANCELED, which the system also returns when the player closes without setting a
     * result.
     */
    public static final int ACTIVITY_PLAY_CANCEL = 0; //播放页面取消
    public static final int ACTIVITY_PLAY_END = 1; //播放页面结束

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Must follow setContentView, because the views are found in the inflated layout, and must
        // precede initView, which uses them.
        ButterKnife.bind(this);
        initView();
    }


    //初始化界面
    private void initView() {
        titlePhoneNumber.setText(AppRunningInfo.getRelativeQid());
        // Example: "videoid" set to "" and "id" set to "42" gives videoId "42".
        videoId = !StringUtils.isBlank(this.getIntent().getStringExtra("videoid")) ?
                this.getIntent().getStringExtra("videoid") : this.getIntent().getStringExtra("id");
        // The controller receives mHandler, so its results (what 0, 3 and 5) come back to this
        // activity's handler.
        cmccController = new CMCCController(this,mHandler);
        // ColorDrawable(0) is fully transparent, so the grid draws no selection highlight of its
        // own.
        videoChildGrid.setSelector(new ColorDrawable(0));
        videoChildGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // curVideoChild is stored before the checks because play() reads it.
                curVideoChild = vodVideoChildList.get(position);
                // The checks run in this order: month package, free, paid. Only when none holds is
                // the purchase dialog shown. Example: isMonth 0, charge 1 and payState 0 fall
                // through to the dialog.
                if (vodVideo.getIsMonth() == 1) //携带月包标签播放已缴费视频
                {
                    play();
                } else if (vodVideo.getCharge() == 0) //免费视频
                {
                   play();
                } else if (vodVideo.getPayState() == 1) //付费视频
                {
                    play();
                }
                else { //未支付播放
                    showDialog("该节目为付费项目，是否购买？");
                }
            }
        });
        // Only the buy button scales on focus through onFocusChange.
        buyBtn.setOnFocusChangeListener(this);
    }

    private void play(){
        cmccController.playWithAuth(curVideoChild);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so the views are already bound. The same request runs again after a
        // successful payment.
        super.onPostCreate(savedInstanceState);
        //获取节目详情
        obtainVideoDetail();
    }

    //  获取节目详情
    private void obtainVideoDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("videoid", videoId);
        params.put("flag", ConfigOfApplication.getVideoFlag());
        new ObtainVideoDetailController().ObtainVideoDetail(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(s.toString());

                //获取视频信息
                JSONObject result = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                // When "obj" is absent nothing changes on screen. The failure callback only logs,
                // and the error callback does nothing.
                if (result != null) {
                    vodVideo = GsonUtil.jsonToBean(String.valueOf(result), vodVideo.class);
                    showVideoInfo();
                }
            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                KLog.json(s.toString());
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, params);
    }

    //显示节目基本信息
    private void showVideoInfo() {
        videoName.setText(StringUtils.nullStrToEmpty(vodVideo.getVideoname()));
        HttpUtils.loadImage(videoImage, vodVideo.getPicurl(), R.drawable.bg_jzz, 0);

        //显示职业人员信息
        switch (StringUtils.nullStrToEmpty(vodVideo.getWorkname())) {
            case PROFESSION_TYPE_DOCTOR:
                doctorName.setText(StringUtils.nullStrToEmpty(vodVideo.getDocname()));
                doctorHouse.setText(StringUtils.nullStrToEmpty(vodVideo.getTechoffice()));
                doctorHospital.setText(StringUtils.nullStrToEmpty(vodVideo.getHospital()));
                break;

            // For housekeeping, the name row shows getHospital() and the second row shows the
            // mobile number. The third row and its separator are hidden.
            case PROFESSION_TYPE_HOUSEKEEPING:
                doctorName.setText(StringUtils.nullStrToEmpty(vodVideo.getHospital()));
                doctorHouse.setText(StringUtils.nullStrToEmpty(vodVideo.getMobile()));
                doctorHospital.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                break;

            case PROFESSION_TYPE_LAWYER:
                doctorName.setText(StringUtils.nullStrToEmpty(vodVideo.getDocname()));
                doctorHouse.setText(StringUtils.nullStrToEmpty(vodVideo.getHospital()));
                doctorHospital.setText(StringUtils.nullStrToEmpty(vodVideo.getMobile()));
                break;

            // Unknown professions are shown the same way as doctors.
            default:
                doctorName.setText(StringUtils.nullStrToEmpty(vodVideo.getDocname()));
                doctorHouse.setText(StringUtils.nullStrToEmpty(vodVideo.getTechoffice()));
                doctorHospital.setText(StringUtils.nullStrToEmpty(vodVideo.getHospital()));
                break;
        }

        createTime.setText(StringUtils.nullStrToEmpty(vodVideo.getCtime()));
        updateTime.setText(StringUtils.nullStrToEmpty(vodVideo.getUptime()));
        totalTime.setText(StringUtils.nullStrToEmpty(vodVideo.getTotaltime()));
        playTimes.setText(StringUtils.nullStrToEmpty(String.valueOf(vodVideo.getPlaynum())));
        textInformation.setText(StringUtils.nullStrToEmpty(vodVideo.getAbstractinfo()));

        //是否需要购买 付费情况：1/月包  0/单个购买
        if (vodVideo.getIsMonth() == 0) {
            if (vodVideo.getCharge() == 1) //付费
            {
                if (vodVideo.getPayState() == 1) { //已购买
                    price.setVisibility(View.GONE);
                    buyBtn.setText("已购买");
                    buyBtn.setBackgroundResource(R.drawable.bu_gray_ct);
                    // Not focusable, so focus navigation skips the grey button.
                    buyBtn.setFocusable(false);
                    price.setVisibility(View.GONE);
                } else { //未购买
                    buyBtn.setText("购买");
                    // The price is held in hundredths: 1250 is shown as 12.5 through the
                    // video_price format string.
                    price.setText(String.format(getResources().getString(R.string.video_price),
                            vodVideo.getPrice() / 100f));
                    buyBtn.setFocusable(true);
                }
            } else //免费
            {
                buyBtn.setText("免费");
                buyBtn.setFocusable(false);
                buyBtn.setBackgroundResource(R.drawable.bu_gray_ct);
                price.setVisibility(View.GONE);
            }
        } else {
            price.setVisibility(View.GONE);
            buyBtn.setText("已包月");
            buyBtn.setBackgroundResource(R.drawable.bu_gray_ct);
            buyBtn.setFocusable(false);
            price.setVisibility(View.GONE);
        }


        // If there are no children, the buy button and price are made INVISIBLE. They keep their
        // space but cannot be seen, so nothing on this screen can be bought or played.
        vodVideoChildList = vodVideo.getVideochild_hashmap();
        if (vodVideoChildList != null && vodVideoChildList.size() > 0) {
            showVideoChildInfo();
        } else {
            buyBtn.setVisibility(View.INVISIBLE);
            price.setVisibility(View.INVISIBLE);
        }

    }

    //显示节目信息
    private void showVideoChildInfo() {
        // A new adapter is built on each successful load, so a reload after payment rebuilds the
        // grid from the new list.
        videoChildAdapter = new VideoChildAdapter(this, vodVideoChildList);
        videoChildGrid.setAdapter(videoChildAdapter);
        videoChildAdapter.notifyDataSetChanged();
    }

    @Override
    protected void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pay();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.i();
        // Any pay result other than RESULT_OK, including the user backing out, is reported as a
        // failure. A success reloads the detail so the buttons show the new pay state.
        if (ACTIVITY_REQUEST_CODE_PAY == requestCode) {
            if (resultCode == RESULT_OK) {
                ToastUtils.show(VideoDetailActivity.this, "支付成功", Toast.LENGTH_SHORT);
                obtainVideoDetail(); //更新此界面
            } else {
                ToastUtils.show(VideoDetailActivity.this, "支付失败", Toast.LENGTH_SHORT);
            }
        } else if (ACTIVITY_REQUEST_CODE_PLAY == requestCode) {
            KLog.i(resultCode);
            // Reads vodVideo, which is already set, because playing required it. A blank product
            // id or video id is sent as "".
            if (resultCode == ACTIVITY_PLAY_END) { //信息上报
                VideoDetailActivity.this.addVideoPlayCount();
                UserActionController.getInstance().setEndTime(System.currentTimeMillis());
                UserActionController.getInstance()
                        .setProductId(StringUtils.isBlank(vodVideo.getProductid()) ? "" : vodVideo.getProductid());
                UserActionController.getInstance().setVideoId(StringUtils.isBlank(videoId) ? "" : videoId);
                UserActionController.getInstance().UpLoadUserAction();
            }
        }

    }

    //播放次数上报
    private void addVideoPlayCount() {
        // Reports one play of videoId. A non-empty COUNT_SUM from the response's "obj" is passed
        // to mHandler as what 4 to update the play count.
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        params.put("videoid", videoId);
        new AddVideoCountController().AddVideoCount(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(String.valueOf(s));
                JSONObject result = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                if (result != null) {
                    String playtimes = JSONUtils.getString(result, Constants.COUNT_SUM, "");
                    if (!StringUtils.isEquals(playtimes, "")) {
                        Message message = new Message();
                        message.what = 4;
                        message.obj = playtimes;
                        // dispatchMessage runs handleMessage at once on the calling thread instead
                        // of queueing the message as sendMessage would.
                        mHandler.dispatchMessage(message);
                    }
                }

            }

            @Override
            public void onExecuteFailure(JSONObject s) {
                KLog.json(String.valueOf(s));
            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, params);
    }


    //点击事件
    @OnClick({R.id.tv_back_btn, R.id.buy_btn})
    public void onClick(View view) {
        // The buy button goes straight to pay() without the confirmation dialog that a grid tap
        // shows.
        switch (view.getId()) {
            case R.id.tv_back_btn:
                finish();
                break;
            case R.id.buy_btn: //购买
                pay();
                break;
            default:
                break;
        }
    }

    //支付action
    private void pay() {
        // Hands videoId and the current vodVideo to the controller. The pay page opens when
        // mHandler later receives what 5 with the pay URL.
        cmccController.payWithH5(videoId,vodVideo);
    }


    //移动mHandler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取用户信息失败
                    ToastUtils.show(VideoDetailActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT);
                    break;
                case 3: //进入视频播放界面
                    Intent intent = new Intent(VideoDetailActivity.this, VideoPlayerActivity.class);
                    // Case 3 casts msg.obj to String, so the sender must put a String there. Case
                    // 5 uses String.valueOf instead.
                    intent.putExtra("url",(String) msg.obj);
                    intent.putExtra("isShow",vodVideo.getShow());
                    startActivityForResult(intent, ACTIVITY_REQUEST_CODE_PLAY);
                    break;
                case 4: //设置播放次数
                    VideoDetailActivity.this.playTimes.setText(String.valueOf(msg.obj));
                    break;
                case 5: //进入支付页面
                    Intent intent2 = new Intent(VideoDetailActivity.this, PayWebView.class);
                    intent2.putExtra("payurl", String.valueOf(msg.obj));
                    startActivityForResult(intent2, ACTIVITY_REQUEST_CODE_PAY);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) { //获得焦点时
            v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
        } else { //失去焦点时
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
        }
    }

    /**
     * The child most recently tapped in the grid. It stays null until the first tap.
     */
    private vodVideoChild curVideoChild;

}
