/*
 * Shared base for the blood pressure entry screens: it grades a systolic/diastolic pair into one
 * of six levels, shows that level on the circle view and the two label texts, and posts a reading
 * to the server. Subclasses bind pcv, the level texts and hintLayout, then call judge as the input
 * changes and uploadData to save. A successful upload calls cacheServer.ovdue on the cached
 * archive URLs for the current user or relation, then calls the subclass hook uploadSucess. The
 * EnableHandler calls the abstract unlock once a delayed MSG_SAVE_UNLOCKED message arrives, so
 * subclasses can re-enable their save control after a pause.
 */
package com.lanrefen.healson.detection.pressure;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrefen.healson.archive.rebuild.bean.BloodPressureSimpleBean;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.cache.Url;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.detection.device.Device;
import com.lanrefen.healson.load.EmptyRequest;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.healson.util.PatternUtil;
import com.lanrefen.health.healson.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/*
 * 血压公共部分
 *
 */
public abstract class PressureDetectionFrg extends BaseFrg  {
    //血压提示等级对应的字符串
    protected String[] levelStrsPartOne = new String[] { "低血压", "正常血压", "正常高值", "轻度", "中度", "重度" };
    /**
     * Paired by index with levelStrsPartOne: the label for level n is element n-1 of each array,
     * and an empty second part hides the second text view.
     */
    protected String[] levelStrsPartTwo = new String[] { "", "", "血压", "高血压", "高血压", "高血压" };

    //血压提示布局、血压等级
    protected LinearLayout hintLayout;
    protected TextView levelPartOneText;
    protected TextView levelPartTwoText;

    //血压圆控件
    protected PressureCircleView pcv;

    //用户缓存
    protected UserCache user;
    /**
     * Null when recording for the user themselves; when set, it adds fid/relationuid to uploads
     * and picks which cache entries are expired.
     */
    protected RelationBean relation;//关系
    protected UrlCacheServer cacheServer;//本地缓存

    //handler
    protected EnableHandler handler;
    /**
     * Only message code EnableHandler acts on; any other what value is ignored.
     */
    protected final static int MSG_SAVE_UNLOCKED = 2;

    /**
     * The handler is created per instance so delayed unlock messages target this fragment.
     */
    public PressureDetectionFrg(UserCache user, RelationBean relation, UrlCacheServer cacheServer) {
        super();
        this.user = user;
        this.relation = relation;
        this.cacheServer = cacheServer;
        handler = new EnableHandler(this);
    }

    /**
     * Empty by default; subclasses must assign pcv, levelPartOneText, levelPartTwoText and
     * hintLayout here before judge runs, since judge uses them without null checks.
     */
    @Override
    public void initView(View view) {

    }

    protected abstract void unlock();

    /**
     * Holds the fragment only through a WeakReference, so a pending delayed message does not keep
     * it alive; if it has been collected, the message is dropped.
     */
    protected static class EnableHandler extends Handler {
        private WeakReference<PressureDetectionFrg> frgWrf;

        public EnableHandler(PressureDetectionFrg frg) {
            frgWrf = new WeakReference<>(frg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PressureDetectionFrg frg=frgWrf.get();
            if (frg!=null) {
                switch (msg.what) {
                    case PressureDetectionFrg.MSG_SAVE_UNLOCKED:
                        frg.unlock();
                        break;
                }
            }
        }
    }

