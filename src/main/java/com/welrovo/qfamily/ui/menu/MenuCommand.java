/*
 * Turns a selection in one of the main menu's sub-menus into an action, usually starting an
 * activity or an outgoing call. A caller gets the shared object from getInstance and passes the
 * current activity, the menu id, the chosen position and that menu's item maps to onCommand.
 * onCommand stores the activity and hands off to one handler per menu id. Each handler reads a key
 * such as interface_name or service_type_name from the chosen map to pick a target, and the
 * startActivity helpers launch it from the stored activity.
 */
package com.welrovo.qfamily.ui.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.welrovo.qfamily.QFamilyApp;
import com.welrovo.qfamily.R;
import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.kit.DateTimeKit;
import com.welrovo.qfamily.kit.DialogCallBack;
import com.welrovo.qfamily.service.ServerOfQFamily;
import com.welrovo.qfamily.ui.ActivateActivity;
import com.welrovo.qfamily.ui.UiKit;
import com.welrovo.qfamily.ui.anyhealth.AnyHealthActivity;
import com.welrovo.qfamily.ui.call.CallActivityAbstract;
import com.welrovo.qfamily.ui.call.CallRecordListActivity;
import com.welrovo.qfamily.ui.more.HelpActivity;
import com.welrovo.qfamily.ui.more.RenewActivity;
import com.welrovo.qfamily.ui.relative.AddRelativeByPhoneActivity;
import com.welrovo.qfamily.ui.relative.RelativeBook2Activity;
import com.welrovo.qfamily.ui.relative.RelativeBookActivity;
import com.welrovo.qfamily.ui.service.ServiceManagerActivity;
import com.welrovo.qfamily.ui.widget.ToastKit;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuCommand {
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static MenuCommand mMenuCommand;
    /**
     * Activity from the most recent onCommand call. The startActivity helpers and the exit dialog
     * use it, so onCommand must run before either of them.
     */
    private Activity mActivity;


    private MenuCommand() {

    }

    public static MenuCommand getInstance() {
        if (mMenuCommand == null) {
            mMenuCommand = new MenuCommand();
        }
        return mMenuCommand;
    }

    public void onCommand(Activity activity, int menuId, int menuItem, List<HashMap<String, Object>> menuItems) {
        mActivity = activity;

        // Ids 0 to 3 select the video, service, health and more menus; any other id does nothing.
        switch (menuId) {
            case 0:
                onMenuVideo(menuItem, menuItems);
                break;
            case 1:
                onMenuService(menuItem, menuItems);
                break;
            case 2:
                onMenuAnyHealth(menuItem, menuItems);
                break;
            case 3:
                onMenuMore(menuItem, menuItems);
                break;

            default:

                break;
        }
    }


    protected void onMenuVideo(int position, List<HashMap<String, Object>> menuItems) {
        String itemName = (String) menuItems.get(position).get("interface_name");
        Class<?> clazz = null;
        // Matching uses the end of interface_name, so a fully qualified name ending in
        // HelpActivity still matches. A name with no match returns without launching anything.
        if (itemName.endsWith(CallRecordListActivity.class.getSimpleName())) {
            clazz = CallRecordListActivity.class;
        } else if (itemName.endsWith("RelativeListActivity") || itemName.endsWith(RelativeBookActivity.class.getSimpleName())) {
            clazz = RelativeBook2Activity.class;
        } else if (itemName.endsWith(AddRelativeByPhoneActivity.class.getSimpleName())) {
            clazz = AddRelativeByPhoneActivity.class;
        } else if (itemName.endsWith(HelpActivity.class.getSimpleName())) {
            clazz = HelpActivity.class;
        } else {
            return;
        }
        startActivity(clazz);
    }

    /**
     * 转换Java中星期
     * 转换后，星期一，星期二...星期日对应1,2...7
     * 在Java中，星期一，星期二...星期日对应2,3...1
     */
    private static int realWeek(int week) {
        return (week - 1 == 0) ? 7 : week - 1;
    }

    /**
     * Returns true when now falls outside the service's weekly window. The window's weekdays come
     * from the start and end timestamps, converted with realWeek to Monday=1 through Sunday=7, and
     * form an inclusive range. Its times of day are the start and end times built onto today's
     * weekday, and betweenBeginDateAndAfterDate checks now against them. Example: start Monday
     * 09:00, end Friday 18:00. On Wednesday at 10:00 the time is inside and 3 lies in 1..5, so it
     * returns false. On Saturday 6 is outside 1..5, so it returns true at any hour.
     */
    public static boolean isTimeOutOfService(Map<String, Object> service) {
        long starttime = (Long) service.get("start_timeStamp");
        long endtime = (Long) service.get("end_timeStamp");
        Calendar startcalendar = DateTimeKit.getCalendarOfTime(starttime);
        Calendar endcalendar = DateTimeKit.getCalendarOfTime(endtime);
        Date current = Calendar.getInstance().getTime();
        int startWeek = DateTimeKit.getWeekOfDate(startcalendar);
        startWeek = realWeek(startWeek);
        int endWeek = DateTimeKit.getWeekOfDate(endcalendar);
        endWeek = realWeek(endWeek);
        // Today's weekday goes to getDateByWeekAndHour in the numbering getWeekOfDate returns. It
        // is converted only afterwards, for the range check.
        int w = DateTimeKit.getWeekOfDate(Calendar.getInstance());
        Date bedin = DateTimeKit.getDateByWeekAndHour(w, DateTimeKit.getHourOfDate(startcalendar), DateTimeKit.getMiniteOfDate(startcalendar), DateTimeKit.getSecondOfDate(startcalendar));
        Date end = DateTimeKit.getDateByWeekAndHour(w, DateTimeKit.getHourOfDate(endcalendar), DateTimeKit.getMiniteOfDate(endcalendar), DateTimeKit.getSecondOfDate(endcalendar));
        w = realWeek(w);
        return !(DateTimeKit.betweenBeginDateAndAfterDate(bedin, end, current) && w >= startWeek && w <= endWeek);
    }

    protected void onMenuService(int position, List<HashMap<String, Object>> menuItems) {
        HashMap<String, Object> item = menuItems.get(position);
        Log.d("------------", "onMenuService() " + position + ", " + item);
        String itemName = (String) item.get("service_type_name");
        // Any entry other than the localized service_more entry is treated as a callable service.
        // The service_more entry opens ServiceManagerActivity instead.
        if (itemName == null || "".equals(itemName)
                || !itemName.equals(QFamilyApp.getContext().getResources().getString(R.string.service_more))) {
            List<HashMap<String, Object>> allMenuItems = MenuMainAbstract.getSubMenuItemsOfCommonCommunity();
            // If the common-service menu file cannot be read, message 153 is sent to
            // ServerOfQFamily and no call is placed; MenuMain.init sends the same message.
            if (allMenuItems == null) {
                ServerOfQFamily.sendMessage(153);
                return;
            }
            HashMap<String, Object> service = menuItems.get(position);
            if (service == null) {
                ToastKit.showToast(R.string.no_service);
            } else {

                // While the open-VIP flag is set, popup 8 is shown instead of starting the call.
                if (ConfigOfRunning.getToOpenVipIsVisible()) {
                    QFamilyApp.getInstance().popupActivityDialog(8, null, null);
                    return;
                }

                String serviceTypeName = (String) service.get("service_type_name");
                // The call gets the relative's qid, the service type name, the out-of-window
                // result of isTimeOutOfService and the fixed value "1".
                CallActivityAbstract.startCallOutgoing(
                        (String) service.get("relative_qid"),
                        serviceTypeName,
                        isTimeOutOfService(service),
                        "1"
                );
            }

        } else {
            Class<?> clazz = ServiceManagerActivity.class;
            startActivity(clazz);
        }

    }

    protected void onMenuAnyHealth(int position, List<HashMap<String, Object>> menuItems) {
        // The position itself, as text, becomes the doctor_web_url extra; position 2 sends "2".
        startActivity(AnyHealthActivity.class, new String[]{"doctor_web_url", String.valueOf(position)});
    }


    protected void onMenuMore(int position, List<HashMap<String, Object>> menuItems) {
        String itemName = (String) menuItems.get(position).get("interface_name");
        Class<?> clazz = null;
        if (itemName != null && !"".equals(itemName)) {
            if (itemName.endsWith(RenewActivity.class.getSimpleName())) {
                clazz = RenewActivity.class;
            } else {
                return;
            }
        } else {
            // An item with no interface_name asks for confirmation with the exit warning, using
            // moreListener for both buttons.
            UiKit.showDialog(mActivity, null, mActivity.getResources().getString(R.string.more_exit_warning),
                    R.string.tip, moreListener, moreListener, new DialogCallBack() {
                        public void doOther() {

                        }
                    });
            return;
        }
        startActivity(clazz);
    }

    /**
     * Dismisses the exit dialog. which is -1 (DialogInterface.BUTTON_POSITIVE) only for the
     * confirm button, and that button opens ActivateActivity. The other button just closes the
     * dialog.
     */
    private DialogInterface.OnClickListener moreListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // 退出操作
            if (-1 == which) {
                startActivity(ActivateActivity.class);
            }

        }
    };


    protected void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    /**
     * extra, when given, holds a key at index 0 and its string value at index 1.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and closes the
     * activities above it.
     */
    protected void startActivity(Class<?> clazz, String[] extra) {
        Intent intent = new Intent(mActivity, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extra != null) {
            intent.putExtra(extra[0], extra[1]);
        }
        mActivity.startActivity(intent);
    }

}
