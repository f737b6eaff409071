/*
 * Fetches the news topics of a channel between two dates and flattens them into one display list,
 * inserting a header entry whenever the day changes. toGetNews sends the date range both in the
 * query string and in a JSON body. parseResult groups consecutive items by the first ten
 * characters of publishDate, then replaces the channel's stored news with the result. Only
 * neighbouring items are grouped, so a day that reappears after another day gets a second header.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.data.NewsListData;
import com.lanrefen.healson.entry.News;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsRequest extends BaseRequest {

	public NewsRequest(Context context) {
		super(context);
	}

	public List<News> toGetNews(int channelID,String startDate, String endDate) {
		JSONObject postParams = getJsonObject();
		try {
			postParams.put("startDate", startDate);
			postParams.put("endDate", endDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String params = postParams.toString();
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.getDatabyNet("GET", "http://www.content-server.example/admin/topic/listByChannelIDAndDate/"+channelID+"?startDate="+startDate+"&endDate="+endDate, params);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return parseResult(result,startDate,channelID);
	}

	private List<News> parseResult(String result,String startDate,int cid) {
		List<News> plist = null;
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
					plist = new ArrayList<News>();
					// Holds the day of the previous parsed item, or null before the first one, so
					// the first item always opens a new group.
					String currentDate = null;
					// type 0: date header, 1: first item of a date, 2: further items of the same date
					for(int i=0;i<la;i++){
						// This inner try limits a bad element to itself. A missing field, or a
						// publishDate shorter than ten characters, is logged, nothing is added for
						// that element, and the loop continues.
						try {
						JSONObject jo = (JSONObject) jArray.get(i);
						int topicID = jo.getInt("id");
						String title = jo.getString("title");
						String summary = jo.getString("summary");
						String content = jo.getString("content");
						String picUrl = jo.getString("picUrl");
						String refUrl = jo.getString("refUrl");
						String author = jo.getString("author");
						String publishDate = jo.getString("publishDate");
						// Example: three items whose first ten characters are A, A, B produce five
						// entries: header A, item A type 1, item A type 2, header B, item B type
						// 1.
						String subPdate = publishDate.substring(0,10);
						if(currentDate != null && currentDate.equals(subPdate)){
							News n = new News();
							n.setTopicID(topicID);
							n.setTitle(title);
							n.setAuthor(author);
							n.setContent(content);
							// Unlike the community list, this prefix has no trailing slash, so
							// picUrl is appended directly after the host.
							n.setPicUrl("http://www.content-server.example"+picUrl);
							n.setPublishDate(publishDate);
							n.setRefUrl(refUrl);
							n.setSummary(summary);
							n.setType(2);
							plist.add(n);
						}else{
							// The header entry carries only the day string as its title and type
							// 0. No topic id, URL or content is set on it.
							News one = new News();
							one.setTitle((subPdate));
							one.setType(0);
							plist.add(one);
							
							currentDate = subPdate;
							News n = new News();
							n.setTopicID(topicID);
							n.setTitle(title);
							n.setAuthor(author);
							n.setContent(content);
							n.setPicUrl("http://www.content-server.example"+picUrl);
							n.setPublishDate(publishDate);
							n.setRefUrl(refUrl);
							n.setSummary(summary);
							n.setType(1);
							plist.add(n);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The stored list includes the header entries, so NewsListData receives the
					// same mix of types that is returned. An empty result leaves the previously
					// stored news in place.
					if(plist.size() > 0 ){
						NewsListData.clearDataByChannelId(getContext(), cid);
						NewsListData.addTabCates(getContext(), plist, cid);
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
