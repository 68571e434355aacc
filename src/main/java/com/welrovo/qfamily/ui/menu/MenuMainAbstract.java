/*
 * Builds the main menu screen as an abstract activity. init reads the menu list passed in the
 * intent under "menu_info", labels one radio button per entry and hides the rest, then puts the
 * page that getInstanceByIndex returns for the current index into R.id.fragment_container. Focus
 * on a button clicks it. The check-change listener then maps the checked id to an index and
 * replaces the page, but only while focus is on the group or on that button. The live instance,
 * the menu list and the page array are static so that static helpers such as changeMenu, exit and
 * getSubMenuItemList can reach them. onDestroy clears the instance and removes the DB and home-key
 * listeners that init registered.
 */
package com.welrovo.qfamily.ui.menu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.List;

/**
 * 程序主界面活动类
 *
 */
public abstract class MenuMainAbstract extends AbstractStandardActivity implements View.OnClickListener, DBHelper.DBTableDataChangedListener
{

    /**
     * The live main screen: set in init and cleared in onDestroy and exit, and changeMenu returns
     * false while it is null.
     */
    protected static MenuMainAbstract mInstance = null;
    /**
     * Menu entries taken from the launching intent; each map gives a "name" label and a
     * "menu_item_sub" list, read by initMainMenu and getSubMenuItemList.
     */
    protected static List<HashMap<String, Object>> mMainMenuItemList;

    /**
     * 主菜单项数量
     */
    public static final int MAIN_MENU_ITEM_COUNT = 5;

    /**
     * Index of the page in the container; changeTo compares against it, so checking the current
     * button again does not replace the page.
     */
    protected int mCurrentFragmentIndex = 0;
    private FragmentManager mFragmentManager;
    /**
     * Sized in init to the number of menu entries; changeMenu uses its length as the upper bound
     * for a page index.
     */
    protected static MenuSubAbstract[] mMenuFragments;

    protected RadioGroup mRadioGroup;
    protected boolean isCheck;

      /**
     * 菜单项获得焦点时的监听器
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus reaching a button clicks it, which checks it and runs the check-change
            // listener. That listener sets isCheck, so a button already checked before it got
            // focus is not clicked a second time. The flag is cleared after every focus event, so
            // it suppresses at most one click.
            if (hasFocus && isForeground()) {
                if (!isCheck) {
                    v.performClick();
                }
            }
            isCheck = false;
        }
    };

    /**
     * 主界面是否正在运行
     */
    private static boolean isRuning = true;

    /**
     * 子类的布局
     *
     * @return
     */
    protected abstract int getLayout();

    /**
     * 根据索引获得子菜单FRAGMENT
     *
     * @param fragmentIndex
     * @return
     */
    protected abstract MenuSubAbstract getInstanceByIndex(int fragmentIndex);

