/*
 * Retrieves one page of product topics for a channel, maps them to Product objects and caches page
 * 0 locally. toGetProducts sends pageIndex and pageSize in the query string and in a JSON body.
 * parseResult reads the datas array inside the results object, prefixes each picture path with the
 * host, and rewrites the channel's stored products when the first page is non-empty.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.data.ProsListData;
import com.lanrefen.healson.entry.Product;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRequest extends BaseRequest {

	public ProductRequest(Context context) {
		super(context);
	}

	public List<Product> toGetProducts(int channelID,int pageIndex,int pageSize) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("pageIndex", pageIndex);
			postParams.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = postParams.toString();
		HttpOperation httpOper = new HttpOperation();
		// For example, channelID 4, pageIndex 1 and pageSize 10 give
		// listByChannelID/4?pageIndex=1&pageSize=10, and that page is returned without being
		// stored.
		String result = httpOper.getDatabyNet("GET", "http://www.content-server.example/admin/topic/listByChannelID/"+channelID+"?pageIndex="+pageIndex+"&pageSize="+pageSize, params);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return parseResult(result,pageIndex,channelID);
	}

	/**
	 * The parameter order here is page index then channel id, the reverse of
	 * CommunitryRequest.parseResult, so the call above must keep this order.
	 */
	private List<Product> parseResult(String result,int pindex,int cid) {
		List<Product> plist = null;
		if(HealLog.DEBUG){
			HealLog.debugLog("parseResult:" + result);
		}
		if(result != null && result.length()>0){
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
					// As with the community list, the items sit in results.datas rather than
					// directly in results.
					JSONObject jresult = jObject.getJSONObject("results");
					JSONArray jArray = jresult.getJSONArray("datas");
					int la = jArray.length();
					plist = new ArrayList<Product>(la);
					for(int i=0;i<la;i++){
						JSONObject jo = (JSONObject) jArray.get(i);
						int tid = jo.getInt("id");
						String title = jo.getString("title");
						String summary = jo.getString("summary");
						String content = jo.getString("content");
						String picUrl = jo.getString("picUrl");
						String refUrl = jo.getString("refUrl");
						String author = jo.getString("author");
						String publishDate = jo.getString("publishDate");
						Product p = new Product();
						p.setTopicID(tid);
						p.setTitle(title);
						p.setAuthor(author);
						p.setContent(content);
						// The prefix has no trailing slash, so the server's picUrl is joined
						// straight onto the host.
						p.setPicUrl("http://www.content-server.example"+picUrl);
						p.setPublishDate(publishDate);
						p.setRefUrl(refUrl);
						p.setSummary(summary);
						plist.add(p);
					}
					// only the first page is cached locally
					if(pindex == 0 && plist.size() > 0 ){
						// Clearing this channel first means only the newly fetched first page
						// remains stored for it. A failure inside the loop jumps to the catch and
						// skips this block.
						ProsListData.clearDataByChannelId(getContext(), cid);
						ProsListData.addProducts(getContext(), plist, cid, pindex);
					}
					return plist;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return plist;
	}
}
