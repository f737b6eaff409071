/*
 * Dictionary entry bean, used as the item type of a server list through ArrayRequest. DBBeanUtils
 * maps its annotated fields to columns of the same names.
 */
package com.lanrefen.healson.db.dict;

import com.lanrefen.healson.db.utils.DBFiledAnnotation;
import com.lanrefen.healson.load.ArrayRequest;

/**
 * One entry of the code dictionary (T_dictionary): codeName is the text shown for codeNo within codeTitle.
 */
public class Dictionary extends ArrayRequest<Dictionary> {
	/**
	 * createValues writes every annotated field. An unset int field such as id, urlId or seqNo is
	 * therefore stored as 0, and an unset String field is stored as NULL.
	 */
	@DBFiledAnnotation
	private int id;
	@DBFiledAnnotation
	private int urlId;
	@DBFiledAnnotation
	private String codeTitle;
	@DBFiledAnnotation
	private String codeTitleDesc;
	@DBFiledAnnotation
	private String codeNo;
	@DBFiledAnnotation
	private String codeName;
	@DBFiledAnnotation
	private int seqNo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUrlId() {
		return urlId;
	}

	public void setUrlId(int urlId) {
		this.urlId = urlId;
	}

	public String getCodeTitle() {
		return codeTitle;
	}

	public void setCodeTitle(String codeTitle) {
		this.codeTitle = codeTitle;
	}

	public String getCodeTitleDesc() {
		return codeTitleDesc;
	}

	public void setCodeTitleDesc(String codeTitleDesc) {
		this.codeTitleDesc = codeTitleDesc;
	}

	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}
}
