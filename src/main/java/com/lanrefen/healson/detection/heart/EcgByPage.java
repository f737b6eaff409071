/*
 * Paged response of ECG records that, besides the base ObjectRequest handling, also writes its
 * records into the local ECG store. save replaces the rows tied to this request's cache entry,
 * while add appends to them. Both reach insertDatas only after the superclass call has run.
 */
package com.lanrefen.healson.detection.heart;

import android.content.Context;

import com.lanrefen.healson.db.base.BaseDBServer;
import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.ecg.EcgServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.ObjectRequest;

import java.util.List;

public class EcgByPage extends ObjectRequest<EcgByPage> {

	private int size;
	private int offset;
	private int total;
	private List<Ecg> datas;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Ecg> getDatas() {
		return datas;
	}

	public void setDatas(List<Ecg> datas) {
		this.datas = datas;
	}

	@Override
	public void save(Context ctx,LoadConfig param) {
		super.save(ctx,param);
		insertDatas(ctx,param,true);
	}

	private void insertDatas(Context ctx,LoadConfig param,boolean isSave) {
		if(ctx!=null){
			// With no context, or no cache row for the saved URL and parameters, nothing is stored
			// locally.
			UrlCache cache=BaseDBServer.getInstance(ctx).queryUrl(param.getSaveUrl(), param.getSaveParams());
			if(cache!=null){
				EcgServer server=EcgServer.getInstance(ctx);
				List<Ecg> ecgs=getResults().getDatas();
				for(Ecg ecg:ecgs){
					ecg.setCacheUrlId(cache.get_id());
				}
				// Only a full save clears the rows already tied to this cache id, so reloading a
				// page replaces them instead of duplicating them. add keeps them.
				if(isSave){
					server.delete(cache.get_id());
				}
				server.insertEcgs(ecgs);
			}
		}
	}

	@Override
	public void add(Context ctx,LoadConfig param) {
		super.add(ctx,param);
		insertDatas(ctx,param,false);
	}
	
	
	
}
