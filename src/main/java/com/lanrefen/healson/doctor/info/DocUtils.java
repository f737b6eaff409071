/*
 * Prepares doctor lists for display: each doctor is marked as serving now, served before or
 * recommended, gets a star rating from its comments, and the lists are sorted or filtered. The "my
 * doctors" methods sort with DocCompartor; the recommendation methods drop doctors already in the
 * user's own list.
 */
package com.lanrefen.healson.doctor.info;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.doc.DPSLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocUtils {
	/** 处理服务中医生的，将服务在服务期内的排在最前面，然后按职称排列*/
	public static List<Doc> dealMyDocs(List<Doc> beans) {
		List<Doc> tempDocs = new ArrayList<Doc>();
		for(Doc doc : beans) {
			DoctorInfo info = doc.getDoctorInfo();
			List<ServiceComment> comments = doc.getServiceComments();
			if(null == info) {
				continue;
			}
			tempDocs.add(doc);
			countComments(info, comments);
			info.setDocTypeLocal(DoctorInfo.DOC_TYPE_HISTORY);
			List<DPService> dpServices = doc.getDoctorPatientServices();
			for(DPService dpService : dpServices) {
				String timeStart = dpService.getServiceDateStart();
				String timeEnd = dpService.getServiceDateEnd();
				if(CalendarUtils.isBetween(timeStart, timeEnd, HealsonApplication.getCurSysDate())) {
					info.setNowServiceStart(timeStart);
					info.setNowServiceEnd(timeEnd);
					info.setDocTypeLocal(DoctorInfo.DOC_TYPE_NOW);
					break;
				}
			}
		}
		Collections.sort(tempDocs, new DocCompartor());
		return tempDocs;
	}
	
	/**
	 * Same classification as dealMyDocs but over the flattened DPSLocal rows, so createDpsLocals
	 * must have run; it also records the matching service id, reset to 0 first so a doctor with no
	 * current service carries no id from an earlier pass.
	 */
	public static List<Doc> dealMyDocsTwo(List<Doc> beans) {
		List<Doc> tempDocs = new ArrayList<Doc>();
		for(Doc doc : beans) {
			DoctorInfo info = doc.getDoctorInfo();
			List<ServiceComment> comments = doc.getServiceComments();
			if(null == info) {
				continue;
			}
			tempDocs.add(doc);
			countComments(info, comments);
			info.setDocTypeLocal(DoctorInfo.DOC_TYPE_HISTORY);
			info.setNowServiceId(0);
			List<DPSLocal> dpServices = doc.getDpsLocals();
			for(DPSLocal dpService : dpServices) {
				String timeStart = dpService.getServiceDateStart();
				String timeEnd = dpService.getServiceDateEnd();
				if(CalendarUtils.isBetween(timeStart, timeEnd, HealsonApplication.getCurSysDate())) {
					info.setNowServiceStart(timeStart);
					info.setNowServiceEnd(timeEnd);
					info.setDocTypeLocal(DoctorInfo.DOC_TYPE_NOW);
					info.setNowServiceId(dpService.getId());
					break;
				}
			}
		}
		Collections.sort(tempDocs, new DocCompartor());
		return tempDocs;
	}
	
    /**
     * Keeps each recommended doctor whose user id matches no doctor in myDocs, marks it
     * recommended and rates it: recommended user ids 7 and 9 against an own doctor with id 9 leave
     * only 7. Entries without a profile are skipped and input order is kept.
     */
    public static List<RecommendDoc.ReDoc> dealRecommendDocs(List<RecommendDoc.ReDoc> reDocs, List<Doc> myDocs) {
    	List<RecommendDoc.ReDoc> tempReDocs = new ArrayList<RecommendDoc.ReDoc>();
		for(RecommendDoc.ReDoc reDoc : reDocs) {
			DoctorInfo info = reDoc.getDoctorInfo();
			if(null == info) {
				continue;
			}
			boolean isExist = false;
			for(Doc doc : myDocs) {
				if(info.getUser().getId() == doc.getDoctorInfo().getUser().getId()) {
					isExist = true;
					break;
				}
			}
			if(!isExist) {
				info.setDocTypeLocal(DoctorInfo.DOC_TYPE_RECOMMEND);
				List<ServiceComment> comments = reDoc.getServiceComments();
				countComments(info, comments);
				tempReDocs.add(reDoc);
			}
		}
    	return tempReDocs;
    }
    
    /**
     * Same filter, matched against DoctorInfo uids instead of Doc objects, and it also clears the
     * current service id.
     */
    public static List<RecommendDoc.ReDoc> dealRecommendDocsTwo(List<RecommendDoc.ReDoc> reDocs, List<DoctorInfo> myDocs) {
    	List<RecommendDoc.ReDoc> tempReDocs = new ArrayList<RecommendDoc.ReDoc>();
		for(RecommendDoc.ReDoc reDoc : reDocs) {
			DoctorInfo info = reDoc.getDoctorInfo();
			if(null == info) {
				continue;
			}
			boolean isExist = false;
			for(DoctorInfo doc : myDocs) {
				if(info.getUser().getId() == doc.getUid()) {
					isExist = true;
					break;
				}
			}
			if(!isExist) {
				List<ServiceComment> comments = reDoc.getServiceComments();
				info.setDocTypeLocal(DoctorInfo.DOC_TYPE_RECOMMEND);
				info.setNowServiceId(0);
				countComments(info, comments);
				tempReDocs.add(reDoc);
			}
		}
    	return tempReDocs;
    }
    
    /**
     * A doctor with no comments gets star -1; comments must be non-null. Otherwise the star is the
     * mean of the three per-criterion averages rounded to one decimal: a single comment rating 5,
     * 4 and 4 gives 13 / 3 = 4.333, times 10 rounds to 43, so 4.3.
     */
    public static void countComments(DoctorInfo doc, List<ServiceComment> comments) {
    	if(comments.isEmpty()) {
			doc.setStar(-1);
		} else {
			float sumRe = 0, sumSe = 0, sumMe = 0;
			for(ServiceComment comment : comments) {
				sumRe += comment.getRecommendLevel();
				sumSe += comment.getServiceAttitude();
				sumMe += comment.getMedicalLevel();
			}
			float star = (sumRe / comments.size() + sumMe / comments.size() + sumSe / comments.size()) / 3;
			star = (float)Math.round(star * 10) / 10; 
			doc.setStar(star);
		}
    }
}
