/*
 * Maps a detection type and a page index to the fragment that shows it. For blood pressure and
 * blood glucose, an index of 0 gives the manual-entry fragment and any other value gives the
 * device-driven one. The device-driven fragment also receives the dictionary server and bound
 * device, and for pressure the activity too. Any other detection type yields null.
 */
package com.lanrefen.healson.detection;

import android.support.v4.app.Fragment;

import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.detection.glucose.GlucoseAutoDetectionThreeFrg;
import com.lanrefen.healson.detection.glucose.GlucoseManualDetectionThreeFrg;
import com.lanrefen.healson.detection.pressure.PressureAutoDectionTwoFrg;
import com.lanrefen.healson.detection.pressure.PressureManualDectionTwoFrg;
import com.lanrefen.healson.login.bean.RelationBean;

public class DetectionFrgFactory {
	/**
	 * Intent extra key carrying one of the TYPE_ values to MainDetectionActivity.
	 */
	public static final String DETECTION_TYPE="DETECTION_TYPE";
	
	/**
	 * These values double as the deviceType strings sent to the device loader; TYPE_BMI matches
	 * DetectionActivity's default.
	 */
	public static final String TYPE_BMI="BMI";
	public static final String TYPE_ECG="electrocardiogram";
	public static final String TYPE_GLUCOSE="bloodglucose";
	public static final String TYPE_PRESSURE="bloodpressure";
	
	
	/**
	 * Tags for the fragments placed in MainDetectionActivity's content frame.
	 */
	public static final String FRG_AUTO="AUTO_FRG";
	public static final String FRG_MANUAL="MANUAL_FRG";
	public static Fragment getFragment(String detectionType, int type,
			DetectionActivity activity, UserCache user,
			RelationBean relationBean, UrlCacheServer cacheServer,
			DictServer dictServer, Device bindDevice) {
		// A switch on a null String throws NullPointerException, so detectionType must be set.
		switch (detectionType) {
		case TYPE_PRESSURE:
			if (type==0) {
				return new PressureManualDectionTwoFrg(user, relationBean,
						cacheServer);
			}else {
				return new PressureAutoDectionTwoFrg(activity, user,
						relationBean, cacheServer, dictServer, bindDevice);
			}
		case TYPE_GLUCOSE:
			if (type==0) {
				return new GlucoseManualDetectionThreeFrg(user, relationBean,
						cacheServer);
			}else {
				return new GlucoseAutoDetectionThreeFrg(user, relationBean,
						cacheServer, dictServer, bindDevice);
			}
		}
		// Reached for BMI, ECG or any unknown type, so callers must pass pressure or glucose to
		// get a fragment.
		return null;
	}
}
