/*
 * Doctor-patient pair with a relation id, held as two UserCache objects; plain getters and setters
 * with no checks, so either side may be null.
 */
package com.lanrefen.healson.doctor.info;

import com.lanrefen.healson.db.user.UserCache;

/**
 * Doctor-patient relation as the server sends it.
 */
public class DPRelation {
	private int id;
	private UserCache doctor;
	private UserCache patient;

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
}
