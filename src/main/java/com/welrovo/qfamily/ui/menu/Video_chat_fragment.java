/*
 * Shows a relatives list with '#' and A–Z jump buttons, and a call-record list, in one screen,
 * with two tab labels to switch between them. Relatives come from a TableRelativeBook cursor
 * loaded 100 ms after the view is built. A relatives-book refresh from the server is posted 3 s
 * later when a minute has passed since the last one, and its updated or timeout callback reloads
 * the cursor. Database change callbacks rebuild the call records at once and reload the relatives
 * cursor through a debounced handler message. Adding a friend sends message 64 with the typed
 * number, and the reply leads to message 12 for matches not yet added. mRelativeCursor and
 * mSectionHashMap are shared state, and the map caches row positions for the current cursor only.
 */
package com.welrovo.qfamily.ui.menu;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeBookManager;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.widget.MyPopWindow;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, database listener and relatives-book listener. Registration
 * happens in initListener and removal in onDestroy.
 */
public final class Video_chat_fragment extends MenuAbstract implements
		View.OnClickListener, DBHelper.DBTableDataChangedListener,
		RelativeBookManager.RelativeBookListener {
	private View rootView;

	private RelativeLayout call_relativeLayout;
	private RelativeLayout relativeLayout;
	/**
	 * Owned by this fragment: refreshData closes it before replacing it, and onDestroy closes it.
	 * getPositionForSection scans it.
	 */
	private Cursor mRelativeCursor;

	private TextView sectionA;
	private TextView sectionB;
	private TextView sectionC;
	private TextView sectionD;
	private TextView sectionE;
	private TextView sectionF;
	private TextView sectionG;
	private TextView sectionH;
	private TextView sectionI;
	private TextView sectionJ;
	private TextView sectionK;
	private TextView sectionL;
	private TextView sectionM;
	private TextView sectionN;
	private TextView sectionO;
	private TextView sectionP;
	private TextView sectionQ;
	private TextView sectionR;
	private TextView sectionS;
	private TextView sectionT;
	private TextView sectionU;
	private TextView sectionV;
	private TextView sectionW;
	private TextView sectionX;
	private TextView sectionY;
	private TextView sectionZ;

	private Friend_Adpter friend_adpter;

	private ListView friend_listview;
	private ListView call_record_listview;

	private TextView special_friend;
	private TextView use_friend;
	private TextView friend_list;
	private TextView call_record_list;
	private LinearLayout show_layout;
	/**
	 * Replaced with a copy of the relative_match list on each message-64 reply.
	 */
	private List<Map<String, Object>> listResults = new ArrayList<Map<String, Object>>();

	private boolean isAlive;

	private Call_record_Adpter call_record_adpter;
	private List<CallRecord> mCallRecordList = new ArrayList<CallRecord>();
	/**
	 * Starts at 0, so the first init on an instance always passes the 60000 ms check (now - 0 >=
	 * 60000) and schedules a server refresh.
	 */
	private long lastUpdatedTime = 0;

	/**
	 * 1 * 60 * 1000 = 60000 ms between server refreshes of the relatives book.
	 */
	private static final long UPDATED_INTEVAL = 1 * 60 * 1000;

	private static final int MESSAGE_LOAD_FROM_DB = 1;
	private static final int MESSAGE_REFRESH_FROM_SERVER = 2;
	private static final int MESSAGE_UPDATED_OK = 3;
	private static final int MESSAGE_DATA_CHANGED = 4;
	private static final int MESSAGE_TIMEOUT = 5;

	/**
	 * The DB load at 100 ms fires well before the server refresh at 3000 ms, so stored rows are
	 * shown first.
	 */
	private static final int TIME_DELAYED_LOAD_FROM_DB = 100;
	private static final int TIME_DELAYED_REFRESH_FROM_SERVER = 3 * 1000;

	/**
	 * Maps a section letter to the first cursor row with that letter, or to -1 when no row has it.
	 */
	private HashMap<String, Integer> mSectionHashMap = new HashMap<String, Integer>();

	private String phonenumber;
	/**
	 * Data of the last message-19 reply, handed to UiKit.checkUpdate.
	 */
	private Map<String, Object> map;

	/**
	 * A Handler built without a looper binds to the thread that constructs the fragment. Callback
	 * work on the list and the cursor is routed through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_LOAD_FROM_DB:
				refreshData();
				break;
			case MESSAGE_REFRESH_FROM_SERVER:
				RelativeBookManager.getInstance().refreshRelativeBook(
						Video_chat_fragment.this);
				break;
			// Success and timeout end the same way: the DB listener is added again and the list is
			// rebuilt from whatever the table now holds.
			case MESSAGE_UPDATED_OK:
			case MESSAGE_TIMEOUT:
				DBHelper.getInstance().addListener(Video_chat_fragment.this);
				refreshData();
				break;
			case MESSAGE_DATA_CHANGED:
				// With no cursor there is no adapter to update yet, so the full build path is
				// taken instead.
				if (mRelativeCursor == null) {
					refreshData();
					return;
				}
				mRelativeCursor = null;
				mRelativeCursor = TableRelativeBook.getRelatives();
				// Cached positions belong to the old cursor, so they are dropped before the
				// adapter gets the new one.
				mSectionHashMap.clear();
				friend_adpter.changeCursor(mRelativeCursor);
				friend_adpter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private EditText add_edit;
	private RelativeLayout add_friend_btn;
	private View mPopWindow;
	private MyPopWindow add_window;

	/**
	 * Null until the first MESSAGE_LOAD_FROM_DB runs, and a new instance after every refreshData.
	 */
	protected BaseAdapter getAdapter() {
		return friend_adpter;
	}

	/**
	 * Always builds a new adapter over a fresh cursor and attaches it. The previous cursor is
	 * closed and mSectionHashMap is reset here.
	 */
	private void refreshData() {
		if (mRelativeCursor != null) {
			mRelativeCursor.close();
			mRelativeCursor = null;
		}
		mRelativeCursor = TableRelativeBook.getRelatives();
		mSectionHashMap.clear();
		if (friend_adpter != null)
			friend_adpter = null;
		friend_adpter = new Friend_Adpter(QFamilyApp.getContext(),
				mRelativeCursor);
		friend_listview.setAdapter(friend_adpter);
	}

	/**
	 * Each grouped record gets its state and create time from the detail row with the same id.
	 * Records without a detail keep their own values.
	 */
	private List<CallRecord> getAllCallRecord() {
		// The list can be null. In that case the loop is skipped and null is returned.
		List<CallRecord> list = TableCallRecord.listCallRecord();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				CallRecord cr = list.get(i);
				CallRecordDetail crd = TableCallRecordDetail
						.getCallRecordDetail(cr.getCallRecordId());
				if (crd != null) {
					cr.setState(crd.getState());
					cr.setCreateTime(crd.getStartCallTime());
				}
			}
		}
		return list;
	}

	/**
	 * Rebuilds mCallRecordList in place and attaches a new adapter. Runs on every onResume and on
	 * every database change, whichever table changed.
	 */
	private void refreshAction() {
		mCallRecordList.clear();
		call_record_adpter = null;
		mCallRecordList.addAll(getAllCallRecord());
		if (mCallRecordList != null && !mCallRecordList.isEmpty()) {
			CallRecord callRecord = mCallRecordList.get(0);
		}
		call_record_adpter = new Call_record_Adpter(getActivity(),
				mCallRecordList);
		call_record_listview.setAdapter(call_record_adpter);
		call_record_adpter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initListener runs before init, so the listeners are registered before init sends message
		// 19 and posts the handler messages.
		rootView = inflater.inflate(R.layout.contacts_fragment, container,
				false);
		initListener();
		init();

		return rootView;
	}

	private void initListener() {
		AppRunningInfo.setToTabHost(false);
		BackgroundService.addListener(this);
		DBHelper.getInstance().addListener(this);
		isAlive = true;
	}

	private void init() {
		Map<String, Object> hashmap = new HashMap<String, Object>();
		// Message 19 carries the phone number taken from ACCOUNT_RELATIVE_QID. Its reply is
		// handled in the case-19 branch of onMessageReceived.
		hashmap.put("phone_number", ToolKit.getPhoneNumber(AppRunningInfo.ACCOUNT_RELATIVE_QID));
		ServerOfQFamily.sendMessage(19,hashmap);
		relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout);
		call_relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.call_relativeLayout);
		call_record_listview = (ListView) rootView
				.findViewById(R.id.call_record_listView);
		call_record_listview.setItemsCanFocus(true);
		call_record_listview.setDividerHeight(0);
		call_record_listview.setVerticalScrollBarEnabled(true);
		show_layout = (LinearLayout) rootView.findViewById(R.id.show_layout);
		friend_list = (TextView) rootView.findViewById(R.id.friend_list);
		friend_list.setFocusable(true);
		friend_list.setOnClickListener(this);
		call_record_list = (TextView) rootView
				.findViewById(R.id.call_record_list);
		call_record_list.setFocusable(true);
		call_record_list.setOnClickListener(this);
		friend_listview = (ListView) rootView
				.findViewById(R.id.friend_listView);
		friend_listview.setItemsCanFocus(true);
		friend_listview.setDividerHeight(0);
		friend_listview.setVerticalScrollBarEnabled(true);

		sectionA = (TextView) rootView.findViewById(R.id.A);
		sectionB = (TextView) rootView.findViewById(R.id.B);
		sectionC = (TextView) rootView.findViewById(R.id.C);
		sectionD = (TextView) rootView.findViewById(R.id.D);
		sectionE = (TextView) rootView.findViewById(R.id.E);
		sectionF = (TextView) rootView.findViewById(R.id.F);
		sectionG = (TextView) rootView.findViewById(R.id.G);
		sectionH = (TextView) rootView.findViewById(R.id.H);
		sectionI = (TextView) rootView.findViewById(R.id.I);
		sectionJ = (TextView) rootView.findViewById(R.id.J);
		sectionK = (TextView) rootView.findViewById(R.id.K);
		sectionL = (TextView) rootView.findViewById(R.id.L);
		sectionM = (TextView) rootView.findViewById(R.id.M);
		sectionN = (TextView) rootView.findViewById(R.id.N);
		sectionO = (TextView) rootView.findViewById(R.id.O);
		sectionP = (TextView) rootView.findViewById(R.id.P);
		sectionQ = (TextView) rootView.findViewById(R.id.Q);
		sectionR = (TextView) rootView.findViewById(R.id.R);
		sectionS = (TextView) rootView.findViewById(R.id.S);
		sectionT = (TextView) rootView.findViewById(R.id.T);
		sectionU = (TextView) rootView.findViewById(R.id.U);
		sectionV = (TextView) rootView.findViewById(R.id.V);
		sectionW = (TextView) rootView.findViewById(R.id.W);
		sectionX = (TextView) rootView.findViewById(R.id.X);
		sectionY = (TextView) rootView.findViewById(R.id.Y);
		sectionZ = (TextView) rootView.findViewById(R.id.Z);
		use_friend = (TextView) rootView.findViewById(R.id.used_friend);
		special_friend = (TextView) rootView.findViewById(R.id.special_friend);
		add_friend_btn = (RelativeLayout) rootView
				.findViewById(R.id.add_friend_btn);

		sectionA.setFocusable(true);
		sectionB.setFocusable(true);
		sectionC.setFocusable(true);
		sectionD.setFocusable(true);
		sectionE.setFocusable(true);
		sectionF.setFocusable(true);
		sectionG.setFocusable(true);
		sectionH.setFocusable(true);
		sectionI.setFocusable(true);
		sectionJ.setFocusable(true);
		sectionK.setFocusable(true);
		sectionL.setFocusable(true);
		sectionM.setFocusable(true);
		sectionN.setFocusable(true);
		sectionO.setFocusable(true);
		sectionP.setFocusable(true);
		sectionQ.setFocusable(true);
		sectionR.setFocusable(true);
		sectionS.setFocusable(true);
		sectionT.setFocusable(true);
		sectionU.setFocusable(true);
		sectionV.setFocusable(true);
		sectionW.setFocusable(true);
		sectionX.setFocusable(true);
		sectionY.setFocusable(true);
		sectionZ.setFocusable(true);
		use_friend.setFocusable(true);
		special_friend.setFocusable(true);
		add_friend_btn.setFocusable(true);
		add_friend_btn.setOnClickListener(this);
		// The popup view is inflated with no parent. This fragment and add_edit are passed to
		// MyPopWindow, and onClick reads add_edit when R.id.sure is clicked.
		mPopWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_friend_layout, null);
		add_edit = (EditText) mPopWindow.findViewById(R.id.add_edit);
		add_window = new MyPopWindow(getActivity(), mPopWindow, this, add_edit);

		// Example: with lastUpdatedTime 0 and now at 1000000 ms, the difference exceeds 60000, so
		// the time is stamped and MESSAGE_REFRESH_FROM_SERVER is posted. Another init within 60000
		// ms of that stamp on the same instance skips it.
		if (System.currentTimeMillis() - lastUpdatedTime >= UPDATED_INTEVAL) {
			lastUpdatedTime = System.currentTimeMillis();
			mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_FROM_SERVER,
					TIME_DELAYED_REFRESH_FROM_SERVER);
		}
		// The DB load is posted on every init, whether or not a server refresh was scheduled.
		mHandler.sendEmptyMessageDelayed(MESSAGE_LOAD_FROM_DB,
				TIME_DELAYED_LOAD_FROM_DB);

		use_friend.setOnClickListener(this);
		special_friend.setOnClickListener(this);
		sectionA.setOnClickListener(this);
		sectionB.setOnClickListener(this);
		sectionC.setOnClickListener(this);
		sectionD.setOnClickListener(this);
		sectionE.setOnClickListener(this);
		sectionF.setOnClickListener(this);
		sectionG.setOnClickListener(this);
		sectionH.setOnClickListener(this);
		sectionI.setOnClickListener(this);
		sectionJ.setOnClickListener(this);
		sectionK.setOnClickListener(this);
		sectionL.setOnClickListener(this);
		sectionM.setOnClickListener(this);
		sectionN.setOnClickListener(this);
		sectionO.setOnClickListener(this);
		sectionP.setOnClickListener(this);
		sectionQ.setOnClickListener(this);
		sectionR.setOnClickListener(this);
		sectionS.setOnClickListener(this);
		sectionT.setOnClickListener(this);
		sectionU.setOnClickListener(this);
		sectionV.setOnClickListener(this);
		sectionW.setOnClickListener(this);
		sectionX.setOnClickListener(this);
		sectionY.setOnClickListener(this);
		sectionZ.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.used_friend:
			// Jumps to the first row of the friend list.
			friend_listview.setSelection(0);
			break;
		// 发送
		case R.id.sure:
			// The text is sent exactly as typed, an empty string included. The reply arrives in
			// the case-64 branch of onMessageReceived.
			phonenumber = add_edit.getText().toString();
			Map<String, Object> hashmap = new HashMap<String, Object>();
			List<String> tempList = new ArrayList<String>();
			tempList.add(phonenumber);
			hashmap.put("list_of_contact_phone", tempList);
			ServerOfQFamily.sendMessage(64,
					hashmap);
			add_window.dismissAddSelector();
			break;
		// 取消
		case R.id.cancel:
			add_window.dismissAddSelector();
			break;
		// 亲友
		case R.id.friend_list:
			// The friends tab shows relativeLayout and show_layout and hides the call-record
			// panel. The call-record tab below does the reverse.
			relativeLayout.setVisibility(View.VISIBLE);
			call_relativeLayout.setVisibility(View.GONE);
			// The active tab label is drawn in rgb(32, 166, 237) and the other in rgb(214, 214,
			// 214).
			friend_list.setTextColor(Color.rgb(32, 166, 237));
			call_record_list.setTextColor(Color.rgb(214, 214, 214));
			show_layout.setVisibility(View.VISIBLE);
			show_layout.setFocusable(false);
			call_relativeLayout.setFocusable(false);
			break;
		// 呼叫记录
		case R.id.call_record_list:
			relativeLayout.setVisibility(View.GONE);
			call_relativeLayout.setVisibility(View.VISIBLE);
			friend_list.setTextColor(Color.rgb(214, 214, 214));
			call_record_list.setTextColor(Color.rgb(32, 166, 237));
			show_layout.setVisibility(View.GONE);
			show_layout.setFocusable(false);
			call_relativeLayout.setFocusable(false);
			break;
		// 添加好友
		case R.id.add_friend_btn:
			add_window.showAddSelector(getActivity().findViewById(R.id.popLayout));
			break;
		// The letter buttons map to getPosition codes 2 for A through 27 for Z. special_friend,
		// below, maps to 1.
		case R.id.A:
			getPosition(2);
			break;
		case R.id.B:
			getPosition(3);
			break;
		case R.id.C:
			getPosition(4);
			break;
		case R.id.D:
			getPosition(5);
			break;
		case R.id.E:
			getPosition(6);
			break;
		case R.id.F:
			getPosition(7);
			break;
		case R.id.G:
			getPosition(8);
			break;
		case R.id.H:
			getPosition(9);
			break;
		case R.id.I:
			getPosition(10);
			break;
		case R.id.J:
			getPosition(11);
			break;
		case R.id.K:
			getPosition(12);
			break;
		case R.id.L:
			getPosition(13);
			break;
		case R.id.M:
			getPosition(14);
			break;
		case R.id.N:
			getPosition(15);
			break;
		case R.id.O:
			getPosition(16);
			break;
		case R.id.P:
			getPosition(17);
			break;
		case R.id.Q:
			getPosition(18);
			break;
		case R.id.R:
			getPosition(19);
			break;
		case R.id.S:
			getPosition(20);
			break;
		case R.id.T:
			getPosition(21);
			break;
		case R.id.U:
			getPosition(22);
			break;
		case R.id.V:
			getPosition(23);
			break;
		case R.id.W:
			getPosition(24);
			break;
		case R.id.X:
			getPosition(25);
			break;
		case R.id.Y:
			getPosition(26);
			break;
		case R.id.Z:
			getPosition(27);
			break;
		case R.id.special_friend:
			getPosition(1);
			break;

		default:
			break;
		}
	}

	// Scrolls the friend list to a section: 1 is '#', 2..27 are 'A'..'Z'.
	public int getPosition(int i) {
		int position = 0;
		// With no adapter no cursor has been loaded yet, so -1 is returned and the list is not
		// moved.
		if (friend_adpter == null) {
			position = -1;
			return position;
		} else {
			// Codes outside 1..27 match no case, so 0 is returned and the list is not moved.
			switch (i) {
			case 1:
				position = getPositionForSection('#');
				// setSelection gets the value as found, which is -1 when no row has that section.
				friend_listview.setSelection(position);
				break;
			case 2:
				position = getPositionForSection('A');
				friend_listview.setSelection(position);
				break;
			case 3:
				position = getPositionForSection('B');
				friend_listview.setSelection(position);
				break;
			case 4:
				position = getPositionForSection('C');
				friend_listview.setSelection(position);
				break;
			case 5:
				position = getPositionForSection('D');
				friend_listview.setSelection(position);
				break;
			case 6:
				position = getPositionForSection('E');
				friend_listview.setSelection(position);
				break;
			case 7:
				position = getPositionForSection('F');
				friend_listview.setSelection(position);
				break;
			case 8:
				position = getPositionForSection('G');
				friend_listview.setSelection(position);
				break;
			case 9:
				position = getPositionForSection('H');
				friend_listview.setSelection(position);
				break;
			case 10:
				position = getPositionForSection('I');
				friend_listview.setSelection(position);
				break;
			case 11:
				position = getPositionForSection('J');
				friend_listview.setSelection(position);
				break;
			case 12:
				position = getPositionForSection('K');
				friend_listview.setSelection(position);
				break;
			case 13:
				position = getPositionForSection('L');
				friend_listview.setSelection(position);
				break;
			case 14:
				position = getPositionForSection('M');
				friend_listview.setSelection(position);
				break;
			case 15:
				position = getPositionForSection('N');
				friend_listview.setSelection(position);
				break;
			case 16:
				position = getPositionForSection('O');
				friend_listview.setSelection(position);
				break;
			case 17:
				position = getPositionForSection('P');
				friend_listview.setSelection(position);
				break;
			case 18:
				position = getPositionForSection('Q');
				friend_listview.setSelection(position);
				break;
			case 19:
				position = getPositionForSection('R');
				friend_listview.setSelection(position);
				break;
			case 20:
				position = getPositionForSection('S');
				friend_listview.setSelection(position);
				break;
			case 21:
				position = getPositionForSection('T');
				friend_listview.setSelection(position);
				break;
			case 22:
				position = getPositionForSection('U');
				friend_listview.setSelection(position);
				break;
			case 23:
				position = getPositionForSection('V');
				friend_listview.setSelection(position);
				break;
			case 24:
				position = getPositionForSection('W');
				friend_listview.setSelection(position);
				break;
			case 25:
				position = getPositionForSection('X');
				friend_listview.setSelection(position);
				break;
			case 26:
				position = getPositionForSection('Y');
				friend_listview.setSelection(position);
				break;
			case 27:
				position = getPositionForSection('Z');
				friend_listview.setSelection(position);
				break;
			}
			return position;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAction();
	}

	@Override
	public void onServiceStateChanged(int state) {

	}

	@Override
	public int[][] getListeningMessages() {
		// Each row starts with a message id: 64, 12 and 19. The ids 64 and 19 have branches in
		// onMessageReceived, while 12 reaches its default branch.
		return new int[][] { { 64, 0, 0 },
				{ 12, 0, 0 },
				{ 19, 0, 0 } };
	}

	@Override
	public void onMessageReceived(int what, ServerMessage serverMessage) {
		switch (what) {
		case 64:
			// Goes on only when relative_match is a non-empty list. Otherwise the toast reports
			// that the user lacks the service and the popup closes.
			if (getAllSystemUser(serverMessage)) {
				List<String> mAddRelativesList = new ArrayList<String>();
				// A new list is built from relative_match, so later changes to listResults leave
				// the message data as it is.
				listResults = new ArrayList<Map<String, Object>>((List<Map<String, Object>>) serverMessage
						.getData().get("relative_match"));
				for (int i = 0; i < listResults.size(); i++) {
					String qid = (String) listResults.get(i).get(
							"relative_qid");
					String relative_nickname = (String) listResults.get(i).get(
							"relative_nickname");
					boolean is_added = (Boolean) listResults.get(i).get(
							"is_added");
					// An already-added match only produces a toast chosen by terminal type 0 or 1
					// (other types get none) and closes the popup. The rest are collected as
					// qid=nickname. Example: matches (q1, n1, added) and (q2, n2, not added) give
					// ["q2=n2"].
					if (is_added) {
						if (ToolKit.getTerminalType(qid) == 0) {
							ToastKit.showToast("您已添加"+relative_nickname+"的手机端了,请勿重复添加");
						}else if (ToolKit.getTerminalType(qid) == 1) {
							ToastKit.showToast("您已添加"+relative_nickname+"的电视端了,请勿重复添加");
						}
						add_window.dismissAddSelector();
					} else {
						mAddRelativesList.add(qid + "=" + relative_nickname);
					}
				}
				// Sent even when every match was already added, in which case the list is empty.
				addRelatives(mAddRelativesList);
			} else {
				ToastKit.showToast("该用户没有开通e视通");
				add_window.dismissAddSelector();
			}
			break;

		case 19:
			map = (HashMap<String, Object>) serverMessage.getData();
			if (map!=null&&map.size()!=0) {
				// hasShow gates the update check: once it runs, hasShow is cleared, so later
				// message-19 replies skip it until something sets the flag again.
				if (NewHomeActivity.hasShow==true) {
					UiKit.checkUpdate(getActivity(), map,false);
					NewHomeActivity.hasShow=false;
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean getAllSystemUser(ServerMessage serverMessage) {
		List<Map<String, Object>> listUsers = (List<Map<String, Object>>) serverMessage
				.getData().get("relative_match");
		// True only for a non-null, non-empty relative_match list.
		if (listUsers != null && !listUsers.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each entry is a "qid=nickname" string as built in the case-64 branch of onMessageReceived.
	 */
	public void addRelatives(List<String> list) {
		Map<String, Object> sendData = new HashMap<String, Object>();
		sendData.put("list_of_add_relative", list);
		ServerOfQFamily.sendMessage(12,
				sendData);
	}

	private int getPositionForSection(char indexChar) {
		String indexStr = String.valueOf(indexChar);
		Integer i = mSectionHashMap.get(indexStr);
		if (i != null) {
			return i;
		} else {
			i = -1;
		}

		// A closed cursor returns -1 without caching it, so that letter is scanned again once a
		// new cursor is in place.
		if (mRelativeCursor.isClosed()) {
			return -1;
		}

		// Moving to -1 places the cursor before the first row, so moveToNext visits row 0 first.
		// Example: rows with first letters #, A, A, C give 1 for 'A' and -1 for 'B'.
		mRelativeCursor.moveToPosition(-1);
		while (mRelativeCursor.moveToNext()) {
			// Positions are cached per letter, and a miss is cached as -1 too, so later lookups
			// for that letter skip the cursor scan. The map is cleared whenever the cursor is
			// swapped, so entries only describe the current cursor.
			char firstChar = mRelativeCursor.getString(
					mRelativeCursor
							.getColumnIndex("first_letter"))
					.charAt(0);
			// Only the first character of first_letter is compared, and the scan stops at the
			// first row that matches.
			if (indexChar == firstChar) {
				i = mRelativeCursor.getPosition();
				break;
			}
		}
		mSectionHashMap.put(indexStr, i);
		return i;
	}

	@Override
	public boolean canBackgroundRunning() {
		// Reports that this screen does not keep running in the background.
		return false;
	}

	@Override
	public boolean isAlive() {
		// Returns true regardless of the isAlive field, so isForeground also returns true.
		return true;
	}

	@Override
	public boolean isForeground() {
		return isAlive();
	}

	@Override
	public void releaseDirectly() {

	}

	@Override
	public String[] getListeningTables() {
		// A change in any of these tables reaches onDBTableDataChanged.
		return new String[] { "TableRelativeBook",
				"CallRecord", "CallRecordDetail" };
	}

	@Override
	public void onDBTableDataChanged(String tableName) {
		// Removing the pending message first merges a burst of changes: changes 100 ms apart
		// trigger one cursor reload, 300 ms after the last. The call records, in contrast, are
		// rebuilt on every call.
		mHandler.removeMessages(MESSAGE_DATA_CHANGED);
		mHandler.sendEmptyMessageDelayed(MESSAGE_DATA_CHANGED, 300);
		refreshAction();
	}

	@Override
	public void onRelativeBookTimeout() {
		// Posted rather than handled inline, so the reload runs on mHandler's thread. The same
		// holds for onRelativeBookUpdated below.
		mHandler.sendEmptyMessage(MESSAGE_TIMEOUT);
	}

	@Override
	public void onRelativeBookUpdated() {
		mHandler.sendEmptyMessage(MESSAGE_UPDATED_OK);
	}

	@Override
	public void onDestroy() {
		RelativeBookManager.getInstance().exitUi();
		// Pending messages are removed before the cursor is closed, so no delayed load or
		// data-changed message touches the list after this.
		mHandler.removeCallbacksAndMessages(null);
		BackgroundService.removeListener(this);
		DBHelper.getInstance().removeListener(this);
		if (mRelativeCursor != null) {
			mRelativeCursor.close();
		}
		super.onDestroy();
	}
}
