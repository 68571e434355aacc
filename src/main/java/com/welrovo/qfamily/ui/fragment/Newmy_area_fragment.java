/*
 * Shows one fixed group as a BaseFragment grid and refreshes it whenever the TableRelativeBook
 * table changes. It handles the 174 reply itself in the same way as the base class, and reports
 * that it cannot run in the background.
 */
package com.welrovo.qfamily.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.db.TableRelativeBook;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.List;

public class Newmy_area_fragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setgroupName() {
        // Read by the base class's refreshAction, which onCreateView calls only after this method.
        groupName="我的社区";
    }

    @Override
    protected String addgroupName() {
        return "我的社区";
    }

    @Override
    public String[] getListeningTables() {
        //刷新自己的表格
        return new String[]{"TableRelativeBook"};
    }
    @Override
    public void onDBTableDataChanged(String tablename) {
        refreshAction();
    }


    /**
     * Empty, because grid focus and clicks are handled by the listeners that BaseFragment attaches
     * in init.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onServiceStateChanged(int loginState) {

    }

    @Override
    public int[][] getListeningMessages() {
        return new int[][]{
                {174, 0, 0},
        };
    }

    @Override
    public void onMessageReceived(int msg, ServerMessage userBean) {
        switch(msg){
            case 174:
                //保存数据
                TableRelativeBook.addRelatives((List<RelativeInfo>) userBean.getData().get("relative_book"));
                ToastKit.showToast(userBean.getDesc());
                // add_window is BaseFragment's static field, shared by all these fragments. It is
                // dismissed before refreshAction rebuilds the grid.
                Newmy_area_fragment.add_window.dismissAddSelector();
                refreshAction();
                break;
        }
    }

    @Override
    public boolean canBackgroundRunning() {
        // Returns false unconditionally.
        return false;
    }
}
