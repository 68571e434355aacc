package com.welrovo.qfamily.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.socks.library.KLog;

import java.util.Map;

/**
 * Offers the update described by the obj of the update check's reply (version_code, version_name,
 * download_url, update_desc) in a dialog. "立即更新" hands download_url to the system, which
 * downloads and installs the package; "以后再说" or the back key closes the dialog.
 */
public final class UpdateManager {

    private static UpdateManager instance;

    private AlertDialog mUpdateDialog;

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Shows the offered update over the given screen, replacing a dialog still open; without a
     * download_url, or when the screen is gone, nothing is shown.
     */
    public void setUpdateData(Map<String, String> updateData, final Activity activity) {
        if (updateData == null || activity == null || activity.isFinishing()) {
            return;
        }
        final String downloadUrl = updateData.get("download_url");
        if (StringUtils.isBlank(downloadUrl)) {
            return;
        }
        String versionName = StringUtils.nullStrToEmpty(updateData.get("version_name"));
        String updateDesc = updateData.get("update_desc");
        if (StringUtils.isBlank(updateDesc)) {
            updateDesc = "有新版本可用，建议更新";
        }

        dismissUpdateDialog();
        mUpdateDialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("版本：" + versionName + "\n" + updateDesc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissUpdateDialog();
                        download(activity, downloadUrl);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissUpdateDialog();
                    }
                })
                .create();
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.show();
    }

    /**
     * Closes the dialog and lets go of its screen; safe to call when none is showing.
     */
    public void dismissUpdateDialog() {
        if (mUpdateDialog != null) {
            if (mUpdateDialog.isShowing()) {
                mUpdateDialog.dismiss();
            }
            mUpdateDialog = null;
        }
    }

    private void download(Activity activity, String downloadUrl) {
        KLog.i(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, "无法下载新版本，请稍后再试");
        }
    }
}
