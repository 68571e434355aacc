/*
 * Shows the call history of one contact. It reads the record id, qid, name and flags from the
 * intent, then fills in the name, the phone number and avatar taken from the qid, and an icon for
 * the terminal type. It lists the record's details through My_call_record_detail_Adpter. The
 * delete button removes the record and closes the screen.
 */
package com.welrovo.qfamily.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.List;

public class MyCall_record_detailActivity extends Activity {

    private ListView call_record_listView;
    private TextView call_record_name, call_record_phone_number;
    private RelativeLayout delete_call_record_btn;

    private RoundCornerImageView call_record_avatar;
    private long mCallRecordId;
    private ImageView call_record_type;
    // 对方终端的类型
    private int type;
    private int mFlags;

    private My_call_record_detail_Adpter adpter;
    private String mName = "", mQid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, as window features must come before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record_detail);
        Intent intent = getIntent();
        // A missing "call_cecord_id" extra gives -1; the id is narrowed to int here and again for
        // the delete and list calls.
        mCallRecordId = (int) intent.getLongExtra("call_cecord_id", -1);
        mQid = intent.getStringExtra("relative_qid");
        mName = intent.getStringExtra("relative_name");
        type = ToolKit.getTerminalType(mQid);
        mFlags = intent.getIntExtra("flags", 0);
        call_record_type = (ImageView) this
                .findViewById(R.id.call_record_type);
        call_record_name = (TextView) this.findViewById(R.id.call_record_name);
        call_record_phone_number = (TextView) this
                .findViewById(R.id.call_record_phone_number);
        call_record_name.setText(mName);
        call_record_phone_number.setText(ToolKit.getPhoneNumber(mQid));
        call_record_avatar = (RoundCornerImageView) findViewById(R.id.call_record_avatar);
        AvatarManager.setAvatar(call_record_avatar, null, mQid, mFlags);
        // Type 0 shows the phone icon, 1 the TV icon and 6 the PC icon; any other type leaves the
        // layout's image.
        switch (type) {
            case 0:
                call_record_type.setImageResource(R.drawable.phone_type);
                break;
            case 6:
                call_record_type.setImageResource(R.drawable.terminal_type_pc);
                break;
            case 1:
                call_record_type.setImageResource(R.drawable.tv_type);
                break;
        }
        delete_call_record_btn = (RelativeLayout) this
                .findViewById(R.id.delete_call_record_btn);
        delete_call_record_btn.setFocusable(true);
        delete_call_record_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes the record by id and qid, then finishes so that the screen no longer
                // shows the removed data.
                ToastKit.showToast("删除成功");
                TableCallRecord.deleteCallRecord((int) mCallRecordId, mQid);
                finish();
            }
        });

        call_record_listView = (ListView) this.findViewById(R.id.call_record_listView);
        List<CallRecordDetail> list = TableCallRecordDetail.listCallRecordDetail((int) mCallRecordId);
        adpter = new My_call_record_detail_Adpter(this, list);
        call_record_listView.setAdapter(adpter);
        // A selector of colour 0, which is fully transparent, stops the list drawing a highlight
        // on the selected row.
        call_record_listView.setSelector(new ColorDrawable(0));
    }
}
