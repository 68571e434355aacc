/*
 * Loads video groups from the server and shows them in the grid that BaseFragment provides.
 * refreshAction waits 300 ms and then calls loadData, which sends the current relative id through
 * ObtainVideoIndexController. On success the "type_hashmap" array inside the response object is
 * parsed into VideoGroup items, stored in the inherited mRelativeList, and refreshView puts a new
 * adapter on the grid. Failure and error responses are ignored, so the grid keeps whatever it
 * showed before. Clicking a group opens EPGActivity with that group's type id and name.
 */
package com.welrovo.qfamily.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.welrovo.qfamily.Activity.EPGActivity;
import com.welrovo.qfamily.Adapter.VideoGroupAdpter;
import com.welrovo.qfamily.Application.AppRunningInfo;
import com.welrovo.qfamily.Application.agoraApplication;
import com.welrovo.qfamily.Constants.Constants;
import com.welrovo.qfamily.Controller.BaseController;
import com.welrovo.qfamily.Controller.ObtainVideoIndexController;
import com.welrovo.qfamily.Entity.VideoGroup;
import com.welrovo.qfamily.Utils.GsonUtil;
import com.welrovo.qfamily.Utils.JSONUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getGroupName() {
        return null;
    }

    @Override
    public void refreshAction() {
        KLog.i();
        // The Handler uses the Looper of the calling thread, so loadData runs on that thread 300
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },300);
    }

    private void loadData() {
        KLog.i();
        HashMap<String, String> hashMap = new HashMap<>();
        // The relative id is the only request parameter.
        hashMap.put(Constants.RELATIVE_ID_FOR_SEND, AppRunningInfo.getRelativeId());

        new ObtainVideoIndexController().ObtainVideoIndex(new BaseController.UpdateViewCallBack() {
            @Override
            public void onExecuteSuccess(JSONObject s) {
                KLog.json(String.valueOf(s));
                JSONObject obj = JSONUtils.getJSONObject(s, Constants.OBJ, null);
                // When the response has no object under Constants.OBJ, nothing changes and the
                // view is not refreshed.
                if (obj != null) {
                    JSONArray result = JSONUtils.getJSONArray(obj, "type_hashmap", null);
                    // The whole list is replaced, so click positions index the newly parsed
                    // groups.
                    mRelativeList = GsonUtil.jsonToList(String.valueOf(result), new TypeToken<List<VideoGroup>>() {
                    }.getType());
                    refreshView();
                }
            }

            @Override
            public void onExecuteFailure(JSONObject s) {

            }

            @Override
            public void onExecuteError(VolleyError volleyError) {

            }
        }, hashMap);
    }

    private void refreshView() {
        KLog.i();
        // The listener reads mRelativeList at click time, so it always uses the list from the
        // latest load.
        relativeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KLog.i(position);
                Intent intent=new Intent(getActivity(),EPGActivity.class);
                intent.putExtra("typeid", ((VideoGroup) mRelativeList.get(position)).getTypeid());
                intent.putExtra("group_name", ((VideoGroup) mRelativeList.get(position)).getTypename());
                startActivity(intent);
            }
        });

        // A new adapter is built on each load, using the application context rather than the
        // activity.
        VideoGroupAdpter mVideoGroupAdpter = new VideoGroupAdpter(agoraApplication.getAppInstance(), (List) mRelativeList);
        relativeGridView.setAdapter(mVideoGroupAdpter);
        mVideoGroupAdpter.notifyDataSetChanged();
    }

    @Override
    public void onDBTableDataChanged(String tableName) {

    }

}