    @Override
    protected void init() {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置当前界面的布局
        setContentView(getLayout());

        mInstance = this;
        // 注册数据库监听器
        DBHelper.getInstance().addListener(this);
        // 添加系统事件监听器
        SystemEventReceiver.getInstance().addHomeKeyListener(this);

        // 加入服务消息监听器
        BackgroundService.addListener(this);

        // 移除标签
        AppRunningInfo.setToTabHost(false);

        ServerOfQFamily.sendMessage(153);

        // The intent must carry a "menu_info" extra, since every menu step below works on the list
        // read from it.
        Intent intent = getIntent();
        // 获得所有主菜单项信息
        mMainMenuItemList = (List<HashMap<String, Object>>) intent
                .getExtras().getSerializable("menu_info");
        // The first element of the register info is shown as the account phone number; with no
        // register info the view keeps its layout text.
        String[] accountInfo = TableRegisterInfo.getRegisterInfo();
        if (accountInfo != null) {
            TextView account_phone_number = (TextView) this
                    .findViewById(R.id.account_phonenumber);
            account_phone_number.setText(accountInfo[0]);
        }
        // 获得菜单RADIOGROUP
        mRadioGroup = (RadioGroup) findViewById(R.id.menu_main_radiogroup);
        // RADIOGROUP的监听器
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Marks that a check happened, for the focus listener; the page changes
                        // only when focus is on the group or on the newly checked button.
                        isCheck = true;
                        if (mRadioGroup.hasFocus()
                                || MenuMainAbstract.this.findViewById(checkedId).hasFocus()) {
                            changeTo(checkedId);
                        }
                    }
                });

        Button button = (Button) findViewById(R.id.menu_main_view_account);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.menu_main_view_aboutus);
        button.setOnClickListener(this);

        button = (Button) findViewById(R.id.menu_main_view_binding);
        button.setOnClickListener(this);

        // 添加各FRAGMENT
        mMenuFragments = new MenuSubAbstract[mMainMenuItemList.size()];
        // Labels and shows one button per entry, then puts the page at index 0 into the container.
        initMainMenu(mMainMenuItemList);
        addFragment(mCurrentFragmentIndex);

        // A just-activated account is sent straight to the account info screen, started with
        // FLAG_ACTIVITY_NEW_TASK.
        boolean isJustActivated = intent.getBooleanExtra("just_activated", false);
        if (isJustActivated) {
            Intent infoIntent = new Intent(MenuMainAbstract.this, AccountInfoActivity.class);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(infoIntent);
        }

        FloatingMessageWindow.init();

        //显示会员开通提示框
        UiKit.showOpenVip(mInstance, R.string.vip_to_open,null,null);

        // 只针对电视，每次启动时都要主动检测一下升级
        if(AutoUpdateManager.getInstance() != null && ConfigOfApplication.isTv()) {
            AutoUpdateManager.getInstance().autoCheckUpdateInfo();
        }
    }

    /**
     * Maps the five radio button ids to indexes 0 to 4, and any other id is treated as 4. For
     * example, checking R.id.menu_main_radiobutton2 while page 0 is shown sets the index to 2 and
     * replaces the page; checking it again leaves the index at 2 and does nothing.
     */
    protected void changeTo(int checkedId) {
        int menuId = 0;
        switch (checkedId) {
            case R.id.menu_main_radiobutton0:
                menuId = 0;
                break;
            case R.id.menu_main_radiobutton1:
                menuId = 1;
                break;
            case R.id.menu_main_radiobutton2:
                menuId = 2;
                break;
            case R.id.menu_main_radiobutton3:
                menuId = 3;
                break;
            case R.id.menu_main_radiobutton4:
            default:
                menuId = 4;
                break;
        }
        if (mCurrentFragmentIndex != menuId) {
            mCurrentFragmentIndex = menuId;
            switchFragment();
        }
    }

    /**
     * 切换各FRAGMENT
     */
    protected void switchFragment() {
        // The subclass supplies the fragment; commitAllowingStateLoss lets the replace run even
        // after the activity state was saved, where commit would throw.
        MenuSubAbstract fragment = getInstanceByIndex(mCurrentFragmentIndex);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the page of menuId and checks its button, for a page whose remote moved past its first
     * or last card. Focus stays in the pages, so the button's check change does not switch again.
     *
     * @return false when no main screen is running or there is no such page
     */
    static boolean changeMenu(int menuId) {
        // Both bounds are needed, because the page count comes from the menu list and the button
        // count from the layout; with three entries, menuId 3 fails the first bound and nothing
        // changes.
        if (null == mInstance || menuId < 0 || menuId >= mMenuFragments.length
                || menuId >= mInstance.mRadioGroup.getChildCount()) {
            return false;
        }
        mInstance.mRadioGroup.check(mInstance.mRadioGroup.getChildAt(menuId).getId());
        mInstance.mCurrentFragmentIndex = menuId;
        mInstance.switchFragment();
        return true;
    }

    /**
     * 设置主菜单
     *
     * @param menuList
     */
    protected void initMainMenu(List<HashMap<String, Object>> menuList) {
        // With a null list every button stays as the layout defines it.
        if (null == menuList) {
            return;
        }
        RadioButton rb = null;
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            rb = (RadioButton) mRadioGroup.getChildAt(i);
            // Buttons past the end of the list lose their label, focus listener and focusability
            // and are removed from layout. With three entries, buttons 3 and 4 disappear and focus
            // cannot reach them.
            if (i >= menuList.size()) {
                rb.setOnFocusChangeListener(null);
                rb.setText("");
                rb.setFocusable(false);
                rb.setVisibility(View.GONE);
            } else {
                rb.setOnFocusChangeListener(mFocusChangeListener);
                rb.setText((String) menuList.get(i).get("name"));
                rb.setFocusable(true);
            }
        }
    }

    /**
     * Returns the entry map at index; an index outside the list throws, as List.get does.
     */
    static HashMap<String, Object> getMainMenuItemList(int index) {
        return mMainMenuItemList.get(index);
    }

    /**
     * 根据索引获得子菜单项
     *
     * @param mainMenuIndex
     * @return
     */
    static List<HashMap<String, Object>> getSubMenuItemList(int mainMenuIndex) {
        // The "menu_item_sub" value is cast to a list of maps without a check; an entry without
        // that key gives null.
        return (List<HashMap<String, Object>>) mMainMenuItemList.get(
                mainMenuIndex).get("menu_item_sub");
    }

    /**
     * 获得社区服务的子菜单项
     *
     * @return
     */
    public static List<HashMap<String, Object>> getSubMenuItemsOfCommunity() {
        return FileManager.readMenu("menu-service.data");
    }

    public static List<HashMap<String, Object>> getSubMenuItemsOfCommonCommunity() {
        return FileManager.readMenu("menu-common-service.data");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the phone number each time the screen returns, for example after the account
        // screen opened from onClick.
        String[] accountInfo = TableRegisterInfo.getRegisterInfo();
        if (accountInfo != null) {
            TextView account_phone_number = (TextView) this
                    .findViewById(R.id.account_phonenumber);
            account_phone_number.setText(accountInfo[0]);
        }
    }

    /**
     * 添加各FRAGMENT
     *
     * @param fragmentIndex
     */
    protected void addFragment(int fragmentIndex) {
        // A current index of -1 falls back to the first page; otherwise the given index becomes
        // current.
        if (-1 == mCurrentFragmentIndex) {
            mCurrentFragmentIndex = 0;
        } else {
            mCurrentFragmentIndex = fragmentIndex;
        }

        mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = getInstanceByIndex(mCurrentFragmentIndex);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that static helpers stop reaching this screen while it is torn down.
        mInstance = null;
        // 注销数据库监听器
        DBHelper.getInstance().removeListener(this);
        SystemEventReceiver.getInstance().removeHomeKeyListener(this);

        FloatingMessageWindow.release();
        isRuning = false;
        // 移除标签
        AppRunningInfo.setToTabHost(false);
        ConfigOfRunning.setHasToTabHost(false);

        FileManager.cleanGarbage();

        if(AutoUpdateManager.getInstance() != null) {
            AutoUpdateManager.getInstance().dismissNoticeDialog();
            AutoUpdateManager.getInstance().dismissDownloadDialog();
        }

        super.onDestroy();
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // Only the three account buttons open a screen and other ids return early; CLEAR_TOP
        // finishes any activities above an existing instance of the target in the task.
        Class<?> cls = null;
        switch (v.getId()) {
            case R.id.menu_main_view_account:
                cls = AccountInfoActivity.class;
                break;
            case R.id.menu_main_view_aboutus:
                cls = AboutUsActivity.class;
                break;
            case R.id.menu_main_view_binding:
                cls = BindingDeviceListActivity.class;
                break;
            default:
                // 不做任何事
                return;
        }

        // 跳转至相应的页面
        Intent intent = new Intent(this, cls);
        // 清除目标页面之上的活动
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void releaseDirectly() {
        exit();
    }

    @Override
    public int[][] getListeningMessages() {
        return null;
    }

    public static boolean isRunning() {
        return isRuning;
    }

    public static void exit() {
        // Does nothing when no main screen is live; otherwise asks it to finish and clears the
        // reference at once, before onDestroy runs.
        if (mInstance != null) {
            mInstance.finish();
            mInstance = null;
        }
    }

    @Override
    public void onMessageReceived(int messageId, ServerMessage message) {
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    public String[] getListeningTables() {
        return new String[]{"CallRecordDetail"};
    }

    @Override
    public void onDBTableDataChanged(String tableName) {
        if ("CallRecordDetail".equals(tableName)) {
        }
    }
}
