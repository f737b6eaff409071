/*
 * Serializable holder for one record's recordingTime, cardIdType, symptom, advice and cardiograph,
 * with a five-argument constructor, a no-argument one, getters, setters and a bracketed toString.
 */
package com.lanrefen.healson.bean;

import java.io.Serializable;

public class BeanHerartDetail implements Serializable{
	/**
	 * The fields are public as well as having accessors, so callers may write them directly
	 * without going through the setters.
	 */
	public String recordingTime;
	public int cardIdType;
	public  String symptom;
	public  String advice;
	public  String cardiograph;
	
	/**
	 * Parameters follow field order. The four Strings share a type, so passing symptom and advice
	 * swapped still compiles.
	 */
	public BeanHerartDetail(String recordingTime,int cardIdType,String symptom,String advice,String cardiograph  ){
		this.recordingTime=recordingTime;
		this.cardIdType=cardIdType;
		this.symptom=symptom;
		this.advice=advice;
		this.cardiograph=cardiograph;
	}
	/**
	 * Leaves cardIdType 0 and every String null.
	 */
	public BeanHerartDetail(){
		
	}
	public String getRecordingTime() {
		return recordingTime;
	}
	public void setRecordingTime(String recordingTime) {
		this.recordingTime = recordingTime;
	}
	public int getCardIdType() {
		return cardIdType;
	}
	public void setCardIdType(int cardIdType) {
		this.cardIdType = cardIdType;
	}
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	public String getAdvice() {
		return advice;
	}
	public void setAdvice(String advice) {
		this.advice = advice;
	}
	public String getCardiograph() {
		return cardiograph;
	}
	public void setCardiograph(String cardiograph) {
		this.cardiograph = cardiograph;
	}
	@Override
	public String toString() {
		return "BeanHerartDetail [recordingTime=" + recordingTime
				+ ", cardIdType=" + cardIdType + ", symptom=" + symptom
				+ ", advice=" + advice + ", cardiograph=" + cardiograph + "]";
	}
	
}
