/*
 * Keeps the app's local SQLite data: heart recording details, a list of selected persons, the
 * current user, login accounts, body-fat measurements, case records and three image tables that
 * are keyed by case id. Every method gets its own database handle from the shared helper, runs one
 * query or statement, copies any rows into beans or arrays and then closes the handle, so calls
 * can come in any order and no cursor outlives its method. Lookups by a single key return null or
 * an empty bean when nothing matches, and list queries return an empty list.
 */
package com.lanrefen.healson.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanrefen.healson.bean.BeanBingLi;
import com.lanrefen.healson.bean.BeanGetSelectUser;
import com.lanrefen.healson.bean.BeanHerartDetail;
import com.lanrefen.healson.bean.BeanTu;
import com.lanrefen.healson.bean.BodyFatRecordBean;
import com.lanrefen.healson.bean.NowUserBean;
import com.lanrefen.healson.bean.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gives each table its own insert, query, update and delete methods, with column names written as
 * string literals that must match the table definitions the helper creates.
 */
public class DBServer {
	
	/**
	 * Shared by every method; each call reopens a database through it and closes the database
	 * again before returning.
	 */
	private DBHelper dbhelper;


	/**
	 * Only builds the helper, so the database file is not opened until the first method call.
	 */
	public DBServer(Context context) {
		this.dbhelper = new DBHelper(context);
	}
	
    //插入心电详情
	public void insertIntoHeartDetail(BeanHerartDetail beanherartdetail) {
		// The write goes through ContentValues, so every column that is not put here takes the
		// table's default on insert.
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("recordingTime", beanherartdetail.getRecordingTime());
		values.put("cardIdType", beanherartdetail.getCardIdType());
		values.put("symptom", beanherartdetail.getSymptom());
		values.put("advice", beanherartdetail.getAdvice());
		values.put("cardiograph", beanherartdetail.getCardiograph());
		sd.insert("HeartDetailBean", null, values);
		// Closing the helper as well as the database drops its cached handle, and the next
		// getWritableDatabase or getReadableDatabase call opens a new one.
		sd.close();
		dbhelper.close();
	}
	
	//心电详情查询
	public ArrayList<BeanHerartDetail> querryHeartDetail() {
		ArrayList<BeanHerartDetail> list = new ArrayList<BeanHerartDetail>();
		// Runs with no selection or order, so every row comes back in SQLite's natural order,
		// which is usually insertion order for a plain rowid table.
		SQLiteDatabase sd = dbhelper.getReadableDatabase();
		Cursor c = sd.query("HeartDetailBean", null, null, null, null, null,
				null);
		while (c.moveToNext()) {
			String recordingTime = c.getString(c.getColumnIndex("recordingTime"));
			// cardIdType is read as an int, unlike the other string columns, which means whatever
			// is stored there must convert to a number.
			int cardIdType = c.getInt(c.getColumnIndex("cardIdType"));
			String symptom = c.getString(c.getColumnIndex("symptom"));
			String advice = c.getString(c.getColumnIndex("advice"));
			String cardiograph = c.getString(c.getColumnIndex("cardiograph"));
			BeanHerartDetail b = new BeanHerartDetail(recordingTime, cardIdType, symptom, advice, cardiograph);
			list.add(b);
		}
		// By this point the loop has already copied every row into the list, so closing the
		// database before the cursor does not change the result.
		sd.close();
		c.close();
		return list;
	}
	 
