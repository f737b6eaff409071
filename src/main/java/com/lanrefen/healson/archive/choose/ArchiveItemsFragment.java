/*
 * Shows a person's health archive categories as a list and opens the matching archive screen when
 * a row is tapped. The full constructor or setInfos uses fid to pick one of two parallel sets of
 * titles, icons and exam keys, and fid 0 gets an extra health report row. setDatas supplies exam
 * counts keyed by exam name, and the adapter reads the chosen arrays and that map each time it
 * binds a row. onItemClick maps a row position back to a launcher method, which forwards the ids
 * and profile fields as intent extras.
 */
package com.lanrefen.healson.archive.choose;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.aio.AioActivity;
import com.lanrefen.healson.archive.bean.EaxmTimes;
import com.lanrefen.healson.archive.rebuild.ArchiveBaseActivity;
import com.lanrefen.healson.archive.rebuild.heart.HeartArchiveActivity;
import com.lanrefen.healson.archive.record.MdcRecdArchiveActivityTwo;
import com.lanrefen.healson.archive.report.HealthReportActivity;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.util.HealLog;
import com.lanrefen.health.healson.R;

import java.util.HashMap;
import java.util.Map;

public class ArchiveItemsFragment extends BaseFrg implements AdapterView.OnItemClickListener{
    private ListView gridView;
    /**
     * These ids go to every launched screen except the health report. A fid of 0 selects the self
     * arrays and any other value selects the family arrays.
     */
    private int uid, fid, rid;
    private String name, height, birthday, sex;
    private ItemAdapter adapter;
    // The empty entry lines up with the health report item, which has no exam count
    private String[] selfExamNames = new String[]{"BodyConAnaly", "BloodPressure",
            "BloodGlucose", "Electrocardiogram", "MedicalRecord", "", "DetectReport",
            "BloodOxygen", "BloodFat", "BloodUricAcid"};
    
    /**
     * Family members have no health report row, so this is the self list without its empty entry.
     * It must stay index-aligned with familyTitles, familyImgIds and the fid != 0 branch of
     * onItemClick.
     */
    private String[] familyExamNames = new String[]{"BodyConAnaly", "BloodPressure",
            "BloodGlucose", "Electrocardiogram", "MedicalRecord", "DetectReport",
            "BloodOxygen", "BloodFat", "BloodUricAcid"};
            
    /**
     * The full constructor and setInfos always assign these three references together, so titles,
     * icons and exam keys come from the same set.
     */
    private String[] examNames;
    /**
     * The titles also act as keys: getView finds the health report row by comparing against the
     * sixth entry's text, so changing that text changes how the row is drawn.
     */
    private String[] selfTitles = new String[]{"体质档案","血压档案","血糖档案",
        "心电档案","医院病历","健康报告","一体机报告","血氧档案","血脂档案","血尿酸档案"};
    private String[] familyTitles = new String[]{"体质档案","血压档案","血糖档案",
        "心电档案", "医院病历", "一体机报告","血氧档案","血脂档案","血尿酸档案"};
    private String[] titles;
    private int[] selfImgIds = new int[] { R.drawable.archive_body,
            R.drawable.archive_pressure, R.drawable.archive_glucose,
            R.drawable.archive_heart, R.drawable.archive_record,
            R.drawable.archive_report, R.drawable.icon_archive_aio,
            R.drawable.icon_archive_spo2, R.drawable.icon_archive_bloodfat,
            R.drawable.archive_urine };
    private int[] familyImgIds = new int[] { R.drawable.archive_body,
            R.drawable.archive_pressure, R.drawable.archive_glucose,
            R.drawable.archive_heart, R.drawable.archive_record,
            R.drawable.icon_archive_aio, R.drawable.icon_archive_spo2,
            R.drawable.icon_archive_bloodfat, R.drawable.archive_urine };
    private int[] imgIds;
    /**
     * Holds exam counts keyed by the entries of examNames. A key with no entry is drawn as a zero
     * count.
     */
    private Map<String, EaxmTimes> eaxmMap;
    
    /**
     * The choice of self or family arrays made here is repeated in setInfos, so a reused fragment
     * can switch to another person.
     */
    public ArchiveItemsFragment(int uid, int fid, int rid, String name , String height, String birthday, String sex){
        this.uid = uid;
        this.fid = fid;
        this.name = name;
        this.height = height;
        this.birthday = birthday;
        
        if (fid == 0) {
            titles = selfTitles;
            imgIds = selfImgIds;
            examNames = selfExamNames;
        } else {
            titles = familyTitles;
            imgIds = familyImgIds;
            examNames = familyExamNames;
        }
        
        this.rid = rid;
        this.sex = sex;
        eaxmMap = new HashMap<String, EaxmTimes>();
    }
    
