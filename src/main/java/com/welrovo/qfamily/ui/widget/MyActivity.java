/*
 * Asks the user to confirm binding with a relative named in the launching intent and to choose one
 * of two binding box types. The radio buttons only record type "0" or "1" and move focus to the
 * confirm button; the type starts as "0". Confirm and cancel both send message 95 with the
 * relative's qid and the type, then finish. Only confirm adds state "1".
 */
package com.welrovo.qfamily.ui.widget;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;

import java.util.HashMap;
import java.util.Map;

public class MyActivity extends AbstractStandardActivity {
    private String relative_Name;
    private String relative_Qid;
    private RadioButton long_time_btn, short_time_btn;
    private RelativeLayout sure_btn, cancel_btn;
    private TextView blind_name;
    private static final String BINDING_BOX_TYPE_0 = "0";
    private static final String BINDING_BOX_TYPE_1 = "1";
    /**
     * Remains "0" unless the second radio button is clicked; it is read only when confirm or
     * cancel sends.
     */
    private String blinding_box_type = BINDING_BOX_TYPE_0;

    public static final int DIALOG_ID_BINDING_BOX_NEW = 3;

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected void init() {
        setContentView(ResourceManager.getLayout("blind_tv_confirm"));
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so the name shown and the qid sent can
        // be null.
        relative_Name = intent.getStringExtra("relative_name");
        relative_Qid = intent.getStringExtra("relative_qid");
        long_time_btn = (RadioButton) findViewById(ResourceManager.getId("long_time"));
        short_time_btn = (RadioButton) findViewById(ResourceManager.getId("short_time"));
        sure_btn = (RelativeLayout) findViewById(ResourceManager.getId("sure_btn"));
        cancel_btn = (RelativeLayout) findViewById(ResourceManager.getId("cancel_btn"));
        blind_name = (TextView) findViewById(ResourceManager.getId("blind_tv_name"));
        blind_name.setText(relative_Name);
        long_time_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blinding_box_type = BINDING_BOX_TYPE_0;
                sure_btn.requestFocus();
            }
        });
        short_time_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blinding_box_type = BINDING_BOX_TYPE_1;
                sure_btn.requestFocus();
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> data_to_server = new HashMap<String, Object>();
                data_to_server.put("relative_qid", relative_Qid);
                // This state entry is the only field that differs from the map the cancel button
                // sends.
                data_to_server.put("state", "1");
                data_to_server.put("binding_box_type", blinding_box_type);
                // finish follows the send at once, so the screen closes without waiting for any
                // reply.
                ServerOfQFamily.sendMessage(95, data_to_server);
                finish();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> data_to_server = new HashMap<String, Object>();
                data_to_server.put("relative_qid", relative_Qid);
                data_to_server.put("binding_box_type", blinding_box_type);
                ServerOfQFamily.sendMessage(95, data_to_server);
                finish();
            }
        });

    }

    @Override
    public int[][] getListeningMessages() {
        return new int[][]{{92, 1, 1}, {128, 1, 1}};
    }

    @Override
    public void onMessageReceived(int msg, ServerMessage message) {
    }
}
