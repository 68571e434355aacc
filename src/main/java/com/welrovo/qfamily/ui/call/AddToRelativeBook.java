/*
 * Asks the user whether to add a caller to the relative book and sends the choice to the server. A
 * confirm dialog comes first. On a phone it leads to a name dialog built by UiKit around the
 * static editText, while on a TV the relative is added at once. addRelative builds the name with
 * ToolKit and sends "qid=name" to ServerOfQFamily. ignoreRelative decides whether to skip the
 * prompt, using the local table and the server list in listOFMapOfQid, which each check empties.
 * Because editText is shared, each new name dialog replaces the field that the earlier dialog's
 * handlers read.
 */
package com.welrovo.qfamily.ui.call;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AddToRelativeBook implements OnClickListener{
	private  AbstractStandardActivity activity;
	private String qid;
	/**
	 * Set by modifyRelativeDialog and modifyRelativeDialog2, and read by addRelative and every
	 * listener below.
	 */
	static EditText editText;
	/**
	 * Each entry holds a String under "relative_qid" and a Boolean under "is_added".
	 */
	public static List<Map<String, Object>> listOFMapOfQid=new ArrayList<Map<String,Object>>();
	
	/**
	 * The saved name comes from editText when the button is pressed, not from the name argument.
	 */
	private AddToRelativeBook(AbstractStandardActivity activity,String qid,String name) {
		super();
		this.activity=activity;
		this.qid=qid;
	}

	@Override
	public  void onClick(DialogInterface dialog, int which) {
		editText.setEnabled(true);
		ToolKit.hideKeyboard(editText);
		dialog.dismiss();
		activity.finish();
		if (DialogInterface.BUTTON_POSITIVE == which) {
			addRelative(qid);
		}
	}

	/**
	 * The trimmed field text, or null if no field exists, is passed to ToolKit together with qid.
	 * If qid is "123" and the name comes back as "Mom", the request value is "123=Mom".
	 */
	private static void addRelative(String qid) {
		String realname = ToolKit.createRelativeNameFromQid(qid,
				editText == null ? null : editText.getText().toString().trim());
		ServerOfQFamily.addRelative(qid + "=" + realname);
	}

	/**
	 * True means the prompt is skipped. The checks short-circuit, so the server list is read and
	 * cleared only when the qid is non-null, not special and not already in the book.
	 */
	public static boolean ignoreRelative(String qid) {
		return (qid == null
				|| ToolKit.isSpecialQid(qid)
				|| TableRelativeBook.hasRelative(qid) || ignoreRelativeFromServer(qid));
	}

	/**
	 * Sends message type 64 carrying a one-element list with the phone number from ToolKit under
	 * "list_of_contact_phone".
	 */
	public static void checkRelativeFromServer(String qid){
		Map<String, Object> map =new HashMap<String, Object>();
		List<String> list =new ArrayList<String>();
		list.add(ToolKit.getPhoneNumber(qid));
		map.put("list_of_contact_phone", list);
		ServerOfQFamily.sendMessage(64, map);
	}
	
	/**
	 * Returns false only when the list has an entry with this qid and is_added false. An empty or
	 * null list gives true. A non-empty list is cleared either way: with [{relative_qid:"A",
	 * is_added:false}], a check for "A" gives false and the next one gives true. An is_added value
	 * of null throws NullPointerException when unboxed.
	 */
	private static  boolean ignoreRelativeFromServer(String qid){
		if(listOFMapOfQid!=null&&!listOFMapOfQid.isEmpty()){
			int count=0;
			for (int i = 0; i < listOFMapOfQid.size(); i++) {
				String qidOfMap = (String) listOFMapOfQid.get(i).get("relative_qid");
				boolean is_added=(Boolean) listOFMapOfQid.get(i).get("is_added");
				if (qid.equals(qidOfMap)&&!is_added) {
					count++;
					break;
				}
			}
			
			listOFMapOfQid.clear();
			return count<=0;
		}
		
		return true;
	}
	
	/**
	 * Either button removes any pending message_num from mHandler, but only when both are
	 * non-null.
	 */
	public  static Dialog showAddRelativeDialog(final AbstractStandardActivity a, String qid, String name,final Handler mHandler,final Integer message_num){

		Dialog mDialog = new CustomDialog.Builder(a)
		.setTitle(ResourceManager.getString("tip"))
		.setContentView(ResourceManager.getLayout("os_list_dialog"))
		.setMessage(ResourceManager.getString("confirm_to_add_to_relative_book"))
		.setPositiveButton(ResourceManager.getString("ok"), getOnclicklistener(a, qid, name,mHandler,message_num))
		.setNegativeButton(ResourceManager.getString("cancel"), getOnclicklistener(a, qid, name,mHandler,message_num))
		.show();
		// Back closes the dialog and the activity without adding and without removing the pending
		// message.
		mDialog.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean res = false;
	            if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					a.finish();
	                res = true;
	            }
				return res;
			}
		});
		return mDialog;
		
	}

	/**
	 * Works from a plain Context, so no activity is finished. OK always leads to the name dialog,
	 * on a TV as well.
	 */
	public  static Dialog showAddRelativeDialog2(final Context mContext, final String qid, final String name){

		Dialog mDialog = new CustomDialog.Builder(mContext)
		.setTitle(ResourceManager.getString("tip"))
		.setContentView(ResourceManager.getLayout("os_list_dialog"))
		.setMessage(ResourceManager.getString("confirm_to_add_to_relative_book"))
		.setPositiveButton(ResourceManager.getString("ok"), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				modifyRelativeDialog2(mContext, qid, name);
			}
		})
		.setNegativeButton(ResourceManager.getString("cancel"), new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		
		.show();
		
		return mDialog;
		
	}
	
	private static OnClickListener getOnclicklistener(final AbstractStandardActivity a, final String qid, final String name, final Handler mHandler,final Integer message_num) {
		OnClickListener onClickListener=new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mHandler != null && message_num != null) {
					mHandler.removeMessages(message_num);
				}
				if (DialogInterface.BUTTON_POSITIVE == which) {
					// On a TV there is no name dialog: the relative is added and the activity
					// closes at once.
					if (ConfigOfApplication.isTv()) {
						addRelative(qid);
						a.finish();
					} else {
						modifyRelativeDialog(a, qid, name);
					}
				} else {
					a.finish();
				}
			}
		};
		return onClickListener;
	}

	/**
	 * Both buttons get AddToRelativeBook instances, so both finish the activity. Back on key-up
	 * counts as confirm: it adds and finishes. The key-down press is consumed too, so one press
	 * adds only once.
	 */
	public static void modifyRelativeDialog(final AbstractStandardActivity a,final String qid,final String defName){
		editText = ToolKit.initEditTextOfModifyRelativeName(a, defName, qid);
		UiKit.modifyRelativeName(a, editText, new AddToRelativeBook(a, qid,editText.getText().toString().trim()), new AddToRelativeBook(a, qid,defName), new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean res = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						ToolKit.hideKeyboard(editText);
						dialog.dismiss();
						addRelative(qid);
						a.finish();
					}
					res = true;
				}
				return res;
			}
		});
	}

	/**
	 * Same flow without an activity: OK and Back add, Cancel only closes.
	 */
	public static void modifyRelativeDialog2(final Context mContext ,final String qid,final String defName){
		editText = ToolKit.initEditTextOfModifyRelativeName(mContext, defName, qid);
		UiKit.modifyRelativeName(mContext, editText,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editText.setEnabled(true);
						ToolKit.hideKeyboard(editText);
						dialog.dismiss();
						addRelative(qid);
					}
				},
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editText.setEnabled(true);
						ToolKit.hideKeyboard(editText);
						dialog.dismiss();
					}
				},
				new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						boolean res = false;
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (event.getAction() == KeyEvent.ACTION_UP) {
								ToolKit.hideKeyboard(editText);
								dialog.dismiss();
								addRelative(qid);
							}
							res = true;
						}
						return res;
					}
				});
	}
	
	/**
	 * Only type codes 0, 1, 4 and 11 are valid; any other value gives false.
	 */
	public static boolean isValidUser(int type) {
        boolean valid = false;
        switch (type) {
            case 0:
            case 1:
            case 4:
            case 11:
                valid = true;
                break;
        }
        return valid;
    }
	
	public static List<Map<String, Object>> getListOFMapOfQid() {
		return listOFMapOfQid;
	}

	/**
	 * Setting null is allowed: ignoreRelativeFromServer then returns true.
	 */
	public static void setListOFMapOfQid(
			List<Map<String, Object>> listOFMapOfQid) {
		AddToRelativeBook.listOFMapOfQid = listOFMapOfQid;
	}
}
