/*
 * Call screen for which Home finishes the screen and refuses the call, missed-call notice does
 * nothing, and mobile-phone calling is off.
 */
package com.welrovo.qfamily.ui.call;

/**
 * 功能：通话界面
 */
public final class CallActivity extends CallActivityAbstract {
    @Override
    public void onHomeKeyPressed() {
        finish();
        refuseCall(isToCall);
    }

    @Override
    protected void notifyMissedCall() {
    }

    /**
     * no mobile call
     */
    @Override
    protected boolean callByMobilePhone() {
        return false;
    }

	@Override
	public void showdialoginPhone(String qid, String n) {
		
	}
}
