/*
 * Polls the chat every five seconds on a background thread by calling
 * ChatActivity.viewMessagesChat. _run starts false, so setRunning(true) must come before start or
 * run exits at once. setRunning(false) ends the loop after the current sleep, and volatile makes
 * that change visible across threads.
 */
package ru.bp.vp.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import ru.bp.vp.ui.ChatActivity;

public class ReadMessageChatThread extends Thread {
	private volatile boolean _run = false;
	private ChatActivity chatActivity;

	public boolean onClick = false;

	public ReadMessageChatThread(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	public void setRunning(boolean run) {
		_run = run;
	}

	public boolean isRunning() {
		return _run;
	}

	@SuppressLint("WrongCall")
	@Override
	public void run() {
		while (_run) {
			Log.e("ReadMessageChatThread", "run");
			chatActivity.viewMessagesChat();
			try {
				sleep(1000 * 5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
