/*
 * Shows a dialog with a grid of icon-and-label items and keeps one live menu at a time through a
 * static reference. The constructors only store the images, texts, optional title and selected
 * index. show builds the grid and window after super.show, because setContentView and findViewById
 * need the dialog's content. initWindow posts a handler message that re-posts itself and dismisses
 * the menu once no key has been pressed for three seconds, and the key listener refreshes that
 * timestamp. The item click listener goes straight to the grid view, so callers handle clicks.
 */
package com.welrovo.qfamily.ui.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welrovo.qfamily.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网格布局的弹出菜单
 */
public final class GridPopupMenu extends AlertDialog
{
    private Context mContext;

    private StandardGridView mGridView;

    private int[] mItemImages;

    private String[] mItemTexts;

    private int mItemCount;

    private String mTitle;

    private int mSelectedIndex;

    /**
     * Holds the newest menu, and every constructor chains to the theme constructor, which calls
     * release before storing itself here, so opening a menu dismisses the one before it.
     */
    private static GridPopupMenu mPopupMenu;

    private AdapterView.OnItemClickListener mItemClickListener;

    /**
     * 每行3列按钮
     */
    private static final int COLUMN_COUNT = 3;

    /**
     * Image Item
     */
    private static final String MENU_ITEM_IMAGE = "MenuItemImage";

    /**
     * Text Item
     */
    private static final String MENU_ITEM_TEXT = "MenuItemText";

    /**
     * 对话框自动消失的时间
     */
    private static final int SHOW_DIALOG_MENU_TIME = 3000;

    /**
     * 隐藏按钮Handler消息
     */
    private static final int MESSAGE_HIDE_GRID_MENU = 1;

    /**
     * 最近一次按键的时间
     */
    private long mKeyPressedTime = 0;