	//删除心电详情
	public void deleteHerartDetail(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		// Null where-clause arguments delete every row, which clears all stored heart details at
		// once.
		sd.delete("HeartDetailBean", null, null);
		sd.close();
		dbhelper.close();
	}
	//增加就诊人列表
			public void addSelectedUser(String name, String birthday,String gender, String guanxi,String high ,String phone,
					String weight) {
				SQLiteDatabase db = this.dbhelper.getWritableDatabase();
				// Bound arguments are passed in the same order as the seven listed columns, so
				// reordering one list without the other would put values in the wrong columns.
				db.execSQL(
						"insert into SelectedUser(name,birthday,gender,guanxi,high,phone,weight) values(?,?,?,?,?,?,?)",
						new Object[] { name, birthday,gender,guanxi,high,phone,weight});
				db.close();
			}
           //得到第一个就诊人
	public BeanGetSelectUser getFirstSelectedUser() {
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		// Reads from a writable handle even though it only selects, and it has no order clause, so
		// "first" means the first row SQLite returns.
		Cursor cursor = db.rawQuery(
				"select name,birthday,gender,guanxi,high,phone,weight from SelectedUser ", null);
		BeanGetSelectUser user = new BeanGetSelectUser();
		// If the table is empty, the bean built above is returned with none of its fields set,
		// never null, so callers can't use a null check to detect that no one is stored.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String sname = cursor.getString(cursor.getColumnIndex("name"));
			String sbirthday = cursor.getString(cursor.getColumnIndex("birthday"));
			String sgender = cursor.getString(cursor.getColumnIndex("gender"));
			String sguanxi  = cursor.getString(cursor.getColumnIndex("guanxi"));
		    String shigh = cursor.getString(cursor.getColumnIndex("high"));
		    String sphone = cursor.getString(cursor.getColumnIndex("phone"));
			String sweight =cursor.getString(cursor.getColumnIndex("weight"));
			
			user.setBirthday(sbirthday);
			user.setGender(sgender);
			user.setGuanxi(sguanxi);
			// The column is named high, but the value is stored through setHeight, so column and
			// bean field names differ here.
			user.setHeight(shigh);
			user.setName(sname);
		    user.setPhone(sphone);
			user.setWeight(sweight);
			System.out.println(sbirthday);
			cursor.close();
			db.close();
			
		} else {
			cursor.close();
			db.close();
		}
		return user;
		
	}
	//取得所有就诊人
	public List getAllSelectedUser(){
		// Although the method's return type is a raw List, each element is a BeanGetSelectUser
		// built from one row.
		List<BeanGetSelectUser> mList = new ArrayList<BeanGetSelectUser>();
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select name,birthday,gender,guanxi,high,phone,weight from SelectedUser ", null);
		// moveToNext returns false right away on an empty cursor, which gives an empty list with
		// no count check.
		while (cursor.moveToNext()) {
			String sname = cursor.getString(cursor.getColumnIndex("name"));
			String sbirthday = cursor.getString(cursor.getColumnIndex("birthday"));
			String sgender = cursor.getString(cursor.getColumnIndex("gender"));
			String sguanxi  = cursor.getString(cursor.getColumnIndex("guanxi"));
		    String shigh = cursor.getString(cursor.getColumnIndex("high"));
		    String sphone = cursor.getString(cursor.getColumnIndex("phone"));
			String sweight =cursor.getString(cursor.getColumnIndex("weight"));
			
			BeanGetSelectUser user = new BeanGetSelectUser();
			user.setBirthday(sbirthday);
			user.setGender(sgender);
			user.setGuanxi(sguanxi);
			user.setHeight(shigh);
			user.setName(sname);
		    user.setPhone(sphone);
			user.setWeight(sweight);
			System.out.println(sbirthday);
			mList.add(user);
		}
		
		cursor.close();
		db.close();
		return mList;
	}
	//添加当前用户
	public void addNowUser(NowUserBean user){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		// Fills five columns from the bean, and any other columns in NowUser get their defaults.
		db.execSQL(
				"insert into NowUser(name,birthday,level,height,sex) values(?,?,?,?,?)",
				new Object[] { user.getName(), user.getBirthday(),user.getLevel(),user.getHeight(),user.getSex()});
		db.close();
	}
	//更改当前用户
	public void modifyNowUser(NowUserBean user){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		// The bean's name serves both as a new value and as the key, so only a row whose name
		// already equals it is changed and the name itself stays the same; a bean with an unknown
		// name updates nothing.
		db.execSQL(
				"update NowUser set name=?, birthday=?, level=?, height=?, sex=? where name=?",
				new Object[] { user.getName(), user.getBirthday(),user.getLevel(),user.getHeight(),user.getSex(), user.getName()});
		db.close();
	}
	//取得当前用户
	public NowUserBean getUserNow(String name){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select name,birthday,level,height,sex from NowUser where name=?",
				new String[] { name });
		// Stays null when no row has that name, so callers must check for null before using the
		// result.
		NowUserBean user = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String sname = cursor.getString(cursor.getColumnIndex("name"));
			String sbirthday = cursor.getString(cursor.getColumnIndex("birthday"));
			String slevel = cursor.getString(cursor.getColumnIndex("level"));
			String sheight = cursor.getString(cursor.getColumnIndex("height"));
			// sex is read with getInt and stored as an int, unlike the string columns beside it.
			int sex = cursor.getInt(cursor.getColumnIndex("sex"));
			user = new NowUserBean();
			user.setName(sname);
			user.setBirthday(sbirthday);
			user.setLevel(slevel);
			user.setHeight(sheight);
			user.setSex(sex);
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return user;
	}
	//添加用户登录
	public void addUser(UserBean user) {
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		// The id comes from the bean and is not generated here, so the caller decides the value
		// later used as the key by modifyUser.
		db.execSQL(
				"insert into UserLogin(name,passwd,nickname,height,id) values(?,?,?,?,?)",
				new Object[] { user.getName(), user.getPasswd(),user.getNickname(),user.getHeight(),user.getId()});
		db.close();
	}
	
	//更改用户信息
	public void modifyUser(UserBean user) {
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		String nickname;
		// Both a Java null and the literal four-character string "null" count as missing, for
		// example a nickname set from a null that was turned into text; in that case the login
		// name is stored as the nickname.
		if (user.getNickname() != null && !"null".equals(user.getNickname())) {
			nickname = user.getNickname();
		}else{
			nickname = user.getName();
		}
		db.execSQL(
				"update UserLogin set name=?, passwd=?, nickname=?, height=? where id=?",
				new Object[] { user.getName(), user.getPasswd(),nickname,user.getHeight(),user.getId()});
		db.close();
	}
	
	//查找用户
	public UserBean getUserByName(String name) {
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select name,passwd,nickname,height,id from UserLogin where name=?",
				new String[] { name });
		// Returns null when no account has that name; if several rows share it, only the first one
		// returned is used.
		UserBean user = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String sname = cursor.getString(cursor.getColumnIndex("name"));
			String spasswd = cursor.getString(cursor.getColumnIndex("passwd"));
			String snick = cursor.getString(cursor.getColumnIndex("nickname"));
			String sheight = cursor.getString(cursor.getColumnIndex("height"));
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			user = new UserBean();
			user.setName(sname);
			user.setPasswd(spasswd);
			user.setNickname(snick);
			user.setHeight(sheight);
			user.setId(id);
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return user;
	}
	
	//查找用户ID
	public UserBean getUserUid() {
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select name,passwd,nickname,height,id from UserLogin ", null);
		UserBean user = null;
		if (cursor.getCount() > 0) {
			// Moves to the last row rather than the first, so with no order clause the result is
			// the row SQLite returns last, usually the most recently inserted account, and null if
			// there are none.
			cursor.moveToLast();
			String sname = cursor.getString(cursor.getColumnIndex("name"));
			String spasswd = cursor.getString(cursor.getColumnIndex("passwd"));
			String snick = cursor.getString(cursor.getColumnIndex("nickname"));
			String sheight = cursor.getString(cursor.getColumnIndex("height"));
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			user = new UserBean();
			user.setName(sname);
			user.setPasswd(spasswd);
			user.setNickname(snick);
			user.setHeight(sheight);
			user.setId(id);
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return user;
	}

	//增加数据
	public void addRecord(BodyFatRecordBean bean) {
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		// Twelve columns and twelve placeholders are bound by position, matching the getter order
		// in the array below; _id is left out so the table supplies it.
		db.execSQL(
				"insert into UserBodyFatData(weight,height,bodymass,fatrate,age,bonemass,muslemass,visceralfatlevel,bodywatercontent,calorie,name,time) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
						bean.getWeight(), bean.getHeight(), bean.getBodyMass(),
						bean.getFatRate(), bean.getAge(), bean.getbonemass(),
						bean.getmuslemass(), bean.getVFL(), bean.getBWC(),
						bean.getcalorie(), bean.getName(), bean.getTime() });
		db.close();
	}
	//删除数据
	public void delRecord(String id){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		// The string id is bound as a parameter, and SQLite's type affinity lets a numeric string
		// match an integer _id, for example "5" matches the row whose _id is 5.
		db.execSQL("delete from UserBodyFatData where _id=?",
				new Object[] { id });
		db.close();
	}
	//得到今日数据
	public ArrayList<BodyFatRecordBean> getRecordBeanToday(String name){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		ArrayList<BodyFatRecordBean> al = new ArrayList<BodyFatRecordBean>();
		// A new formatter is made on each call, so no shared SimpleDateFormat state exists between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(new Date(System.currentTimeMillis()));
		Cursor cursor = db.rawQuery(
				"select _id,weight,bodymass,fatrate,name,time from UserBodyFatData where name=? and time like ?",
				 new String[] { String.valueOf(name), time + "%" });
		// The count check is not needed for the loop to stop, since moveToNext on an empty cursor
		// returns false at once.
		if(cursor.getCount() > 0){
			while(cursor.moveToNext()){
				BodyFatRecordBean rb = new BodyFatRecordBean();
				// Only six columns are selected, so fields such as height, age and bone mass stay
				// unset in the returned beans.
				rb.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				rb.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
				rb.setBodyMass(cursor.getString(cursor.getColumnIndex("bodymass")));
				rb.setFatRate(cursor.getString(cursor.getColumnIndex("fatrate")));
				rb.setName(cursor.getString(cursor.getColumnIndex("name")));
				rb.setTime(cursor.getString(cursor.getColumnIndex("time")));
				al.add(rb);
			}
		}
		cursor.close();
		db.close();
		return al;
	}
	//查询fatrate数据
	public  ArrayList<Object[]> getFatRateByName(String name,String starttime,String endtime){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		ArrayList<Object[]> al = new ArrayList<Object[]>();
		// BETWEEN includes both bounds, and the comparison follows how SQLite orders the stored
		// time values, so the start and end strings need the same format as the stored time for
		// the range to be right.
		Cursor cursor = db.rawQuery(
				"select fatrate,time from UserBodyFatData where name=? and time Between ? and ?",
				new String[] { name, String.valueOf(starttime), String.valueOf(endtime) });
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				// Each array holds two strings, index 0 the fat rate and index 1 the time, and
				// callers have to cast the elements back.
				Object[] fatrate = {cursor.getString(cursor.getColumnIndex("fatrate")),cursor.getString(cursor.getColumnIndex("time"))};
				al.add(fatrate);
			}
		}
		cursor.close();
		db.close();
		return al;
	}
	//查询bodymass数据
	public  ArrayList<Object[]> getBodyMassByName(String name,String starttime,String endtime){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		ArrayList<Object[]> al = new ArrayList<Object[]>();
		// Works the same way as the fat-rate query, but index 0 of each pair holds body mass.
		Cursor cursor = db.rawQuery(
				"select bodymass,time from UserBodyFatData where name=? and time Between ? and ?",
				new String[] { name, String.valueOf(starttime), String.valueOf(endtime) });
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				Object[] bodymass = {cursor.getString(cursor.getColumnIndex("bodymass")),cursor.getString(cursor.getColumnIndex("time"))};
				al.add(bodymass);
			}
		}
		cursor.close();
		db.close();
		return al;
	}
	//查找weight数据
	public  ArrayList<Object[]> getWeightByName(String name,String starttime,String endtime){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		ArrayList<Object[]> al = new ArrayList<Object[]>();
		// Same range rules as the two queries above; index 0 of each pair holds weight and index 1
		// the time.
		Cursor cursor = db.rawQuery(
				"select weight,time from UserBodyFatData where name=? and time Between ? and ?",
				new String[] { name, String.valueOf(starttime), String.valueOf(endtime) });
		if(cursor.getCount()>0){
			while(cursor.moveToNext()){
				Object[] weight = {cursor.getString(cursor.getColumnIndex("weight")),cursor.getString(cursor.getColumnIndex("time"))};
				al.add(weight);
			}
		}
		cursor.close();
		db.close();
		return al;
	}
	//判断是否存在用户
	public boolean isExitUser(String name){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		boolean b = false;
		Cursor cursor = db.rawQuery(
				"select * from UserLogin where name=?",
				new String[] { name });
		// The result depends only on the row count; how many rows match and what they contain do
		// not matter.
		if(cursor.getCount() > 0){
			b = true;
		}
		cursor.close();
		db.close();
		return b;
	}
	//判断是否存在当前用户
	public boolean isNowUser(String name){
		SQLiteDatabase db = this.dbhelper.getWritableDatabase();
		boolean b = false;
		// Checks NowUser rather than UserLogin, so a name can exist in one table and not the
		// other.
		Cursor cursor = db.rawQuery(
				"select * from NowUser where name=?",
				new String[] { name });
		if(cursor.getCount() > 0){
			b = true;
		}
		cursor.close();
		db.close();
		return b;
	}
	
	
	
	//查询第一张图片
		public ArrayList<BeanTu> findOneImage(){
			ArrayList<BeanTu> list = new ArrayList<BeanTu>();
			SQLiteDatabase sd = dbhelper.getReadableDatabase();
			// Returns every image row whatever its case id; findJingQueBeanTuOne filters by case
			// instead.
			Cursor c = sd.query("ImageTableOne", null, null, null, null, null, null); 
			while(c.moveToNext()){
				// The image is kept as base64 text in one column, so each row can hold a whole
				// encoded image in memory once read.
				String base64 = c.getString(c.getColumnIndex("base64"));
				int uid = c.getInt(c.getColumnIndex("uid"));
				int caseId = c.getInt(c.getColumnIndex("caseId"));
				BeanTu b = new BeanTu(caseId, uid, base64);
				list.add(b);
			}
			sd.close();
			c.close();
			return list;
		}
		//插入一张图片1
		public void insertOne(BeanTu beantu){
			SQLiteDatabase sd = dbhelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("base64", beantu.getBase64());
			values.put("caseId", beantu.getCaseId());
			values.put("uid", beantu.getUid());
			// The insert result is ignored, so the log line below is written even when no row was
			// added.
			sd.insert("ImageTableOne", null, values);
			sd.close();
			dbhelper.close();
			Log.d("ddd", "1执行成功");
		}
		
		
		
		//查询第二张图片的方法
