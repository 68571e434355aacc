/*
 * Reads device configuration values by key through a DevInfoManager obtained from the application
 * context's "data" system service, held by a lazily created singleton. Blank values for the CDN
 * address and the user ID fall back to a secondary key.
 */
package com.welrovo.qfamily.Utils;

import android.app.DevInfoManager;
import android.content.Context;

import com.welrovo.qfamily.Application.agoraApplication;

public class DeviceManager {

	private DevInfoManager devInfoManager;

	private static DeviceManager deviceManager;

	public String getEPGAddress() {
		return getValue(" EPGAddress ");
	}
	
	public String getCDNAddress() {
		// Keys are trimmed before lookup, and a blank primary CDN address falls back to the backup
		// address.
		return !StringUtils.isBlank(getValue(" CDNAddress ")) ? getValue(" CDNAddress ") : getValue(" BackupCDNAddress ");
	}	

	public String getUserID() {
		// A blank account falls back to the mobile phone number.
		return !StringUtils.isBlank(getValue("Account")) ? getValue("Account") : getValue("MobilePhoneNumber");
	}

	private String getValue(String v) {
		if (devInfoManager == null) {
			// Fetched again here if the constructor's lookup returned null.
			devInfoManager = (DevInfoManager) agoraApplication.getAppInstance().getSystemService("data");
		}
		// A missing value becomes the empty string, so callers never receive null.
		return devInfoManager.getValue(v.trim()) == null ? "" : devInfoManager.getValue(v.trim());
	}

	private DeviceManager(Context context) {
		devInfoManager = (DevInfoManager) context.getSystemService("data");
	}

	public static DeviceManager getInstance() {
		if (deviceManager == null) {
			deviceManager = new DeviceManager(agoraApplication.getAppInstance());
		}
		return deviceManager;
	}
}
