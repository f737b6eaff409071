package com.lanrefen.healson.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lanrefen.healson.XueYaJianCe3Activity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static registries that let one call finish every screen of a measuring flow at once.
 */
public class MyApp extends Application {

  private static Map<String, String> mXueYaValueMap = new HashMap<String, String>();

  private static List<Activity> mXueYaList = new LinkedList<Activity>();
  private static List<Activity> mXueTangList = new LinkedList<Activity>();

  private static XueYaJianCe3Activity xueYaJianCe3Act;


  /**
   * This returns the shared map itself, so changes made by callers are seen app-wide.
   */
  public static Map<String, String> getmXueYaValueMap() {
    return mXueYaValueMap;
  }

  public static void setmXueYaValueMap(Map<String, String> mXueYaValueMap) {
    MyApp.mXueYaValueMap = mXueYaValueMap;
  }



  public static XueYaJianCe3Activity getXueYaJianCe3Act() {
    return xueYaJianCe3Act;
  }


  public static void setXueYaJianCe3Act(XueYaJianCe3Activity xueYaJianCe3Act) {
    MyApp.xueYaJianCe3Act = xueYaJianCe3Act;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  // add Activity
  public static void addXueYaActivity(Activity activity) {
    mXueYaList.add(activity);
  }

  public static void addXueTangActivity(Activity activity) {
    mXueTangList.add(activity);
  }
  
  /**
   * An exception thrown inside the loop stops the remaining finish calls. It is caught here so it
   * does not reach the caller. The list is not emptied afterwards.
   */
  public static void exitXueYaActivity() {
    try {
      for (Activity activity : mXueYaList) {
        if (null != activity) {
          activity.finish();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void exitXueTangActivity() {
    try {
      Log.d("ddd", " mXueTangList.size()==" + mXueTangList.size());
      for (Activity activity : mXueTangList) {
        if (null != activity) {
          activity.finish();
        }
        Log.d("ddd", "xxxx");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
