/*
 * TV variant of the application that supplies the concrete call, video, guide and home activity
 * classes and picks the terminal class from the configured service company name.
 */
package com.welrovo.qfamily;

import android.util.Log;

import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.service.ServerMessage;
import com.welrovo.qfamily.ui.call.CallActivity;
import com.welrovo.qfamily.ui.call.MultiVideoActivity;
import com.welrovo.qfamily.ui.call.VideoActivity;
import com.welrovo.qfamily.ui.call.VideoActivityAbstract;
import com.welrovo.qfamily.ui.call.VideoSurveillance;
import com.welrovo.qfamily.ui.guide.GuideManagerActivity;
import com.welrovo.qfamily.ui.menu.MenuMainAbstract;
import com.welrovo.qfamily.ui.menu.NewHomeActivity;

import java.util.HashMap;
import java.util.List;

public final class QFamilyTv extends QFamilyApp {

	private static final String TAG = "QFamilyTv";
	private static final String DEFALUT_COMPANY = "HHTH";

	@Override
	protected void init() {
		boolean isHHTH = ConfigOfApplication
				.isServiceCompany(DEFALUT_COMPANY);
		if (isHHTH) {
		} else {
		}
	}

	public void showMobileDataInfo() {
	}

	public Class<?> getClassOfCallActivity() {
		return CallActivity.class;
	}

	public Class<?> getClassOfMultiVideoActivity() {
		return MultiVideoActivity.class;
	}

	public Class<?> getClassOfVideoActivity() {
		return VideoActivity.class;
	}

	public Class<?> getClassOfGuideManagerActivity() {
		return GuideManagerActivity.class;
	}

	public Class<?> getClassOfTerminal() {
		// Builds a class name from the package and the company name: for package
		// com.welrovo.qfamily and company X it loads com.welrovo.qfamily.TerminalTvX. For the HHTH
		// company it returns TerminalTvSurveillance when video surveillance is configured.
		// Otherwise, or when the lookup or loading throws, it falls back to TerminalTv.
		try {
			String terminal = getName() + ".TerminalTv";
			String company_name = this.getResources().getString(R.string.service_company_name);
			if (!DEFALUT_COMPANY.equals(company_name)) {
				terminal += company_name;
				Log.d(TAG, "getClassOfTerminal() terminal=" + terminal);
				return Class.forName(terminal);
			} else if (DEFALUT_COMPANY.equals(company_name)
					&& ConfigOfApplication.isVideoSurveillance()) {
				return TerminalTvSurveillance.class;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TerminalTv.class;
	}

	public Class<?> getClassOfMenuMain() {
		return NewHomeActivity.class;
	}

	public boolean isVideoActive() {
		return VideoActivityAbstract.isVideoActive();
	}

	public void kickOffFromRoom(String userId) {
		VideoSurveillance.kickOffFromRoom(userId);
	}

	@Override
	public List<HashMap<String, Object>> getCommnunityServiceList() {
		List<HashMap<String, Object>> communities = MenuMainAbstract
				.getSubMenuItemsOfCommunity();
		// Falls back to the common community items when the community sub-menu is null or empty,
		// so the result is null only if the fallback returns null.
		if (communities == null || communities.isEmpty()) {
			communities = MenuMainAbstract.getSubMenuItemsOfCommonCommunity();
		}
		return communities;
	}

	/**
	 * Returns the subtype VideoSurveillance, which the VideoActivityAbstract return type in the
	 * base class allows as a covariant override.
	 */
	public VideoSurveillance getInstanceOfVideoActivity(ServerMessage msg) {
		return VideoSurveillance.getInstance(msg);
	}
	
}
