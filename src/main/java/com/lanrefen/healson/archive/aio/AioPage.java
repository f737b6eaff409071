/*
 * Carries one page of Aio reports, the datas list, alongside the paging numbers size, offset and
 * total. It extends ObjectRequest with itself as the type argument.
 */
package com.lanrefen.healson.archive.aio;

import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/**
 * One page of Aio records.
 */
public class AioPage extends ObjectRequest<AioPage> {
	private int size;
	private int offset;
	private int total;
	private List<Aio> datas;

	public int getSize() { return size; }
	public int getOffset() { return offset; }
	public int getTotal() { return total; }
	public List<Aio> getDatas() { return datas; }
}
