/*
 * Binds contact rows, each a map with string keys, to a list where every row has a checkbox. Each
 * checkbox is tagged with its row's map, so the shared change listener receives the contact that
 * was toggled. A row shows the note name when set and the nickname otherwise, plus the qid
 * formatted by ToolKit. With a side bar, a letter header appears only at the row the base class
 * reports for its section. Avatars are set from the qid and flags, then loaded from a download
 * address when a modification time is present.
 */
package com.welrovo.qfamily.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSelectionListAdapter extends AbstractBaseAdapterOfSectionIndexer {

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private int mLayoutId;

    private boolean hadSideBar;

    private AvatarManager avatarManager;

    public MultiSelectionListAdapter(Context context, int layoutId, List<?> data, CompoundButton.OnCheckedChangeListener l, boolean hadSbar) {
        super(context, data);
        mLayoutId = layoutId;
        checkedChangeListener = l;
        avatarManager = AvatarManager.getInstance();
        hadSideBar = hadSbar;
    }

    @Override
    protected char getFirstChar(int position) {
        // Every row map must hold a non-empty first_letter string, or this cast or charAt(0)
        // throws.
        return ((String) ((Map<String, Object>) mDataList.get(position)).get("first_letter")).charAt(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }

        Map<String, Object> relative = (HashMap<String, Object>) getItem(position);
        if (convertView == null) {
            // With a non-null parent, inflate attaches the row to the new LinearLayout and returns
            // that LinearLayout, so convertView is the wrapper and the lookups below search inside
            // it.
            convertView = mInflater.inflate(mLayoutId, new LinearLayout(mContext));
        }
        TextView nameTextView = (TextView) convertView.findViewById(ResourceManager.getId("item_name"));
        TextView qidTextView = (TextView) convertView.findViewById(ResourceManager.getId("item_qid"));
        CheckBox cb = (CheckBox) convertView.findViewById(ResourceManager.getId("check_box"));
        // The listener and tag are set before setChecked, so rebinding a recycled row to a
        // different state fires the listener with this row's map.
        cb.setOnCheckedChangeListener(checkedChangeListener);
        cb.setTag(relative);
        // is_checked must be a non-null Boolean, because unboxing null throws.
        cb.setChecked((Boolean) relative.get("is_checked"));
        //优先显示备注名
        String name = (String) relative.get("relative_name");
        if (name != null && !"".equals(name)) {
            nameTextView.setText(name);
        } else {
            //没有设定备注,显示昵称
            name = (String) relative.get("relative_nickname");
            nameTextView.setText(name);
        }
        String qid = (String) relative.get("relative_qid");
        if (qidTextView != null) {
            qidTextView.setText(ToolKit.getPhoneNumber(qid));
        }
        //是否需要侧边栏
        if (hadSideBar) {
            TextView tvLetter = (TextView) convertView.findViewById(ResourceManager.getId("catalog"));

            int section = getSectionForPosition(position);
            // The letter shows only when this position matches the one the base class gives for
            // its section; otherwise it is hidden, so recycled rows lose stale headers.
            if (position == getPositionForSection(section)) {
                tvLetter.setVisibility(View.VISIBLE);
                tvLetter.setText((String) relative.get("first_letter"));
            } else {
                tvLetter.setVisibility(View.GONE);
            }
        }
        Integer flags = (Integer) relative.get("flags");
        //获取头像
        Long friendHeadPicLastModifyTime = (Long) relative.get("avatar_last_modified_time");

        ImageView imageView = (ImageView) convertView.findViewById(ResourceManager.getId("photo"));
        ImageView IconFlag =(ImageView) convertView.findViewById(ResourceManager.getId("terminal_type"));
        if (imageView != null && IconFlag != null) {
            // A missing flags entry is treated as 0.
            AvatarManager.setAvatar(imageView, IconFlag, qid, flags == null ? 0 : flags);
        }

        // Only a non-null, non-zero modification time starts a download; relative_id is read
        // through toString, so it may be stored as a number or a string.
        if (friendHeadPicLastModifyTime != null && 0 != friendHeadPicLastModifyTime) {
            long sendId = Long.parseLong(relative.get("relative_id").toString());
            String headPath = ConfigOfApplication.getDownLoadAddress(sendId, friendHeadPicLastModifyTime);
            avatarManager.showImageAsynOrNot(imageView, headPath, qid, friendHeadPicLastModifyTime);
        }

        return convertView;
    }
}