    public ArchiveItemsFragment(String[] titles){
        this.titles = titles;
    }
    
    /**
     * Rebinds the fragment to another person without recreating it. The count map is cleared so
     * the previous person's counts are not shown. Because setDatas stores the caller's map itself,
     * this clear also empties that map.
     */
    public void setInfos(int uid, int fid, int rid, String name , String height, String birthday, String sex){
        this.uid = uid;
        this.fid = fid;
        this.name = name;
        this.height = height;
        this.birthday = birthday;
        this.rid = rid;
        this.sex = sex;
        if (fid == 0) {
            titles = selfTitles;
            imgIds = selfImgIds;
            examNames = selfExamNames;
        } else {
            titles = familyTitles;
            imgIds = familyImgIds;
            examNames = familyExamNames;
        }
        eaxmMap.clear();
    }
    
    /**
     * Replaces the count map and redraws the rows if fillData has already created the adapter. If
     * the adapter does not exist yet, the new map is used when the rows are first bound.
     */
    public void setDatas(Map<String, EaxmTimes> eaxmMap){
        this.eaxmMap = eaxmMap;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions must follow the order of titles. For fid 0, position 5 is the health report
        // and 6 is the all-in-one report. The family list has no report row, so from position 5 on
        // each target sits one index lower; for example, blood oxygen is 7 for self and 6 for
        // family.
        if (fid == 0) {
            switch (position) {
                case 0: {
                    goBodyPage();
                }
                break;
                case 1: {
                    goPage("血压档案", "archive_pressure");
                }
                break;
                case 2: {
                    goPage("血糖档案", "archive_glucose");
                }
                break;
                case 3: {
                    goHeartPage();
                }
                break;
                case 4: {
                    goRecodePage();
                }
                break;
                case 5: {
                	goReportPage();
                }
                break;
                case 6: {
                    goAioReport();
                }
                break;
                case 7: {
                    goPage("血氧档案", "archive_spo2");
                }
                break;
                case 8: {
                    goPage("血脂档案", "archive_blood_fat");
                }
                break;
                case 9: {
                    goPage("血尿酸档案", "archive_urine");
                }
                break;
                default: {
                }
            }
        } else {
            switch (position) {
                case 0: {
                    goBodyPage();
                }
                break;
                case 1: {
                    goPage("血压档案", "archive_pressure");
                }
                break;
                case 2: {
                    goPage("血糖档案", "archive_glucose");
                }
                break;
                case 3: {
                    goHeartPage();
                }
                break;
                case 4: {
                    goRecodePage();
                }
                break;
                case 5: {
                    goAioReport();
                }
                break;
                case 6: {
                    goPage("血氧档案", "archive_spo2");
                }
                break;
                case 7: {
                    goPage("血脂档案", "archive_blood_fat");
                }
                break;
                case 8: {
                    goPage("血尿酸档案", "archive_urine");
                }
                break;
                default: {
                }
            }
        }
    }
    
