/*
 * Shows one contact passed in through the launching intent and lets the user call it or remove it.
 * onCreate sets the layout, binds the views and calls init, which fills the fields from the
 * RelativeInfo extra. For group entries, init hides the three specific call buttons and the delete
 * button and shows a single call button instead. onClick routes back, the call buttons and delete
 * to their handlers. Delete posts a request, and the inner callback class closes the progress
 * dialog, shows the server message and, when the reply carries an obj, removes the local contact
 * and closes the screen.
 */
package com.welrovo.qfamily.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.socks.library.KLog;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.constant.MessageKeys;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.DeleteRelativeController;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.AvatarManager;
import com.welrovo.qfamily.Utils.JSONUtils;
import com.welrovo.qfamily.Utils.StringUtils;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.HashMap;

import org.json.JSONObject;

public class RelativeInfoActivity extends BaseActivity {

    @Bind(R.id.tv_back_btn)
    Button tvBackBtn;
    @Bind(R.id.d_name)
    TextView dName;
    @Bind(R.id.d_phone_number)
    TextView dPhoneNumber;
    @Bind(R.id.relative_avatar)
    RoundCornerImageView relativeAvatar;
    @Bind(R.id.delete_friend_btn)
    Button deleteFriendBtn;
    @Bind(R.id.title_phone_number)
    TextView titlePhoneNumber;
    @Bind(R.id.phone_tip)
    TextView phoneTip;
    @Bind(R.id.phone_call_btn)
    Button phoneCallBtn;
    @Bind(R.id.tv_call_btn)
    Button tvCallBtn;
    @Bind(R.id.pc_call_btn)
    Button pcCallBtn;
    @Bind(R.id.call_btn)
    Button callBtn;
    @Bind(R.id.name_tip)
    TextView nameTip;

    /**
     * Set once in init and read by every later action; null when the intent lacks the
     * relative_info extra, in which case init leaves every view at its layout defaults.
     */
    private RelativeInfo relativeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_info);
        // Binding must follow setContentView because the binder looks the ids up in the inflated
        // layout, and must precede init, which writes to the bound views.
        ButterKnife.bind(this);
        init();
    }

    private void init()
    {
        relativeInfo = (RelativeInfo)getIntent().getSerializableExtra("relative_info");
        if(relativeInfo != null)
        {
            String qid = relativeInfo.getRelativeQid();
            String name = relativeInfo.getRelativeName();
            // The title shows the signed-in user's own id from AppRunningInfo, not the contact's
            // qid that dPhoneNumber shows below.
            titlePhoneNumber.setText(AppRunningInfo.getRelativeQid());
            AvatarManager.setAvatar(this.relativeAvatar , qid, getResources().getDrawable(R.drawable.avatar_default));
            dName.setText(name);
            dPhoneNumber.setText(qid);
            // Group entries are recognised by the FLAG_IS_GROUP bit in the flags value; ordinary
            // contacts skip this block and keep all four call buttons and the delete button
            // visible.
            if(RelativeInfo.hasFlag(MessageKeys.FLAG_IS_GROUP , relativeInfo.getFlags())) {
                phoneTip.setText("说明");
                // For these two group names the number field shows the group description in place
                // of the qid; any other group keeps the qid and relabels the name row as 店名.
                if(StringUtils.isEquals(relativeInfo.getGroupname() , "我的医生") || StringUtils.isEquals(relativeInfo.getGroupname() , "我的律师"))
                {
                    dPhoneNumber.setText(relativeInfo.getDescription());
                } else {
                    nameTip.setText("店名");
                }
                // Groups can be neither called through the specific buttons nor deleted from here;
                // only callBtn stays visible, and it takes focus so it starts as the selected
                // control.
                pcCallBtn.setVisibility(View.GONE);
                tvCallBtn.setVisibility(View.GONE);
                phoneCallBtn.setVisibility(View.GONE);
                deleteFriendBtn.setVisibility(View.GONE);
                callBtn.setVisibility(View.VISIBLE);
                callBtn.requestFocus();
            }
        }
    }

    @OnClick({R.id.tv_back_btn, R.id.phone_call_btn, R.id.tv_call_btn, R.id.pc_call_btn, R.id.call_btn, R.id.delete_friend_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_btn:
                finish();
                break;
            case R.id.phone_call_btn:
            case R.id.tv_call_btn:
            case R.id.pc_call_btn:
            case R.id.call_btn:
                // Every call button must carry a tag whose text parses as an integer, which
                // becomes the last argument of startCallOutgoing; a missing tag throws
                // NullPointerException and non-numeric text throws NumberFormatException before
                // any call starts.
                CallOutActivity.startCallOutgoing(relativeInfo, "1", Integer.valueOf(view.getTag().toString()));
                break;
            case R.id.delete_friend_btn:
                deleteRelative();
                break;
        }
    }

    /**
     * Sends the contact's qid as phone_number together with the current user's relative id; the
     * progress dialog shown here is closed in each of the three callbacks of
     * DeleteRelativeUpdateView.
     */
    private void deleteRelative()
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", relativeInfo.getRelativeQid());
        params.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());
        showProgressDialog("请稍候");
        new DeleteRelativeController().DeleteRelative(new DeleteRelativeUpdateView(), params);
    }

    private class DeleteRelativeUpdateView implements BaseController.UpdateViewCallBack
    {

        @Override
        public void onExecuteSuccess(JSONObject s) {
            dismissProgressDialog();
            KLog.json(s.toString());
            // The server message is shown even when the delete did not take effect; only a reply
            // containing obj removes the local row, keyed by the phone_number the server returns,
            // and closes the screen.
            ToastUtils.show(RelativeInfoActivity.this , JSONUtils.getString(s , Constants.MSG , null));
            JSONObject obj = JSONUtils.getJSONObject(s , Constants.OBJ , null);
            if(obj != null) {
                String relativeQid = JSONUtils.getString(obj, "phone_number", "");
                TableRelativeBook.deleteRelative(relativeQid);
                finish();
            }
        }

        @Override
        public void onExecuteFailure(JSONObject s) {
            dismissProgressDialog();
            KLog.json(s.toString());
            ToastUtils.show(RelativeInfoActivity.this , JSONUtils.getString(s , Constants.MSG , null));
        }

        /**
         * A network error only closes the dialog, leaving the screen open and showing no message.
         */
        @Override
        public void onExecuteError(VolleyError volleyError) {
            dismissProgressDialog();
        }
    }
}