public ArrayList<BeanTu> findTwoImage(){
			
			ArrayList<BeanTu> list = new ArrayList<BeanTu>();
			SQLiteDatabase sd = dbhelper.getReadableDatabase();
			// Same as findOneImage but reads the second image table.
			Cursor c = sd.query("ImageTableTwo", null, null, null, null, null, null); 
			while(c.moveToNext()){
				String base64 = c.getString(c.getColumnIndex("base64"));
				int uid = c.getInt(c.getColumnIndex("uid"));
				int caseId = c.getInt(c.getColumnIndex("caseId"));
				BeanTu b = new BeanTu(caseId, uid, base64);
				list.add(b);
			}
			sd.close();
			c.close();
			return list;
			
		}
		//插入第二张图片数据的方法2
public void insertTwo(BeanTu beantu){
			
			SQLiteDatabase sd = dbhelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("base64", beantu.getBase64());
			values.put("caseId", beantu.getCaseId());
			values.put("uid", beantu.getUid());
			// Same as insertOne but writes to the second image table.
			sd.insert("ImageTableTwo", null, values);
			sd.close();
			dbhelper.close();
			Log.d("ddd", "2执行成功");
		}


//查询第三张图片的方法
public ArrayList<BeanTu> findThreeImage(){
		
		ArrayList<BeanTu> list = new ArrayList<BeanTu>();
		SQLiteDatabase sd = dbhelper.getReadableDatabase();
		// Same as findOneImage but reads the third image table.
		Cursor c = sd.query("ImageTableThree", null, null, null, null, null, null); 
		while(c.moveToNext()){
			String base64 = c.getString(c.getColumnIndex("base64"));
			int uid = c.getInt(c.getColumnIndex("uid"));
			int caseId = c.getInt(c.getColumnIndex("caseId"));
			BeanTu b = new BeanTu(caseId, uid, base64);
			list.add(b);
		}
		sd.close();
		c.close();
		return list;
	
	}
	//插入第三张图片数据的方法3