    /**
     * Passes the archive key and title together with the ids, birthday, height and name. Unlike
     * goBodyPage, it does not pass sex.
     */
    private void goPage(String title, String archive){
        Intent intent = new Intent(getActivity(), ArchiveBaseActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("fid", fid);
        intent.putExtra("rid", rid);
        intent.putExtra("archive", archive);
        intent.putExtra("title", title);
        intent.putExtra("birthday", birthday);
        intent.putExtra("height", height);
        intent.putExtra("name", name);
        startActivity(intent);
    }
    
    
    /**
     * Starts the health report screen with no extras, so that screen receives none of this
     * fragment's uid, fid or rid.
     */
    private void goReportPage() {
    	Intent intent = new Intent(getActivity(),HealthReportActivity.class);
    	startActivity(intent);
	}

	/**
	 * The medical record screen receives only the three ids, with no profile fields.
	 */
	private void goRecodePage(){
		Intent  recodeIntent=new Intent(getActivity(), MdcRecdArchiveActivityTwo.class);
		recodeIntent.putExtra("uid", uid);
		recodeIntent.putExtra("fid", fid);
		recodeIntent.putExtra("rid", rid);
		startActivity(recodeIntent);
    }
    
    /**
     * Uses the same target activity as goPage but fixes the body archive key and title. It is the
     * only launcher that also adds sex.
     */
    private void goBodyPage(){
        Intent bodyIntent;
        bodyIntent = new Intent(getActivity(), ArchiveBaseActivity.class);
        bodyIntent.putExtra("uid", uid);
        bodyIntent.putExtra("fid", fid);
        bodyIntent.putExtra("rid", rid);
        bodyIntent.putExtra("birthday", birthday);
        bodyIntent.putExtra("height", height);
        bodyIntent.putExtra("name", name);
        bodyIntent.putExtra("sex", sex);
        bodyIntent.putExtra("archive", "archive_body");
        bodyIntent.putExtra("title", "体质档案");
        startActivity(bodyIntent);
    }
    
    /**
     * The heart archive has its own activity and receives only the three ids.
     */
    private void goHeartPage(){
        Intent heartIntent = new Intent(getActivity(), HeartArchiveActivity.class);
        heartIntent.putExtra("uid", uid);
        heartIntent.putExtra("fid", fid);
        heartIntent.putExtra("rid", rid);
        startActivity(heartIntent);
    }
    
    /**
     * The all-in-one report receives the ids plus birthday, height and name, but not sex.
     */
    private void goAioReport(){
        Intent aioIntent = new Intent(getActivity(), AioActivity.class);
        aioIntent.putExtra("uid", uid);
        aioIntent.putExtra("fid", fid);
        aioIntent.putExtra("rid", rid);
        aioIntent.putExtra("birthday", birthday);
        aioIntent.putExtra("height", height);
        aioIntent.putExtra("name", name);
        startActivity(aioIntent);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.holder_archive_items;
    }

    @Override
    public void initView(View self) {
        gridView = (ListView) self.findViewById(R.id.gridview);
    }

    /**
     * Relies on gridView having been set by initView. Registering this fragment as the click
     * listener routes row taps to onItemClick.
     */
    @Override
    public void fillData() {
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }


    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row carries its ViewHolder in its tag, so the findViewById lookups run only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                convertView = CtxUtils.inflate(R.layout.item_archive_items);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.hintTimesText = (TextView) convertView.findViewById(R.id.tv_hint_times);
                holder.hintTimesLayout = (LinearLayout)convertView.findViewById(R.id.ll_eaxm_times);
                holder.reportSumText=(TextView) convertView.findViewById(R.id.tv_report_num);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.titleText.setText(titles[position]);
            holder.iconImage.setImageResource(imgIds[position]);
            // The health report row has no exam key, since its examNames entry is empty. It hides
            // the count area and instead shows the number of saved reports read from the
            // htoh_family preferences; for example, a count of 3 shows the existing-reports text
            // followed by 3 in blue.
            if(titles[position].equals("健康报告")){
            	holder.hintTimesLayout.setVisibility(View.GONE);
            	holder.reportSumText.setVisibility(View.VISIBLE);
            	SharedPreferences sp= getActivity().getSharedPreferences("htoh_family", Context.MODE_PRIVATE);
            	int reoportSum=SharedData.getReportCount(sp);
            	if(reoportSum>0){
            		holder.reportSumText.setText("已有健康报告"+reoportSum);
            		holder.reportSumText.setTextColor(Color.parseColor("#0096fd"));
            	}else{
            		holder.reportSumText.setText("暂无健康报告");
            		holder.reportSumText.setTextColor(Color.parseColor("#0096fd"));
            	}
            }else{
            	holder.hintTimesLayout.setVisibility(View.VISIBLE);
            	holder.reportSumText.setVisibility(View.GONE);
            	// For the blood pressure row the key is BloodPressure. An entry with 4 exam times
            	// shows 4 in blue, while a missing entry or a count of 0 or below shows 0 in red.
            	String eaxmName = examNames[position];
            	EaxmTimes eaxmTimes = eaxmMap.get(eaxmName);
            	// Logs the matched entry only when one is found.
            	if (eaxmTimes != null)
            		HealLog.e(titles[position] + "--" + eaxmName + "::" + eaxmTimes.getExamTimes() + ", " + eaxmTimes.getExamType());
                if (eaxmTimes != null) {
                    int sum = eaxmTimes.getExamTimes();
                    if (sum > 0) {
                        holder.hintTimesText.setText(sum + "");
                        holder.hintTimesText.setTextColor(Color.parseColor("#0096fd"));
                    } else {
                        holder.hintTimesText.setText("0");
                        holder.hintTimesText.setTextColor(Color.parseColor("#ff4f46"));
                    }
                } else {
                    holder.hintTimesText.setText("0");
                    holder.hintTimesText.setTextColor(Color.parseColor("#ff4f46"));
                }
            }
            return convertView;
        }
        
    }
    
    /**
     * Caches a row's child views so that getView skips the lookups on recycled rows. Only the
     * health report row uses reportSumText.
     */
    private static class ViewHolder {
        private TextView titleText, hintTimesText,reportSumText;
        private LinearLayout hintTimesLayout;
        private ImageView iconImage;
    }
}
