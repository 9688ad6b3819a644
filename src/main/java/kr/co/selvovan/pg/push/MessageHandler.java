/*
 * Passes every message delivered to this Handler straight to its listener, on the thread whose
 * Looper the Handler was created on.
 */
package kr.co.selvovan.pg.push;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {
	private MessageListener listener = null;

	public MessageHandler(MessageListener listener) {
		this.listener = listener;
	}

	@Override
    public void handleMessage(Message message) {
        listener.onMessage(message);
    }
}
