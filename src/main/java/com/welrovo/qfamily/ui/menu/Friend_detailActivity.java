/*
 * Shows one relative's details from the RelativeInfo passed under the "Friend_information" extra
 * and lets the user mark or unmark that relative as a frequent contact. init reads the extra,
 * fills name, phone number, avatar and terminal-type icon, and derives is_intimacy from the
 * relative's flag bits. A tap on the toggle sends message 140 with the new flag, updates the
 * marker and button text, then refreshData flips is_intimacy and shows a toast, so local state
 * changes without any server reply. No server messages are listened for.
 */
package com.welrovo.qfamily.ui.menu;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.ui.widget.ToastKit;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.constant.SystemConstants;

import java.util.HashMap;
import java.util.Map;

public class Friend_detailActivity extends AbstractStandardActivity implements View.OnClickListener {
    private RoundCornerImageView friend_avatar;
    private ImageView  friend_type;
    /**
     * Current frequent-contact state: set from the flags in init and flipped by refreshData after
     * each toggle, so it decides which value the next tap sends.
     */
    private boolean is_intimacy;
    private RelativeInfo friend_info;
    private RelativeLayout use_friend_btn;
    private ImageView use_friend_draw;
    private Button  used_friend;
    private TextView friend_name;
    private TextView  friend_phone_number;
    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void init() {
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friend_detail);
        //常用按钮
        use_friend_btn=(RelativeLayout)findViewById(R.id.use_friend_btn);
        use_friend_btn.setFocusable(true);
        // Focus starts on the toggle so key navigation reaches it first.
        use_friend_btn.requestFocus();
        use_friend_btn.setOnClickListener(this);
        // The caller must put this extra; every following line that reads friend_info depends on
        // it.
        friend_info=(RelativeInfo)getIntent().getSerializableExtra("Friend_information");
        friend_avatar=(RoundCornerImageView)findViewById(R.id.friend_avatar);
        final String qid=friend_info.getRelativeQid();

        friend_phone_number =(TextView)findViewById(R.id.friend_phone_number);
        final String   name=friend_info.getRelativeName();
        friend_name =(TextView)findViewById(R.id.friend_name);
            friend_name.setText(name);
        friend_phone_number.setText(ToolKit.getPhoneNumber(qid));
        friend_type =(ImageView)findViewById(R.id.friend_type);
        use_friend_draw =(ImageView)findViewById(R.id.use_friend_draw);
        used_friend =(Button)findViewById(R.id.used_friend);
        AvatarManager.setAvatar( friend_avatar,null,qid,friend_info.getFlags());
        // True only when every bit of FLAG_IS_INTIMACY is set in the relative's flags.
        is_intimacy = (friend_info.getFlags() & MessageKeys.FLAG_IS_INTIMACY) == MessageKeys.FLAG_IS_INTIMACY;
        int   end=0;
        end=ToolKit.getTerminalType(qid);
        // The customer-service account hides both the type icon and the toggle, so it cannot be
        // marked; other accounts map types 0, 1 and 6 to phone, TV and PC icons and hide the icon
        // for any other type.
        if(qid.equals(SystemConstants.QID_OF_CS_CLERK)){
            friend_type.setVisibility(View.GONE);
            use_friend_btn.setVisibility(View.GONE);
        }else if(end==0){
            friend_type.setImageResource(R.drawable.phone_type);
        } else if(end==1){
            friend_type.setImageResource(R.drawable.tv_type);
        }else if(end==6){
            friend_type.setImageResource(R.drawable.terminal_type_pc);
        }else {
            friend_type.setVisibility(View.GONE);
        }
        //设置是否为常用联系人
        if(is_intimacy){
            // The button text names the action the next tap performs, the opposite of the current
            // state.
            use_friend_draw.setVisibility(View.VISIBLE);
            used_friend.setText("取消常用");
        }else{
            use_friend_draw.setVisibility(View.GONE);
            used_friend.setText("设为常用");
        }

    }

    @Override
    public int[][] getListeningMessages() {
        return new int[0][];
    }

    @Override
    public void onMessageReceived(int what, ServerMessage bean) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.use_friend_btn:
                //改变状态并通知服务器
                Map<String, Object> map = new HashMap<>();
                //　值1/0　表示亲情联系人/非亲情联系人
                if(is_intimacy){
                    // The UI switches to the new state before the request is sent, and always
                    // sends the opposite of is_intimacy.
                    map.put("intimate_relationship_flag", "0");
                    use_friend_draw.setVisibility(View.GONE);
                    used_friend.setText("设为常用");
                }else{
                    map.put("intimate_relationship_flag", "1");
                    use_friend_draw.setVisibility(View.VISIBLE);
                    used_friend.setText("取消常用");
                }
                map.put("relative_qid", friend_info.getRelativeQid());
                map.put("relative_name", friend_info.getRelativeName());
                // Message 140 carries flag, qid and name; nothing here checks the result, since
                // getListeningMessages registers none.
                ServerOfQFamily.sendMessage(140, map);
                refreshData();
                break;
            default:
                break;
        }
    }
    /**
     * Flips is_intimacy after the request so the next tap sends the opposite value, and the toast
     * states the new state; the else-if branch runs whenever the first does not.
     */
    private void refreshData() {
        //更新状态
        if(is_intimacy){
            ToastKit.showToast("您已取消该亲友的常用了");
            is_intimacy=false;

        }

        else if(!is_intimacy){
            is_intimacy=true;
            ToastKit.showToast("该亲友已是你的常用亲友");

        }
    }
}
