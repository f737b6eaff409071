/*
 * Plain data holder for one ECG record, with a getter and setter per field and no logic of its
 * own. Every field carries @DBFiledAnnotation. Lists of these objects arrive inside EcgByPage, are
 * written locally through EcgServer.insertEcgs, and are shown one at a time by
 * HeartDetectionTwoActivity.
 */
package com.lanrefen.healson.detection.heart;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;

public class Ecg {
	@DBFiledAnnotation
	private int id;
	@DBFiledAnnotation
	private String caseId;
	/**
	 * The activity sends this value as the caseId form field when binding or deleting this record.
	 */
	@DBFiledAnnotation
	private String subscriberId;
	@DBFiledAnnotation
	private int uid;
	@DBFiledAnnotation
	private int relationuid;
	@DBFiledAnnotation
	private int fid;
	@DBFiledAnnotation
	private int deviceno;
	@DBFiledAnnotation
	private int cardIdType;
	@DBFiledAnnotation
	private int cardId;
	/**
	 * The three times are kept as strings, and the activity shows diagnosisTime as it stands, with
	 * no parsing.
	 */
	@DBFiledAnnotation
	private String receivingTime;
	@DBFiledAnnotation
	private String recordingTime;
	@DBFiledAnnotation
	private String diagnosisTime;
	@DBFiledAnnotation
	private String heartRhythm;
	@DBFiledAnnotation
	private int symptomType;
	@DBFiledAnnotation
	private String symptom;
	/**
	 * Shown as the main text of the record in the activity's info view.
	 */
	@DBFiledAnnotation
	private String advice;
	/**
	 * String form of the trace image: DeviceUtils.stringToBitmap turns it into a Bitmap, and when
	 * that gives null the activity keeps showing the previous picture.
	 */
	@DBFiledAnnotation
	private String cardiograph;
	@DBFiledAnnotation
	private int resultError;

	/**
	 * Link to the local UrlCache row, 0 by default as an int. EcgByPage.insertDatas overwrites it
	 * with that row's id before storing, and the same id is the key passed to EcgServer.delete
	 * when a page is saved again.
	 */
	@DBFiledAnnotation
	private int cacheUrlId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRelationuid() {
		return relationuid;
	}

	public void setRelationuid(int relationuid) {
		this.relationuid = relationuid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public int getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(int deviceno) {
		this.deviceno = deviceno;
	}

	public int getCardIdType() {
		return cardIdType;
	}

	public void setCardIdType(int cardIdType) {
		this.cardIdType = cardIdType;
	}

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public String getReceivingTime() {
		return receivingTime;
	}

	public void setReceivingTime(String receivingTime) {
		this.receivingTime = receivingTime;
	}

	public String getRecordingTime() {
		return recordingTime;
	}

	public void setRecordingTime(String recordingTime) {
		this.recordingTime = recordingTime;
	}

	public String getDiagnosisTime() {
		return diagnosisTime;
	}

	public void setDiagnosisTime(String diagnosisTime) {
		this.diagnosisTime = diagnosisTime;
	}

	public String getHeartRhythm() {
		return heartRhythm;
	}

	public void setHeartRhythm(String heartRhythm) {
		this.heartRhythm = heartRhythm;
	}

	public int getSymptomType() {
		return symptomType;
	}

	public void setSymptomType(int symptomType) {
		this.symptomType = symptomType;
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

	public int getResultError() {
		return resultError;
	}

	public void setResultError(int resultError) {
		this.resultError = resultError;
	}

	public int getCacheUrlId() {
		return cacheUrlId;
	}

	public void setCacheUrlId(int cacheUrlId) {
		this.cacheUrlId = cacheUrlId;
	}
	

}
