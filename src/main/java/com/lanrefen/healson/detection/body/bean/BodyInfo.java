/*
 * Holds one body-composition reading and turns it into display strings and rows. Values come
 * either from the scale path through the nine-argument constructor or from a stored record through
 * createBodyInfo, which also fills birthday, sex, height and check date. Those extra fields feed
 * CalendarUtils.countAge and MeasureResultAnalyzeTwo, which grade each value into a type code and
 * suggestion text. The object moves between components as a Parcelable or through Java
 * serialization.
 */
package com.lanrefen.healson.detection.body.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.archive.bean.MeasureResultAnalyzeTwo;
import com.lanrefen.healson.archive.rebuild.bean.BodyInfoSimpleBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BodyInfo implements Serializable, Parcelable{
	/**
	 * Kept fixed so that stored serialized copies stay readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -7637271912833169348L;
	/** 体重 */
	private float weight;
	/** BMI */
	private float bmi;
	/** 脂肪百分比数值	 */
	private float fatPercentage;
	/** 肌肉百分比数值	 */
	private float musclePercentage;
	/** 水分百分比数值	 */
	private float waterPercentage;
	/** 骨骼含量 */
	private float boneMass;
	/** 内脏脂肪数值	 */
	private float visceralFatPercentage;
	/** 生理年龄 */
	private int bodyAge;
	/** 基础代谢（kcal）	 */
	private int BMR;
	
	/**
	 * Read only as 1 or not 1: every analysis call below maps 1 to 0 and any other value to 1
	 * before grading.
	 */
	private int sex;
	
	
	
	public BodyInfo() {
		super();
	}


	public BodyInfo(float weight, float bmi, float fatPercentage,
			float musclePercentage, float waterPercentage, float boneMass,
			float visceralFatPercentage, int bodyAge, int bMR) {
		super();
		this.weight = weight;
		this.bmi = bmi;		
		this.fatPercentage = fatPercentage;
		this.musclePercentage = musclePercentage;
		this.waterPercentage = waterPercentage;
		this.boneMass = boneMass;
		this.visceralFatPercentage = visceralFatPercentage;
		this.bodyAge = bodyAge;
		BMR = bMR;
	}


	public float getWeight() {
		return weight;
	}


	public void setWeight(float weight) {
		this.weight = weight;
	}


	public float getBmi() {
		return bmi;
	}


	public void setBmi(float bmi) {
		this.bmi = bmi;
	}


	public float getFatPercentage() {
		return fatPercentage;
	}


	public void setFatPercentage(float fatPercentage) {
		this.fatPercentage = fatPercentage;
	}


	public float getMusclePercentage() {
		return musclePercentage;
	}


	public void setMusclePercentage(float musclePercentage) {
		this.musclePercentage = musclePercentage;
	}


	public float getWaterPercentage() {
		return waterPercentage;
	}


	public void setWaterPercentage(float waterPercentage) {
		this.waterPercentage = waterPercentage;
	}


	public float getBoneMass() {
		return boneMass;
	}


	public void setBoneMass(float boneMass) {
		this.boneMass = boneMass;
	}


	public float getVisceralFatPercentage() {
		return visceralFatPercentage;
	}


	public void setVisceralFatPercentage(float visceralFatPercentage) {
		this.visceralFatPercentage = visceralFatPercentage;
	}


	public int getBodyAge() {
		return bodyAge;
	}


	public void setBodyAge(int bodyAge) {
		this.bodyAge = bodyAge;
	}


	public int getBMR() {
		return BMR;
	}


	public void setBMR(int bMR) {
		BMR = bMR;
	}
	
	public String getBirthday() {
		return birthday;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public String getCheckDate() {
		return checkDate;
	}


	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}


	private String birthday;
	private String checkDate;
	
	@Override
	public String toString() {
		// Lists only the nine measured values and leaves out height, sex, birthday and check date.
		return "BodyInfo [weight=" + weight + ", bmi=" + bmi
				+ ", fatPercentage=" + fatPercentage + ", musclePercentage="
				+ musclePercentage + ", waterPercentage=" + waterPercentage
				+ ", boneMass=" + boneMass + ", visceralFatPercentage="
				+ visceralFatPercentage + ", bodyAge=" + bodyAge + ", BMR="
				+ BMR + "]";
	}


	/**
	 * 按下标顺序，0体重、1体质量指数、2脂肪含量、3基础代谢、4内脏脂肪等级、5水分率、6肌肉量、7体型、8骨量。
	 */
	public String[] getStringArray(String birthday,int sex){
		
		// The body style here uses the birthday and sex passed in rather than the fields, while
		// the age still counts up to the stored checkDate.
		return new String[]{
				weight+"kg",
				bmi+"",
				fatPercentage+"%",
				String.valueOf(BMR)+"kcal",				
				String.valueOf(visceralFatPercentage),
				waterPercentage+"%",
				musclePercentage+"kg",
				getBodyStyle(CalendarUtils.countAge(birthday, checkDate), sex, fatPercentage, bmi),			
				boneMass+"kg"
		};
	}
	
	public String getBodyStyle(){
		// Both birthday and checkDate are filled by createBodyInfo. An instance built with the
		// nine-argument constructor has neither unless the setters are called.
		int age = CalendarUtils.countAge(birthday, checkDate);
		return getBodyStyle(age, sex, fatPercentage, bmi);
	}
	
	public int getBodyStyleInt(){
		int age = CalendarUtils.countAge(birthday, checkDate);
		int sex2 = 1;
		if (sex==1) {
			sex2 = 0;
		}
		return MeasureResultAnalyzeTwo.bodyTypeAnalyze(age, sex2, fatPercentage, bmi);
	}
	
	/**
	 * Static so that callers can name a body style without a BodyInfo. The code returned by
	 * bodyTypeAnalyze is turned into display text.
	 */
	public static String getBodyStyle(int age,int sex,float fatPercentage,float bmi){
		int sex2 = 1;
		if (sex==1) {
			sex2 = 0;
		}
		int type = com.lanrefen.healson.archive.bean.MeasureResultAnalyzeTwo.bodyTypeAnalyze(age, sex2, fatPercentage, bmi);
		return MeasureResultAnalyzeTwo.getBodyTypeAnalyzeStr(type);
	}
	
	/**
	 * Rows come in a fixed order: optional body age, weight, BMI, fat, BMR, visceral fat, water,
	 * muscle, body style, bone, and then a "time" row carrying checkDate. A row's last flag is
	 * true when its grade code equals 2, always true for ungraded rows, and true for body style
	 * only for codes 20 to 29.
	 */
	public List<BodySingleData> getSingleDatas(boolean hasAge){
		//先获取年龄
		int age = CalendarUtils.countAge(birthday, checkDate);
		int sex2 = 1;
		if (sex==1) {
			sex2 = 0;
		}
		List<BodySingleData> datas = new ArrayList<BodySingleData>();
		int type ;
		if (hasAge) {
			datas.add(new BodySingleData("生理年龄", bodyAge + "岁","",true));
		}
		//体重
		type = MeasureResultAnalyzeTwo.weightAnalyze(this.height/100, weight, bmi);
		String suggestion = MeasureResultAnalyzeTwo.getWeightAnalyzeStr(type);
		datas.add(new BodySingleData("身体重量", weight + "kg",suggestion,type==2));
		//BMI
		type = MeasureResultAnalyzeTwo.bmiAnalyze(bmi);
		suggestion = MeasureResultAnalyzeTwo.getBmiAnalyzeStr(type);
		datas.add(new BodySingleData("身体质量", bmi+"", suggestion, type==2));
		//体脂
		type = MeasureResultAnalyzeTwo.bfrAnalyze(age, sex2, fatPercentage);
		suggestion = MeasureResultAnalyzeTwo.getBfrAnalyzeStr(type);
		datas.add(new BodySingleData("体脂肪率", fatPercentage+"%", suggestion, type ==2));
		//基础代谢
		datas.add(new BodySingleData("基础代谢", BMR +"kcal","", true));
		//内脏脂肪
		type = MeasureResultAnalyzeTwo.visceralFatAnalyze(visceralFatPercentage);
		suggestion = MeasureResultAnalyzeTwo.getVisceralFatAnalyzeStr(type);
		datas.add(new BodySingleData("内脏脂肪", visceralFatPercentage+"", suggestion, type ==2));
		//水分
		datas.add(new BodySingleData("体水份率", waterPercentage +"%","", true));
		//肌肉
		datas.add(new BodySingleData("肌肉含量", musclePercentage +"kg","", true));
		//体型
		int styleType = getBodyStyleInt();
		datas.add(new BodySingleData("体型判断", getBodyStyle(),"", styleType >= 20 && styleType <30));
		//骨量
		datas.add(new BodySingleData("骨\u3000\u3000量", boneMass +"kg","", true));
		//时间
		datas.add(new BodySingleData("time", checkDate,"", true));
		return datas;
	}
	
	public List<BodySingleData> getSingleDatas(){
		// Shortcut that leaves out the body-age row.
		return getSingleDatas(false);
	}
	
	/**
	 * Uses the same row order as getSingleDatas(false), with empty values and every flag true. The
	 * last entry is a default BodySingleData in place of the time row, so the list still has 10
	 * entries.
	 */
	public static List<BodySingleData> getSingleDatasEmpty(){
		List<BodySingleData> datas = new ArrayList<BodySingleData>();
		datas.add(new BodySingleData("身体重量", "","", true));
		datas.add(new BodySingleData("身体质量", "","", true));
		datas.add(new BodySingleData("体脂肪率", "","", true));
		datas.add(new BodySingleData("基础代谢", "","", true));
		datas.add(new BodySingleData("内脏脂肪", "","", true));
		datas.add(new BodySingleData("体水份率", "","", true));
		datas.add(new BodySingleData("肌肉含量", "","", true));
		datas.add(new BodySingleData("体型判断", "","", true));
		datas.add(new BodySingleData("骨\u3000\u3000量", "","", true));
		datas.add(new BodySingleData());
		return datas;
	}
	
	public static BodyInfo createBodyInfo(BodyInfoSimpleBean bean,String birthday,int sex){
		
		BodyInfo bodyinfo = new BodyInfo();
		//保留两位小数
		double bmi2 = Math.round(bean.getBody_mass()*100)/100d;
		bodyinfo.setBmi((float) Math.max(0, bmi2));
		// Body age and BMR are clamped at 0 but not rounded.
		bodyinfo.setBodyAge(Math.max(0, bean.getAge()));
		bodyinfo.setWeight(Math.max(0, Math.round(bean.getWeight()*100)/100f));
		bodyinfo.setFatPercentage(Math.max(0, Math.round(bean.getBody_fat_rate()*100)/100f));
		bodyinfo.setBMR(Math.max(0, bean.getCalorie()));
		bodyinfo.setVisceralFatPercentage(Math.max(0, Math.round(bean.getVisceral_fat_level()*100)/100f));
		bodyinfo.setWaterPercentage(Math.max(0, Math.round(bean.getBody_water_content()*100)/100f));
		bodyinfo.setMusclePercentage(Math.max(0, Math.round(bean.getMusle_mass()*100)/100f));
		bodyinfo.setBoneMass(Math.max(0, Math.round(bean.getBone_mass()*100)/100f));
		bodyinfo.setCheckDate(bean.getCheck_date());
		bodyinfo.setBirthday(birthday);
		bodyinfo.setSex(sex);
		bodyinfo.setHeight(bean.getHeight());
		return bodyinfo;
	}


	private float height;
	

	public float getHeight() {
		// Stays 0 unless setHeight is called, and createBodyInfo is the only caller here.
		return height;
	}


	public void setHeight(float height) {
		this.height = height;
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is seven measured floats, then height, three ints and two strings.
		// BodyInfo(Parcel) reads in exactly this order, so changing one side alone shifts every
		// later value.
		dest.writeFloat(weight);
		dest.writeFloat(bmi);
		dest.writeFloat(fatPercentage);
		dest.writeFloat(musclePercentage);
		dest.writeFloat(waterPercentage);
		dest.writeFloat(boneMass);
		dest.writeFloat(visceralFatPercentage);
		dest.writeFloat(height);
		dest.writeInt(bodyAge);
		dest.writeInt(BMR);
		dest.writeInt(sex);
		dest.writeString(birthday);
		dest.writeString(checkDate);
	}
	
	public BodyInfo(Parcel in) {  
		weight = in.readFloat();  
		bmi = in.readFloat();
		fatPercentage = in.readFloat();
		musclePercentage = in.readFloat();
		waterPercentage = in.readFloat();
		boneMass = in.readFloat();
		visceralFatPercentage = in.readFloat();
		height = in.readFloat();
		bodyAge = in.readInt();
		BMR = in.readInt();
		sex = in.readInt();  
		birthday = in.readString();
		checkDate = in.readString();
     } 

     /**
      * Lets Android rebuild a BodyInfo from a Parcel through the parcel constructor and create
      * typed arrays for bulk reads.
      */
     public static final Parcelable.Creator<BodyInfo> CREATOR = new Parcelable.Creator<BodyInfo>() {  
    	  
         @Override  
         public BodyInfo[] newArray(int size) {  
             return new BodyInfo[size];  
         }  

		@Override
		public BodyInfo createFromParcel(Parcel source) {
			 return new BodyInfo(source);  
		}  
     };		
}
