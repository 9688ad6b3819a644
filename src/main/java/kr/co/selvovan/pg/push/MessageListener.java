/*
 * Callback that receives each Message a MessageHandler delivers.
 */
package kr.co.selvovan.pg.push;

import android.os.Message;

public interface MessageListener {
	void onMessage(Message message);
}
