/*
 * Renders each MdcRecord as a list row showing its name, linked family member, check date, and
 * total and uploaded photo counts. It forwards row clicks, long clicks and the three row buttons
 * to MdcRecdDetectionActivity by position. The records and relations lists are the activity's own
 * objects; the activity mutates them and calls notifyDataSetChanged. updateProgress writes upload
 * progress directly into a visible row's label without rebinding it.
 */
package com.lanrefen.healson.detection.record;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrefen.healson.archive.CalendarUtils;
import com.lanrefen.healson.db.record.Attach;
import com.lanrefen.healson.db.record.MdcRecord;
import com.lanrefen.healson.db.record.Mrsct;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.login.bean.RelationBean;
import com.lanrefen.health.healson.R;

import java.util.List;

public class MdcRecdDetctionAdatper extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private UserCache user;
    private List<RelationBean> relations;
    private List<MdcRecord> records;
    private MdcRecdDetectionActivity activity;
    private ListView listView;

    public MdcRecdDetctionAdatper(UserCache user, List<RelationBean> relations, ListView listView,
            List<MdcRecord> records, MdcRecdDetectionActivity activity) {
        super();
        this.user = user;
        this.relations = relations;
        this.records = records;
        this.activity = activity;
        this.listView = listView;
        // Registering here means constructing the adapter wires the list's item clicks; the
        // activity still calls setAdapter separately.
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the record's database id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder vh = null;
        // Standard view recycling: the holder is created once per inflated row and stored as the
        // view's tag, so rebinding skips the findViewById lookups.
        if (view == null) {
            view = View.inflate(activity, R.layout.item_mdc_recd_archive_three, null);
            vh = new ViewHolder();
            vh.familyText = (TextView) view.findViewById(R.id.tv_user_name);
            vh.timeText = (TextView) view.findViewById(R.id.tv_time);
            vh.nameText = (TextView) view.findViewById(R.id.tv_mdc_name);
            vh.picTotalText = (TextView) view.findViewById(R.id.tv_pic_num_total);
            vh.picUploadText = (TextView) view.findViewById(R.id.tv_pic_num_upload);
            vh.uploadText = (TextView) view.findViewById(R.id.tv_mdc_upload);
            vh.associateLayout = (LinearLayout) view.findViewById(R.id.ll_mdc_associate);
            vh.uploadLayout = (LinearLayout) view.findViewById(R.id.ll_mdc_upload);
            vh.renameLayout = (LinearLayout) view.findViewById(R.id.ll_mdc_rename);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        MdcRecord record = records.get(position);
        // An attachment counts as uploaded when its id is above 0; for ids 0, 5 and 7 the row
        // shows total 3 and uploaded 2.
        int uploadpic = 0;
        for (Mrsct rc : record.getMrscts()) {
            for (Attach a : rc.getPhotopaths()) {
                if (a.getId() > 0) {
                    uploadpic += 1;
                }
            }
        }
        if (TextUtils.isEmpty(record.getMedicalname())) {
            vh.nameText.setText("未命名");
        } else {
            vh.nameText.setText(record.getMedicalname());
        }
        // fid 0 shows the current user's own name, a positive fid shows the matching relation's
        // name, and a negative fid or an unmatched id leaves the "not linked" text.
        String memberName = "未关联";
        if (record.getFid() == 0) {
            memberName = user.getShowName();
        } else if (record.getFid() > 0) {
            for (RelationBean rb : relations) {
                if (rb.getId() == record.getFid()) {
                    memberName = rb.getFusername();
                    break;
                }
            }
        }
        vh.familyText.setText(memberName);
        int temp = 0;
        for (Mrsct rc : record.getMrscts()) {
            temp += rc.getPhotopaths().size();
        }
        vh.picTotalText.setText(temp + "");
        vh.picUploadText.setText(uploadpic + "");
        // Reset on every bind because a recycled view may still carry progress text that
        // updateProgress wrote for another row.
        vh.uploadText.setText("上传");
        vh.timeText.setText(CalendarUtils.getFormatTime("yyyy-MM-dd HH:mm:ss",
                record.getCheckDate()));
        // Listeners are recreated on each bind so the captured final position matches the record
        // the recycled view now shows.
        vh.uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.upload(position);
            }
        });
        vh.associateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.connectFamily(position);
            }
        });
        vh.renameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.showRename(position);
            }
        });
        return view;
    }

    private static class ViewHolder {
        private LinearLayout associateLayout;
        private LinearLayout uploadLayout;
        private LinearLayout renameLayout;
        private TextView familyText;
        private TextView timeText;
        private TextView nameText;
        private TextView picTotalText;
        private TextView picUploadText;
        private TextView uploadText;


    }

    /**
     * ListView children exist only for visible rows and are indexed from the first visible
     * position; with first visible 4 and nowPos 6, child 2 is updated.
     */
    public void updateProgress(int nowPos, String progressStr) {
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();

        // only rows currently on screen have a view to update
        if (nowPos < firstPos || nowPos > lastPos) {
            return;
        }
        View view = listView.getChildAt(nowPos - firstPos);
        // The instanceof check also skips a view with a null tag.
        if (view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) view.getTag();

            holder.uploadText.setText(progressStr);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.itemLongClick(position);
        // Returning true consumes the long press, so a normal item click does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.itemClick(position);
    }
}
