/*
 * Handles headset plug broadcasts only while VideoActivityAbstract.instanceOfVideoActivity is set
 * and the intent carries a "state" extra. It turns the speaker flag off when a headset is
 * connected and on when one is removed. It then asks the activity to apply its audio output.
 */
package com.welrovo.qfamily.ui.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class HeadsetReceiver extends BroadcastReceiver {
	private static final String TAG = "HeadsetReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		
		Log.d(TAG, "onReceive() " + action);

		if(Intent.ACTION_HEADSET_PLUG.equals(action) && null != VideoActivityAbstract.instanceOfVideoActivity && intent.hasExtra("state")){

			// The fallback of 2 matches neither branch, so an unexpected state leaves the flag
			// unchanged, but changeAudioOutput still runs below.
			if(intent.getIntExtra("state", 2) == 0){
				// 耳机未连接，使用扬声器
				if(null != VideoActivityAbstract.instanceOfVideoActivity)VideoActivityAbstract.instanceOfVideoActivity.isSpeakerOn = true;
			}else if(intent.getIntExtra("state", 2) == 1){
				// 耳机已连接，关闭扬声器
				if(null != VideoActivityAbstract.instanceOfVideoActivity)VideoActivityAbstract.instanceOfVideoActivity.isSpeakerOn = false;
			}
			
			// Each access reads the static field again and checks it for null before use.
			if(null != VideoActivityAbstract.instanceOfVideoActivity)VideoActivityAbstract.instanceOfVideoActivity.changeAudioOutput();
		
		}
		
	}
}
