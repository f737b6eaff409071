/*
 * Holds one watch's data and settings. Only fields with setters can be changed on an instance;
 * _id, imei, remaining_power, software_version, type and step_objective have getters only.
 */
package com.lanrefen.healson.aqg.bean;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * A watch with its settings; _id is the device_oid of its binding.
 */
public class AqgDevice extends ObjectRequest<AqgDevice> {
	private String _id;
	private String name;
	private String sim_phone;
	private String imei;
	/**
	 * Numbers are Integer rather than int, so a value missing from the data stays null instead of
	 * becoming 0. Callers must check for null before unboxing.
	 */
	private Integer remaining_power;
	private Integer profile;
	/**
	 * pedometer_enable, sleep_enable and bluetooth_enable are Integer flags, not booleans.
	 */
	private Integer pedometer_enable;
	private Integer sleep_enable;
	private Integer bluetooth_enable;
	/**
	 * sos_dial_cycle_times and incoming_restriction are settings with setters, kept as Integer
	 * like the flags.
	 */
	private Integer sos_dial_cycle_times;
	private String software_version;
	private String type;
	private Integer incoming_restriction;
	private Integer frequency_heartrate;
	/**
	 * theshold_heartrate_l and theshold_heartrate_h form a pair of heart rate limits. Each has its
	 * own setter, and this class never compares them.
	 */
	private Integer theshold_heartrate_l;
	private Integer theshold_heartrate_h;
	private Integer step_objective;
	public String get_id() {
		return _id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSim_phone() {
		return sim_phone;
	}
	public void setSim_phone(String sim_phone) {
		this.sim_phone = sim_phone;
	}
	public String getImei() {
		return imei;
	}
	public Integer getRemaining_power() {
		return remaining_power;
	}
	public Integer getProfile() {
		return profile;
	}
	public void setProfile(Integer profile) {
		this.profile = profile;
	}
	public Integer getPedometer_enable() {
		return pedometer_enable;
	}
	public void setPedometer_enable(Integer pedometer_enable) {
		this.pedometer_enable = pedometer_enable;
	}
	public Integer getSleep_enable() {
		return sleep_enable;
	}
	public void setSleep_enable(Integer sleep_enable) {
		this.sleep_enable = sleep_enable;
	}
	public Integer getBluetooth_enable() {
		return bluetooth_enable;
	}
	public void setBluetooth_enable(Integer bluetooth_enable) {
		this.bluetooth_enable = bluetooth_enable;
	}
	public Integer getSos_dial_cycle_times() {
		return sos_dial_cycle_times;
	}
	public void setSos_dial_cycle_times(Integer sos_dial_cycle_times) {
		this.sos_dial_cycle_times = sos_dial_cycle_times;
	}
	public String getSoftware_version() {
		return software_version;
	}
	public String getType() {
		return type;
	}
	public Integer getIncoming_restriction() {
		return incoming_restriction;
	}
	public void setIncoming_restriction(Integer incoming_restriction) {
		this.incoming_restriction = incoming_restriction;
	}
	public Integer getFrequency_heartrate() {
		return frequency_heartrate;
	}
	public void setFrequency_heartrate(Integer frequency_heartrate) {
		this.frequency_heartrate = frequency_heartrate;
	}
	public Integer getTheshold_heartrate_l() {
		return theshold_heartrate_l;
	}
	public void setTheshold_heartrate_l(Integer theshold_heartrate_l) {
		this.theshold_heartrate_l = theshold_heartrate_l;
	}
	public Integer getTheshold_heartrate_h() {
		return theshold_heartrate_h;
	}
	public void setTheshold_heartrate_h(Integer theshold_heartrate_h) {
		this.theshold_heartrate_h = theshold_heartrate_h;
	}
	public Integer getStep_objective() {
		return step_objective;
	}
}
