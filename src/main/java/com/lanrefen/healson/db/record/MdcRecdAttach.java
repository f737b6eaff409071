/*
 * Plain bean for one attachment row. None of its fields carries DBFiledAnnotation, so
 * DBBeanUtils.createBean and createValues would skip every one of them.
 */
package com.lanrefen.healson.db.record;

/**
 * One row of T_mdcrecdattach (see MdcRecdAttachData).
 */
public class MdcRecdAttach {
	private int id;
	private int mrId;
	private int attachId;
	private String type;
	private String path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMrId() {
		return mrId;
	}

	public void setMrId(int mrId) {
		this.mrId = mrId;
	}

	public int getAttachId() {
		return attachId;
	}

	public void setAttachId(int attachId) {
		this.attachId = attachId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
