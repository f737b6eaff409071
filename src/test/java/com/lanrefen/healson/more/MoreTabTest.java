/*
 * Tests the More tab and its screens with users 13800000001 and 13800000003. Each test logs in
 * through MoreFlow first, then walks the UI by clicks, opens the screens each click started, and
 * checks what they show. Most tests also read the server back through get or a raw login to
 * confirm what was stored: profile fields, device bindings, points by month, the password change,
 * and logout clearing auto-login.
 */
package com.lanrefen.healson.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrefen.healson.HealSettingActivity;
import com.lanrefen.healson.ModufgPwdActivity;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.mem.MemInfoActivity;
import com.lanrefen.healson.more.info.UserInfoActivity;
import com.lanrefen.healson.more.info.UserInfoCompletionActivity;
import com.lanrefen.healson.more.score.ScoreActivity;
import com.lanrefen.healson.more.score.ScoreRuleActivity;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The More tab: profile card, profile editing, devices, points and settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends MoreFlow {

	@Test
	public void tabShowsTheUserAndTheMemberRowOfAMember() throws Exception {
		login("13800000001");
		// The tab is hosted in its own activity, and the view's context is that host, which is why
		// started is given v.getContext().
		View v = openTab().getView();
		assertEquals("张明", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
		// The member row turns visible only after an asynchronous step, so the test waits before
		// clicking it.
		await(() -> v.findViewById(R.id.rl_mem_info).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_mem_info).getVisibility());
		v.findViewById(R.id.rl_mem_info).performClick();
		started((Activity) v.getContext(), MemInfoActivity.class);
	}

	@Test
	public void profileIsSavedAndAHeightOutOfRangeRefused() throws Exception {
		login("13800000001");
		View v = openTab().getView();
		v.findViewById(R.id.rl_user_info).performClick();
		UserInfoActivity a = open(UserInfoActivity.class, started((Activity) v.getContext(), UserInfoActivity.class));
		// The organization name arrives asynchronously; an empty text means it has not loaded yet.
		await(() -> !((TextView) a.findViewById(R.id.tv_org)).getText().toString().isEmpty());
		assertEquals("东城社区卫生服务中心", ((TextView) a.findViewById(R.id.tv_org)).getText().toString());
		type(a, R.id.et_name, "明明");
		// A height of 300 is refused with a toast and nothing is saved, and the retry with 175
		// goes through.
		type(a, R.id.et_high, "300");
		a.findViewById(R.id.tv_add_user).performClick();
		assertEquals("请输入正确的身高!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_high, "175");
		a.findViewById(R.id.tv_add_user).performClick();
		await(a::isFinishing);
		// Saving finishes the screen with RESULT_UPDATE_USER_INOF.
		assertEquals(UserInfoActivity.RESULT_UPDATE_USER_INOF, shadowOf(a).getResultCode());
		JsonObject u = results(get("/admin/user/setting/getuserinfo")).getAsJsonObject();
		assertEquals("明明", u.get("nickname").getAsString());
		assertEquals(175, u.get("height").getAsInt());
		// The nickname is checked on the server and also in the locally stored current user.
		assertEquals("明明", UserServer.getInstance(a).queryNowUser().getNickname());
	}

	@Test
	public void firstLoginCompletionTakesTheDefaultOrgAndGoesToTheMainScreen() throws Exception {
		login("13800000003");
		// The completion screen is opened with an empty "relations" list in its intent.
		UserInfoCompletionActivity a = open(UserInfoCompletionActivity.class,
				new Intent().putParcelableArrayListExtra("relations", new java.util.ArrayList<android.os.Parcelable>()));
		await(() -> !((TextView) a.findViewById(R.id.tv_org)).getText().toString().isEmpty());
		// User 13800000003 is shown the default organization 健康管理中心.
		assertEquals("健康管理中心", ((TextView) a.findViewById(R.id.tv_org)).getText().toString());
		type(a, R.id.et_name, "小王");
		((TextView) a.findViewById(R.id.et_birthday)).setText("1990-01-02");
		type(a, R.id.et_high, "168");
		a.findViewById(R.id.tv_add_user).performClick();
		// Completing the profile goes on to the main screen and not back to the tab.
		started(a, HealsonTwo.class);
		assertEquals("小王", results(get("/admin/user/setting/getuserinfo")).getAsJsonObject().get("nickname").getAsString());
	}

	@Test
	public void devicesShowTheBoundModelAndBindAnother() throws Exception {
		login("13800000001");
		DevicesSettingActivity a = open(DevicesSettingActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.list);
		// Row 0 shows the bound model in parentheses, while row 1 shows that no device is bound.
		await(() -> "(BP-88)".equals(bindText(list, 0)));
		assertEquals("(暂未绑定)", bindText(list, 1));
		shadowOf(list).performItemClick(1);
		Intent change = started(a, DevicesChangeActivity.class);
		DevicesChangeActivity c = open(DevicesChangeActivity.class, change);
		ListView devices = (ListView) c.findViewById(R.id.list);
		// The change screen lists two models; clicking index 1 binds GA-3 as the blood glucose
		// device for uid 1.
		await(() -> devices.getAdapter().getCount() == 2);
		shadowOf(devices).performItemClick(1);
		await(() -> shadowOf(c).getResultCode() == Activity.RESULT_OK);
		assertTrue(get("/admin/device/userdevices?uid=1&deviceType=bloodglucose").contains("GA-3"));
	}

	/**
	 * Builds the row view fresh from the adapter, so the check does not depend on the ListView
	 * having laid out children.
	 */
	private static String bindText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_device_bind)).getText().toString();
	}

	@Test
	public void pointsCountThisMonthApartFromOlderOnes() throws Exception {
		login("13800000001");
		// Today's date in local time, in the same yyyy-MM-dd form passed to addMeasure.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Per the expected figures, the three uploads of uid 1 today make 15 points this month and
		// the January 2020 glucose upload brings the total to 20. The upload by uid 2 counts for
		// neither.
		server.addMeasure("BloodPressure", 1, 0, today, new JsonObject());
		server.addMeasure("BloodPressure", 1, 0, today, new JsonObject());
		server.addMeasure("Electrocardiogram", 1, 0, today, new JsonObject());
		server.addMeasure("BloodGlucose", 1, 0, "2020-01-05", new JsonObject());
		server.addMeasure("BloodGlucose", 2, 0, today, new JsonObject());
		ScoreActivity a = open(ScoreActivity.class, new Intent());
		await(() -> !((TextView) a.findViewById(R.id.tv_score_now)).getText().toString().isEmpty());
		assertEquals("20", ((TextView) a.findViewById(R.id.tv_score_now)).getText().toString());
		assertEquals("20", ((TextView) a.findViewById(R.id.tv_score_total)).getText().toString());
		assertEquals("15", ((TextView) a.findViewById(R.id.tv_score_month)).getText().toString());
		a.findViewById(R.id.tv_rule).performClick();
		ScoreRuleActivity rules = open(ScoreRuleActivity.class, started(a, ScoreRuleActivity.class));
		ListView list = (ListView) rules.findViewById(R.id.lv);
		// Rows load asynchronously; row 1 is the blood-pressure rule, worth +5.
		await(() -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("上传血压数据", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("+5", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		login("13800000001");
		ModufgPwdActivity a = open(ModufgPwdActivity.class, new Intent());
		// 111111 is not the stored password, so the change is refused with a toast.
		changePassword(a, "111111", "654321");
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// No screen was started, so the user stays on the password form.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void changedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
		login("13800000001");
		HealSettingActivity s = open(HealSettingActivity.class, new Intent());
		s.findViewById(R.id.rl_modify_pwd).performClick();
		ModufgPwdActivity a = open(ModufgPwdActivity.class, started(s, ModufgPwdActivity.class));
		changePassword(a, "123456", "654321");
		// A successful change leads to the login screen.
		started(a, LoginTwoActivity.class);
		// The server now rejects the old password and accepts the new one.
		assertTrue(loginReply("123456").contains("\"error\""));
		assertTrue(loginReply("654321").contains("\"success\""));
	}

	/**
	 * The confirmation field always gets the new password, so these tests never hit a mismatch.
	 */
	private static void changePassword(ModufgPwdActivity a, String oldPwd, String newPwd) {
		type(a, R.id.et_oldpwd, oldPwd);
		type(a, R.id.et_newpwd, newPwd);
		type(a, R.id.et_confirm, newPwd);
		a.findViewById(R.id.btn_sub_pwd).performClick();
	}

	/**
	 * Returns the raw login reply, so tests can look for "error" or "success".
	 */
	private static String loginReply(String pwd) throws Exception {
		return new HttpOperation().loginByGet("http://www.server.example/loginMobile?username=13800000001&password="
				+ SecurityUtil.md5("13800000001", pwd));
	}

	@Test
	public void updateIsCheckedAndLogoutReturnsToTheLoginScreen() throws Exception {
		login("13800000001");
		HealSettingActivity s = open(HealSettingActivity.class, new Intent());
		s.findViewById(R.id.rl_update).performClick();
		// The update check answers that the installed version is the newest.
		await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.tv_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the logout prompt.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(s, LoginTwoActivity.class);
		assertTrue(s.isFinishing());
		// The default is true, so reading false proves the auto_login flag was written as false.
		assertFalse(SharedData.getShared(s).getBoolean("auto_login", true));
	}
}
