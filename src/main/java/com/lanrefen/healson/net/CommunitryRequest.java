/*
 * Retrieves one page of community topics for a channel, maps them to Community objects and caches
 * page 0 locally. toGetCommunitries sends pageIndex and pageSize both in the query string and in a
 * JSON body. It then passes the reply, the channel id and the page index to parseResult, which
 * needs the last two to decide whether and where to cache.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.data.CommListData;
import com.lanrefen.healson.entry.Community;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunitryRequest extends BaseRequest {

	public CommunitryRequest(Context context) {
		super(context);
	}

	public List<Community> toGetCommunitries(int catalogid,int pageIndex,int pageSize) {
		// The same pageIndex and pageSize values go into this JSON body and into the query string
		// built below.
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("pageIndex", pageIndex);
			postParams.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = postParams.toString();
		HttpOperation httpOper = new HttpOperation();
		// For example, catalogid 7, pageIndex 0 and pageSize 20 give a path ending in
		// listByChannelID/7?pageIndex=0&pageSize=20.
		String result = httpOper.getDatabyNet("GET", "http://www.content-server.example/admin/community/listByChannelID/"+catalogid+"?pageIndex="+pageIndex+"&pageSize="+pageSize, params);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return parseResult(result,catalogid,pageIndex);
	}

	private List<Community> parseResult(String result,int cid,int pindex) {
		List<Community> plist = null;
		if(HealLog.DEBUG){
			HealLog.debugLog("parseResult:" + result);
		}
		if(result != null && result.length()>0){
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
					// Unlike the category replies, results here is an object, and its datas array
					// holds the topics.
					JSONObject jresult = jObject.getJSONObject("results");
					JSONArray jArray = jresult.getJSONArray("datas");
					int la = jArray.length();
					plist = new ArrayList<Community>(la);
					for(int i=0;i<la;i++){
						JSONObject jo = (JSONObject) jArray.get(i);
						int tid = jo.getInt("id");
						String title = jo.getString("title");
						String content = jo.getString("content");
						String picUrl = jo.getString("picUrl");
						int praiseCount = jo.getInt("praiseCount");
						String author = jo.getString("author");
						String publishDate = jo.getString("publishDate");
						Community c = new Community();
						c.setTopicID(tid);
						c.setTitle(title);
						c.setAuthor(author);
						c.setContent(content);
						// This prefix ends in a slash and the server's picUrl is appended
						// verbatim. For example, img/a.jpg yields the host followed by /img/a.jpg.
						c.setPicUrl("http://www.content-server.example/"+picUrl);
						c.setPublishDate(publishDate);
						c.setPraiseCount(praiseCount);
						plist.add(c);
					}
					// only the first page is cached locally
					if(pindex == 0 && plist.size() > 0 ){
						// This channel's stored entries are cleared before the new list is written
						// under the same channel id and page index. An empty page 0 leaves the
						// stored entries untouched.
						CommListData.clearDataByChannelId(getContext(), cid);
						CommListData.addCommunitys(getContext(), plist, cid, pindex);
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
