/*
 * Terminal behaviour for TVs, which have no SIM card: sim_count is "0", the phone number is "", no
 * SIM is ever ready, and the terminal type comes from ConfigOfApplication.
 */
package com.welrovo.qfamily;

import com.welrovo.qfamily.Config.ConfigOfApplication;

/** 电视公共行为 */
public class TerminalTv extends TerminalAbstract {
	private static final int[] AUDIO_MODE = new int[] { 3, 0 };

	@Override
	public int getTerminalType() {
		return ConfigOfApplication.getTerminalType();
	}

	@Override
	public int[] getAudioMode() {
		return AUDIO_MODE;
	}

	@Override
	public void reset() {
	}

	@Override
	protected void addSimCards() {
		// Called from getTerminalInfo after the map is built.
		mTerminalInfoMap.put("sim_count", String.valueOf(0));
	}

	/** 电视上没有sim卡, 永远不会在就绪状态+_+ */
	@Override
	public boolean isSimCardReady() {
		return false;
	}

	/** 不需要 */
	@Override
	protected String getPhoneNumber() {
		return "";
	}

	/** 不需要 */
	@Override
	protected String[] getSimCardInfo(String phoneNum) {
		// Returns the number passed in, with an empty serial and subscriber id.
		return new String[] { phoneNum, "", "" };
	}
}
