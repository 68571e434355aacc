/*
 * Binds rows of a relatives cursor to list items, showing each relative's name, phone number,
 * terminal-type icon and avatar, and wires two click targets per row: the background starts an
 * outgoing call and the detail area opens Friend_detailActivity with a RelativeInfo built from
 * that row. newView inflates the item layout and tags it with a ViewCache, which bindView reads
 * back, so bindView only works on views made by newView. The adapter also answers alphabetic index
 * lookups from the first_letter column, memoising each letter's first row; both lookup methods
 * move the stored cursor.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.db.RelativeInfo;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.ui.call.CallActivity;
import com.welrovo.qfamily.CustomView.RoundCornerImageView;

import java.util.HashMap;

//适配器
public class Friend_Adpter extends CursorAdapter {

    /**
     * Maps a one-letter string to the first row whose first_letter starts with it, or -1 when no
     * row does, so each letter is scanned at most once; this class only adds entries and never
     * removes them.
     */
    private HashMap<String, Integer> mSectionHashMap = new HashMap<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shadows CursorAdapter's own cursor field and is set only in the constructor, so after the
     * base adapter swaps cursors the section lookups still read this one.
     */
    protected Cursor mCursor;

    public Friend_Adpter(Context context, Cursor cursor) {
        // The true flag makes CursorAdapter requery automatically when the cursor's content
        // changes.
        super(context,cursor,true);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mCursor =  cursor;
    }
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with a null parent, so layout params from the list are not applied to the
        // item's root.
        View   view = mInflater.inflate(R.layout.relative_new_item, null);

        ViewCache viewCache = new ViewCache(view);
        // bindView casts this tag back to ViewCache, so every view it binds must come from here.
        view.setTag(viewCache);
        return view;
    } @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The base observable rejects a null observer with an exception, so a null is ignored here
        // instead.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
    @Override
    public void bindView(View view, Context mContext, Cursor cursor) {
        ViewCache viewCache = (ViewCache) view.getTag();
        // A new RelativeInfo per bind is captured by both click listeners, and a rebind replaces
        // those listeners, so a recycled view always acts on the row it currently shows.
        final RelativeInfo   relativeInfo= new RelativeInfo();
        TextView friend_name = viewCache.getFriend_name();
        String friend_name_text = cursor.getString(cursor.getColumnIndex("relative_name"));
        friend_name.setText(friend_name_text);
        String   friend_qid = cursor.getString(cursor.getColumnIndex("relative_qid"));
         final String qid = cursor.getString(cursor.getColumnIndex("relative_qid"));
        final int   friend_flags = cursor.getInt(cursor.getColumnIndex("flags"));
        TextView friend_phone_number = viewCache.getFriend_phone_number();
        friend_phone_number.setText(ToolKit.getPhoneNumber(qid));
        ImageView photo=viewCache.getAvatar();
        ImageView friend_type =viewCache.getFriend_type();
        final RelativeLayout friend_detail =viewCache.getFriend_detail();
        //设置类型
        if (ToolKit.getTerminalType(qid) == 0) {
            // Terminal types 0, 1 and 6 pick the phone, TV and PC icons; any other type sets
            // nothing, so a recycled view keeps the icon it showed before.
            friend_type.setImageResource(R.drawable.phone_type);
        } else if (ToolKit.getTerminalType(qid) == 1) {
            friend_type.setImageResource(R.drawable.tv_type);
        } else if (ToolKit.getTerminalType(qid) == 6) {
            friend_type.setImageResource(R.drawable.terminal_type_pc);
        }
        relativeInfo.setRelativeName(friend_name_text);
        relativeInfo.setRelativeQid(friend_qid);
        relativeInfo.setFlags(friend_flags);
        //头像
        Long  friendHeadPicLastModifyTime=cursor.getLong(cursor.getColumnIndex("avatar_modified_time"));
        // A modification time of 0 means no uploaded avatar and shows the default drawable;
        // otherwise the download address is built from relative_id and that time and loaded by
        // AvatarManager.
        if (friendHeadPicLastModifyTime == null || 0 == friendHeadPicLastModifyTime) {
            photo.setImageResource(ResourceManager.getDrawable("default_avatar"));
        } else {
            long sendId = cursor.getLong(cursor.getColumnIndex("relative_id"));
            String url = ConfigOfApplication.getDownLoadAddress(sendId, friendHeadPicLastModifyTime);
            AvatarManager.getInstance().showImageAsynOrNot(photo,url, qid, friendHeadPicLastModifyTime);
        }
        //点击listview中空白区域打电话
        final RelativeLayout   friend_background=viewCache.getFriend_backgroundound();
        friend_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallActivity.startCallOutgoing(relativeInfo,  "1");
            }
        });
        // 点list右边的更多信息进入联系人详情Friend_detailActivity
        friend_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent   friend_intent=new Intent(QFamilyApp.getContext(),Friend_detailActivity.class);
                friend_intent .putExtra("Friend_information", relativeInfo);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                friend_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QFamilyApp.getContext().startActivity(friend_intent);
            }
        });
    }
    /**
     * Holder that finds each child view once and reuses it; getAvatar is the exception and
     * searches the view on every call.
     */
    static class ViewCache {
        private View baseView;
        private RoundCornerImageView avatar;
        private TextView friend_name;
        private TextView friend_phone_number;
        private ImageView friend_type;
        private RelativeLayout  friend_background;
        private RelativeLayout  friend_detail;
        public ViewCache(View baseView) {
            this.baseView = baseView;
        }
        public ImageView getAvatar() {
            avatar = (RoundCornerImageView) baseView.findViewById(R.id.avatar);
            return avatar;
        }
        public TextView   getFriend_name(){
            if(friend_name==null){
                friend_name=(TextView)baseView.findViewById(R.id.friend_name);
            }
            return friend_name;
        }
        public TextView   getFriend_phone_number(){
            if(friend_phone_number==null){
                friend_phone_number=(TextView)baseView.findViewById(R.id.friend_phone_number);
            }
            return friend_phone_number;
        }
        public ImageView getFriend_type(){
            if(friend_type==null){
                friend_type=(ImageView)baseView.findViewById(R.id.friend_type);
            }
            return friend_type;
        }
        public RelativeLayout   getFriend_backgroundound(){
            if(friend_background==null){
                friend_background=(RelativeLayout)baseView.findViewById(R.id.friend_background);
            }
            return friend_background;
        }
        public RelativeLayout  getFriend_detail(){
            if(friend_detail==null){
                friend_detail=(RelativeLayout)baseView.findViewById(R.id.friend_detail);
            }
            return friend_detail;
        }
    }
    /**
     * Reads the row before the current one and returns the char code of its first_letter, e.g. "B"
     * gives 66, or 0 at row 0 where there is no previous row; moveToNext then steps back to the
     * starting row in both cases.
     */
    public int getSectionForLastPosition() {
        int num = 0;
        if (mCursor.moveToPrevious()) {
            num = mCursor.getString(mCursor
                    .getColumnIndex("first_letter")).charAt(0);
        }
        mCursor.moveToNext();
        return num;
    }

    /**
     * 根据分类的首字母，获取其第一次出现的位置
     */
    public int getPositionForSection(char section) {
        String mLetterStr = String.valueOf(section);
        Integer mPositionOfFirstLetter = mSectionHashMap.get(mLetterStr);

        if (mPositionOfFirstLetter != null) {
            return mPositionOfFirstLetter;
        } else {

            // Cache miss: scan rows in order until one's first_letter starts with section; e.g.
            // letters A, A, B, C and section 'B' give 2, and a letter with no row gives -1, which
            // is cached too.
            int pos = -1;
            // A closed cursor returns -1 without caching, so the letter is scanned again on a
            // later call.
            if (mCursor.isClosed()) {
                return -1;
            }
            // Position -1 makes the first moveToNext land on row 0; afterwards the cursor is left
            // on the match or past the last row.
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                if(mCursor.getString(
                        mCursor.getColumnIndex("first_letter")).charAt(0) == section){
                    pos = mCursor.getPosition();
                    break;
                }
            }
            mSectionHashMap.put(mLetterStr, pos);
            return  pos;
        }
    }
}