public void insertThree(BeanTu beantu){
		
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("base64", beantu.getBase64());
		values.put("caseId", beantu.getCaseId());
		values.put("uid", beantu.getUid());
		// Same as insertOne but writes to the third image table.
		sd.insert("ImageTableThree", null, values);
		sd.close();
		dbhelper.close();
		Log.d("ddd", "3执行成功");
	}
	
		
	//删除
	public void deleteOne(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		// Deletes every row in the first image table, which has the same effect as deleteTableOne.
		sd.delete("ImageTableOne", null, null);
		sd.close();
		dbhelper.close();
	}
	
	
	
	public void deleteTwo(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		sd.delete("ImageTableTwo", null, null);
		sd.close();
		dbhelper.close();
	}
	public void deleteThree(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		sd.delete("ImageTableThree", null, null);
		sd.close();
		dbhelper.close();
	}
	//报告数据
	public void deleteTableOne(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		// Clears the whole table with no case filter; deleteOneImage removes only the rows of one
		// case.
		sd.delete("ImageTableOne", null, null);
		sd.close();
		dbhelper.close();
	}
	public void deleteTableTwo(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		sd.delete("ImageTableTwo", null, null);
		sd.close();
		dbhelper.close();
	}
	public void deleteTableThree(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		sd.delete("ImageTableThree", null, null);
		sd.close();
		dbhelper.close();
	}
	//删除病例表
	public void deleteBingli(){
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		// Removes every case record, but it leaves the three image tables alone, so their rows
		// stay until they are cleared on their own.
		sd.delete("BingLi", null, null);
		sd.close();
		dbhelper.close();
	}
	
	//病例表插入
	public void insertBingli(BeanBingLi beanbingli){
		
		SQLiteDatabase sd = dbhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// caseId is not put here, so each new row's case id comes from the table's own definition.
		values.put("time", beanbingli.getTime());
		values.put("userName", beanbingli.getUserName());
		values.put("isUpToServes", beanbingli.getIsUpToServes());
		values.put("status", beanbingli.getStatus());
		values.put("frelationuid",beanbingli.getFrelationuid());
		values.put("fid",beanbingli.getFid());
		
		// Unlike the other insert methods, this one leaves its database handle open after
		// returning.
		sd.insert("BingLi", null, values);
		
	}
	//查询病例表
