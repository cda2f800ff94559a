/*
 * Polls a MessagesActivity from a background thread, calling viewMessages and then pausing 5000
 * ms, until the running flag is cleared; setRunning(true) must come before start(), or the loop
 * exits at once.
 */
package ru.bp.vp.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import ru.bp.vp.ui.MessagesActivity;

public class ReadMessagesThread extends Thread{
    /**
     * Volatile so that setRunning(false) from another thread is seen by the loop.
     */
    private volatile boolean _run = false;
    public boolean onClick = false;
    private MessagesActivity messagesActivity;

    public ReadMessagesThread(MessagesActivity messagesActivity){
        this.messagesActivity = messagesActivity;
    }

    public void setRunning(boolean run)     {
        _run = run;
    }

    public boolean isRunning(){
        return _run;
    }

    // Refreshes the messages every 5 seconds while running
    @SuppressLint("WrongCall")
    @Override
    public void run() {
        // The flag is checked once per cycle, so stopping can take up to five seconds.
        while (_run) {
            Log.e("ReadMessageChatThread", "run");
            messagesActivity.viewMessages();
            try {
                sleep(5000);
            } catch (InterruptedException e) {
                // An interrupt only cuts the pause short, and the loop goes on while the flag
                // stays true.
                e.printStackTrace();
            }
        }
    }
}
