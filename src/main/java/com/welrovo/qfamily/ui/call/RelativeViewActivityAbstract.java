/*
 * Shows one relative's details and lets the user call or rename them. init reads a serialized
 * RelativeInfo from the intent extra "mCurrentRelative" and fills the name, the phone number
 * derived from the qid, and the avatar. The first button starts an outgoing call, and the second
 * opens a rename dialog. Confirming that dialog sends the new nickname to the server and then
 * updates both the label and the held RelativeInfo, so the screen and the object stay in step.
 */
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
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;

import java.util.HashMap;

public abstract class RelativeViewActivityAbstract extends AbstractStandardActivity implements View.OnClickListener{

	protected TextView relative_name;
	protected TextView relative_phone_number;
	protected RelativeInfo mCurrentRelative;
	private ImageView photo;
	private ImageView terminalType;
	private Button btn1;
	private Button btn2;
	private String qid;
	private String rName;//亲友原始昵称，用来修改亲友昵称时备用

	@Override
	protected void init() {
		// Layout and view ids are looked up by name through ResourceManager rather than through
		// generated R constants.
		setContentView(ResourceManager.getLayout("os_relative_info_activity"));
		//显示并保存传来的亲友对象
		mCurrentRelative=(RelativeInfo)getIntent().getSerializableExtra("mCurrentRelative");
		//得到这些控件
		relative_name=(TextView)findViewById(ResourceManager.getId("relative_name"));
		relative_phone_number=(TextView)findViewById(ResourceManager.getId("relative_phone_number"));
		photo=(ImageView)findViewById(ResourceManager.getId("photo"));
		terminalType=(ImageView)findViewById(ResourceManager.getId("terminal_type"));
		btn1=(Button)findViewById(ResourceManager.getId("bt1"));
		btn2=(Button)findViewById(ResourceManager.getId("bt2"));
		
		// Without the extra, the views stay blank and no click listeners are set, so neither
		// onClick branch can run against a null relative.
		if (mCurrentRelative != null) {
			rName=mCurrentRelative.getRelativeName();
			relative_name.setText(mCurrentRelative.getRelativeName());
			qid=mCurrentRelative.getRelativeQid();
			relative_phone_number.setText(ToolKit.getPhoneNumber(qid));
			
			AvatarManager.setAvatar(photo, terminalType, qid,mCurrentRelative.getFlags());
			// Each button is optional; a layout that lacks one simply gets no listener for it.
			if (btn1 != null) {
				btn1.setOnClickListener(this);
			}
			if (btn2 != null) {
				btn2.setOnClickListener(this);
			}
		}
	}

	@Override
	protected int getTitleId() {
		return ResourceManager.getString("relative_view");
	}

	@Override
	public void onClick(View v) {
		// The ids come from runtime lookups rather than constants, so an if/else chain is used
		// instead of a switch.
		final int id=v.getId();
		if(id==ResourceManager.getId("bt1")){
			CallActivityAbstract.startCallOutgoing(mCurrentRelative,"1");
		}else if (id==ResourceManager.getId("bt2")) {
			modifyRelativeDialog();
		}
		
	}

	@Override
	public int[][] getListeningMessages() {
		return null;
	}

	@Override
	public void onMessageReceived(int msg, ServerMessage messageBean) {
		
	}
	
	public void modifyRelativeDialog(){
		// The field is pre-filled from rName, which is assigned only in init, so it starts from
		// the name the screen opened with.
		final EditText editText = ToolKit.initEditTextOfModifyRelativeName(this,rName,qid);
		UiKit.modifyRelativeName(this, editText, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//跟服务器通讯，上传新的昵称
				String name=editText.getText().toString().trim();
				sendModifyNameMessage(name);
				// The field is cleared before dismissing, so it is empty if the dialog view is
				// shown again.
				editText.setText("");
				dialog.dismiss();
			}
			
		}, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		},null);
	}
	
	protected void sendModifyNameMessage(String name){
		HashMap<String, Object> data=new HashMap<String, Object>();
		// The long relative id is sent as a decimal string, like the other payload values.
		data.put("relative_id", Long.valueOf(mCurrentRelative.getRelativeId()).toString());
		String qid=mCurrentRelative.getRelativeQid();
		data.put("relative_qid", qid);
		// The stored nickname is the value ToolKit builds from the qid and the trimmed input, not
		// the raw text, and that same value is shown and kept locally.
		String s=ToolKit.createRelativeNameFromQid(qid, name);
		data.put("relative_nickname", s);
		ServerOfQFamily.sendMessage(56, data);
		
		// The label and the object are updated as soon as the message is sent, without waiting for
		// any reply.
		relative_name.setText(s);//修改界面
		mCurrentRelative.setRelativeName(s);//修改变量
	}
	
}
