/*
 * Holds the audio and video settings as one cached instance backed by a private SharedPreferences
 * file. load() builds that instance on first call, reading each stored key or a fallback default,
 * and also assigns the preferences handle both save methods rely on. save(Map) copies a server
 * quality record into the cached instance and persists it through save(ConfigOfVideo), which
 * writes fields back under the keys load() reads. Callers share and mutate the single instance
 * load() returns.
 */
package com.welrovo.qfamily.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrovo.qfamily.AppRunningInfo;
import com.welrovo.qfamily.Config.ConfigOfApplication;
import com.welrovo.qfamily.QFamilyApp;

import java.util.Map;

public final class ConfigOfVideo {
	private static final String PERFERENCE_VIDEO = "perference_video";

	/**
	 * When no value is stored, load() falls back to VIDEO_MODE_CUSTOMCONFIG, not to the configMode
	 * initializer.
	 */
	public static final int VIDEO_MODE_SERVERCONFIG = 0;//服务器配置
	public static final int VIDEO_MODE_CUSTOMCONFIG = 1;//客户定制
	
	/**
	 * These levels are stored in videoQuality; save(Map) copies the server's video_quality number
	 * there without checking its range.
	 */
	public static final int VIDEO_QUALITY_NORMAL = 2;//普清
	public static final int VIDEO_QUALITY_GOOD = 3;  //高清
	public static final int VIDEO_QUALITY_BEST = 4; //超清

	/**
	 * 配置模式
	 */
	public int configMode = VIDEO_MODE_SERVERCONFIG;

	/**
	 * 分辨率 宽 
	 */
	public int resolution_width = 0;
	
	/**
	 * 分辨率 高
	 */
	public int resolution_height = 0;

	/**
	 * 视频码率
	 */
	public int videoBitrate = 150000;

	/**
	 * 视频帧率
	 */
	public int videoFps = 25;

	/**
	 * 视频清晰度级别
	 * 2普清,3高清,4超清
	 */
	public int videoQuality = VIDEO_QUALITY_GOOD;

	/**
	 * 视频编码
	 */
	public int videoPreset = 1;
	
	/**
	 * The private constructor is called only in load(), which overwrites every field, so these
	 * initializers never reach callers; for example videoBitrate reads 500000, not 150000, when
	 * its key is absent.
	 */
	public int videoOverlay = 1;
	public int videorotatemode = 0;
	public int fixcolordeviation = 0;
	public int videoAutoRotation = 1;
	public int enableP2P = 1;
	public int useARMv6Lib = 0;
	public int useHWCodec = 0;
	public int streamSmoothPlayMode = 1;//流畅模式
	public int videoShowGPURender = 1;
	public int videoShowDriver = 5;
	public int videoCapDriver = 3;
	public int enableAEC = 1;
	public int nsctrl = 1;
	public int audioPlayDriver = 3;
	public int audioRecordDriver = 3;

	
	/**
	 * 是否自适应码率转换
	 */
	public boolean videoQualityAutofit = true;

	/**
	 * Cached instance shared by every caller; null until the first load().
	 */
	private static ConfigOfVideo mConfigOfVideo;
	/**
	 * Assigned only in load(); save(ConfigOfVideo) dereferences it, so load() must have run before
	 * that method is called directly.
	 */
	private static SharedPreferences mSharedPreferences;

	private ConfigOfVideo() {
	}

	/**
	 * Calls load() first, so the cached instance and preferences handle exist before save(config);
	 * fields change in place, so anyone holding load()'s result sees the new values.
	 */
	public static void save(Map<String, Object> param) {
		if (param != null) {
			ConfigOfVideo config = load();
			// Acts only when video_quality_id is present; the other six keys must then exist too,
			// since a missing one fails on toString() and a non-numeric one throws
			// NumberFormatException, leaving fields set before it already changed.
			if (param.get("video_quality_id") != null) {
				config.videoFps = Integer.valueOf(param.get("frame_rate").toString());
				config.resolution_width = Integer.valueOf(param.get("screen_width").toString());
				config.resolution_height = Integer.valueOf(param.get("screen_height").toString());
				config.videoBitrate = Integer.valueOf(param.get("bit_rate").toString());
				config.videoQuality = Integer.valueOf(param.get("video_quality").toString());
				config.videoPreset = Integer.valueOf(param.get("video_preset").toString());
				// The quality id goes to AppRunningInfo, not to the preferences file.
				AppRunningInfo.setVideoQualityId(Long.valueOf(param.get("video_quality_id").toString()));
				save(config);
			}
		}
	}

