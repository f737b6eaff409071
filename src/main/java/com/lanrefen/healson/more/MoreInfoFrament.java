/*
 * Builds the "more" tab. It shows the current user's head picture and name, sends a tap on each
 * menu row to its own activity, and fetches member info to decide whether the member-info row is
 * shown. initView binds the views and click listeners. onResume then re-reads the current user
 * into the shared user field and starts the member load, which reads that field to build its
 * request URL.
 */
package com.lanrefen.healson.more;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrefen.healson.HealSettingActivity;
import com.lanrefen.healson.archive.UserUtils;
import com.lanrefen.healson.base.BaseFrg;
import com.lanrefen.healson.bbs.HealCommunityActivity;
import com.lanrefen.healson.bbs.HealNewsActivity;
import com.lanrefen.healson.bbs.HealProductActivity;
import com.lanrefen.healson.data.GloableValue;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.load.LoadConfig;
import com.lanrefen.healson.load.Loader;
import com.lanrefen.healson.mem.MemInfoActivity;
import com.lanrefen.healson.mem.MemberInfo;
import com.lanrefen.healson.more.info.UserInfoActivity;
import com.lanrefen.healson.more.score.ScoreActivity;
import com.lanrefen.health.healson.R;

/**
 * 更多界面
 *
 */
public class MoreInfoFrament extends BaseFrg implements View.OnClickListener {
    private ImageView headImage;
    private TextView nameText;
    private TextView sexText;
    private TextView hgtText;
    /**
     * Current user, re-read on every onResume. loadMemberInfo reads its id, so it must be assigned
     * before that call.
     */
    private UserCache user;
    /**
     * Created lazily on the first load and reused on later resumes, so its callbacks are built
     * only once.
     */
    private Loader<MemberInfo> memberInfoLoader;
    /**
     * Member-info row. The loader callbacks show or hide it together with memInfoLineView.
     */
    private RelativeLayout memInfoView;
    /**
     * Divider line whose visibility is kept in step with memInfoView.
     */
    private View memInfoLineView;

    @Override
    public void onResume() {
        super.onResume();
        // Re-queried on each resume so that a name or head change made on another screen appears
        // when the user comes back.
        user = UserServer.getInstance(getActivity()).queryNowUser();
        // Sex is turned into text before the lookup. R.drawable.male_20 is passed alongside sex
        // and birthday to pick the resource id.
        int headid = UserUtils.getUserHeadPic(user.getSex() + "", user.getBrithday(),
                R.drawable.male_20);
        headImage.setImageResource(headid);
        nameText.setText(user.getShowName());
        // Runs a load on every resume, so the member row follows the latest answer each time the
        // tab returns.
        loadMemberInfo();
    }

