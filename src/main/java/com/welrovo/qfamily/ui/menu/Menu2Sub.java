/*
 * Shows a submenu as a carousel of three cards, with the selected item always on the middle card
 * and its neighbours wrapping around the item list on either side. Item data arrives through
 * setMenuInfo or setMenuInfoOfService, and the cards are first filled when onCreateView calls
 * moveViews, which does nothing while mItemInfo is null. Only the middle card takes focus and
 * keys. Left and right move mSelectedMenuIndex and redraw, stepping past either end hands control
 * to the neighbouring menu through MenuMainAbstract.changeMenu, and center dispatches the item
 * through MenuCommand. Each card image is drawn with a faded mirror reflection built by
 * creatReflect.
 */
package com.welrovo.qfamily.ui.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.kit.AvatarManager;

import java.util.HashMap;
import java.util.List;

public class Menu2Sub extends MenuSubAbstract implements View.OnKeyListener
{
    private static final String TAG = "MenuAbstract";
    private int mMenuId;
    private int[] mItemImages;
    /**
     * Border drawables for the middle card, picked by item position modulo four, so the colours
     * repeat every four items.
     */
    protected int[] mItemBorderImages =
    { R.drawable.light_purple, R.drawable.light_yellow,
        R.drawable.light_green, R.drawable.light_blue };
    private String[] mItemTexts;

    /**
     * Two entries: [0] is added to card positions in moveViews and subtracted from the index sent
     * for menus 1 and 2; when [1] is below SELECTED_OFFSET, the visible window moves left by the
     * difference. setMenuInfoOfService sets it to {0, service count}.
     */
    private int[] mItemInfo;

    /**
     * Extra height added to the gradient mask in creatReflect; at 0 the mask covers exactly the
     * reflection bitmap.
     */
    final int reflectionGap = 0;

    private RelativeLayout[] mCards;

