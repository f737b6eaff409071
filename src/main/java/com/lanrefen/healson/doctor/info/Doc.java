/*
 * Groups what the server returns about one doctor: profile, doctor-patient services and service
 * comments. When a list of these is saved, each doctor's services are flattened to DPSLocal rows,
 * the doctors are classified and sorted by DocUtils.dealMyDocsTwo, and the result is stored
 * through DocServer under the id of the cached request URL.
 */
package com.lanrefen.healson.doctor.info;

import android.content.Context;

import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.doc.DPSLocal;
import com.lanrefen.healson.db.doc.DocServer;
import com.lanrefen.healson.load.ArrayRequest;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

public class Doc extends ArrayRequest<Doc> {
	private List<DPService> doctorPatientServices;
	private DoctorInfo doctorInfo;
	
	/**
	 * Filled only by createDpsLocals; dealMyDocsTwo reads it, so it must be built first.
	 */
	private List<DPSLocal> dpsLocals;
	private List<ServiceComment> serviceComments;
	
	private int cacheUrlId;
	
	public int getCacheUrlId() {
		return cacheUrlId;
	}

	public void setCacheUrlId(int cacheUrlId) {
		this.cacheUrlId = cacheUrlId;
	}

	public List<DPService> getDoctorPatientServices() {
		return doctorPatientServices;
	}

	public void setDoctorPatientServices(List<DPService> doctorPatientServices) {
		this.doctorPatientServices = doctorPatientServices;
	}

	public DoctorInfo getDoctorInfo() {
		return doctorInfo;
	}

	public void setDoctorInfo(DoctorInfo doctorInfo) {
		this.doctorInfo = doctorInfo;
	}

	
	public List<ServiceComment> getServiceComments() {
		return serviceComments;
	}

	public void setServiceComments(List<ServiceComment> serviceComments) {
		this.serviceComments = serviceComments;
	}

	public List<DPSLocal> getDpsLocals() {
		return dpsLocals;
	}

	public void setDpsLocals(List<DPSLocal> dpsLocals) {
		this.dpsLocals = dpsLocals;
	}
	
	/**
	 * Rebuilds dpsLocals from scratch, one DPSLocal per service in list order;
	 * doctorPatientServices must be non-null.
	 */
	public void createDpsLocals() {
		dpsLocals = new ArrayList<DPSLocal>();
		for(DPService dps : doctorPatientServices) {
			dpsLocals.add(dps.createDpsLocal());
		}
	}

	@Override
	public void save(Context ctx, LoadConfig config) {
		// The parent save runs first; then every result gets its DPSLocal list before
		// dealMyDocsTwo reads those lists.
		super.save(ctx, config);
		for (Doc doc : getResults()) {
			doc.createDpsLocals();
		}
		List<Doc> myDocs = DocUtils.dealMyDocsTwo(getResults());
		// This check follows the processing above, so with a null context the doctors are still
		// classified but nothing is stored.
		if (null == ctx) {
			HealLog.e("参数错误");
			return;
		}
		// The URL cache row for this request's URL and parameters supplies the id that ties the
		// stored doctors to that request.
		UrlCache urlCache = BaseDBServer.getInstance(ctx).queryUrl(
				config.getSaveUrl(), config.getSaveParams());
		DocServer docServer = DocServer.getInstance(ctx);
		docServer.insertDocs(myDocs, urlCache.get_id());
	}
}