    @Override
    public void onClick(View v) {
        // Each row id opens one activity. Ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.rl_user_info:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_score:
                Intent scoreIntent = new Intent(getActivity(), ScoreActivity.class);
                startActivity(scoreIntent);
                break;
            case R.id.rl_news:
                Intent newsIntent = new Intent(getActivity(), HealNewsActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.rl_store:
                Intent storeIntent = new Intent(getActivity(), HealProductActivity.class);
                startActivity(storeIntent);
                break;
            case R.id.rl_bbs:
                Intent bbsIntent = new Intent(getActivity(), HealCommunityActivity.class);
                startActivity(bbsIntent);
                break;
            case R.id.rl_devices:
                Intent devicesIntent = new Intent(getActivity(), DevicesSettingActivity.class);
                startActivity(devicesIntent);
                break;
            // Reachable only while memInfoView is visible, which the loader callbacks allow only
            // when a non-null member bean arrived.
            case R.id.rl_mem_info:
                Intent memInfoIntent = new Intent(getActivity(), MemInfoActivity.class);
                startActivity(memInfoIntent);
                break;
            case R.id.rl_setting:
                Intent settingIntent = new Intent(getActivity(), HealSettingActivity.class);
                startActivity(settingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 加载会员信息
     */
    private void loadMemberInfo() {
        // All three callbacks first dismiss the spinner started by showLoading below. They then
        // set both member views the same way: visible for a non-null bean, gone for a null bean or
        // an error.
        if (memberInfoLoader == null) {
            memberInfoLoader = new Loader<MemberInfo>(getBaseActivity()) {
                @Override
                public void onSuccess(MemberInfo bean) {
                    super.onSuccess(bean);
                    MoreInfoFrament.this.dismissLoading();
                    if (bean != null) {
                        memInfoLineView.setVisibility(View.VISIBLE);
                        memInfoView.setVisibility(View.VISIBLE);
                    } else {
                        memInfoLineView.setVisibility(View.GONE);
                        memInfoView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCacheSuccess(MemberInfo bean) {
                    // A cached result is handled exactly like a fresh one, so a non-null cached
                    // bean also shows the row.
                    super.onCacheSuccess(bean);
                    MoreInfoFrament.this.dismissLoading();
                    if (bean != null) {
                        memInfoLineView.setVisibility(View.VISIBLE);
                        memInfoView.setVisibility(View.VISIBLE);
                    } else {
                        memInfoLineView.setVisibility(View.GONE);
                        memInfoView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    MoreInfoFrament.this.dismissLoading();
                    // The error text is shown to the user and the row is hidden, so this path
                    // always leaves the row gone.
                    MoreInfoFrament.this.showToast(error);
                    memInfoLineView.setVisibility(View.GONE);
                    memInfoView.setVisibility(View.GONE);
                }
            };
        }
        LoadConfig config = LoadConfig.getInstance().setCache(true).setCheckLogin(true)
                .setCacheTime(300L);
        // The query carries the current user's id as uid. For example, an id of 42 ends the URL
        // with ?uid=42.
        String url = "http://www.app-server.example/admin" + GloableValue.URL_MEMBER_INFO + "?uid="
                + user.getId();
        // The spinner opened here is closed by whichever callback fires.
        showLoading();
        memberInfoLoader.loadAssessByAsync(url, getBaseActivity(), config);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void initView(View view) {
        TextView titleTextView = ((TextView) view.findViewById(R.id.tv_title_main));
        titleTextView.setText("更多");
        // This local user shadows the field, which is only assigned in onResume.
        UserCache user = UserServer.getInstance(getActivity()).queryNowUser();
        headImage = ((ImageView) view.findViewById(R.id.iv_user));
        int headid = UserUtils.getUserHeadPic(user.getSex() + "", user.getBrithday(),
                R.drawable.male_20);
        headImage.setImageResource(headid);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setText(user.getShowName());
        RelativeLayout userInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        RelativeLayout settingLayout = (RelativeLayout) view.findViewById(R.id.rl_setting);
        RelativeLayout newsLayout = (RelativeLayout) view.findViewById(R.id.rl_news);
        RelativeLayout storeLayout = (RelativeLayout) view.findViewById(R.id.rl_store);
        RelativeLayout bbsLayout = (RelativeLayout) view.findViewById(R.id.rl_bbs);
        RelativeLayout scoreLayout = (RelativeLayout) view.findViewById(R.id.rl_score);
        RelativeLayout devicesLayout = (RelativeLayout) view.findViewById(R.id.rl_devices);
        memInfoView = (RelativeLayout) view.findViewById(R.id.rl_mem_info);
        // Because Android gives no taps to a view set to GONE, this listener only fires while the
        // loader keeps the row visible.
        memInfoView.setOnClickListener(this);
        memInfoLineView = view.findViewById(R.id.view_line_mem_info);

        userInfoLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        bbsLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        devicesLayout.setOnClickListener(this);
    }

    /**
     * Left empty. This screen's data is filled in initView and onResume instead.
     */
    @Override
    public void fillData() {

    }


}
