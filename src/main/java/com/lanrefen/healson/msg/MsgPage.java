package com.lanrefen.healson.msg;

import com.lanrefen.healson.db.msg.Msg;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/**
 * One page of messages.
 */
public class MsgPage extends ObjectRequest<MsgPage> {
	private int size;
	private int offset;
	private int total;
	private List<Msg> datas;

	public int getSize() { return size; }
	public int getOffset() { return offset; }
	public int getTotal() { return total; }
	public List<Msg> getDatas() { return datas; }
}
