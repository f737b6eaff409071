/*
 * Holds one all-in-one-machine detection report as read-only data: the patient as a UserCache, the
 * doctor, organization and device, a report time, and a list of AioDetectItem rows. AioPage
 * carries lists of these reports. Only getters exist, so the fields are filled from outside the
 * methods shown.
 */
package com.lanrefen.healson.archive.aio;

import com.lanrefen.healson.db.user.UserCache;

import java.util.List;

/**
 * One all-in-one-machine detection report with its detected items.
 */
public class Aio {
	private int id;
	private UserCache patientUser;
	private String doctorName;
	private long reportTime;
	private String organizationName;
	private String deviceId;
	private String influenceName;
	private List<AioDetectItem> detectReportDetails;

	public int getId() { return id; }
	public UserCache getPatientUser() { return patientUser; }
	public String getDoctorName() { return doctorName; }
	public long getReportTime() { return reportTime; }
	public String getOrganizationName() { return organizationName; }
	public String getDeviceId() { return deviceId; }
	public String getInfluenceName() { return influenceName; }
	public List<AioDetectItem> getDetectReportDetails() { return detectReportDetails; }

	/**
	 * Each row is an item name with its value, unit and normal range, all kept as strings, so
	 * comparing a value with its normal range needs parsing first.
	 */
	public static class AioDetectItem {
		private String detectItem;
		private String value;
		private String unit;
		private String normalValue;

		public String getDetectItem() { return detectItem; }
		public String getValue() { return value; }
		public String getUnit() { return unit; }
		public String getNormalValue() { return normalValue; }
	}
}
