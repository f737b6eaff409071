/*
 * Message bean with three roles: the item type of a server list (ArrayRequest), a row read and
 * written by DBBeanUtils through its annotated fields, and a Parcelable that can be passed between
 * Android components. convertMsgSingle turns the server's answer to a sent message into this form
 * by copying each field one for one.
 */
package com.lanrefen.healson.db.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;
import com.lanrefen.healson.load.ArrayRequest;

/**
 * One message, as the server lists it and as T_Message stores it.
 */
public class Msg extends ArrayRequest<Msg> implements Parcelable {
	/**
	 * MsgDBServer uses id both to skip messages it has already stored and as their order, with the
	 * highest id counting as the newest.
	 */
	@DBFiledAnnotation
	private int id;
	// 0 系统消息, 1/2 个人消息
	@DBFiledAnnotation
	private int type;
	@DBFiledAnnotation
	private String title;
	@DBFiledAnnotation
	private String content;
	@DBFiledAnnotation
	private int fromUID;
	@DBFiledAnnotation
	private int toUID;
	// 0 未读, 1 已读
	@DBFiledAnnotation
	private int status;
	@DBFiledAnnotation
	private String readDate;
	@DBFiledAnnotation
	private String operateDate;
	// 1 本机发出
	@DBFiledAnnotation
	private int local;

	/**
	 * A public no-argument constructor is needed by DBBeanUtils.createBean, which builds beans
	 * with Class.newInstance.
	 */
	public Msg() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFromUID() {
		return fromUID;
	}

	public void setFromUID(int fromUID) {
		this.fromUID = fromUID;
	}

	public int getToUID() {
		return toUID;
	}

	public void setToUID(int toUID) {
		this.toUID = toUID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}

	public int getLocal() {
		return local;
	}

	public void setLocal(int local) {
		this.local = local;
	}

	/**
	 * Copies field by field. A field added to both classes must also be added here, or converted
	 * messages keep that field's default value.
	 */
	public static Msg convertMsgSingle(MsgSingle single) {
		Msg msg = new Msg();
		msg.setId(single.getId());
		msg.setType(single.getType());
		msg.setTitle(single.getTitle());
		msg.setContent(single.getContent());
		msg.setFromUID(single.getFromUID());
		msg.setToUID(single.getToUID());
		msg.setStatus(single.getStatus());
		msg.setReadDate(single.getReadDate());
		msg.setOperateDate(single.getOperateDate());
		msg.setLocal(single.getLocal());
		return msg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in Msg(Parcel) exactly, because a Parcel
		// carries no field names. A change to one side needs the same change to the other.
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeInt(fromUID);
		dest.writeInt(toUID);
		dest.writeInt(status);
		dest.writeString(readDate);
		dest.writeString(operateDate);
		dest.writeInt(local);
	}

	protected Msg(Parcel in) {
		id = in.readInt();
		type = in.readInt();
		title = in.readString();
		content = in.readString();
		fromUID = in.readInt();
		toUID = in.readInt();
		status = in.readInt();
		readDate = in.readString();
		operateDate = in.readString();
		local = in.readInt();
	}

	public static final Creator<Msg> CREATOR = new Creator<Msg>() {
		@Override
		public Msg createFromParcel(Parcel in) {
			return new Msg(in);
		}

		@Override
		public Msg[] newArray(int size) {
			return new Msg[size];
		}
	};
}
