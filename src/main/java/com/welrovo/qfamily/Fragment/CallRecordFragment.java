/*
 * Shows call records in a focusable grid, loaded from the database when the view is created and
 * again whenever DBHelper reports a change to the CallRecord or CallRecordDetail tables.
 * refreshAction gets rows from getAllCallRecord, which fills each record's state, time and count
 * from its detail rows and drops records that have no details, then hands them to the adapter. The
 * selection and focus listeners share oldView and isGridViewFocus, so the selected cell is
 * enlarged only while the grid holds focus. A click builds a RelativeInfo from the adapter item
 * and opens the detail screen with it and the record id.
 */
package com.welrovo.qfamily.Fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.welrovo.qfamily.Activity.CallRecordDetailActivity;
import com.welrovo.qfamily.Adapter.CallRecordAdapter;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Utils.ToastUtils;
import com.welrovo.qfamily.db.CallRecord;
import com.welrovo.qfamily.db.CallRecordDetail;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableCallRecord;
import com.welrovo.qfamily.db.TableCallRecordDetail;

import java.util.ArrayList;
import java.util.List;

public class CallRecordFragment extends Fragment implements DBHelper.DBTableDataChangedListener{

    /**
     * The adapter is built on this same list instance, and refreshAction clears and refills it in
     * place rather than replacing it.
     */
    private List<CallRecord> mCallRecordList = new ArrayList<>();
    private CallRecordAdapter callRecordAdapter;
    private GridView call_record_listview;
    private View rootView;
    /**
     * Last cell whose scale was changed, so the next selection or focus change knows which view to
     * shrink back.
     */
    private View oldView;
    /**
     * Set only by the focus listener; the selection listener scales cells only while this is true,
     * so moving the selection without focus leaves every cell at normal size.
     */
    private Boolean isGridViewFocus = false;
            /**
             * Focused cells are drawn 5% larger than normal.
             */
            private float scale = 1.05f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base, container, false);

        // Paired with removeListener in onDestroy.
        DBHelper.getInstance().addListener(this);

        init();
        // Must follow init, because refreshAction sets the adapter on the grid that init looks up.
        refreshAction();
        return rootView;
    }

    /**
     * 初始化控件和赋值
     */
    private void init() {
        call_record_listview = (GridView) rootView.findViewById(R.id.call_record_gridView);
        // A transparent selector, so a selected cell is shown only by its scale animation.
        call_record_listview.setSelector(new ColorDrawable(0));
        call_record_listview.setFocusable(true);
        call_record_listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                call_record_listview.smoothScrollToPosition(position);
                // The previous cell is shrunk back to 1 before the new one grows, so only one cell
                // is enlarged at a time.
                if (oldView != null && isGridViewFocus){
                    oldView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
                if (view != null && isGridViewFocus){
                    view.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                    // oldView moves only while focused, so after unfocused moves it still points
                    // at the last cell that was scaled.
                    oldView = view;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        call_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeInfo relativeInfo;
                relativeInfo = getCurrentItemRelativeInfoInRecord(position);
                if (relativeInfo != null) {
                    Intent intent = new Intent(getActivity(), CallRecordDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("relative_info", relativeInfo);
                    // position indexes mCallRecordList, which is the same list the adapter item
                    // above was taken from.
                    intent.putExtra("CallRecordId", mCallRecordList.get(position).getCallRecordId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Reached when no RelativeInfo could be built; the message means the data is
                    // lost.
                    ToastUtils.show(getActivity(), "数据丢失", Toast.LENGTH_SHORT);
                }
            }
        });
        call_record_listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isGridViewFocus = true;
                    // On regaining focus the last cell and then the current selection are
                    // enlarged, and the selection becomes oldView; if nothing was ever selected
                    // with focus, no cell is scaled.
                    if (oldView !=null){
                        oldView.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                        if (call_record_listview.getSelectedView()!=null){
                            call_record_listview.getSelectedView().animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                            oldView= call_record_listview.getSelectedView();
                        }
                    }
                } else {
                    isGridViewFocus = false;
                    // On losing focus the selected cell goes back to normal size and is kept as
                    // oldView for the next focus gain.
                    if (call_record_listview!=null && call_record_listview.getSelectedView()!=null){
                        call_record_listview.getSelectedView().animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        oldView= call_record_listview.getSelectedView();
                    }
                }
            }
        });
    }

    private List<CallRecord> getAllCallRecord() {
        List<CallRecord> allCallRecordLists = TableCallRecord.listCallRecord();
        if (null != allCallRecordLists && allCallRecordLists.size() != 0) {
            for (int i = 0; i < allCallRecordLists.size(); i++) {
                CallRecord callRecord = allCallRecordLists.get(i);
                // The id is narrowed to int for the detail queries.
                int callRecordId = (int) callRecord.getCallRecordId();
                List<CallRecordDetail> records = TableCallRecordDetail.getCallRecordDetails(callRecordId);
                if (records != null && !records.isEmpty() && records.size() > 0) {
                    // State and create time come from the first detail row, so they depend on the
                    // order getCallRecordDetails returns.
                    callRecord.setState(records.get(0).getState());
                    callRecord.setCreateTime(records.get(0).getStartCallTime());
                    // times counts the records in state 0 plus those in state 4
                    callRecord.setTimes(TableCallRecordDetail.
                            getCallRecordOfState(callRecordId, 0) +
                            TableCallRecordDetail.
                                    getCallRecordOfState(callRecordId, 4));
                } else {
                    // Removing inside the loop and stepping i back keeps the next record from
                    // being skipped: with [A, B, C] and B lacking details, B is removed at i = 1,
                    // i drops to 0, the loop raises it to 1, and C is checked there.
                    allCallRecordLists.remove(i);
                    i--;
                }
            }
        }
        return allCallRecordLists;
    }

    private void refreshAction() {
        // Clearing and refilling keeps the instance the adapter holds, so setData and the notify
        // below both see the new rows.
        mCallRecordList.clear();
        mCallRecordList.addAll(getAllCallRecord());
        if (callRecordAdapter == null) {
            callRecordAdapter = new CallRecordAdapter(getActivity(), mCallRecordList);
        } else {
            callRecordAdapter.setData(mCallRecordList);
        }
        call_record_listview.setAdapter(callRecordAdapter);
        callRecordAdapter.notifyDataSetChanged();
    }

    private RelativeInfo getCurrentItemRelativeInfoInRecord(int currentItem) {
        RelativeInfo mCurrentRelative = null;
        // Returns null when the adapter is not built yet or has no item at that position; the
        // click handler then shows a toast.
        if (callRecordAdapter != null) {
            CallRecord callRecord = (CallRecord) callRecordAdapter.getItem(currentItem);
            if (callRecord != null) {
                mCurrentRelative = new RelativeInfo();
                mCurrentRelative.setRelativeId(callRecord.getRelativeId());
                mCurrentRelative.setRelativeName(callRecord.getRelativeName());
                mCurrentRelative.setRelativeQid(callRecord.getRelativeQid());
                mCurrentRelative.setFlags(callRecord.getFlags());
            }
        }
        return mCurrentRelative;
    }

    @Override
    public String[] getListeningTables() {
        // Table names this listener registers for with DBHelper.
        return new String[]{"CallRecord", "CallRecordDetail"};
    }

    @Override
    public void onDBTableDataChanged(String tableName) {
        // Whichever of the tables changed, the whole list is reloaded.
        KLog.i( tableName);
        refreshAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed fragment no longer gets table change calls.
        DBHelper.getInstance().removeListener(this);
    }
}
