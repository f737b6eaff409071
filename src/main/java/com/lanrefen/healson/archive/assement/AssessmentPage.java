/*
 * Carries one page of Assessment records, the datas list, alongside the paging numbers size,
 * offset and total. It extends ObjectRequest with itself as the type argument.
 */
package com.lanrefen.healson.archive.assement;

import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

/**
 * One page of Assessment records.
 */
public class AssessmentPage extends ObjectRequest<AssessmentPage> {
	private int size;
	private int offset;
	private int total;
	private List<Assessment> datas;

	public int getSize() { return size; }
	public int getOffset() { return offset; }
	public int getTotal() { return total; }
	public List<Assessment> getDatas() { return datas; }
}
