/*
 * Timer task that starts 3 s after start() and then runs every 200 ms, switching AnyChatCoreSDK
 * option 3 on and off in a repeating cycle.
 */
package com.welrovo.qfamily.ui.call;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.welrovo.qfamily.AbstractTimerTask;

import java.util.Timer;

public final class AudioStrategy extends AbstractTimerTask {

    public static final int MAX_TALKING_VOLUME = 10;

    private static final int START_AUDIO_STRATEGY_DELAYED = 3000;

    private static final int MANAGE_AUDIO_TIMES = 4;

    private static final int MANAGE_AUDIO_TIME_PERIOD = 200;

    private int count = 0;

    public AudioStrategy(VideoActivityAbstract videoActivity, AnyChatCoreSDK anyChatCoreSDK) {
        super();
    }

    @Override
    protected void clean() {
    }

    @Override
    public void start() {
        // A TimerTask can be scheduled only once, so a second start() on the same instance throws
        // IllegalStateException.
        mTimer = new Timer();
        mTimer.schedule(this, START_AUDIO_STRATEGY_DELAYED, MANAGE_AUDIO_TIME_PERIOD);
    }

    /**
     * Tick trace: count 0 turns the option on and moves count to 1, ticks at 1 to 3 only count up,
     * and the tick at count 4 turns it off and resets count. That gives on at 0 ms, off at 800 ms,
     * and on again at 1000 ms.
     */
    @Override
    public void runTask() {
        // Toggle SDK option 3 on at the start of each cycle and off after MANAGE_AUDIO_TIMES ticks
        if (count == 0) {
            count++;
            AnyChatCoreSDK.SetSDKOptionInt(3, 1);
        } else if (MANAGE_AUDIO_TIMES == count) {
            count = 0;
            AnyChatCoreSDK.SetSDKOptionInt(3, 0);
        } else {
            count++;
        }
    }

}
