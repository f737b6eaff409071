/*
 * Holds the selected person's profile and derives values from it. getUserInfo copies fields from
 * the map at MyApp.getPosition() in MyApp.getmRelationList(), then trims height, folds sex to 0 or
 * 1 and computes age. setSex and setHeight apply the same trimming and folding. getHgtNum,
 * getBodyLevel and countAge turn the stored strings into a number, a level code and an age.
 */
package com.lanrefen.healson.bean;

import com.lanrefen.healson.app.MyApp;
import com.lanrefen.healson.archive.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NowUserBean
{
	private String name;
	private String birthday;
	private int sex;
	private String height;
	private String level;
	private String fid;
	private String rid;
	private int age;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public int getSex()
	{
		return sex;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
		fixUserSex();
	}

	public String getHeight()
	{
		return height;
	}

	public void setHeight(String height)
	{
		this.height = height;
		fixUserHgt();
	}
	
	public String getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public String getFID()
	{
		return fid;
	}

	public void setFID(String fid)
	{
		this.fid = fid;
	}
	
	public String getRID()
	{
		return rid;
	}

	public void setRID(String rid)
	{
		this.rid = rid;
	}
	
	/**
	 * Recomputes from birthday on every call instead of returning the age field.
	 */
	public int getAge()
	{
		return countAge();
	}
	
	/**
	 * Falls back to 170 when height is null or not an integer, e.g. the "65." that fixUserHgt
	 * leaves from "65.5".
	 */
	public int getHgtNum(){
		int iHgt = 170;
		try
		{
			iHgt = Integer.parseInt(height);	
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		} 
		return iHgt;
	}
	
	/**
	 * Compares ignoring case. A null level is first stored as "ordinary", and any unrecognized
	 * value also yields "0".
	 */
	public String getBodyLevel ()
	{
		if (level == null)
			level = "ordinary";
		String bodyLevel = "0";
		if (level.equalsIgnoreCase("ordinary"))
			bodyLevel = "0";
		else if (level.equalsIgnoreCase("amateur"))
			bodyLevel = "1";
		else if (level.equalsIgnoreCase("professional"))
			bodyLevel = "2";
		return bodyLevel;
	}
	
	// 身高最多保留前三位
	private void fixUserHgt ()
	{
		// Keeps at most three characters: "175.5" becomes "175", while "99" is unchanged.
		if (height != null && height.length() > 2)
			height = height.substring(0, 3);
	}
	
	private void fixUserSex(){
		// Every nonzero value, e.g. 2 or -1, becomes 1.
		if(sex==0){
			sex = 0;
		}else{
			sex = 1;
		}
	}
	
	public int countAge(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String nYear = df.format(new Date(System.currentTimeMillis()));	
		// Integer division by 365 truncates, e.g. 7299 gives 19 and 7300 gives 20.
		int nAge=CalendarUtils.getDiffDay(birthday, nYear)/365;
		return nAge;
	}
	
	public void getUserInfo(){
		List<Map<String,String>> mlist = MyApp.getmRelationList();
		// Cleared first so they stay null when nothing is selected. Name, birthday and the other
		// fields keep their previous values in that case.
		rid = null;
		fid = null;
		if(mlist!=null&&MyApp.getPosition()!=-1){
			name = mlist.get(MyApp.getPosition()).get("name");
			birthday = mlist.get(MyApp.getPosition()).get("fuserbrithday");
			height = mlist.get(MyApp.getPosition()).get("fuserheight");
			// Throws NumberFormatException if fusersex is missing or not an integer, which leaves
			// rid and fid null and level unchanged.
			sex = Integer.parseInt(mlist.get(MyApp.getPosition()).get("fusersex"));
			rid = mlist.get(MyApp.getPosition()).get("frelationuid");
			fid = mlist.get(MyApp.getPosition()).get("id");
			level = mlist.get(MyApp.getPosition()).get("level");	
		}
		fixUserHgt();
		fixUserSex();	
		age = countAge();
	}
}
