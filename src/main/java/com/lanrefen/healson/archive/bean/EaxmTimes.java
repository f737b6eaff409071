package com.lanrefen.healson.archive.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * How many times one kind of archive (examType, the archive grid key) was recorded in a period.
 */
public class EaxmTimes extends ArrayRequest<EaxmTimes> {
	private String examType;
	private int examTimes;

	public String getExamType() { return examType; }
	public void setExamType(String examType) { this.examType = examType; }
	public int getExamTimes() { return examTimes; }
	public void setExamTimes(int examTimes) { this.examTimes = examTimes; }
}
