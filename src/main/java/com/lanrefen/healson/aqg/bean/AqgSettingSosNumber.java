package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ArrayRequest;

/**
 * One family number slot (seqid) of a watch; dial_flag 1 also dials it on SOS. A slot with no name and no number is free.
 */
public class AqgSettingSosNumber extends ArrayRequest<AqgSettingSosNumber> {
	private Integer seqid;
	private String name;
	private String num;
	private Integer dial_flag;
	public Integer getSeqid() {
		return seqid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public Integer getDial_flag() {
		return dial_flag;
	}
	public void setDial_flag(Integer dial_flag) {
		this.dial_flag = dial_flag;
	}
}
