/*
 * Orders doctors for display: doctors with a service running now come before all others, and
 * within each group a higher professional title id sorts earlier. For two current doctors with
 * title ids 5 and 3, compare returns -1, so the 5 comes first; a current doctor precedes a
 * non-current one whatever their titles.
 */
package com.lanrefen.healson.doctor.info;

import java.util.Comparator;

public class DocCompartor implements Comparator<Doc> {
	@Override
	public int compare(Doc lDoc, Doc rDoc) {
		int result = -1;
		DoctorInfo lInfo = lDoc.getDoctorInfo(), rInfo = rDoc.getDoctorInfo();
		if (lInfo.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
			if (rInfo.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
				if (lInfo.getProfessionaltitleID() > rInfo.getProfessionaltitleID()) {
					result = -1;
				} else if (lInfo.getProfessionaltitleID() == rInfo
						.getProfessionaltitleID()) {
					result = 0;
				} else {
					result = 1;
				}
			} else {
				result = -1;
			}
		} else {
			if (rInfo.getDocTypeLocal() == DoctorInfo.DOC_TYPE_NOW) {
				result = 1;
			} else {
				if (lInfo.getProfessionaltitleID() > rInfo
						.getProfessionaltitleID()) {
					result = -1;
				} else if (lInfo.getProfessionaltitleID() == rInfo
						.getProfessionaltitleID()) {
					result = 0;
				} else {
					result = 1;
				}
			}
		}
		return result;
	}

}