	/**
	 * videoQualityAutofit and streamSmoothPlayMode are not written here, so load() keeps reading
	 * their stored value or default.
	 */
	public static void save(ConfigOfVideo config) {
		if (config != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("configMode", config.configMode);
			editor.putInt("resolution_width", config.resolution_width);
			editor.putInt("resolution_height", config.resolution_height);
			editor.putInt("videoBitrate", config.videoBitrate);
			editor.putInt("videoFps", config.videoFps);
			editor.putInt("videoQuality", config.videoQuality);
			editor.putInt("videoPreset", config.videoPreset);
			editor.putInt("videoOverlay", config.videoOverlay);
			// Key spellings such as "VideoRotateMode" must match the ones load() reads exactly, or
			// the value comes back as its default.
			editor.putInt("VideoRotateMode", config.videorotatemode);
			editor.putInt("VideoCapDriver", config.videoCapDriver);
			editor.putInt("FixColorDeviation", config.fixcolordeviation);
			editor.putInt("videoShowGPURender", config.videoShowGPURender);
			editor.putInt("videoAutoRotation", config.videoAutoRotation);
			editor.putInt("enableP2P", config.enableP2P);
			editor.putInt("useARMv6Lib", config.useARMv6Lib);
			editor.putInt("enableAEC", config.enableAEC);
			editor.putInt("useHWCodec", config.useHWCodec);
			editor.putInt("videoShowDriver", config.videoShowDriver);
			editor.putInt("audioPlayDriver", config.audioPlayDriver);
			editor.putInt("audioRecordDriver", config.audioRecordDriver);
			editor.putInt("nsctrl", config.nsctrl);
			// commit() writes synchronously before returning.
			editor.commit();
		}
	}

	public static ConfigOfVideo load() {
		if (mConfigOfVideo != null)
			return mConfigOfVideo;
		else {
			mSharedPreferences = QFamilyApp.getContext()
					.getSharedPreferences(PERFERENCE_VIDEO,
							Context.MODE_PRIVATE);
			mConfigOfVideo = new ConfigOfVideo();
			mConfigOfVideo.videoQualityAutofit = mSharedPreferences.getBoolean("videoQualityAutofit",true);
			mConfigOfVideo.configMode = mSharedPreferences.getInt("configMode",VIDEO_MODE_CUSTOMCONFIG);
			mConfigOfVideo.resolution_width = mSharedPreferences.getInt("resolution_width",640);
			mConfigOfVideo.resolution_height = mSharedPreferences.getInt("resolution_height",480);
			mConfigOfVideo.videoBitrate = mSharedPreferences.getInt("videoBitrate",500000);
			mConfigOfVideo.videoFps = mSharedPreferences.getInt("videoFps",15);
			mConfigOfVideo.videoQuality = mSharedPreferences.getInt("videoQuality",VIDEO_QUALITY_GOOD);
			mConfigOfVideo.videoPreset = mSharedPreferences.getInt("videoPreset",2);
			mConfigOfVideo.videoOverlay = mSharedPreferences.getInt("videoOverlay", 1);
			mConfigOfVideo.videorotatemode = mSharedPreferences.getInt("VideoRotateMode",0);
			mConfigOfVideo.fixcolordeviation = mSharedPreferences.getInt("FixColorDeviation",0);
			// Set to 0 on every load whatever is stored, although save() still writes the field.
			mConfigOfVideo.videoAutoRotation = 0;
			mConfigOfVideo.enableP2P = mSharedPreferences.getInt("enableP2P", 1);
			// With hardware codec enabled app-wide, useHWCodec becomes 1 and videoShowGPURender 0
			// regardless of stored values; a later save() persists these overridden values.
			boolean enableHWCodec = ConfigOfApplication.isEnableHardwareCodec();
			mConfigOfVideo.useARMv6Lib = mSharedPreferences.getInt("useARMv6Lib", 0);
			mConfigOfVideo.useHWCodec = enableHWCodec ? 1: mSharedPreferences.getInt("useHWCodec", 0);
			mConfigOfVideo.streamSmoothPlayMode = mSharedPreferences.getInt("streamSmoothPlayMode", 1);
			mConfigOfVideo.videoShowGPURender = enableHWCodec ? 0 : mSharedPreferences.getInt("videoShowGPURender", 1);			
			mConfigOfVideo.videoShowDriver = mSharedPreferences.getInt("videoShowDriver", 5);
			mConfigOfVideo.videoCapDriver = mSharedPreferences.getInt("VideoCapDriver", 3);
			mConfigOfVideo.enableAEC = mSharedPreferences.getInt("enableAEC", 1);
			mConfigOfVideo.nsctrl = mSharedPreferences.getInt("nsctrl", 1);
			mConfigOfVideo.audioPlayDriver = mSharedPreferences.getInt("audioPlayDriver", 3);
			mConfigOfVideo.audioRecordDriver = mSharedPreferences.getInt("audioRecordDriver", 3);
			return mConfigOfVideo;
		}
	}

}
