/*
 * Abstract fragment that shows a grid of contacts for one group, which each subclass names through
 * getGroupName. When the view is created, the fragment registers with DBHelper as a table-change
 * listener, wires focus, selection, click and key handlers on the GridView, and then loads rows
 * through refreshAction; onDBTableDataChanged reruns that load. Loading copies cursor rows into
 * RelativeInfo objects, inserts null at index 0 as the add-entry slot and builds a new adapter.
 * The focused cell is scaled up, and oldView remembers the enlarged cell so it can be shrunk
 * again.
 */
package com.welrovo.qfamily.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.socks.library.KLog;
import com.welrovo.qfamily.Activity.RelativeInfoActivity;
import com.welrovo.qfamily.Adapter.BaseFragmentAdpter;
import com.welrovo.qfamily.CustomView.AddRelativePop;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements DBHelper.DBTableDataChangedListener{
    private View rootView;
    protected GridView relativeGridView;

    private AddRelativePop addRelativePop;
    /**
     * Gates the selection animations, so cells only grow or shrink while the grid itself has
     * focus.
     */
    private Boolean isGridViewFocus = false; //记录GridView是否获取焦点
    /**
     * Typed List<?> and cast to List<RelativeInfo> in refreshAction; after each refresh, index 0
     * holds the null add-entry placeholder.
     */
    protected List<?> mRelativeList = new ArrayList<>();
    private Cursor mRelativeCursor;
    private BaseFragmentAdpter mRelativeBookAdapter;
    private View oldView; //记录上次选中的View
    private float scale = 1.05f;
    /**
     * -1 until the first selection; isLastRow compares it against list indices.
     */
    private int current_pos = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        // Registered before the views exist and removed only in onDestroy.
        DBHelper.getInstance().addListener(this);
        // initView must run before refreshAction, because refreshAction sets the adapter on
        // relativeGridView, which is null until then.
        initView();
        refreshAction();
        return rootView;
    }

    private void initView() {
        relativeGridView = (GridView) rootView.findViewById(R.id.call_record_gridView);
        // A transparent selector leaves the scale animation as the only visible highlight.
        relativeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        relativeGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recorded even without focus so the D-pad key handler knows which row is current.
                current_pos = position;
                relativeGridView.smoothScrollToPosition(position);
                // Shrinks the previously enlarged cell before enlarging the new one; both steps
                // are skipped while the grid lacks focus, so selection changes made then resize
                // nothing.
                if (oldView != null && isGridViewFocus){
                    oldView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
                if (view != null && isGridViewFocus) {
                    view.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                    oldView = view;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        relativeGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On regaining focus, the remembered cell and the currently selected cell are both
                // enlarged; usually they are the same view.
                if (hasFocus) {
                    isGridViewFocus = true;
                    if (oldView != null) {
                        oldView.animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                    }
                    if (relativeGridView.getSelectedView() != null) {
                        relativeGridView.getSelectedView().animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                        oldView = relativeGridView.getSelectedView();
                    }
                } else {
                    // On losing focus, shrinks the selected cell and remembers it, so the same
                    // cell is enlarged again when focus returns.
                    isGridViewFocus = false;
                    if (relativeGridView.getSelectedView() != null) {
                        relativeGridView.getSelectedView().animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    }
                    oldView = relativeGridView.getSelectedView();
                }
            }
        });
        relativeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 holds the null placeholder, so it opens the add popup instead of
                // being cast to a contact.
                if (0 != position) {
                    Intent intent = new Intent(getActivity(), RelativeInfoActivity.class);
                    // The adapter is built on this same list, so a grid position is a list index,
                    // placeholder included.
                    RelativeInfo relativeInfo = (RelativeInfo) mRelativeList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("relative_info", relativeInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Looks up popLayout in the host activity's layout and passes the current
                    // group so the popup adds into it.
                    addRelativePop.showAddPop(getActivity().findViewById(R.id.popLayout), getGroupName());
                }
            }
        });

        relativeGridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes DPAD_DOWN on the last row so focus cannot move down out of the grid;
                // returning false for every other key leaves normal GridView navigation in place.
                if (isLastRow() && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        // Created after the listeners are set but before any click can be delivered, so the click
        // handler always finds it.
        addRelativePop = new AddRelativePop(getActivity());
    }

    /**
     * Treats the grid as three columns, with the list size counting the placeholder. For a total
     * of 8, 8 % 3 = 2, so positions 6 and 7 are the last row. For a total of 9, the remainder 0
     * becomes 3, giving positions 6 to 8.
     */
    private boolean isLastRow() {
        int total = mRelativeList.size();
        int num_in_last = total % 3;
        if (num_in_last == 0) num_in_last = 3;
        return current_pos >= total - num_in_last;
    }

    /**
     * The local list shadows the field. moveToNext advances from the cursor's current position, so
     * a fresh cursor, which starts before the first row, yields every row, while a reused one
     * yields only the rows left.
     */
    private List<RelativeInfo> getAllRelativeInfo() {
        List<RelativeInfo> mRelativeList = new ArrayList<>();
        while (mRelativeCursor.moveToNext()) {
            RelativeInfo relativeInfo = new RelativeInfo();
            relativeInfo.setRelativeId(mRelativeCursor.getLong(mRelativeCursor.getColumnIndex("relative_id")));
            relativeInfo.setRelativeName(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_name")));
            relativeInfo.setRelativeQid(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_qid")));
            relativeInfo.setFlags(mRelativeCursor.getInt(mRelativeCursor.getColumnIndex("flags")));
            // Keeps only the first character; a null or empty first_letter throws here and aborts
            // the whole load.
            relativeInfo.setfLetter(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("first_letter")).charAt(0));
            // relative_type is read as a string column, unlike the int form in RelativeEntity.
            relativeInfo.setRelativeType(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("relative_type")));
            relativeInfo.setHeadMT(mRelativeCursor.getLong(mRelativeCursor.getColumnIndex("avatar_modified_time")));
            relativeInfo.setGroupname(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("group_name")));
            relativeInfo.setDescription(mRelativeCursor.getString(mRelativeCursor.getColumnIndex("description")));
            mRelativeList.add(relativeInfo);
        }
        return mRelativeList;
    }

    /**
     * Runs on the UI thread, both at creation and on each table change; it queries, copies and
     * closes the cursor before touching the grid.
     */
    public void refreshAction() {
        mRelativeList = null;
        mRelativeCursor = TableRelativeBook.getRelativesByGroupName(getGroupName());
        mRelativeList = getAllRelativeInfo();
        // The cursor is closed only after every row has been copied, because RelativeInfo objects
        // keep no link to it.
        mRelativeCursor.close();
        if (null != mRelativeBookAdapter) {
            mRelativeBookAdapter = null;
        }
        // position 0 is the "add relative" entry
        ((List<RelativeInfo>) mRelativeList).add(0, null);
        // Builds a fresh adapter on every refresh instead of updating the old one's data, so a
        // refresh resets the grid's adapter state.
        mRelativeBookAdapter = new BaseFragmentAdpter(getActivity(), (List<RelativeInfo>) mRelativeList);
        relativeGridView.setAdapter(mRelativeBookAdapter);
        mRelativeBookAdapter.notifyDataSetChanged();
    }

    protected abstract String getGroupName();

    @Override
    public String[] getListeningTables() {
        // Names the single table whose changes this fragment wants delivered to
        // onDBTableDataChanged.
        return new String[] {"TableRelativeBook"};
    }

    @Override
    public void onDBTableDataChanged(String tableName) {
        // Logs the changed table name and then reloads the whole list.
        KLog.i(tableName);
        refreshAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so DBHelper stops calling back into a destroyed fragment.
        DBHelper.getInstance().removeListener(this);
    }
}