    /**
     * Set in onCreate and cleared when the timeout dismisses the dialog; while it is null the hide
     * message does nothing.
     */
    private Dialog mGridDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MESSAGE_HIDE_GRID_MENU:
                    if (mGridDialog != null)
                    {
                        // The check re-posts itself every full period until the idle time reaches
                        // the limit, so dismissal comes 3 to 6 seconds after the last key: a key
                        // at 2.5 s into a period leaves 0.5 s idle at the check, and the next
                        // check 3 s later finds 3.5 s and dismisses.
                        long tmpTime = System.currentTimeMillis() - mKeyPressedTime;
                        if (tmpTime >= SHOW_DIALOG_MENU_TIME)
                        {
                            mGridDialog.dismiss();
                            mGridDialog = null;
                        }
                        else
                        {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_GRID_MENU, SHOW_DIALOG_MENU_TIME);
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 指定风格创建，同一时间只保留一个菜单
     *
     * @param context 创建者
     * @param theme   风格ID
     */
    public GridPopupMenu(final Context context, int theme)
    {
        super(context, theme);

        release();
        mPopupMenu = this;

        mContext = context;
    }

    /**
     * 默认风格创建
     */
    public GridPopupMenu(final Context context)
    {
        this(context,ResourceManager.getStyle("grid_popup_menu_style"));
    }

    /**
     * 释放资源
     */
    public static void release()
    {
        if (mPopupMenu != null)
        {
            mPopupMenu.dismiss();
            mPopupMenu = null;
        }
    }

    /**
     * Key 和图标的资源ID需要一一对应 Text Key Id 要和 Item Image Id一一对应
     *
     * @param context         创建者
     * @param itemImageResIds 菜单项目所对应的图片的ID
     * @param itemTextIds     菜单项所对应的文字的ID
     */
    public GridPopupMenu(final Context context, int[] itemImageResIds, int[] itemTextIds, AdapterView.OnItemClickListener itemClickListener) {
        this(context, ResourceManager.getStyle("grid_popup_menu_style"));

        String[] textItems = new String[itemTextIds.length];

        Resources resources = context.getResources();
        for (int i = 0; i < itemTextIds.length; i++) {
            textItems[i] = resources.getString(itemTextIds[i]);
        }

        // The item count comes from the image array, so itemTextIds needs at least as many
        // entries, since initGrid reads one text per image index.
        mItemCount = itemImageResIds.length;
        mItemImages = itemImageResIds;
        mItemTexts = textItems;
        mItemClickListener = itemClickListener;
    }

    public GridPopupMenu(final Context context, int[] itemImageResIds, String[] itemTexts, AdapterView.OnItemClickListener itemClickListener) {
        // Passes a null title, which hides the title view, and index -1, which initGrid treats as
        // no preselected item.
        this(context, null, -1, itemImageResIds, itemTexts, itemClickListener);
    }

    public GridPopupMenu(final Context context, String title, int selectedIndex, int[] itemImageResIds, String[] itemTexts, AdapterView.OnItemClickListener itemClickListener) {
        this(context, ResourceManager.getStyle("grid_popup_menu_style"));

        mTitle = title;
        mSelectedIndex = selectedIndex;
        mItemCount = itemImageResIds.length;
        mItemImages = itemImageResIds;
        mItemTexts = itemTexts;
        mItemClickListener = itemClickListener;
    }

    /**
     * 菜单，Dialog的风格
     *
     * @param context      创建者
     * @param itemCount    菜单项目个数
     * @param itemImageIds 菜单项目所对应的图片的ID
     * @param itemTextIds  菜单项所对应的文字的ID
     */
    public GridPopupMenu(final Context context, int itemCount,
                         int[] itemImageIds, int[] itemTextIds, AdapterView.OnItemClickListener itemClickListener)
    {
        this(context, ResourceManager.getStyle("grid_popup_menu_style"));

        mItemCount = itemCount;

        String[] textItems = new String[mItemCount];

        Resources resources = context.getResources();
        // If the id count differs from itemCount, every label becomes empty instead of partly
        // filled; for example, itemCount 4 with 3 ids gives four blank labels.
        if (itemTextIds.length == mItemCount)
        {
            for (int i = 0; i < mItemCount; i++)
            {
                textItems[i] = resources.getString(itemTextIds[i]);
            }
        }
        else
        {
            for (int i = 0; i < mItemCount; i++)
            {
                textItems[i] = "";
            }
        }

        mItemImages = itemImageIds;
        mItemTexts = textItems;
        mItemClickListener = itemClickListener;
    }

    /**
     * 创建Dialog
     *
     * @see Dialog#onCreate(Bundle)
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs during the first show, so the timeout handler can dismiss only a dialog
        // that has been created.
        mGridDialog = this;
    }

    /**
     * 创建网格布局的菜单
     *
     * @see Dialog#show()
     */
    public void show()
    {
        super.show();

        // The content is set after super.show, so each show rebuilds the grid and posts another
        // hide message.
        setContentView(ResourceManager.getLayout("os_grid_popup_menu"));

        initGrid();
        initWindow();
    }

    /**
     * 初始化网格布局
     */
    private void initGrid()
    {
        mGridView = (StandardGridView) findViewById(ResourceManager.getId("grid_popup_menu_view"));

        // 生成动态数组，并且转载数据
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        for (int i = 0; i < mItemCount; i++)
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put(MENU_ITEM_IMAGE, mItemImages[i]);
            map.put(MENU_ITEM_TEXT, mItemTexts[i]);
            lstImageItem.add(map);
        }

        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter saImageItems = new SimpleAdapter(mContext, lstImageItem,
                ResourceManager.getLayout("os_grid_popup_menu_item"),
                new String[]{MENU_ITEM_IMAGE, MENU_ITEM_TEXT}, new int[]{ResourceManager.getId("grid_popup_menu_item_image"), ResourceManager.getId("grid_popup_menu_item_text")});
        mGridView.setAdapter(saImageItems);
        mGridView.setOnItemClickListener(mItemClickListener);

        // Only the title constructor stores -1; the others leave the field at 0, so their first
        // item is selected.
        if (-1 != mSelectedIndex)
        {
            mGridView.setSelection(mSelectedIndex);
        }

        // Columns follow the image array length, not mItemCount. One or two items get that many
        // columns, and an even count of 4 or more gets half (4 gives 2, 6 gives 3). An odd count
        // of 3 or more gets 3.
        int count = mItemImages.length;
        if (count < COLUMN_COUNT)
        {
            mGridView.setNumColumns(count);
        }
        else if (count > COLUMN_COUNT - 1 && count % 2 == 0)
        {
            mGridView.setNumColumns(count / 2);
        }
        else
        {
            mGridView.setNumColumns(COLUMN_COUNT);
        }
    }

    /**
     * 初始化菜单
     */
    private void initWindow()
    {
        TextView popupMenuTitleView = (TextView) findViewById(ResourceManager.getId("grid_popup_menu_title"));

        if (mTitle == null)
        {
            popupMenuTitleView.setVisibility(View.GONE);
        }
        else
        {
            popupMenuTitleView.setText(mTitle);
        }

        setOnKeyListener(
                new OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        // Returning false leaves the key to the dialog's normal handling; the
                        // listener only refreshes the idle timestamp.
                        mKeyPressedTime = System.currentTimeMillis();
                        return false;
                    }
                });

        // The timestamp starts at show, so the first check three seconds later dismisses the menu
        // if no key has arrived.
        mKeyPressedTime = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_GRID_MENU, SHOW_DIALOG_MENU_TIME);

        // 设置窗口
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Only the width comes from a dimension resource; the height stays as the window
        // attributes already had it.
        int w = (int) mContext.getResources().getDimension(ResourceManager.getDimen("grid_popup_menu_width"));
        wlp.width = w;
        wlp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(wlp);
    }
}