    /**
     * Index into mMenuItemList of the item shown on the middle card; onKey keeps it within
     * 0..size-1.
     */
    private int mSelectedMenuIndex = 0;
    private static final int MAX_CARD_COUNT = 3;
    private static final int SELECTED_OFFSET = 1;
    /**
     * True until the first onResume, and again after changeMenu reports a switch; while true,
     * onKey skips moveViews, and the next onResume focuses the middle card and clears it.
     */
    private boolean isChangeFragment = true;

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState )
    {
        View view = inflater.inflate ( R.layout.menu_2_sub, null );

        mCards = new RelativeLayout[MAX_CARD_COUNT];
        mCards[0] = (RelativeLayout) (view.findViewById ( R.id.card_0 ));
        mCards[1] = (RelativeLayout) (view.findViewById ( R.id.card_1 ));
        mCards[2] = (RelativeLayout) (view.findViewById ( R.id.card_2 ));
        // Only the middle card is focusable and listens for keys; the side cards only display.
        mCards[1].setOnKeyListener ( this );
        mCards[1].setFocusable ( true );
        // Fills the cards now if setMenuInfo or setMenuInfoOfService already ran; otherwise this
        // returns without drawing.
        moveViews ();
        return view;
    }

    @Override
    public void onResume ()
    {
        super.onResume ();

        // Focus is requested only on the first resume or after a menu switch; other resumes leave
        // focus alone.
        if ( isChangeFragment )
        {
            mCards[1].requestFocus ();
        }

        isChangeFragment = false;
    }

    public void setMenuId ( int id )
    {
        this.mMenuId = id;
    }

    /**
     * Maps the three cards to positions mItemInfo[0]+start, +1 and +2, wrapping around the list.
     * Example: mItemInfo {0, 3}, four items, mSelectedMenuIndex 0. Then start is 0-0-1 = -1, so
     * card 0 shows position -1, wrapped to 3; card 1 shows 0; and card 2 shows 1.
     */
    public void moveViews ()
    {
        if ( mItemInfo != null && mCards != null && mCards[0] != null )
        {
            Log.d ( TAG, "moveViews() " + mItemInfo[0] + ", " + mItemInfo[1] );
            int allItems = mMenuItemList.size ();

            // first visible item so that the selected one lands on the middle card
            int start = mSelectedMenuIndex - mItemInfo[0] - SELECTED_OFFSET;
            if ( mItemInfo[1] <= SELECTED_OFFSET )
            {
                // E.g. with mItemInfo[1] of 0, start drops one more step, from -1 to -2 when the
                // other terms are zero.
                start = start - (SELECTED_OFFSET - mItemInfo[1]);
            }

            for ( int i = 0; i < MAX_CARD_COUNT; i++ )
            {
                int pos = mItemInfo[0] + i + start;
                // Wrapping adds or subtracts allItems only once, so a position more than one list
                // length away stays out of range, fails the check below, and leaves that card
                // unchanged.
                if ( pos >= allItems )
                {
                    pos = pos - allItems;
                }
                else if ( pos < 0 )
                {
                    pos = allItems + pos;
                }
                if ( pos >= 0 && pos < allItems )
                {
                    // mItemImages and mItemTexts are indexed by pos, so each must be at least as
                    // long as mMenuItemList. The border array has four entries, which repeat for
                    // later positions on the middle card.
                    int id = mItemImages[pos];
                    // A fresh bitmap is decoded for every visible card on every move.
                    Bitmap[] bitmaps = creatReflect ( id );
                    // The middle card has an extra border child, so its image, reflection and text
                    // are children 0, 2 and 3 instead of 0, 1 and 2.
                    if ( 1 == i )
                    {
                        // card border
                        ((ImageView) mCards[i].getChildAt ( 1 )).setBackgroundResource ( mItemBorderImages[pos % mItemBorderImages.length] );
                        // card image and its reflection
                        ((ImageView) mCards[i].getChildAt ( 0 )).setImageBitmap ( bitmaps[0] );
                        ((ImageView) mCards[i].getChildAt ( 2 )).setImageBitmap ( bitmaps[1] );

                        // set card name
                        ((TextView) mCards[i].getChildAt ( 3 )).setText ( mItemTexts[pos] );
                    }
                    else
                    {
                        ((ImageView) mCards[i].getChildAt ( 0 )).setImageBitmap ( bitmaps[0] );
                        ((ImageView) mCards[i].getChildAt ( 1 )).setImageBitmap ( bitmaps[1] );
                        // set card name
                        ((TextView) mCards[i].getChildAt ( 2 )).setText ( mItemTexts[pos] );
                    }
                }
            }

        }
    }

   /**
    * Returns {original, reflection}. The reflection is the bottom quarter of the decoded image,
    * flipped vertically onto a width × height/4 ARGB bitmap and faded from alpha 0x70 at its top
    * to 0 at its bottom. E.g. a 200×160 image gives a 200×40 reflection taken from source rows 120
    * to 159.
    */
   private Bitmap[] creatReflect ( int id )
    {
        Bitmap mBitmaps[] = new Bitmap[2];
        Bitmap originalImage = BitmapFactory.decodeResource (
            QFamilyApp.getContext ().getResources (), id );

        int width = originalImage.getWidth ();
        int height = originalImage.getHeight ();

        Matrix matrix = new Matrix ();

        matrix.preScale ( 1, -1 );

        // mirrored bottom quarter of the image
        Bitmap reflectionImage = Bitmap.createBitmap ( originalImage, 0,
            height * 3 / 4, width, height / 4, matrix, false );

        Bitmap bitmapWithReflection = Bitmap.createBitmap ( width, (height / 4),
            Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas ( bitmapWithReflection );
        Paint mPaint = new Paint ();
        // Fills the reflection canvas with the default paint before the mirrored strip is drawn
        // over it.
        canvas.drawRect ( 0, height / 4, width, 0, mPaint );
        canvas.drawBitmap ( reflectionImage, 0, 0, null );

        // fade the reflection out with a gradient alpha mask
        Paint mDefaultPaint = new Paint ();
        LinearGradient mShader = new LinearGradient ( 0, 0, 0,
            bitmapWithReflection.getHeight () + reflectionGap, 0x70ffffff,
            0x00ffffff, Shader.TileMode.MIRROR );
        mDefaultPaint.setShader ( mShader );

        // DST_IN keeps the pixels already drawn and scales their alpha by the gradient's, so only
        // the fade is applied and no colour is added.
        mDefaultPaint.setXfermode ( new PorterDuffXfermode ( PorterDuff.Mode.DST_IN ) );

        canvas.drawRect ( 0, 0, width, bitmapWithReflection.getHeight ()
            + reflectionGap, mDefaultPaint );

        mBitmaps[0] = originalImage;
        mBitmaps[1] = bitmapWithReflection;
        return mBitmaps;
    };

    public void setFocusable ( boolean focus )
    {
    }

    protected void startActivity ( Class< ? > clazz )
    {
        startActivity ( clazz, null );
    }

    /**
     * Starts clazz with FLAG_ACTIVITY_CLEAR_TOP; a non-null extra adds one extra, with the key at
     * [0] and the string value at [1].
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

    /**
     * Stores the caller's arrays as given. texts and imgs must be at least as long as
     * menuItemList, and menuInfo needs two entries, because the log line reads both.
     */
    public void setMenuInfo ( int menuId,
        List< HashMap< String, Object > > menuItemList, String[] texts,
        int[] imgs, int[] menuInfo )
    {
        this.mMenuId = menuId;
        this.mMenuItemList = menuItemList;
        this.mItemTexts = texts;
        this.mItemImages = imgs;
        this.mItemInfo = menuInfo;
        Log.d ( TAG,
            "setMenuInfo()" + mSelectedMenuIndex + ", " + menuInfo[0] + ", "
                + menuInfo[1] + ", " + menuItemList.size () );
    }

    /**
     * Builds texts and images from each map's service_type_name and service_type, then appends a
     * "more" entry (service_type -1) to the caller's own list, so that list grows by one on every
     * call. A missing or non-numeric service_type makes Integer.valueOf throw
     * NumberFormatException; a missing name falls back to the waiting-for-new string.
     */
    public void setMenuInfoOfService ( int menuId,
        List< HashMap< String, Object > > menuItemList )
    {
        this.mMenuId = menuId;
        this.mMenuItemList = menuItemList;
        int len = menuItemList.size ();
        mItemTexts = new String[len + 1];
        mItemImages = new int[len + 1];
        // len is the count taken before the "more" entry is appended.
        mItemInfo = new int[]
        { 0, len };

        for ( int i = 0; i < len; i++ )
        {
            HashMap< String, Object > data = menuItemList.get ( i );
            Object objectText = data.get ( "service_type_name" );
            mItemTexts[i] = (objectText == null ? (QFamilyApp.getContext ()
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
        
        mItemTexts[len] = (QFamilyApp.getContext ().getResources ()
            .getString ( R.string.service_more ));
        mItemImages[len] = R.drawable.menu_service_more;
    }

    @Override
    public int getMenuId ()
    {
        return mMenuId;
    }

    @Override
    public boolean onKey ( View v, int keyCode, KeyEvent event )
    {
        boolean ret = false;

        // Only key-down events are handled; others return false.
        if ( event.getAction () == KeyEvent.ACTION_DOWN )
        {
            Log.d ( TAG, "onKey() " + mSelectedMenuIndex );

            int itemCount = mMenuItemList.size ();

            switch ( event.getKeyCode () )
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    mSelectedMenuIndex--;

                    // Past the first item: stay at 0 and ask the menu with id - 1 to take over;
                    // its result decides whether this fragment redraws.
                    if ( mSelectedMenuIndex < 0 )
                    {
                        mSelectedMenuIndex = 0;
                        isChangeFragment = MenuMainAbstract
                            .changeMenu ( getMenuId () - 1 );
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    mSelectedMenuIndex++;

                    // Past the last item: reset to 0 and hand off to the menu with id + 1.
                    if ( mSelectedMenuIndex >= itemCount )
                    {
                        mSelectedMenuIndex = 0;
                        isChangeFragment = MenuMainAbstract
                            .changeMenu ( getMenuId () + 1 );
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    onMenuAction ( mSelectedMenuIndex );
                    ret = true;
                    // Center returns at once, without redrawing the cards.
                    return ret;

                default:

                    // Other keys return false so the host can handle them.
                    return ret;
            }

            // After changeMenu reports a switch, the cards are not redrawn until a key is handled
            // after the next onResume.
            if ( !isChangeFragment )
            {
                moveViews ();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Menus 1 and 2 send the index shifted down by mItemInfo[0]; other menus send it unchanged.
     * E.g. with mItemInfo {0, 3} the shift is zero.
     */
    protected void onMenuAction ( int index )
    {
        if ( 1 == mMenuId )
        {
            MenuCommand.getInstance ().onCommand ( getActivity (), mMenuId,
                index - mItemInfo[0], mMenuItemList );
        }
        else if ( 2 == mMenuId )
        {
            MenuCommand
                .getInstance ()
                .onCommand (
                    getActivity (),
                    mMenuId,
                    index - mItemInfo[0],
                    mMenuItemList );
        }
        else
        {
            MenuCommand.getInstance ().onCommand ( getActivity (), mMenuId,
                index, mMenuItemList );
        }
    }
}
