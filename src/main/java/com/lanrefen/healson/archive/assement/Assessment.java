/*
 * Plain data holder for one health assessment report, with a getter and setter for each field.
 * AssessmentActivity lists these records. It shows the report date, the doctor name and the report
 * period, and it passes id to the detail screen when a row is tapped.
 */
package com.lanrefen.healson.archive.assement;

import com.lanrefen.healson.load.ObjectRequest;

public class Assessment extends ObjectRequest<Assessment> {
	/**
	 * Sent to AssessmentDetailActivity under the "hasid" extra when the row is tapped.
	 */
	private int id;
	private String serialNO;
	private int mid;
	private int levelId;
	/**
	 * Formatted with the pattern "yyyyMMdd" and joined to reportPeriodEnd with a hyphen in the
	 * list row.
	 */
	private String reportPeriodStart;
	private String reportPeriodEnd;
	private int reportOrgId;
	private int reportDoctorId;
	/**
	 * May be null; the list row shows an empty string in that case.
	 */
	private String reportDoctorName;
	/**
	 * Formatted with the pattern "yyyy-MM-dd" for the list row.
	 */
	private String reportDate;
	private int status;
	private int medicalPresentBatchNO;
	private int medicalHistoryBatchNO;
	/**
	 * Its suffix is spelled "No", unlike the other batch fields, and its accessors follow that
	 * spelling.
	 */
	private int familyMedicalBatchNo;
	private int livingHabitBatchNO;
	private int icdAssessmentBatchNO;
	private int medicinePhysiqueBatchNO;
	private int operateUid;
	private int operateOrgId;
	private String operateDate;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSerialNO() {
		return serialNO;
	}
	public void setSerialNO(String serialNO) {
		this.serialNO = serialNO;
	}
	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public int getLevelId() {
		return levelId;
	}
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
	public String getReportPeriodStart() {
		return reportPeriodStart;
	}
	public void setReportPeriodStart(String reportPeriodStart) {
		this.reportPeriodStart = reportPeriodStart;
	}
	public String getReportPeriodEnd() {
		return reportPeriodEnd;
	}
	public void setReportPeriodEnd(String reportPeriodEnd) {
		this.reportPeriodEnd = reportPeriodEnd;
	}
	public int getReportOrgId() {
		return reportOrgId;
	}
	public void setReportOrgId(int reportOrgId) {
		this.reportOrgId = reportOrgId;
	}
	public int getReportDoctorId() {
		return reportDoctorId;
	}
	public void setReportDoctorId(int reportDoctorId) {
		this.reportDoctorId = reportDoctorId;
	}
	public String getReportDate() {
		return reportDate;
	}
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getMedicalPresentBatchNO() {
		return medicalPresentBatchNO;
	}
	public void setMedicalPresentBatchNO(int medicalPresentBatchNO) {
		this.medicalPresentBatchNO = medicalPresentBatchNO;
	}
	public int getMedicalHistoryBatchNO() {
		return medicalHistoryBatchNO;
	}
	public void setMedicalHistoryBatchNO(int medicalHistoryBatchNO) {
		this.medicalHistoryBatchNO = medicalHistoryBatchNO;
	}
	public int getFamilyMedicalBatchNo() {
		return familyMedicalBatchNo;
	}
	public void setFamilyMedicalBatchNo(int familyMedicalBatchNo) {
		this.familyMedicalBatchNo = familyMedicalBatchNo;
	}
	public int getLivingHabitBatchNO() {
		return livingHabitBatchNO;
	}
	public void setLivingHabitBatchNO(int livingHabitBatchNO) {
		this.livingHabitBatchNO = livingHabitBatchNO;
	}
	public int getIcdAssessmentBatchNO() {
		return icdAssessmentBatchNO;
	}
	public void setIcdAssessmentBatchNO(int icdAssessmentBatchNO) {
		this.icdAssessmentBatchNO = icdAssessmentBatchNO;
	}
	public int getMedicinePhysiqueBatchNO() {
		return medicinePhysiqueBatchNO;
	}
	public void setMedicinePhysiqueBatchNO(int medicinePhysiqueBatchNO) {
		this.medicinePhysiqueBatchNO = medicinePhysiqueBatchNO;
	}
	public int getOperateUid() {
		return operateUid;
	}
	public void setOperateUid(int operateUid) {
		this.operateUid = operateUid;
	}
	public int getOperateOrgId() {
		return operateOrgId;
	}
	public void setOperateOrgId(int operateOrgId) {
		this.operateOrgId = operateOrgId;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public String getReportDoctorName() {
		return reportDoctorName;
	}
	public void setReportDoctorName(String reportDoctorName) {
		this.reportDoctorName = reportDoctorName;
	}
	

}
