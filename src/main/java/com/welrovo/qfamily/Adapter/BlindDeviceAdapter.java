package com.welrovo.qfamily.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrovo.qfamily.Entity.BlindDevice;
import com.welrovo.qfamily.R;

import java.util.List;

/**
 * Grid adapter for the devices bound to this TV, showing each one's name and phone number.
 */
public class BlindDeviceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BlindDevice> mBlindDeviceList;

    public BlindDeviceAdapter(Context mContext, List<BlindDevice> blindDeviceList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);
        mBlindDeviceList = blindDeviceList;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items.
        return ((mBlindDeviceList != null) && (mBlindDeviceList.size() != 0)) ? mBlindDeviceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return ((mBlindDeviceList != null) && (mBlindDeviceList.size() != 0)) ? mBlindDeviceList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* 每一项中的视图 */
        BlindDevice blindDevice = mBlindDeviceList.get(position);
        ViewCache viewCache = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_blind_device_item, null);
            viewCache = new ViewCache(convertView);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        // 名称为空时显示号码
        String name = blindDevice.getRelative_name();
        if (name == null || "".equals(name)) {
            name = blindDevice.getPhone_number();
        }
        viewCache.getName().setText(name);
        viewCache.getNumber().setText(blindDevice.getPhone_number());
        return convertView;
    }

    /**
     * Finds each child view once per row view and keeps it for recycling.
     */
    private class ViewCache {

        private View baseView;
        private TextView name;
        private TextView number;

        ViewCache(View v) {
            this.baseView = v;
        }

        TextView getName() {
            if (name == null) {
                name = (TextView) baseView.findViewById(R.id.name_textview);
            }
            return name;
        }

        TextView getNumber() {
            if (number == null) {
                number = (TextView) baseView.findViewById(R.id.number_textview);
            }
            return number;
        }
    }
}
