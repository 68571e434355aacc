/*
 * Shows the contacts of one group as a focusable grid whose first cell opens a dialog for adding a
 * member by phone number. onCreateView inflates the layout, registers with the background service,
 * wires up the grid in init, lets the subclass set groupName, and then calls refreshAction.
 * refreshAction queries the relatives table for that group and rebuilds the adapter with a null
 * placeholder at index 0. Pressing yes in the dialog sends message 174 with the phone number and
 * group name. The 174 reply stores the returned relatives, shows its description, closes the
 * dialog and refreshes. Subclasses supply the group name and the table and message subscriptions.
 */
package com.welrovo.qfamily.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.menu.Friend_infoActivity;
import com.welrovo.qfamily.ui.menu.MenuAbstract;
import com.welrovo.qfamily.ui.widget.Add_window;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFragment extends MenuAbstract implements DBHelper.DBTableDataChangedListener, View.OnClickListener{
    private final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Open cursor over the current group's rows. refreshAction closes the previous cursor before
     * replacing it, and getAllRelativeInfo reads forward from the cursor's current position.
     */
    protected Cursor mRelativeCursor;
    /**
     * Group used for the query and sent with each add request. It stays empty until setgroupName
     * assigns it in onCreateView.
     */
    protected String groupName = "";
    private View rootView;
    private GridView call_record_listview;
    private Newmy_Friend_Adpter mRelativeBookAdapter;
    /**
     * Last grid cell that was scaled up, kept so it can be scaled back to 1 when the selection or
     * focus moves.
     */
    private View oldView;
    /**
     * True while the grid holds focus. Selection changes animate only while it is set.
     */
    private Boolean isGridViewFocus=false;
    /**
     * Grid data in display order. Index 0 is a null placeholder for the add cell, so grid position
     * n maps to cursor row n-1.
     */
    private List<RelativeInfo> mRelativeList =new ArrayList<RelativeInfo>();

    private View mPopWindow;
    private EditText add_edit;
    /**
     * Static, so every subclass instance shares one window; the fragment that opened it last owns
     * it, and its yes/no clicks go to that fragment's onClick.
     */
    public static Add_window add_window;//弹出窗口 

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_call_record_fragment,container,false);
        //添加监听
        BackgroundService.addListener(this);
        // Order matters here. init must create the grid before refreshAction sets its adapter, and
        // setgroupName must run before refreshAction because the query reads groupName. The value
        // addgroupName returns is not used.
        init();
        setgroupName();
        addgroupName();
        refreshAction();
        return rootView;
    }

    private void init() {
        call_record_listview=(GridView) rootView.findViewById(R.id.call_record_gridView);
        // A fully transparent selector, so the selected cell is marked only by the scale
        // animation.
        call_record_listview.setSelector(new ColorDrawable(0));
        call_record_listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                call_record_listview.smoothScrollToPosition(position);
                // Shrink the previous cell and enlarge the new one only while the grid has focus.
                // Otherwise oldView is left alone, so the focus handler can restore it later.
                if (oldView != null&&isGridViewFocus==true){
                    oldView.animate().scaleX(1).scaleY(1).setDuration(200).start();
                }
                if (view != null&&isGridViewFocus==true) {
                    view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                    oldView = view;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //加载添加对话框

        mPopWindow = LayoutInflater.from(getActivity()).inflate(R.layout.add_window, null);
        add_edit = (EditText) mPopWindow.findViewById(R.id.add_edit);

        // Built with this fragment as click listener, so the yes and no buttons reach onClick. The
        // same dialog view and edit field are reused by every later Add_window.
        add_window=new Add_window(getActivity(), mPopWindow, this,add_edit);
        //选择的事件
        call_record_listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, re-enlarge both the remembered cell and the current selection.
                // On losing focus, shrink the selection and remember it so it can be enlarged
                // again on return.
                if (hasFocus){
                    isGridViewFocus=true;
                    if(oldView != null){
                        oldView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                    }
                    if(call_record_listview.getSelectedView()!= null) {
                        call_record_listview.getSelectedView().animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
                        oldView = call_record_listview.getSelectedView();
                    }
                }else{
                    isGridViewFocus=false;
                    if(call_record_listview.getSelectedView()!= null) {
                        call_record_listview.getSelectedView().animate().scaleX(1).scaleY(1).setDuration(200).start();
                    }
                    oldView = call_record_listview.getSelectedView();
                }

            }
        });
        //正常点击事件
        call_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add cell. Any other position is a contact, and its
                // RelativeInfo goes to the detail screen as a serializable extra under
                // relativeInfo.
                if (position!=0) {
                    Intent intent=new Intent(getActivity(),Friend_infoActivity.class);
                    RelativeInfo relativeInfo=mRelativeList.get(position);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("relativeInfo",relativeInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // Rebuilt before showing so the shared static window is bound to this
                    // fragment's click handler. It is anchored to the activity's popLayout view.
                    add_window=new Add_window(getActivity(), mPopWindow, BaseFragment.this,add_edit);
                    add_window.showAddSelector(getActivity().findViewById(R.id.popLayout));
                }
            }
        });
        //设置监听
        DBHelper.getInstance().addListener(this);
    }

    /**
     * Reads every remaining row with moveToNext, so a freshly queried cursor, which starts before
     * its first row, yields all rows in query order. Each row needs a non-empty first_letter,
     * because only its first character is kept. The local list shadows the field, and the caller
     * assigns the result.
     */
    private List<RelativeInfo> getAllRelativeInfo() {
        List<RelativeInfo> mRelativeList = new ArrayList<RelativeInfo>();
        while (mRelativeCursor.moveToNext()) {
            RelativeInfo relativeInfo = new RelativeInfo();
            relativeInfo.setRelativeId(mRelativeCursor.getLong(mRelativeCursor
                    .getColumnIndex("relative_id")));
            relativeInfo.setRelativeName(mRelativeCursor.getString(mRelativeCursor
                    .getColumnIndex("relative_name")));
            relativeInfo.setRelativeQid(mRelativeCursor.getString(mRelativeCursor
                    .getColumnIndex("relative_qid")));
            relativeInfo.setFlags(mRelativeCursor
                    .getInt(mRelativeCursor.getColumnIndex("flags")));
            relativeInfo.setfLetter(mRelativeCursor
                    .getString(mRelativeCursor.getColumnIndex("first_letter")).charAt(0));
            relativeInfo.setRelativeType(mRelativeCursor
                    .getString(mRelativeCursor.getColumnIndex("relative_type")));
            relativeInfo.setHeadMT(mRelativeCursor.getLong(mRelativeCursor.getColumnIndex("avatar_modified_time")));
            mRelativeList.add(relativeInfo);
        }
        return mRelativeList;
    }

    public void refreshAction() {
        mRelativeList=null;
        // The old cursor is closed before the new query, so each fragment keeps at most one cursor
        // open.
        if (mRelativeCursor != null) {
            mRelativeCursor.close();
        }
        mRelativeCursor = TableRelativeBook.getRelativesByGroupName(groupName);
        mRelativeList = getAllRelativeInfo();
         if(mRelativeBookAdapter != null){
            mRelativeBookAdapter= null;
        }

        //添加＋号
        mRelativeList.add(0, null);
        // A new adapter is set on every refresh rather than updating the old one.
        mRelativeBookAdapter = new Newmy_Friend_Adpter(getActivity(), mRelativeList);
        call_record_listview.setAdapter(mRelativeBookAdapter);
        mRelativeBookAdapter.notifyDataSetChanged();
    }


    @Override
    public String[] getListeningTables() {
        // No tables by default. Subclasses that want onDBTableDataChanged calls return the table
        // names here.
        return new String[0];
    }

    @Override
    public boolean isAlive() {
        // Reports the fragment as alive unconditionally, and isForeground below does the same.
        return true;
    }

    protected abstract String addgroupName();

    protected abstract void setgroupName();

    @Override
    public void onDBTableDataChanged(String tablename) {

    }

    @Override
    public void releaseDirectly() {

    }

    @Override
    public boolean isForeground() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes_btn:
                //添加成员
                String phonenumber = add_edit.getText().toString();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("phone_number", phonenumber);
                map.put("group_name_update","" + groupName);
                // The dialog stays open after sending. It closes when the reply to message 174
                // reaches onMessageReceived.
                ServerOfQFamily.sendMessage(174, map);
                break;
            case R.id.no_btn:
                add_window.dismissAddSelector();
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both sources registered in onCreateView and init.
        DBHelper.getInstance().removeListener(this);
        BackgroundService.removeListener(this);
    }
    @Override
    public void onMessageReceived(int msg, ServerMessage userBean) {
        switch(msg){
            case 174:
                //保存数据
                TableRelativeBook.addRelatives((List<RelativeInfo>)userBean.getData().get("relative_book") );
                ToastKit.showToast(userBean.getDesc());
                add_window.dismissAddSelector();
                refreshAction();
                break;
        }
    }

    @Override
    public int[][] getListeningMessages() {
        // Subscribes to message 174, the reply to the add request sent from onClick.
        return new int[][]{
                {174, 0, 0},
        };
    }
}
