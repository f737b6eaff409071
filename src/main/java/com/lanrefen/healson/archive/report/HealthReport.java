/*
 * Holds one health report as a data bean and implements Parcelable so that a report can travel to
 * the detail screen inside an Intent. It is typed as an ArrayRequest of itself, which is the type
 * that the report screen's Loader is parameterised with and hands back as a list. writeToParcel
 * and the Parcel constructor handle the same two ints and five strings, in the same order. The
 * doctor-patient relation and the doctor are not parcelled, so after a round trip they are null.
 */
package com.lanrefen.healson.archive.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.doctor.info.DPRelation;
import com.lanrefen.healson.doctor.info.DoctorInfo;
import com.lanrefen.healson.load.ArrayRequest;

public class HealthReport extends ArrayRequest<HealthReport> implements Parcelable{
	private int id;
	/**
	 * The report screen compares this value with each local relation's getDprId() to decide which
	 * doctor wrote the report.
	 */
	private int dprid;//医患关系
	private String conclusion;//结论
	private String suggestion;//建议
	private String reportYearMonth;//对应报告年月
	private String reportDate;//报告时间
	private String operateDate;//操作时间
	private DPRelation dcotorPatientRelation;//医患关系
	/**
	 * This is set on the client by the report screen's matching loop and is not filled from the
	 * parcel.
	 */
	private DoctorInfo doctor;


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDprid() {
		return dprid;
	}
	public void setDprid(int dprid) {
		this.dprid = dprid;
	}
	public String getConclusion() {
		return conclusion;
	}
	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}
	public String getSuggestion() {
		return suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	public String getReportYearMonth() {
		return reportYearMonth;
	}
	public void setReportYearMonth(String reportYearMonth) {
		this.reportYearMonth = reportYearMonth;
	}
	public String getReportDate() {
		return reportDate;
	}
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public DPRelation getDcotorPatientRelation() {
		return dcotorPatientRelation;
	}
	public void setDcotorPatientRelation(DPRelation dcotorPatientRelation) {
		this.dcotorPatientRelation = dcotorPatientRelation;
	}

	/**
	 * Java drops its implicit default constructor once the Parcel constructor is declared, so a
	 * no-argument form has to be written out.
	 */
	public HealthReport() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in HealthReport(Parcel). Inserting or moving a
		// field on one side only shifts and corrupts every field read after it.
		out.writeInt(this.id);
		out.writeInt(this.dprid);
		out.writeString(this.conclusion);
		out.writeString(this.suggestion);
		out.writeString(this.reportYearMonth);
		out.writeString(this.reportDate);
		out.writeString(this.operateDate);
	}

	/**
	 * Fields are read in exactly the order writeToParcel wrote them.
	 */
	public HealthReport(Parcel in) {
		this.id = in.readInt();
		this.dprid = in.readInt();
		this.conclusion = in.readString();
		this.suggestion = in.readString();
		this.reportYearMonth = in.readString();
		this.reportDate = in.readString();
		this.operateDate = in.readString();
	}

	/**
	 * Parcelable requires this field so that getParcelable can rebuild a HealthReport from an
	 * Intent extra.
	 */
	public static final Parcelable.Creator<HealthReport> CREATOR = new Parcelable.Creator<HealthReport>() {
		public HealthReport createFromParcel(Parcel source) {
			return new HealthReport(source);
		}

		public HealthReport[] newArray(int size) {
			return new HealthReport[size];
		}
	};
	public DoctorInfo getDoctor() {
		return doctor;
	}
	public void setDoctor(DoctorInfo doctor) {
		this.doctor = doctor;
	}

}
