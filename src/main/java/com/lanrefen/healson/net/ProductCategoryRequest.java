/*
 * Fetches the catalog list of one channel and stores it locally as the product categories.
 * toGetProductCategory requests the same listCatalog path as the news categories. parseResult maps
 * each results element to a TabCategory with id and name, replaces the ProsCateData copy when the
 * list is non-empty, and returns the list.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.data.ProsCateData;
import com.lanrefen.healson.entry.TabCategory;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryRequest extends BaseRequest {

	public ProductCategoryRequest(Context context) {
		super(context);
	}
	
	/**
	 * channelID is concatenated into the path unencoded, so "5" requests listCatalog/5.
	 */
	public List<TabCategory> toGetProductCategory(String channelID) {
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.getDatabyNet("GET", "http://www.content-server.example/admin/channel/listCatalog/"+channelID, null);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return parseResult(result);
	}

	private List<TabCategory> parseResult(String result) {
		List<TabCategory> clist = null;
		if(HealLog.DEBUG){
			HealLog.debugLog("parseResult:" + result);
		}
		if(result != null && result.length()>0){
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
					JSONArray jArray = jObject.getJSONArray("results");
					int la = jArray.length();
					clist = new ArrayList<TabCategory>(la);
					for(int i=0;i<la;i++){
						JSONObject jo = (JSONObject) jArray.get(i);
						int cid = jo.getInt("id");
						String cname = jo.getString("name");
						TabCategory c = new TabCategory();
						c.setId(cid);
						c.setName(cname);
						clist.add(c);
					}
					// An empty success returns an empty list and skips storage. A failure inside
					// the loop skips storage too and returns the categories parsed before it.
					if(clist.size()>0){
						ProsCateData.clearAllData(getContext());
						ProsCateData.addTabCates(getContext(), clist);
					}
					return clist;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return clist;
	}
}