public ArrayList<BeanBingLi> findBingli(){
		
		ArrayList<BeanBingLi> list = new ArrayList<BeanBingLi>();
		SQLiteDatabase sd = dbhelper.getReadableDatabase();
		Cursor c = sd.query("BingLi", null, null, null, null, null, null); 
		while(c.moveToNext()){
			String status = c.getString(c.getColumnIndex("status"));
			String isUpToServes = c.getString(c.getColumnIndex("isUpToServes"));
			String userName = c.getString(c.getColumnIndex("userName"));
			String time = c.getString(c.getColumnIndex("time"));
	        // caseId is read even though insertBingli never writes it; it is the key that the
	        // update and delete methods below match on.
	        int caseId = c.getInt(c.getColumnIndex("caseId"));
	        int fid = c.getInt(c.getColumnIndex("fid"));
	     String frelationuid = c.getString(c.getColumnIndex("frelationuid"));
			
			// The constructor takes the values in this order, which differs from the order the
			// columns were read above.
			BeanBingLi b = new BeanBingLi( time,userName, isUpToServes,status, frelationuid, caseId, fid);
			list.add(b);
		}
		sd.close();
		c.close();
		return list;
		
	}
//根据caseID查询第一张报告表
public ArrayList<BeanTu> findJingQueBeanTuOne(int caseid){
	
	ArrayList<BeanTu> list = new ArrayList<BeanTu>();
	SQLiteDatabase sd = dbhelper.getReadableDatabase();
	// The column is written as caseid, and SQLite matches column names without regard to case, so
	// it finds the caseId column that insertOne fills.
	Cursor c = sd.rawQuery("select * from ImageTableOne where caseid=?",new String[]{caseid+""}); 
	while(c.moveToNext()){
		String base64 = c.getString(c.getColumnIndex("base64"));
		int uid = c.getInt(c.getColumnIndex("uid"));
		int caseId = c.getInt(c.getColumnIndex("caseId"));
		BeanTu b = new BeanTu(caseId, uid, base64);
		list.add(b);
	}
	sd.close();
	c.close();
	return list;
	
}

