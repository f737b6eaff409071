/*
 * Picks an avatar drawable for a user from sex and age bracket. It also fills a name, birthday and
 * height triple, taking any missing value from the currently logged-in user.
 */
package com.lanrefen.healson.archive;

import com.lanrefen.healson.HealsonApplication;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.health.healson.R;

public class UserUtils {
	/**
	 * Four drawables per sex, indexed by age rank 0 to 3.
	 */
	private static int[] resMaleIds = new int[]{R.drawable.male_10,R.drawable.male_20,R.drawable.male_35,R.drawable.male_50};
	private static int[] resFemaleIds = new int[]{R.drawable.female_10,R.drawable.female_20,R.drawable.female_35,R.drawable.female_50};
	public static int getUserHeadPic(String sex,String birthday,int defId){
		if(sex == null || birthday == null){
			return defId;
		}
		
		int ageRank = 0;
		int age = CalendarUtils.countAge(birthday);
		// Age brackets: under 18 gives rank 0, 18 to 40 gives 1, 41 to 65 gives 2, and 66 or over
		// gives 3. For example, age 40 gives rank 1.
		if(age < 18){
			ageRank = 0;
		}else if(age < 41){
			ageRank = 1;
		}else if(age < 66){
			ageRank = 2;
		}else {
			ageRank = 3;
		}
		//1-女,其他-男
		defId = "1".equals(sex) ? resFemaleIds[ageRank] : resMaleIds[ageRank];
		return defId;
		
	}

	/** {name, birthday, height}; a missing value is taken from the logged-in user. */
	public static String[] getUserInfo(String name, String birthday, String height) {
		UserCache user = UserServer.getInstance(HealsonApplication.getContext()).queryNowUser();
		if (user != null) {
			name = name == null ? user.getShowName() : name;
			birthday = birthday == null ? user.getBrithday() : birthday;
			// Height is truncated to an int before becoming text, so 172.8 becomes "172". With no
			// logged-in user, null values are returned unchanged.
			height = height == null ? (int) user.getHeight() + "" : height;
		}
		return new String[] { name, birthday, height };
	}
}
