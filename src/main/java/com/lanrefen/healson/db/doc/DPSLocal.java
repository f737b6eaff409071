/*
 * Holds one doctor–patient service slot as stored in T_dpslocal, and can turn it into the
 * DoctorHealthService shape. DocServer fills instances from cursor rows through
 * DBBeanUtils.createBean and writes them back with createValues. The doctor and patient references
 * travel alongside the row but have no column of their own.
 */
package com.lanrefen.healson.db.doc;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.utils.DBFiledAnnotation;
import com.lanrefen.healson.doctor.info.DoctorHealthService;
import com.lanrefen.healson.doctor.info.HealthServiceProduct;

public class DPSLocal {
	/**
	 * The fields carrying DBFiledAnnotation match, name for name, the fifteen columns of
	 * DPSLocalData.CREATE_TABLE, so a rename here needs the matching column constant changed with
	 * it.
	 */
	@DBFiledAnnotation
	private int id;
	/**
	 * doctor and patient carry no annotation and have no column, so they are not filled from the
	 * table; in stored rows the link is held by doctorId and patientId.
	 */
	private UserCache doctor;
	private UserCache patient;
	@DBFiledAnnotation
	private int doctorId;
	@DBFiledAnnotation
	private int patientId;
	@DBFiledAnnotation
	private int dprId;
	@DBFiledAnnotation
	private int cacheUrlId;
	/**
	 * queryNowDpsLocal compares serviceDateStart and serviceDateEnd through SQLite datetime(), so
	 * both must be strings that function can parse, and the window is inclusive at both ends.
	 */
	@DBFiledAnnotation
	private String serviceDateStart;
	@DBFiledAnnotation
	private String serviceDateEnd;
	@DBFiledAnnotation
	private String serviceDateExtend;
	@DBFiledAnnotation
	private String operateDate;
	@DBFiledAnnotation
	private int maxPatientNum;
	@DBFiledAnnotation
	private int leftPatinetNum;
	@DBFiledAnnotation
	private int serviceScore;
	@DBFiledAnnotation
	private String serviceName;
	@DBFiledAnnotation
	private String serviceDesc;
	@DBFiledAnnotation
	private int serviceDuration;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserCache getDoctor() {
		return doctor;
	}

	public void setDoctor(UserCache doctor) {
		this.doctor = doctor;
	}

	public UserCache getPatient() {
		return patient;
	}

	public void setPatient(UserCache patient) {
		this.patient = patient;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public String getServiceDateStart() {
		return serviceDateStart;
	}

	public void setServiceDateStart(String serviceDateStart) {
		this.serviceDateStart = serviceDateStart;
	}

	public String getServiceDateEnd() {
		return serviceDateEnd;
	}

	public void setServiceDateEnd(String serviceDateEnd) {
		this.serviceDateEnd = serviceDateEnd;
	}

	public String getServiceDateExtend() {
		return serviceDateExtend;
	}

	public void setServiceDateExtend(String serviceDateExtend) {
		this.serviceDateExtend = serviceDateExtend;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public int getMaxPatientNum() {
		return maxPatientNum;
	}

	public void setMaxPatientNum(int maxPatientNum) {
		this.maxPatientNum = maxPatientNum;
	}

	public int getLeftPatinetNum() {
		return leftPatinetNum;
	}

	public void setLeftPatinetNum(int leftPatinetNum) {
		this.leftPatinetNum = leftPatinetNum;
	}

	public int getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public int getServiceDuration() {
		return serviceDuration;
	}

	public void setServiceDuration(int serviceDuration) {
		this.serviceDuration = serviceDuration;
	}

	public int getCacheUrlId() {
		return cacheUrlId;
	}

	public void setCacheUrlId(int cacheUrlId) {
		this.cacheUrlId = cacheUrlId;
	}

	/**
	 * Builds a fresh DoctorHealthService on each call. Only name, description and duration go into
	 * the product, and only the two seat counts, operateDate and score go onto the service. The
	 * ids, the three service dates and the doctor/patient references are not copied.
	 */
	public DoctorHealthService createDHS() {
		DoctorHealthService dhs = new DoctorHealthService();

		HealthServiceProduct product = new HealthServiceProduct();
		product.setServiceDesc(serviceDesc);
		product.setServiceDuration(serviceDuration);
		product.setServiceName(serviceName);

		dhs.setHealthServiceProduct(product);

		dhs.setLeftPatinetNum(leftPatinetNum);
		dhs.setMaxPatientNum(maxPatientNum);
		dhs.setOperateDate(operateDate);
		dhs.setServiceScore(serviceScore);
		return dhs;
	}

	public int getDprId() {
		return dprId;
	}

	public void setDprId(int dprId) {
		this.dprId = dprId;
	}

}
