/*
 * Hosts the main menu screen: a radio group of up to five tabs, each showing a menu fragment in
 * one container. init reads the menu description list from the launching intent into a static
 * field, labels the tabs from it, and registers this activity with DBHelper, SystemEventReceiver
 * and BackgroundService. Selecting a tab, by clicking it or by moving focus onto it, runs
 * changeTo, which swaps in the fragment for that index. Fragments are built lazily by class name
 * in getInstanceByIndex and cached in mMenuFragments. onRestart removes the shown fragment, and
 * onResume empties the cache and adds a fresh one.
 */
package com.welrovo.qfamily.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.db.DBHelper;
import com.welrovo.qfamily.db.TableRegisterInfo;
import com.welrovo.qfamily.kit.FileManager;
import com.welrovo.qfamily.receiver.SystemEventReceiver;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.AutoUpdateManager;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.more.AboutUsActivity;
import com.welrovo.qfamily.ui.more.AccountInfoActivity;
import com.welrovo.qfamily.ui.more.BindingDeviceListActivity;
import com.welrovo.qfamily.ui.widget.AbstractStandardActivity;
import com.welrovo.qfamily.ui.widget.FloatingMessageWindow;
import com.welrovo.qfamily.ui.widget.GridPopupMenu;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.HashMap;
import java.util.List;

public final class MenuMain extends AbstractStandardActivity implements View.OnClickListener, DBHelper.DBTableDataChangedListener {
    private static final String TAG = "MenuMain";

    /**
     * Number of tabs and size of the fragment cache; changeTo maps five radio ids onto indices 0
     * to 4.
     */
    public static final int MAIN_MENU_ITEM_COUNT = 5;

    /**
     * The live activity, set in init and cleared by onDestroy or exit(), so static exit() can
     * finish it.
     */
    private static MenuMain instance;
    /**
     * Menu list from the launching intent. The static getters below read it and fail if called
     * before init has stored it.
     */
    private static List<HashMap<String, Object>> mainMenuItemList;

    /**
     * Starts true and is cleared only in onDestroy; isRunning() reports it.
     */
    private static boolean isRuning = true;
    private static final int MESSAGE_ENABLE_FRAGMENT = 0x01;
    /**
     * Delay in milliseconds before a newly shown fragment is made focusable again.
     */
    private static final int TIME_ENABLE_FRAGMENT = 100;
    private RadioGroup mRadioGroup;
    private GridPopupMenu mDialog;

    private View.OnFocusChangeListener mFocusChangeListener;

    private FragmentManager mFragmentManager;
    private MenuAbstract[] mMenuFragments = new MenuAbstract[MAIN_MENU_ITEM_COUNT];
    /**
     * Index of the tab now shown, or -1 before any tab has been chosen.
     */
    private int mCurrentFragmentIndex = -1;

