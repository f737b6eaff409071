/*
 * Carries one medical record between the network layer and the local database. It holds the server
 * fields, the local _id and the photos grouped by check type in Mrsct lists. createAttachs
 * flattens those groups into attachment rows for storage. parseAttachs rebuilds the three fixed
 * groups from rows read back from the attachment table.
 */
package com.lanrefen.healson.db.record;

import com.lanrefen.healson.load.ObjectRequest;

import java.util.ArrayList;
import java.util.List;

public class MdcRecord extends ObjectRequest<MdcRecord>{

	public static final String TYPE_CASE = "case";
	public static final String TYPE_INSPECT = "inspect";
	public static final String TYPE_ASSAY = "assay";
	
	
	/**
	 * id is the server id. MdcRecdDBServer treats 0 as a record stored only locally.
	 */
	private int id,uid,fid,checkuid;
	private String medicalname,checkDate,operateDate;
	/**
	 * Filled by the caller before insert, and replaced by parseAttachs after a database read.
	 */
	private List<Mrsct> mrscts;
	
	//本地数据库id对应的值
	private int _id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getCheckuid() {
		return checkuid;
	}
	public void setCheckuid(int checkuid) {
		this.checkuid = checkuid;
	}
	public String getMedicalname() {
		return medicalname;
	}
	public void setMedicalname(String medicalname) {
		this.medicalname = medicalname;
	}
	public String getCheckDate() {
		return checkDate;
	}
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public List<Mrsct> getMrscts() {
		return mrscts;
	}
	public void setMrscts(List<Mrsct> mrscts) {
		this.mrscts = mrscts;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	
	/**
	 * Produces one attachment per photo, typed by its group's check type. mrscts must be non-null.
	 * The mrid is not set here, because the insert code supplies it.
	 */
	public List<MdcRecdAttach> createAttachs(){
		List<MdcRecdAttach> mdcRecdAttachs = new ArrayList<MdcRecdAttach>();
		for (Mrsct mrsct : mrscts) {
			for (Attach attach : mrsct.getPhotopaths()) {
				MdcRecdAttach mdcRecdAttach = new MdcRecdAttach();
				mdcRecdAttach.setAttachId(attach.getId());
				mdcRecdAttach.setPath(attach.getPath());
				mdcRecdAttach.setType(mrsct.getCheckType());
				mdcRecdAttachs.add(mdcRecdAttach);
			}
		}
		return mdcRecdAttachs;
	}
	
	//解析MdcRecdAttachs,存进attach中
	public void parseAttachs(List<MdcRecdAttach> mdcRecdAttachs){
		mrscts = new ArrayList<Mrsct>();
		List<Attach> caseAttachs = new ArrayList<Attach>();
		List<Attach> inspectAttachs = new ArrayList<Attach>();
		List<Attach> assayAttachs = new ArrayList<Attach>();
		for (MdcRecdAttach mdcRecdAttach : mdcRecdAttachs) {
			Attach attach = new Attach();
			// mraid keeps the local attachment row id so later updates and deletes can find the
			// row. id takes the server attachid.
			attach.setMraid(mdcRecdAttach.getId());
			attach.setPath(mdcRecdAttach.getPath());
			attach.setId(mdcRecdAttach.getAttachId());
			if (mdcRecdAttach.getType().equals(TYPE_CASE)) {
				caseAttachs.add(attach);
			}else if (mdcRecdAttach.getType().equals(TYPE_INSPECT)) {
				inspectAttachs.add(attach);
			}else if(mdcRecdAttach.getType().equals(TYPE_ASSAY)){
				assayAttachs.add(attach);
			}
		}
		Mrsct mrscCase = new Mrsct();
		mrscCase.setCheckType(TYPE_CASE);
		mrscCase.setPhotopaths(caseAttachs);
		
		Mrsct inspectCase = new Mrsct();
		inspectCase.setCheckType(TYPE_INSPECT);
		inspectCase.setPhotopaths(inspectAttachs);
		
		Mrsct assayCase = new Mrsct();
		assayCase.setCheckType(TYPE_ASSAY);
		assayCase.setPhotopaths(assayAttachs);
		
		mrscts.add(mrscCase);
		mrscts.add(inspectCase);
		mrscts.add(assayCase);
	}
	
	@Override
	public String toString() {
		return "MdcRecord [_id=" + _id + ", id=" + id + ", uid=" + uid
				+ ", fid=" + fid + ", checkuid=" + checkuid + ", medicalname="
				+ medicalname + ", checkDate=" + checkDate + ", operateDate="
				+ operateDate + ", mrscts=" + mrscts + "]";
	}
	
}
