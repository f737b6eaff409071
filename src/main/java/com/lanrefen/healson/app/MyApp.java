/*
 * Holds process-wide static state that separate screens share. Screens register themselves in one
 * of three activity lists through the add methods. A later call to the matching exit method
 * finishes each non-null entry and empties that list. Other fields carry a value map, one
 * XueYaJianCe3Activity reference and relative-selection data between screens. Everything is static
 * and unsynchronized, so any caller sees the latest value for the life of the process.
 */
package com.lanrefen.healson.app;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lanrefen.healson.XueYaJianCe3Activity;
import com.lanrefen.healson.bean.BeanRelationReceiveList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApp extends Application {

  /**
   * The getter hands out this very instance, so changes made through it are seen by every other
   * caller. The setter replaces it outright.
   */
  private static Map<String, String> mXueYaValueMap = new HashMap<String, String>();

  /**
   * Each list keeps its activities referenced until the matching exit method clears it. Duplicates
   * are allowed, so an activity added twice is finished twice.
   */
  private static List<Activity> mXueYaList = new LinkedList<Activity>();
  private static List<Activity> mXueTangList = new LinkedList<Activity>();

  /**
   * Kept until the setter replaces it, so it can outlive the activity it points to.
   */
  private static XueYaJianCe3Activity xueYaJianCe3Act;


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

  /**
   * Registers into the group that exitXueTangActivity finishes. Being a list, it keeps insertion
   * order, and exit finishes activities in that order.
   */
  public static void addXueTangActivity(Activity activity) {
    mXueTangList.add(activity);
  }
  
  /**
   * An exception thrown inside the loop stops the remaining finish calls. It is caught here so it
   * does not reach the caller. The list is emptied afterwards.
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
    mXueYaList.clear();
  }

  /**
   * Follows the same pattern as exitXueYaActivity for the other group. It also logs the list size
   * once and one line per entry.
   */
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
    mXueTangList.clear();
  }

  /**
   * The general group used by addActivity and exit, kept apart from the two groups above.
   */
  private static List<Activity> activityList = new LinkedList<Activity>();
  private static int flag;
  /** 选中的亲友在mRelationList中的位置,-1为自己 */
  private static int position = -1;
  private static String relationuid;
  private static String fid;
  private static String fid2;
  /**
   * Null until setmRelationList is called, so the getter can return null. position indexes into
   * this list.
   */
  private static List<Map<String, String>> mRelationList;
  /**
   * Starts as an empty list rather than null, so GetReceiveList returns null only if
   * setReceiveList was given null.
   */
  private static ArrayList<BeanRelationReceiveList> receiveList = new ArrayList<BeanRelationReceiveList>();

  public static void addActivity(Activity activity) {
    activityList.add(activity);
  }

  /** finish all registered activities */
  public static void exit() {
    // This loop has no try/catch, so an exception from finish reaches the caller and the clear
    // below is skipped.
    for (Activity activity : activityList) {
      if (null != activity) {
        activity.finish();
      }
    }
    activityList.clear();
  }

  public static int getFlag() {
    return flag;
  }

  public static void setFlag(int flag) {
    MyApp.flag = flag;
  }

  public static int getPosition() {
    return position;
  }

  public static void setPosition(int position) {
    MyApp.position = position;
  }

  public static String getRelationuid() {
    return relationuid;
  }

  public static void setRelationuid(String relationuid) {
    MyApp.relationuid = relationuid;
  }

  public static String getfid() {
    return fid;
  }

  public static void setfid(String fid) {
    MyApp.fid = fid;
  }

  public static String getfid2() {
    return fid2;
  }

  public static void setfid2(String fid2) {
    MyApp.fid2 = fid2;
  }

  public static List<Map<String, String>> getmRelationList() {
    return mRelationList;
  }

  public static void setmRelationList(List<Map<String, String>> mRelationList) {
    MyApp.mRelationList = mRelationList;
  }

  public static ArrayList<BeanRelationReceiveList> GetReceiveList() {
    return receiveList;
  }

  public static void setReceiveList(ArrayList<BeanRelationReceiveList> receiveList) {
    MyApp.receiveList = receiveList;
  }

}
