/*
 * Fetches the comments of one topic with a GET and turns the JSON reply into Comment objects.
 * toGetComments puts the topic id into the path and passes the raw reply to parseResult, which
 * builds the list; nothing is stored locally.
 */
package com.lanrefen.healson.net;

import android.content.Context;
import android.text.TextUtils;

import com.lanrefen.healson.entry.Comment;
import com.lanrefen.healson.util.HealLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentRequest extends BaseRequest {

	public CommentRequest(Context context) {
		super(context);
	}

	/**
	 * Returns null for an empty reply or one whose status is not success, and an empty list when
	 * the server reports success with no comments.
	 */
	public List<Comment> toGetComments(int topicid) {
		HttpOperation httpOper = new HttpOperation();
		String result = httpOper.getDatabyNet("GET", "http://www.content-server.example/admin/community/comment/"+topicid, null);
		if(HealLog.DEBUG){
			HealLog.debugLog(result);
		}
		return parseResult(result);
	}

	private List<Comment> parseResult(String result) {
		List<Comment> clist = null;
		if(HealLog.DEBUG){
			HealLog.debugLog("parseResult:" + result);
		}
		// A missing key or a non-object element throws inside this try. If that happens mid-loop,
		// the catch falls through to the final return, which hands back the comments built before
		// the failing element.
		if(result != null && result.length()>0){
			try {
				JSONObject jObject = new JSONObject(result);
				String resCode = jObject.getString("status");
				if(!TextUtils.isEmpty(resCode) && resCode.equals("success")){
					JSONArray jArray = jObject.getJSONArray("results");
					int la = jArray.length();
					clist = new ArrayList<Comment>(la);
					for(int i=0;i<la;i++){
						JSONObject jo = (JSONObject) jArray.get(i);
						int commentID = jo.getInt("id");
						String comment = jo.getString("comment");
						String author = jo.getString("author");
						String date = jo.getString("publishDate");
						
						Comment c = new Comment();
						c.setCommentID(commentID);
						c.setComment(comment);
						c.setAuthor(author);
						c.setDate(date);
						clist.add(c);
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
