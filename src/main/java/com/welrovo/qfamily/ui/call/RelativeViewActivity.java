package com.welrovo.qfamily.ui.call;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

import java.util.HashMap;

public final class RelativeViewActivity extends AbstractStandardActivity implements
		View.OnClickListener {

	private RelativeInfo mCurrentRelative;

	private ImageView photo;
	private TextView relative_name;
	private TextView relative_phone_number;
	private Button btn1;
	private Button btn2;
	private ImageView terminalType;

	@Override
	protected void init() {
		setContentView(ResourceManager.getLayout("os_relative_info_activity"));

		// The relative is passed in through the intent. If it is missing, the screen stays blank
		// and both buttons are left without listeners.
		mCurrentRelative = (RelativeInfo) getIntent().getSerializableExtra("mCurrentRelative");
		relative_name = (TextView) findViewById(ResourceManager.getId("relative_name"));
		relative_phone_number = (TextView) findViewById(ResourceManager.getId("relative_phone_number"));
		photo = (ImageView) findViewById(ResourceManager.getId("photo"));
		terminalType = (ImageView) findViewById(ResourceManager.getId("terminal_type"));
		btn1 = (Button) findViewById(ResourceManager.getId("bt1"));
		btn2 = (Button) findViewById(ResourceManager.getId("bt2"));
		
		if (mCurrentRelative != null) {
			// rName and qid are cached here because modifyRelativeDialog reads them to prefill the
			// edit box. The dialog's confirm handler rereads the QID from mCurrentRelative
			// instead.
			rName = mCurrentRelative.getRelativeName();
			relative_name.setText(mCurrentRelative.getRelativeName());
			qid = mCurrentRelative.getRelativeQid();
			relative_phone_number.setText(ToolKit.getPhoneNumber(qid));
			AvatarManager.setAvatar(photo, terminalType, qid, mCurrentRelative.getFlags());
			btn1.setOnClickListener(this);
			btn2.setOnClickListener(this);
		}
		

	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}

	@Override
	public void onMessageReceived(int id, ServerMessage message) {
	}

	@Override
	protected int getTitleId() {
		return ResourceManager.getString("relative_view");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Ids come from ResourceManager at runtime rather than R constants, so this uses an
		// if-chain rather than a switch.
		if(id == ResourceManager.getId("bt1")){
			CallActivityAbstract.startCallOutgoing(mCurrentRelative);
		}else if(id == ResourceManager.getId("bt2")){
			modifyRelativeDialog();
		} 
	}
	
	private String rName;
	private String qid;

	// 修改备注名的dialog
	public void modifyRelativeDialog() {
		final EditText editText = ToolKit.initEditTextOfModifyRelativeName(this, rName, qid);
		ToolKit.modifyRelativeName(this, editText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 发送修改指令
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("relative_id", mCurrentRelative.getRelativeId().toString());
				String name = editText.getText().toString().trim();
				String qid = mCurrentRelative.getRelativeQid();
				data.put("relative_qid", qid);
				// The trimmed input is passed through createRelativeNameFromQid before use, so an
				// empty entry can still yield a name derived from the QID. The same value goes to
				// the server, the label and the cached relative.
				name = ToolKit.createRelativeNameFromQid(qid, name);
				data.put("relative_nickname", name);
				ServerOfQFamily
						.sendMessage(56, data);
				// The label and the in-memory relative are updated right after sending, without
				// waiting for a server reply, because no messages are listened for.
				relative_name.setText(name);
				mCurrentRelative.setRelativeName(name);
				editText.setText("");
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 直接取消对话框
				dialog.dismiss();
			}
		}, null);
	}
}
