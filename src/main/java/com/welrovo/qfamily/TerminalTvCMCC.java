/*
 * TV terminal whose phone number is a ticket fetched asynchronously from an SSO service. The first
 * getPhoneNumber call starts CallSSO with a Handler and returns the current, normally empty,
 * token. When the handler receives message 1 and vu.checkMidCpn() passes, it stores the ticket,
 * marks initialisation done and writes the ticket into the shared map's phone_number, so later
 * calls return it directly. The register table is bypassed, login only records the number, and
 * upgrading sends a broadcast only when both resource strings match the constants.
 */
package com.welrovo.qfamily;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvolio.sso.CallSSO;
import com.zalvolio.sso.SSOManager;
import com.zalvolio.sso.VersionUpdate;
import com.welrovo.qfamily.kit.ToolKit;
import com.welrovo.qfamily.ui.widget.ToastKit;

public final class TerminalTvCMCC extends TerminalTv {
	private static String TAG = TerminalTvCMCC.class.getSimpleName();

	private static final String SERVICE_COMPANY_CMCC = "CMCC";
	private static final String SERVICE_COMPANY_SHENG_JS = "JS";

	@Override
	protected boolean canAutoUpdate(int updateMode) {
		Resources res = mContext.getResources();
		String province = res.getString(R.string.service_company_sheng);
		String company_name = res.getString(R.string.service_company_name);
		// The updateMode argument is ignored; both resource strings must match their constants,
		// ignoring case.
		return SERVICE_COMPANY_SHENG_JS.equalsIgnoreCase(province) && SERVICE_COMPANY_CMCC.equalsIgnoreCase(company_name);
	}

	/**
	 * Set once the SSO start has been attempted; reset clears the SSO state only if this was set.
	 */
	private boolean hasStartInited = false;
	private boolean hasInitedOK = false;

	private CallSSO cs;

	private String tokenID = "";

	private VersionUpdate vu;

	@Override
	public boolean isInitedOK() {
		Log.d(TAG, "isInitedOK() " + hasInitedOK);
		return hasInitedOK;
	}

	@Override
	public void reset() {
		if (hasStartInited) {
			hasStartInited = false;
			hasInitedOK = false;
			mPhoneNumber = null;
			tokenID = "";
		}
	}

	@Override
	protected String getPhoneNumber() {
		Log.d(TAG, "getPhoneNumber()");
		if (hasInitedOK) {
			ToastKit.showToast4Debug("tokenID=" + tokenID);
			return tokenID;
		} else {
			// The flag is set before the SSO setup, so it stays set even if the setup throws.
			hasStartInited = true;

			try {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// handleMessage runs on the thread that created this Handler, so it cannot
						// run until this method has returned and vu has been assigned.
						if (1 == msg.what) {
							if (vu.checkMidCpn()) {
								try {
									SSOManager ssoManager = (SSOManager) msg.obj;

									String packageName = TerminalTvCMCC.class.getPackage().getName();

									// The ticket is requested for this class's package name.
									tokenID = ssoManager.accessTicket(packageName);
									hasInitedOK = true;
									Log.d(TAG, "getPhoneNumber() hasInitedOK=" + hasInitedOK);

									if (tokenID == null) {
										tokenID = "";
									}

									// Writing straight into the shared map makes the ticket show
									// up as phone_number in the map getTerminalInfo already
									// returned.
									mTerminalInfoMap.put("phone_number", tokenID);

									ToastKit.showToast4Debug("tokenID=" + tokenID);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				};
				// 初始化CallSSO
				cs = new CallSSO(mContext, handler);

				// 开始启动service
				cs.prepare();
				// VersionUpdate。用于给应用提供版本更新编译。
				vu = new VersionUpdate(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (tokenID == null) {
				tokenID = "";
			}

			// On the first call the ticket has normally not arrived yet, so the caller receives
			// "".
			Log.d(TAG, "getPhoneNumber() tokenID empty=" + tokenID.isEmpty());
			return tokenID;
		}
	}

	@Override
	protected String[] getRegisterInfo() {
		// Always null, so getTerminalInfo always takes the SIM path, whose getPhoneNumber call
		// starts the SSO setup.
		return null;
	}

	private static final String JSCMCC_UPGRADE_ACTION = "com.jscmcc.tvstore.action.TVSTORE_APPS_INSTALL";
	private static final String JSCMCC_EXTRA_PACKAGE_NAME = "packageName";
	private static final String JSCMCC_EXTRA_DOWNLOAD_URL = "downloadUrl";

	/**
	 * return true 表示成功进入自动升级
	 */
	@Override
	public boolean upgrade(String downloadUrl, String newVersion, String oldVersion, int updateMode) {
		// 非JS省的CMCC, 不支持自动升级
		if (!canAutoUpdate(updateMode)) {
			return false;
		}

		try {
			Intent downIntent = new Intent(JSCMCC_UPGRADE_ACTION);
			downIntent.putExtra(JSCMCC_EXTRA_PACKAGE_NAME, QFamilyApp.getName());
			downIntent.putExtra(JSCMCC_EXTRA_DOWNLOAD_URL, downloadUrl);
			// true means only that the broadcast was sent with the package name and URL, not that
			// an install took place.
			mContext.sendBroadcast(downIntent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	@Override
	public void saveRegisterInfoAfterLogin(String phoneNumber) {
		// Stores only the normalised number; neither the map nor the register table is written.
		mPhoneNumber = ToolKit.getPhoneNumber(phoneNumber);
	}

	@Override
	protected void updateTerminalInfo(String phoneNumber) {
		// no need to update
	}
}
