/*
 * Holds one record of 18 fields (ids, name, status, enable flag, begin and end time strings, four
 * longitude/latitude point pairs and operator data), fills them through setters, and lets Android
 * pass the object between components as a Parcelable. writeToParcel writes the fields in a fixed
 * sequence and the Parcel constructor reads them back in exactly that sequence. CREATOR is how the
 * framework rebuilds instances. AqgBarrierInfoSingle.toBean produces objects of this class from a
 * single-object response.
 */
package com.lanrefen.healson.aqg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.load.ArrayRequest;

public class AqgBarrierInfo extends ArrayRequest<AqgBarrierInfo> implements Parcelable{
	private Integer id;
	private Integer uid;
	private String name;
	private Integer status;
	private Integer enable;
	private String beginTime;
	private String endTime;
	/**
	 * The eight point fields form four longitude/latitude pairs, declared lng-first, while the
	 * parcel code handles each pair lat-first.
	 */
	private Double point1Lng;
	private Double point1Lat;
	private Double point2Lng;
	private Double point2Lat;
	private Double point3Lng;
	private Double point3Lat;
	private Double point4Lng;
	private Double point4Lat;
	private String operateDate;
	private Integer operateOrgId;
	private Integer operateUid;
	
	public AqgBarrierInfo() {
		super();
	}
	@Override
	public int describeContents() {
		// Zero tells Android the parcel carries no file descriptors or other special objects.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags each boxed Integer with its type and also writes a null marker, so a
		// null id or uid survives the round trip.
		dest.writeValue(id);
		dest.writeValue(uid);
		dest.writeString(name); 
		dest.writeValue(status); 
		dest.writeValue(enable); 
		dest.writeString(beginTime); 
		dest.writeString(endTime); 
		// writeDouble takes a primitive, so each point field is unboxed here and must be non-null
		// before parceling, or a NullPointerException is thrown. Pairs go latitude first; moving
		// any write requires the same move in the constructor.
		dest.writeDouble(point1Lat); 
		dest.writeDouble(point1Lng); 
		dest.writeDouble(point2Lat); 
		dest.writeDouble(point2Lng); 
		dest.writeDouble(point3Lat); 
		dest.writeDouble(point3Lng); 
		dest.writeDouble(point4Lat); 
		dest.writeDouble(point4Lng); 
		dest.writeString(operateDate); 
		dest.writeValue(operateOrgId); 
		dest.writeValue(operateUid); 
	}
	/**
	 * 必须按顺序解析
	 * @param in
	 */
	public AqgBarrierInfo(Parcel in) {
		super();
		// The read sequence mirrors writeToParcel value for value; reading out of step would put a
		// string's bytes into an Integer slot and fail or corrupt every later field. A null class
		// loader is enough here because each value is a boxed Integer.
		id=(Integer) in.readValue(null);
		uid=(Integer) in.readValue(null);
		name=in.readString(); 
		status=(Integer) in.readValue(null);
		enable=(Integer) in.readValue(null);
		beginTime=in.readString(); 
		endTime= in.readString(); 
		// Read latitude then longitude for each point, matching the write side; swapping them
		// would silently exchange coordinates rather than fail.
		point1Lat= in.readDouble(); 
		point1Lng= in.readDouble(); 
		point2Lat= in.readDouble(); 
		point2Lng= in.readDouble(); 
		point3Lat= in.readDouble(); 
		point3Lng= in.readDouble(); 
		point4Lat= in.readDouble(); 
		point4Lng= in.readDouble(); 
		operateDate= in.readString(); 
		operateOrgId= (Integer) in.readValue(null);
		operateUid= (Integer) in.readValue(null);
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getEnable() {
		return enable;
	}
	public void setEnable(Integer enable) {
		this.enable = enable;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public Double getPoint1Lng() {
		return point1Lng;
	}
	public void setPoint1Lng(Double point1Lng) {
		this.point1Lng = point1Lng;
	}
	public Double getPoint1Lat() {
		return point1Lat;
	}
	public void setPoint1Lat(Double point1Lat) {
		this.point1Lat = point1Lat;
	}
	public Double getPoint2Lng() {
		return point2Lng;
	}
	public void setPoint2Lng(Double point2Lng) {
		this.point2Lng = point2Lng;
	}
	public Double getPoint2Lat() {
		return point2Lat;
	}
	public void setPoint2Lat(Double point2Lat) {
		this.point2Lat = point2Lat;
	}
	public Double getPoint3Lng() {
		return point3Lng;
	}
	public void setPoint3Lng(Double point3Lng) {
		this.point3Lng = point3Lng;
	}
	public Double getPoint3Lat() {
		return point3Lat;
	}
	public void setPoint3Lat(Double point3Lat) {
		this.point3Lat = point3Lat;
	}
	public Double getPoint4Lng() {
		return point4Lng;
	}
	public void setPoint4Lng(Double point4Lng) {
		this.point4Lng = point4Lng;
	}
	public Double getPoint4Lat() {
		return point4Lat;
	}
	public void setPoint4Lat(Double point4Lat) {
		this.point4Lat = point4Lat;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public Integer getOperateOrgId() {
		return operateOrgId;
	}
	public void setOperateOrgId(Integer operateOrgId) {
		this.operateOrgId = operateOrgId;
	}
	public Integer getOperateUid() {
		return operateUid;
	}
	public void setOperateUid(Integer operateUid) {
		this.operateUid = operateUid;
	}
	/**
	 * Android looks up this static CREATOR by name when unparceling, so it must stay public,
	 * static and typed to this class; createFromParcel just delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<AqgBarrierInfo> CREATOR = new Parcelable.Creator<AqgBarrierInfo>() {
         public AqgBarrierInfo[] newArray(int size) {
                 return new AqgBarrierInfo[size];
         }
         //将Parcel对象中的数据还原为数据对象
         public AqgBarrierInfo createFromParcel(Parcel in) {
                 return new AqgBarrierInfo(in);
         }
	
	};

}
