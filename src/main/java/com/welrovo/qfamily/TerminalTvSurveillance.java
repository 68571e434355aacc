/*
 * TV terminal that always allows automatic update and hands the download URL to AutoUpdateManager,
 * returning true once the update check has been started.
 */
package com.welrovo.qfamily;

import com.welrovo.qfamily.ui.AutoUpdateManager;

/** 安防电视版 */
public class TerminalTvSurveillance extends TerminalTv {
	@Override
	protected boolean canAutoUpdate(int updateMode) {
		return true;
	}

	@Override
	public boolean upgrade(String downloadUrl, String newVersion, String oldVersion, int updateMode) {
		if (!canAutoUpdate(updateMode)) {
			return false;
		}

		AutoUpdateManager aum = new AutoUpdateManager(downloadUrl);
		aum.autoCheckUpdateInfo();

		return true;
	}
}
