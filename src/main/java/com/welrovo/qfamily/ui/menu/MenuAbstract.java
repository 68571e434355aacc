/*
 * Base fragment for a submenu shown as a grid of icon-and-label items, at most five columns wide.
 * The item arrays start as one placeholder item and are replaced by setMenuId or
 * setMenuIdOfService, which must run before onCreateView, because init copies the arrays into the
 * adapter only then. Selection is shown by text colour: onItemSelected turns the previously
 * recorded label white and paints the new one with list_select. The adapter seeds that record with
 * position 0 on its first render. The class declares focus-change and service-listener roles
 * without implementing them, so concrete subclasses supply those callbacks.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.QFamilyTv;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.db.TableCallRecordDetail;
import com.welrovo.qfamily.kit.AvatarManager;
import com.welrovo.qfamily.service.BackgroundService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MenuAbstract extends Fragment implements
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
    View.OnFocusChangeListener, BackgroundService.ServiceListener
{
    /**
     * Column cap for the grid; further items wrap onto more rows.
     */
    private final static int MAX_MENU_ITEM_COUNT = 5;
    private final static String GRID_ITEM_IMAGE = "GridItemImage";
    protected final static String GRID_ITEM_TEXT = "GridItemText";

    protected GridView mGridView;
    private int mMenuId;

    private View mSelectedView;
    private int mSelectedIndex;
    protected List< HashMap< String, Object > > mMenuItemList;

    /**
     * Single placeholder item used when no setter ran before onCreateView; init indexes
     * mItemImages and mItemTexts by the same position, so they must stay the same length.
     */
    protected int[] mItemImages =
    { R.drawable.menu_waiting_for };
    /**
     * Evaluated when each instance is constructed, so QFamilyTv must provide a context by then.
     */
    private String[] mItemTexts =
    { QFamilyTv.getContext ().getResources ().getString (
        R.string.menu_waiting_for_new ) };
    /**
     * Last badge TextView that showed a missed-call count; set from the adapter and read through
     * getmSum.
     */
    private TextView mSum = null;

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState )
    {
        View view = inflater.inflate ( R.layout.grid_submenu, null );

        mGridView = (GridView) view.findViewById ( R.id.grid_submenu_view );

        init ();
        // The grid starts unfocusable; setFocusable turns focus on when this submenu should take
        // key input.
        mGridView.setFocusable ( false );

        return view;
    }

    private void init ()
    {
        // The item count comes from mItemImages, so mItemTexts must have at least as many entries.
        int menuItemCount = mItemImages.length;

        ArrayList< HashMap< String, Object > > lstImageItem = new ArrayList< HashMap< String, Object > > ();
        for ( int i = 0; i < menuItemCount; i++ )
        {
            HashMap< String, Object > map = new HashMap< String, Object > ();
            map.put ( GRID_ITEM_IMAGE, mItemImages[i] );
            map.put ( GRID_ITEM_TEXT, mItemTexts[i] );
            lstImageItem.add ( map );
        }

        SimpleAdapter saImageItems = new SubMenuGridAdapter ( getActivity (),
            lstImageItem, R.layout.grid_submenu_item, new String[]
            { GRID_ITEM_IMAGE, GRID_ITEM_TEXT }, new int[]
            { R.id.grid_submenu_item_image, R.id.grid_submenu_item_text } );

        mGridView.setAdapter ( saImageItems );
        // E.g. three items give three columns, and seven items give five columns over two rows.
        mGridView.setNumColumns ( menuItemCount >= MAX_MENU_ITEM_COUNT ? MAX_MENU_ITEM_COUNT
            : menuItemCount );

        mGridView.setOnItemClickListener ( this );
        mGridView.setOnItemSelectedListener ( this );
        // Registers this fragment for focus changes; the onFocusChange callback comes from the
        // concrete subclass.
        mGridView.setOnFocusChangeListener ( this );

    }

    private class SubMenuGridAdapter extends SimpleAdapter
    {
        /**
         * Lets only the first render of position 0 seed the selection record; later re-renders of
         * that position don't reset it.
         */
        private boolean isFirst = true;

        public SubMenuGridAdapter ( Context context,
            List< ? extends Map< String, ? >> data, int resource,
            String[] from, int[] to )
        {
            super ( context, data, resource, from, to );
        }

        @Override
        public View getView ( int position, View convertView, ViewGroup parent )
        {
            View view = super.getView ( position, convertView, parent );

            if ( position == 0 && isFirst )
            {
                mSelectedView = view;
                mSelectedIndex = position;
                isFirst = false;
            }

            // Recolours every rendered item, since a recycled view may still carry the previous
            // highlight colour.
            onSelectionChanged ( view, position, position == mGridView
                .getSelectedItemPosition () );

            TextView mSumTv = (TextView) view
                .findViewById ( R.id.grid_submenu_item_text_2 );
            mSumTv.setVisibility ( View.INVISIBLE );

            // Queried for each item on every getView call, not once per data set.
            int num = TableCallRecordDetail
                .getNumOfNoReadedtMissedCallRecalled ();

            // badge with the unread missed call count on the call records item
            if ( num != 0
                && mItemImages[position] == R.drawable.menu_video_call_reccords )
            {
                // Only the call-records item's badge is stored, so getmSum returns the most
                // recently rendered one, or null before any.
                MenuAbstract.this.setmSum ( mSumTv );
                mSumTv.setVisibility ( View.VISIBLE );
                mSumTv.setText ( num + "" );
            }

            return view;
        }
    }

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
    }

    public void setFocusable ( boolean focus )
    {
        // mGridView is null until onCreateView runs, so earlier calls are ignored.
        if ( mGridView != null )
        {
            mGridView.setFocusable ( focus );
        }
    }

    /**
     * Sets the item's main label to list_select when selected and to white otherwise; a null view,
     * as before any selection is recorded, is skipped.
     */
    private void onSelectionChanged ( View view, int position,
        boolean isSelected )
    {
        if ( view != null )
        {
            TextView textView = (TextView) view
                .findViewById ( R.id.grid_submenu_item_text );
            int color = isSelected ? getResources ().getColor (
                R.color.list_select ) : getResources ().getColor (
                R.color.white );
            textView.setTextColor ( color );
        }
    }

    protected void startActivity ( Class< ? > clazz )
    {
        startActivity ( clazz, null );
    }

    /**
     * Same as the Menu2Sub version: FLAG_ACTIVITY_CLEAR_TOP plus at most one extra, taken from
     * extra[0] and extra[1].
     */
    protected void startActivity ( Class< ? > clazz, String[] extra )
    {
        Intent intent = new Intent ( getActivity (), clazz );
        intent.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        if ( extra != null )
        {
            intent.putExtra ( extra[0], extra[1] );
        }
        startActivity ( intent );
    }

    @Override
    public void onItemSelected ( AdapterView< ? > parent, View view,
        int position, long id )
    {
        // Turns the previously recorded label back to white before highlighting the new one.
        onSelectionChanged ( mSelectedView, mSelectedIndex, false );
        onSelectionChanged ( view, position, true );

        mSelectedView = view;
        mSelectedIndex = position;
    }

    @Override
    public void onNothingSelected ( AdapterView< ? > parent )
    {
        parent.getSelectedItem ();
    }

    /**
     * Replaces the placeholders with one item per map. The label comes from "name", and the icon
     * from "icon", resolved through ResourceManager; a missing key falls back to the
     * waiting-for-new text or image.
     */
    public void setMenuId ( int id,
        List< HashMap< String, Object > > menuItemList )
    {
        mMenuId = id;
        mMenuItemList = menuItemList;

        int len = menuItemList.size ();
        mItemTexts = new String[len];
        mItemImages = new int[len];

        for ( int i = 0; i < len; i++ )
        {
            HashMap< String, Object > data = menuItemList.get ( i );
            Object objectText = data.get ( "name" );
            mItemTexts[i] = ( objectText == null ? (QFamilyApp.getContext ()
                .getResources ()
                .getString ( R.string.menu_waiting_for_new )) : objectText
                .toString ());

            Object objectImage = data.get ( "icon" );
            mItemImages[i] = ( objectImage == null ? R.drawable.menu_waiting_for
                : ResourceManager.getDrawable ( objectImage.toString () ) );
        }
    }

    /**
     * Builds the items the same way as Menu2Sub.setMenuInfoOfService: one item per service plus a
     * trailing "more" entry appended to the caller's list, so repeated calls on the same list
     * append it again.
     */
    public void setMenuIdOfService ( int id,
        List< HashMap< String, Object > > menuItemList )
    {
        mMenuId = id;
        mMenuItemList = menuItemList;

        int len = menuItemList.size ();
        mItemTexts = new String[len + 1];
        mItemImages = new int[len + 1];

        for ( int i = 0; i < len; i++ )
        {
            HashMap< String, Object > data = menuItemList.get ( i );
            Object objectText = data.get ( "service_type_name" );
            mItemTexts[i] = ( objectText == null ? (QFamilyApp.getContext ()
                .getResources ()
                .getString ( R.string.menu_waiting_for_new )) : objectText
                .toString ());
            String serviceType = String.valueOf ( data.get ( "service_type" ) );
            mItemImages[i] = AvatarManager.getImageRes ( Integer
                .valueOf ( serviceType ) );
        }

        HashMap< String, Object > map = new HashMap< String, Object > ();
        map.put ( "service_type_name", QFamilyApp.getContext ().getResources ()
            .getString ( R.string.service_more ) );
        map.put ( "service_type", -1 );
        mMenuItemList.add ( map );

        mItemTexts[len] = ( QFamilyApp.getContext ().getResources ()
            .getString ( R.string.service_more ) );
        mItemImages[len] = R.drawable.menu_service_more;
    }

    public int getMenuId ()
    {
        return mMenuId;
    }

    public TextView getmSum ()
    {
        return mSum;
    }

    public void setmSum ( TextView mSum )
    {
        this.mSum = mSum;
    }
}