//根据caseID查询第二张报告表
public ArrayList<BeanTu> findJingQueBeanTuTwo(int caseid){
	
	ArrayList<BeanTu> list = new ArrayList<BeanTu>();
	SQLiteDatabase sd = dbhelper.getReadableDatabase();
	// Same per-case lookup on the second image table, with the int key turned into a string for
	// binding.
	Cursor c = sd.rawQuery("select * from ImageTableTwo where caseid=?",new String[]{caseid+""}); 
	while(c.moveToNext()){
		String base64 = c.getString(c.getColumnIndex("base64"));
		int uid = c.getInt(c.getColumnIndex("uid"));
		int caseId = c.getInt(c.getColumnIndex("caseId"));
		BeanTu b = new BeanTu(caseId, uid, base64);
		list.add(b);
	}
	sd.close();
	c.close();
	return list;
	
}
//根据caseID查询第三张报告表
public ArrayList<BeanTu> findJingQueBeanTuThree(int caseid){
	
	ArrayList<BeanTu> list = new ArrayList<BeanTu>();
	SQLiteDatabase sd = dbhelper.getReadableDatabase();
	// Same per-case lookup on the third image table.
	Cursor c = sd.rawQuery("select * from ImageTableThree where caseid=?",new String[]{caseid+""}); 
	while(c.moveToNext()){
		String base64 = c.getString(c.getColumnIndex("base64"));
		int uid = c.getInt(c.getColumnIndex("uid"));
		int caseId = c.getInt(c.getColumnIndex("caseId"));
		BeanTu b = new BeanTu(caseId, uid, base64);
		list.add(b);
	}
	sd.close();
	c.close();
	return list;
	
}
		//修改对应的用户名
	public void updateUserName(int caseId,String userName){
			SQLiteDatabase sd = dbhelper.getWritableDatabase();
			// Changes only the userName of the case whose caseId matches; if none matches, nothing
			// happens and no error is raised.
			sd.execSQL("update BingLi set userName=? where caseId=?",new Object[]{userName,caseId});
			sd.close();
			dbhelper.close();
		}
		
		//修改frelationUid
		public void updateFrelationUid(int caseId,String frelationUid){
			SQLiteDatabase sd = dbhelper.getWritableDatabase();
			// Sets the frelationuid column of one case and leaves its other columns unchanged.
			sd.execSQL("update BingLi set frelationuid=? where caseId=?",new Object[]{frelationUid,caseId});
			sd.close();
			dbhelper.close();
		}
		
		//修改相当于用户的id
		public void updateUserId(int caseId,int userId){
			SQLiteDatabase sd = dbhelper.getWritableDatabase();
			// Stores the given user id in the fid column of the matching case.
			sd.execSQL("update BingLi set fid=? where caseId=?",new Object[]{userId,caseId});
			sd.close();
			dbhelper.close();
		}
		
		//修改状态
		public void updateStatus(int caseId,String status){
			SQLiteDatabase sd = dbhelper.getWritableDatabase();
			// Changes only the status text, matched by caseId.
			sd.execSQL("update BingLi set status=? where caseId=?",new Object[]{status,caseId});
			sd.close();
			dbhelper.close();
		}
	//删除表中的某一行
