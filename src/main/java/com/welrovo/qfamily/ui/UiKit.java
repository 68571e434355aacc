package com.welrovo.qfamily.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovo.qfamily.Config.ConfigOfRunning;
import com.welrovo.qfamily.ResourceManager;
import com.welrovo.qfamily.kit.DialogCallBack;
import com.welrovo.qfamily.service.BackgroundService;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.more.RenewActivity;
import com.welrovo.qfamily.ui.widget.CustomDialog;
import com.welrovo.qfamily.ui.widget.FloatingMessageWindow;

import java.util.Map;

/**
 * What the screens share: the application's dialogs, the update checks, and leaving an account
 * for the activation screen.
 */
public final class UiKit {

    private static UiKit mInstance;

    private final Context mContext;

    private UiKit(Context context) {
        mContext = context;
    }

    public static UiKit getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UiKit(context);
        }
        return mInstance;
    }

    /**
     * Puts a shortcut that starts the application on the launcher's desktop.
     */
    public void addShortcutToDesktop() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(mContext, mContext.getApplicationInfo().icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
        mContext.sendBroadcast(shortcut);
    }

    public static boolean isStartupRunning() {
        return StartupActivity.isRunning();
    }

    /**
     * Installs an update that finished downloading while the application was busy; called once
     * it is idle again.
     */
    public static void checkUpdate() {
        AutoUpdateManager.installApkAfterIdle();
    }

    /**
     * Offers the update the server described in data.
     *
     * @param canFinish whether the activity closes when the update is put off
     */
    public static void checkUpdate(Activity activity, Map<String, Object> data, boolean canFinish) {
        new AutoUpdateManager(activity, data, canFinish).checkUpdateInfo();
    }

    /**
     * Takes up the update the server announced without asking (the television's way).
     */
    public static void checkUpdate(ServerMessage message) {
        new AutoUpdateManager(message).autoCheckUpdateInfo();
    }

    public static Class<?> getClassOfRenewActivity() {
        return RenewActivity.class;
    }

    /**
     * Leaves the account: closes the screens that cannot outlive it, removes its local data and
     * opens the activation screen, unless it is open already.
     */
    public static void releaseAllDataToActivate(BackgroundService service) {
        BackgroundService.clearListeners();

        StartupActivity.clearData();

        if (!ActivateActivity.isToActiviteActivity) {
            Intent intent = new Intent(service, ActivateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
    }

    /**
     * Takes the floating message off the bottom of the screen, as a video needs the whole
     * screen.
     */
    public static void releaseFloatViewAtBottom() {
        FloatingMessageWindow.hide();
    }

    /**
     * Shows a dialog with a message and an OK button, and a cancel button when negative is given.
     *
     * @param icon drawable shown before the title, or null
     * @param titleId string resource of the title
     * @param callBack called when the dialog is cancelled, or null
     */
    public static CustomDialog showDialog(Activity activity, Integer icon, String message, int titleId,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
            final DialogCallBack callBack) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle(titleId)
                .setMessage(message).setPositiveButton(ResourceManager.getString("ok"), positive);
        if (negative != null) {
            builder.setNegativeButton(ResourceManager.getString("cancel"), negative);
        }
        CustomDialog dialog = builder.create();
        if (icon != null) {
            TextView title = (TextView) dialog.findViewById(ResourceManager.getId("title"));
            title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        if (callBack != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callBack.doOther();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Asks the user to open the membership while the application is set to ask so. OK goes to the
     * renewal screen and cancel closes the dialog, unless other listeners are given.
     *
     * @return the dialog, or null when there is nothing to ask
     */
    public static CustomDialog showOpenVip(final Activity activity, int messageId,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (!ConfigOfRunning.getToOpenVipIsVisible()) {
            return null;
        }
        if (positive == null) {
            positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, getClassOfRenewActivity()));
                }
            };
        }
        if (negative == null) {
            negative = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        return showDialog(activity, null, activity.getString(messageId), ResourceManager.getString("tip"),
                positive, negative, null);
    }

    /**
     * Shows the dialog for typing a relative's name into editText.
     *
     * @param keyListener also gets the dialog's keys, or null
     */
    public static void modifyRelativeName(Context context, EditText editText,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
            DialogInterface.OnKeyListener keyListener) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(ResourceManager.getString("modify_relative_name"))
                .setPositiveButton(ResourceManager.getString("ok"), positive)
                .setNegativeButton(ResourceManager.getString("cancel"), negative).create();
        LinearLayout content = (LinearLayout) dialog.findViewById(ResourceManager.getId("content"));
        content.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        // The name is typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
