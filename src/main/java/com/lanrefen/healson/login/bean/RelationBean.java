/*
 * Holds one relation record between two users, as read from storage or received in a response,
 * plus a UserCache reference. Every field except user carries @DBFiledAnnotation. writeToParcel
 * and the Parcel constructor move the same twelve values in the same order, and CREATOR calls that
 * constructor so lists of beans can pass between screens.
 */
package com.lanrefen.healson.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.utils.DBFiledAnnotation;

public class RelationBean implements Parcelable{
	
	@DBFiledAnnotation
	private int id;
	@DBFiledAnnotation
	private int uid;
	@DBFiledAnnotation
	private String fusername;
	@DBFiledAnnotation
	private int fusersex;
	@DBFiledAnnotation
	private String fuserbrithday;
	@DBFiledAnnotation
	private String fuserlevel;
	@DBFiledAnnotation
	private float fuserheight;
	@DBFiledAnnotation
	private String relationtype;
	@DBFiledAnnotation
	private int frelationuid;
	@DBFiledAnnotation
	private String operateDate;
	@DBFiledAnnotation
	private int status;
	@DBFiledAnnotation
	private String message;
	/**
	 * Only field without the annotation, and the parcel methods neither write nor read it, so a
	 * bean rebuilt through CREATOR always has user null.
	 */
	private UserCache user;
	
	
	public RelationBean(){
		
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	
	public UserCache getUser() {
		return user;
	}


	public void setUser(UserCache user) {
		this.user = user;
	}


	public String getFusername() {
		return fusername;
	}
	public void setFusername(String fusername) {
		this.fusername = fusername;
	}
	public int getFusersex() {
		return fusersex;
	}
	public void setFusersex(int fusersex) {
		this.fusersex = fusersex;
	}
	public String getFuserbrithday() {
		return fuserbrithday;
	}
	public void setFuserbrithday(String fuserbrithday) {
		this.fuserbrithday = fuserbrithday;
	}
	public String getFuserlevel() {
		return fuserlevel;
	}
	public void setFuserlevel(String fuserlevel) {
		this.fuserlevel = fuserlevel;
	}
	public float getFuserheight() {
		return fuserheight;
	}
	public void setFuserheight(float fuserheight) {
		this.fuserheight = fuserheight;
	}
	public String getRelationtype() {
		return relationtype;
	}
	public void setRelationtype(String relationtype) {
		this.relationtype = relationtype;
	}
	public int getFrelationuid() {
		return frelationuid;
	}
	public void setFrelationuid(int frelationuid) {
		this.frelationuid = frelationuid;
	}
	public String getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}


	/**
	 * Returns 0 because no written value is a file descriptor or other special object.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel stores values without names, so this order must match the constructor below exactly;
	 * inserting or reordering a field on one side alone makes every later read pick up the wrong
	 * value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(uid);
		dest.writeString(fusername);
		dest.writeInt(fusersex);
		dest.writeString(fuserbrithday);
		dest.writeString(fuserlevel);
		dest.writeFloat(fuserheight);
		dest.writeString(relationtype);
		dest.writeInt(frelationuid);
		dest.writeString(operateDate);
		dest.writeInt(status);
		dest.writeString(message);
		
	}
	
	
	/**
	 * Reads in the same order writeToParcel wrote; for example, uid is read second because it was
	 * written second.
	 */
	public RelationBean(Parcel in){
		
		id = in.readInt();
		uid = in.readInt();
		fusername = in.readString();
		fusersex = in.readInt();
		fuserbrithday = in.readString();
		fuserlevel = in.readString();
		fuserheight = in.readFloat();
		relationtype = in.readString();
		frelationuid = in.readInt();
		operateDate = in.readString();
		status = in.readInt();
		message = in.readString();
	}
	
	/**
	 * Parcelable requires this static field; Android calls createFromParcel for each element when
	 * rebuilding a list, such as the "relations" extra read in AddRelationActivity.
	 */
	public static final Parcelable.Creator<RelationBean> CREATOR= new Creator<RelationBean>(){

		@Override
		public RelationBean[] newArray(int size) {
			
			return new RelationBean[size];
		}

		@Override
		public RelationBean createFromParcel(Parcel in) {
			
			return new RelationBean(in);
		}
	};
	
	
	
	
}