public void deleteOneHang(int caseId){
			
			SQLiteDatabase sb = dbhelper.getWritableDatabase();
			// Removes one case record by caseId; its images must be deleted on their own with the
			// three calls below.
			sb.execSQL("DELETE FROM BingLi WHERE caseId=?",new Object[]{caseId});
			sb.close();
		}
		
		//删除一张报告表
public void deleteOneImage(int caseId){
			SQLiteDatabase sb = dbhelper.getWritableDatabase();
			// Deletes only the rows of the first image table that belong to this case.
			sb.execSQL("DELETE FROM ImageTableOne WHERE caseId=?",new Object[]{caseId});
			sb.close();
		}
		
		//删除第二张
public void deleteTwoImage(int caseId){
			SQLiteDatabase sb = dbhelper.getWritableDatabase();
			// Same per-case delete on the second image table.
			sb.execSQL("DELETE FROM ImageTableTwo WHERE caseId=?",new Object[]{caseId});
			sb.close();
		}
		
		//删除第三张
public void deleteThreeImage(int caseId){
			SQLiteDatabase sb = dbhelper.getWritableDatabase();
			// Same per-case delete on the third image table.
			sb.execSQL("DELETE FROM ImageTableThree WHERE caseId=?",new Object[]{caseId});
			sb.close();
		}
		
		//删除登录用户
public void deleteUser(String name){
			SQLiteDatabase sb = dbhelper.getWritableDatabase();
			// Removes every login row with that name, so if names repeat, all of those rows go.
			sb.execSQL("DELETE FROM UserLogin WHERE name=?",new Object[]{name});
			sb.close();
		}
	
}