    /**
     * 提示等级
     * @param sbp
     * @param dbp
     */
    protected void judge(String sbp,String dbp) {
        //根据血压显示图片，底下会提示血压警告级别
        int level;
        // Both strings must pass the pattern check; otherwise, or if parsing fails, control falls
        // through to the reset at the end.
        if (PatternUtil.isPressureValue(sbp) && PatternUtil.isPressureValue(dbp)) {
            try {
                int sbpValue = Integer.parseInt(sbp);
                int dbpValue = Integer.parseInt(dbp);
                level = getPressureLevel(sbpValue, dbpValue);
                // getPressureLevel returns 1 to 6, used as a 1-based index into the label arrays.
                if (level > 0) {
                    String levelPartOneStr = levelStrsPartOne[level - 1];
                    String levelPartTwoStr = levelStrsPartTwo[level - 1];
                    if (levelPartOneStr == null || "".equals(levelPartOneStr)) {
                        levelPartOneText.setVisibility(View.GONE);
                    } else {
                        levelPartOneText.setText(levelPartOneStr);
                        levelPartOneText.setVisibility(View.VISIBLE);
                        levelPartOneText.setGravity(Gravity.CENTER);
                    }
                    if (levelPartTwoStr == null || "".equals(levelPartTwoStr)) {
                        levelPartTwoText.setVisibility(View.GONE);
                    } else {
                        levelPartTwoText.setText(levelPartTwoStr);
                        levelPartTwoText.setVisibility(View.VISIBLE);
                        levelPartTwoText.setGravity(Gravity.CENTER);
                    }
                    // When both parts show, e.g. level 3 "正常高值" plus "血压", they are pulled toward
                    // each other so they read as one stacked label.
                    if ((levelPartOneText.getVisibility() == View.VISIBLE) && (levelPartTwoText.getVisibility()) == View.VISIBLE) {
                        levelPartOneText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        levelPartTwoText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    }
                }
                pcv.setStatus(level);
                //高血压提示
                if ((sbpValue >= 140) && (dbpValue < 90)) {
                    hintLayout.setVisibility(View.VISIBLE);
                } else {
                    hintLayout.setVisibility(View.GONE);
                }
                return;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Invalid or unparsable input clears both labels, hides the hint and sets the circle to
        // status -1; label visibility is left as it was.
        hintLayout.setVisibility(View.GONE);
        levelPartOneText.setText("");
        levelPartTwoText.setText("");
        pcv.setStatus(-1);
    }

    /**
     * 获取血压等级
     * @param sbp
     * @param dbp
     * @return
     */
    private int getPressureLevel(int sbp, int dbp) {
        //如果收缩压小于120，就不用考虑舒张压了，只看收缩压
        return (sbp < 120) ? ((sbp < 90) ? 1 : 2) : Math.max(getSbpLevel(sbp), getDbpLevel(dbp));
    }

    /**
     * 收缩压等级
     * @param sbp
     * @return
     */
    private int getSbpLevel(int sbp) {
        // Values under 120 fall to 0, but getPressureLevel only calls this with sbp of at least
        // 120, so here it yields 3 to 6.
        return (sbp >= 120 && sbp <= 139) ? 3 :
                (sbp >= 140 && sbp <= 159) ? 4 :
                        (sbp >= 160 && sbp <= 179) ? 5  :
                                (sbp >= 180) ? 6  :
                                        0;
    }

    /**
     * 舒张压等级
     * @param dbp
     * @return
     */
    private int getDbpLevel(int dbp) {
        // Unlike the systolic grade, 0 is a real outcome here (diastolic under 80), and the max in
        // getPressureLevel then keeps the systolic grade.
        return (dbp >= 80 && dbp <= 89) ? 3 :
                (dbp >= 90 && dbp <= 99) ? 4 :
                        (dbp >= 100 && dbp <= 109) ? 5 :
                                (dbp >= 110) ? 6 :
                                        0;
    }

    /**
     * Example: relation id 7 with frelationuid 3 gives "&fid=7&relationuid=3"; frelationuid 0
     * gives "&fid=7"; no relation gives an empty string.
     */
    protected String getFidAndRidParams(){
        String params="";
        if(relation!=null){
            if(relation.getFrelationuid()>0){
                params="&fid="+relation.getId()+"&relationuid="+relation.getFrelationuid();
            }else{
                params="&fid="+relation.getId();
            }
        }
        return params;
    }

    protected void uploadData(BloodPressureSimpleBean bean,Device bindDevice){
        uploadData(bean.getHavepill(),bean.getCondition(),bean.getSbp(),bean.getDbp(),bean.getHeart_rate(),bean.getCheck_date(),bindDevice);
    }

    private Loader<EmptyRequest> uploadLoader;
    /**
     * The loader is created on the first call and reused, so its callbacks stay bound to this
     * fragment's fields for every later upload.
     */
    protected void uploadData(String isPill,String condition,int sbp,int dbp,int heartRate,String checkDate,Device bindDevice){
        if(uploadLoader==null){
            uploadLoader=new Loader<EmptyRequest>(){
                @Override
                public void onError(String error) {
                    super.onError(error);
                    dismissLoading();
                    showToast(error);
                }

                @Override
                public void onSuccess(EmptyRequest bean) {
                    super.onSuccess(bean);
                    dismissLoading();
                    showToast("保存成功！");
                    if(relation==null){
                        // With no relation the cache keys are built with 0, 0 for the relation
                        // ids, matching the keys used when loading the user's own archive.
                        cacheServer.ovdue(Url.getArchiveTimesUrl(null,user.getId(),0,0),"");
                        cacheServer.ovdue(Url.getArchivePressureUrl(Calendar.getInstance(), user.getId(),0,0), "");
                    }else{
                        cacheServer.ovdue(Url.getArchiveTimesUrl(null, user.getId(),relation.getId(),relation.getFrelationuid()), "");
                        cacheServer.ovdue(Url.getArchivePressureUrl(Calendar.getInstance(), user.getId(),relation.getId(),relation.getFrelationuid()), "");
                    }

                    uploadSucess();
                }
            };
        }
        // Endpoint is a fixed base followed by GloableValue.URL_XUEYA_DETECTION; the body below is
        // a form-style query string.
        String url= "https://www.records-server.example/admin" + GloableValue.URL_XUEYA_DETECTION;
        StringBuilder sbulder=new StringBuilder();
        sbulder.append("havepill="+isPill).append("&condition="+condition);
        sbulder.append("&sbp="+sbp).append("&dbp="+dbp);
        sbulder.append("&heart_rate="+heartRate).append("&check_date="+checkDate);
        sbulder.append(getFidAndRidParams());
        // Only device-sourced readings carry deviceID; the manual screen passes null.
        if(bindDevice!=null){
            sbulder.append("&deviceID="+bindDevice.getId());
        }

        uploadLoader.loadAssessByPostAsync(url, sbulder.toString());
    }

    protected abstract void uploadSucess();

    /**
     * Returns the server code for the checked measuring condition, or null when no known button is
     * checked, which callers treat as missing input.
     */
    protected String getCondition(RadioGroup conditionGroup) {
        String conditioin;
        //测量条件
        int conditioinId = conditionGroup.getCheckedRadioButtonId();
        switch (conditioinId) {
            case R.id.rb_quite:
                conditioin = "yquiet";
                break;
            case R.id.rb_drink:
                conditioin = "ydrink";
                break;
            case R.id.rb_sports:
                conditioin = "yafter";
                break;
            default:
                conditioin = null;
        }
        return conditioin;
    }

    /**
     * Same scheme as getCondition: "yno" or "yyes", or null if neither option is checked.
     */
    protected String getPillCondition(RadioGroup pillGroup) {
        String pillCondition;
        int pillId = pillGroup.getCheckedRadioButtonId();
        switch (pillId) {
            case R.id.rb_no_pill:
                pillCondition = "yno";
                break;
            case R.id.rb_take_pill:
                pillCondition = "yyes";
                break;
            default:
                pillCondition = null;
        }
        return pillCondition;
    }
}
