package kr.co.selvovan.pg.timer;

import android.os.Message;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.push.MessageHandler;
import kr.co.selvovan.pg.util.log.Logger;

/**
 * Sends message 2001 to the handler after more than ten minutes without activity or when a forced
 * timeout is flagged.
 */
public class IdleTimer {

    private Timer timer = null;
    private MessageHandler handler = null;

    /**
     * Starts at the timer's start, so the first timeout comes ten minutes later; each
     * updateLastActiveTime starts the ten minutes again. Written on the main thread, read on the
     * Timer thread.
     */
    private volatile long lastActiveTime = Calendar.getInstance().getTimeInMillis();

    public IdleTimer(MessageHandler handler){
        this.timer = new Timer();
        this.handler = handler;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                long now = Calendar.getInstance().getTimeInMillis();
                long idleTimeInMilli = now - lastActiveTime;

                // 10분 경과후
                if(PGApplication.forceIdleTimeout || idleTimeInMilli > (1000 * 60 * 10)){
                    // Clears the flag and restarts the interval so one timeout produces one
                    // message.
                    PGApplication.forceIdleTimeout = false;
                    lastActiveTime = now;
                    Message message = IdleTimer.this.handler.obtainMessage(2001);
                    IdleTimer.this.handler.sendMessage(message);
                }
            }
        };

        // 1초후 부터 1분마다 체크
        this.timer.schedule(task, 1000, 1000 * 60);
    }

    /**
     * The user is active now.
     */
    public void updateLastActiveTime() {
        this.lastActiveTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * After stop the timer cannot be restarted; a new IdleTimer is needed.
     */
    public void stop(){
        Logger.log(">> close");
        if(this.timer != null){
            this.timer.cancel();
            this.timer = null;
        }
        this.handler = null;
        this.lastActiveTime = 0;
    }
}
