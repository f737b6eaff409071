/*
 * Singleton that maps a string key to the loader for one archive type. A caller gets the instance,
 * passes its activity and one of the key constants, and receives a new LoadArchiveData subclass
 * bound to that activity.
 */
package com.lanrefen.healson.archive.rebuild.data;

import com.lanrefen.healson.archive.aqg.heart.LoadAqgHeartRateArchiveData;
import com.lanrefen.healson.archive.aqg.pedometer.LoadAqgPedometerArchiveData;
import com.lanrefen.healson.archive.bloodfat.LoadBloodFatArchiveData;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.body.LoadBodyArchiveData;
import com.lanrefen.healson.archive.rebuild.glucose.LoadGlucoseArchiveData;
import com.lanrefen.healson.archive.rebuild.pressure.LoadPressureArchiveData;
import com.lanrefen.healson.archive.sp2.LoadSP2ArchiveData;
import com.lanrefen.healson.archive.urine.LoadUrineArchiveData;

public class LoaderFactory {
    /**
     * These keys are the only values getLoader recognises, and each is matched by exact string
     * equality.
     */
    public static final String BODY_ARCHIVE = "archive_body";
    public static final String PRESSURE_ARCHIVE = "archive_pressure";
    public static final String GLUCOSE_ARCHIVE = "archive_glucose";
    public static final String SPO2_ARCHIVE = "archive_spo2";
    public static final String AQG_PEDOMETER_ARCHIVE = "archive_aqg_pedometer";   //爱奇功计步器
    public static final String AQG_HEARTRATE_ARCHIVE = "archive_aqg_heartrate";    //爱奇功心率--能量表
    public static final String BLOOD_FAT_ARCHIVE = "archive_blood_fat";
    public static final String URINE_ARCHIVE ="archive_urine" ;

    private LoaderFactory() {
    }

    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, so the JVM's
     * class initialisation creates the singleton once and lazily.
     */
    private static class LoaderFactoryHolder {
        private static final LoaderFactory INSTANCE = new LoaderFactory();
    }

    public static final LoaderFactory getInstance() {
        return LoaderFactoryHolder.INSTANCE;
    }

    /**
     * Each call builds a new loader, so loaders share no state between calls. An unrecognised key
     * returns null and a null key throws a NullPointerException, so callers must check the result.
     */
    public LoadArchiveData getLoader(ArchiveBaseActivity activity, String loaderKey) {
        if (loaderKey.equals(BODY_ARCHIVE)) {
            return new LoadBodyArchiveData(activity);
        } else if (loaderKey.equals(PRESSURE_ARCHIVE)) {
            return new LoadPressureArchiveData(activity);
        } else if (loaderKey.equals(GLUCOSE_ARCHIVE)) {
            return new LoadGlucoseArchiveData(activity);
        } else if (loaderKey.equals(SPO2_ARCHIVE)) {
            return new LoadSP2ArchiveData(activity);
        } else if (loaderKey.equals(BLOOD_FAT_ARCHIVE)) {
            return new LoadBloodFatArchiveData(activity);
        } else if(loaderKey.equals(URINE_ARCHIVE)){                        //尿常规
            return new LoadUrineArchiveData(activity);
        }else if (loaderKey.equals(AQG_PEDOMETER_ARCHIVE)) {
            return new LoadAqgPedometerArchiveData(activity);
        } else if (loaderKey.equals(AQG_HEARTRATE_ARCHIVE)) {
            return new LoadAqgHeartRateArchiveData(activity);
        }
        return null;
    }
}