    protected void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_main);
        this.instance = this;

        DBHelper.getInstance().addListener(this);
        SystemEventReceiver.getInstance().addHomeKeyListener(this);
        BackgroundService.addListener(this);

        AppRunningInfo.setToTabHost(false);

        Intent intent = getIntent();
        // The launching intent must carry extras. Their menu_info entry is a list of maps with
        // name, interface_name and, for most menus, menu_item_sub keys.
        mainMenuItemList = (List<HashMap<String, Object>>) intent.getExtras().getSerializable("menu_info");

        adjustForScreen();

        String[] registerInfo = TableRegisterInfo.getRegisterInfo();
        if (registerInfo != null) {
            TextView phoneNumber = (TextView) findViewById(R.id.account_phonenumber);
            phoneNumber.setText(registerInfo[0]);
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.menu_main_radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeTo(checkedId);
            }
        });

        initMainMenu(mainMenuItemList);
        // This needs the checked-change listener set above. If the first tab is not yet checked,
        // this click runs changeTo, which records index 0 and disables its fragment's focus.
        // changeTo then returns before any transaction because mFragmentManager is still null, so
        // onResume adds the fragment.
        mRadioGroup.getChildAt(0).performClick();
        mFragmentManager = getSupportFragmentManager();

        ImageButton account = (ImageButton) findViewById(R.id.menu_main_view_account);
        account.setOnClickListener(this);
        ImageButton aboutUs = (ImageButton) findViewById(R.id.menu_main_view_aboutus);
        aboutUs.setOnClickListener(this);
        ImageButton binding = (ImageButton) findViewById(R.id.menu_main_view_binding);
        binding.setOnClickListener(this);

        ServerOfQFamily.sendMessage(153);

        // 激活后进入，展示账号信息
        if (intent.getBooleanExtra("just_activated", false)) {
            intent = new Intent(MenuMain.this, AccountInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        FloatingMessageWindow.init();
        UiKit.showOpenVip(this.instance, R.string.vip_to_open, null, null);

        // The update check runs only on TV configurations and only when an update manager exists.
        if (AutoUpdateManager.getInstance() != null && ConfigOfApplication.isTv()) {
            AutoUpdateManager.getInstance().autoCheckUpdateInfo();
        }
    }


    private void initMainMenu(List<HashMap<String, Object>> menuItemList) {
        if (menuItemList != null) {
            RadioButton rb = null;
            HashMap<String, Object> item = null;
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                rb = (RadioButton) mRadioGroup.getChildAt(i);
                // Buttons beyond the list are hidden and made unfocusable. For example, with three
                // items, buttons 3 and 4 become GONE. A null list leaves every button as laid out.
                if (i >= menuItemList.size()) {
                    rb.setOnFocusChangeListener(null);
                    rb.setText("");
                    rb.setFocusable(false);
                    rb.setVisibility(View.GONE);
                    continue;
                }

                // Shown tabs get the shared focus listener, so moving focus onto one also selects
                // it.
                rb.setOnFocusChangeListener(mFocusChangeListener);
                item = menuItemList.get(i);
                rb.setText((String) item.get("name"));
                rb.setFocusable(true);
            }
        }
    }

    static HashMap<String, Object> getMainMenuItemList(int menuId) {
        return mainMenuItemList.get(menuId);
    }

    /**
     * menuId must be below the list size, and that item's menu_item_sub must hold its sub-menu
     * list.
     */
    static List<HashMap<String, Object>> getSubMenuItemList(int menuId) {
        return (List<HashMap<String, Object>>) mainMenuItemList.get(menuId).get("menu_item_sub");
    }

    public static List<HashMap<String, Object>> getSubMenuItemsOfCommunity() {
        return FileManager.readMenu("menu-service.data");
    }

    public static List<HashMap<String, Object>> getSubMenuItemsOfCommonCommunity() {
        return FileManager.readMenu("menu-common-service.data");
    }

    private void changeTo(int radioId) {

        int index = 0;
        // Any unrecognised id falls back to index 4.
        switch (radioId) {
            case R.id.menu_main_radiobutton0:
                index = 0;
                break;
            case R.id.menu_main_radiobutton1:
                index = 1;
                break;
            case R.id.menu_main_radiobutton2:
                index = 2;
                break;
            case R.id.menu_main_radiobutton3:
                index = 3;
                break;
            case R.id.menu_main_radiobutton4:
                index = 4;
                break;
            default:
                index = 4;
                break;
        }

        // Reselecting the tab already shown does nothing.
        if (mCurrentFragmentIndex != index) {
            mCurrentFragmentIndex = index;

            MenuAbstract menu = getInstanceByIndex(mCurrentFragmentIndex);
            // The fragment stays unfocusable while it is swapped in. The delayed handler message
            // restores focusability after TIME_ENABLE_FRAGMENT.
            menu.setFocusable(false);

            if (null == mFragmentManager) {
                return;
            }

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, menu);
            ft.commit();
            // This runs the replacement at once, so the fragment is attached before the delayed
            // focus message arrives.
            mFragmentManager.executePendingTransactions();

            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ENABLE_FRAGMENT, menu), TIME_ENABLE_FRAGMENT);

            changSetMissedCallNum();

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This removes the cached instance while the cache still holds it; onResume then clears
        // the cache and adds a new one.
        removeFragment(mCurrentFragmentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dropping every cached fragment makes getInstanceByIndex build fresh instances, which
        // receive their menu data again.
        for (int i = 0; i < mMenuFragments.length; i++) {
            mMenuFragments[i] = null;
        }
        addFragment(mCurrentFragmentIndex);
        mRadioGroup.getChildAt(mCurrentFragmentIndex).requestFocus();
    }

    private void removeFragment(int fragmentIndex) {
        if (-1 != fragmentIndex) {
            Fragment menu = getInstanceByIndex(fragmentIndex);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.remove(menu);
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
    }

    private void addFragment(int fragmentIndex) {
        // With no tab chosen yet, index 0 is used whatever fragmentIndex was passed.
        if (-1 == mCurrentFragmentIndex) {
            mCurrentFragmentIndex = 0;
        } else {
            mCurrentFragmentIndex = fragmentIndex;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment menu = getInstanceByIndex(mCurrentFragmentIndex);
        ft.add(R.id.fragment_container, menu);
        ft.commit();
        mFragmentManager.executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        instance = null;

        DBHelper.getInstance().removeListener(this);
        SystemEventReceiver.getInstance().removeHomeKeyListener(this);

        FloatingMessageWindow.release();
        isRuning = false;
        if (mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
        AppRunningInfo.setToTabHost(false);
        ConfigOfRunning.setHasToTabHost(false);
        FileManager.cleanGarbage();

        if (AutoUpdateManager.getInstance() != null) {
            AutoUpdateManager.getInstance().dismissNoticeDialog();
            AutoUpdateManager.getInstance().dismissDownloadDialog();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Class<?> clazz = null;
        switch (v.getId()) {
            case R.id.menu_main_view_account:
                clazz = AccountInfoActivity.class;
                break;
            case R.id.menu_main_view_aboutus:
                clazz = AboutUsActivity.class;
                break;
            case R.id.menu_main_view_binding:
                clazz = BindingDeviceListActivity.class;
                break;
            default:
                // Clicks on any other view are ignored.
                return;
        }
        Intent intent = new Intent(MenuMain.this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public static boolean isRunning() {
        return isRuning;
    }

    private void adjustForScreen() {
        // Only reports the display metrics through a debug toast; no view is resized here.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        ToastKit.showToast4Debug("adjustForScreen() widthPixels=" + mDisplayMetrics.widthPixels
                + ",  heightPixels=" + mDisplayMetrics.heightPixels + ",  density=" + mDisplayMetrics.density
                + ",  scaledDensity=" + mDisplayMetrics.scaledDensity + ",  densityDpi=" + mDisplayMetrics.densityDpi
                + ",  xdpi=" + mDisplayMetrics.xdpi + ",  ydpi=" + mDisplayMetrics.ydpi);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the shown tab's button has focus and D-pad up is pressed, its fragment is made
        // focusable before the key is dispatched. This lets the upward move land inside the
        // fragment.
        if (mRadioGroup.getChildAt(mCurrentFragmentIndex).hasFocus() && KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            getInstanceByIndex(mCurrentFragmentIndex).setFocusable(true);
        }
        return super.dispatchKeyEvent(event);
    }

    //设置会话数显示
    private void changSetMissedCallNum() {

    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    /**
     * Finishes the live main menu if there is one; releaseDirectly goes through here too.
     */
    public static void exit() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    public void releaseDirectly() {
        exit();
    }

    private MenuAbstract getInstanceByIndex(int index) {
        Log.d(TAG, "getInstanceByIndex() index=" + index);
        if (mMenuFragments[index] != null) {
            return mMenuFragments[index];
        }

        // interface_name holds the fragment class name for Fragment.instantiate. The index must be
        // below both MAIN_MENU_ITEM_COUNT and the menu list size.
        String menuName = (String) getMainMenuItemList(index).get("interface_name");
        mMenuFragments[index] = (MenuAbstract) Fragment.instantiate(this, menuName);
        // A fragment whose class name ends with MenuService gets the common-service menu read from
        // menu-common-service.data. Other fragments get their menu_item_sub list.
        if (!menuName.endsWith(MenuService.class.getSimpleName())) {
            mMenuFragments[index].setMenuId(index, getSubMenuItemList(index));
        } else {
            mMenuFragments[index].setMenuIdOfService(index, getSubMenuItemsOfCommonCommunity());
        }

        return mMenuFragments[index];
    }

    @Override
    public String[] getListeningTables() {
        return new String[] {"CallRecordDetail"};
    }

    @Override
    public void onDBTableDataChanged(String tableName) {
        if ("CallRecordDetail".equals(tableName)) {
            changSetMissedCallNum();
        }
    }

    @Override
    public int[][] getListeningMessages() {
        return null;
    }

    @Override
    public void onMessageReceived(int msg, ServerMessage message) {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((MenuAbstract) msg.obj).setFocusable(true);
        }
    };

    {
        // An instance initializer runs during construction, so this listener exists before
        // initMainMenu attaches it. On focus a tab's text grows from ts_40 to ts_50. If
        // isForeground() reports true, the focused tab is also clicked, which selects it and runs
        // changeTo.
        mFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                ((RadioButton) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(hasFocus ? R.dimen.ts_50 : R.dimen.ts_40));

                if (hasFocus && isForeground()) {
                    v.performClick();
                }
            }
        };
    }

}
