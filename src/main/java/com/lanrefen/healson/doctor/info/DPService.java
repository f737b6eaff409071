/*
 * Holds one doctor-patient service record: the relation it belongs to, the doctor's health
 * service, and its start, end, extension and operation dates as strings. It can be passed between
 * components as a Parcelable, and createDpsLocal flattens it into a DPSLocal row for the local
 * database; Doc.createDpsLocals calls it for each service of a doctor.
 */
package com.lanrefen.healson.doctor.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.doc.DPSLocal;
import com.lanrefen.healson.load.ArrayRequest;

public class DPService extends ArrayRequest<DPService> implements Parcelable {
	private int id;
	/**
	 * Source of the doctor, the patient and the relation id that createDpsLocal copies, so it must
	 * be set before that call.
	 */
	private DPRelation doctorPatientRelation;
	private DoctorHealthService doctorHealthService;
	private String serviceDateStart;
	private String serviceDateEnd;
	private String serviceDateExtend;
	private String operateDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public DPRelation getDoctorPatientRelation() {
		return doctorPatientRelation;
	}

	public void setDoctorPatientRelation(DPRelation doctorPatientRelation) {
		this.doctorPatientRelation = doctorPatientRelation;
	}

	public DoctorHealthService getDoctorHealthService() {
		return doctorHealthService;
	}

	public void setDoctorHealthService(DoctorHealthService doctorHealthService) {
		this.doctorHealthService = doctorHealthService;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		// The nested service is written with flags 0; reading it back needs DoctorHealthService's
		// class loader, which the constructor passes.
		dest.writeParcelable(doctorHealthService, 0);
		dest.writeString(serviceDateStart);
		dest.writeString(serviceDateEnd);
		dest.writeString(serviceDateExtend);
		dest.writeString(operateDate);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild DPService objects from a Parcel; it
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<DPService> CREATOR = new Parcelable.Creator<DPService>() {

		@Override
		public DPService[] newArray(int size) {
			return new DPService[size];
		}

		@Override
		public DPService createFromParcel(Parcel source) {
			return new DPService(source);
		}
	};

	public DPService(Parcel s) {//取得的数据的顺序必须和取得时一致
		id = s.readInt();
		doctorHealthService = s.readParcelable(DoctorHealthService.class.getClassLoader());
		serviceDateStart = s.readString();
		serviceDateEnd = s.readString();
		serviceDateExtend = s.readString();
		operateDate = s.readString();
	}
	
	/**
	 * Copies into a new DPSLocal the relation's doctor and patient objects and their ids, the
	 * relation id, this record's id and dates, and the health service's capacity, remaining slots,
	 * score, and product name, description and duration. The relation, the health service and its
	 * product must all be non-null or this throws a NullPointerException.
	 */
	public DPSLocal createDpsLocal() {
		DPSLocal localDps = new DPSLocal();
		localDps.setId(id);
		localDps.setDoctor(doctorPatientRelation.getDoctor());
		localDps.setPatient(doctorPatientRelation.getPatient());
		localDps.setDoctorId(doctorPatientRelation.getDoctor().getId());
		localDps.setPatientId(doctorPatientRelation.getPatient().getId());
		localDps.setDprId(doctorPatientRelation.getId());
		localDps.setServiceDateStart(serviceDateStart);
		localDps.setServiceDateEnd(serviceDateEnd);
		localDps.setServiceDateExtend(serviceDateExtend);
		localDps.setOperateDate(operateDate);
		
		localDps.setMaxPatientNum(doctorHealthService.getMaxPatientNum());
		localDps.setLeftPatinetNum(doctorHealthService.getLeftPatinetNum());
		localDps.setServiceScore(doctorHealthService.getServiceScore());
		localDps.setServiceName(doctorHealthService.getHealthServiceProduct().getServiceName());
		localDps.setServiceDesc(doctorHealthService.getHealthServiceProduct().getServiceDesc());
		localDps.setServiceDuration(doctorHealthService.getHealthServiceProduct().getServiceDuration());
		return localDps;
	}
}
