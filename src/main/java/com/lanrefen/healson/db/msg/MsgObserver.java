package com.lanrefen.healson.db.msg;

import java.util.List;

/**
 * Told by MsgDBServer after each change, with all messages of the logged-in user.
 */
public interface MsgObserver {
	void update(List<Msg> msgs);
}
