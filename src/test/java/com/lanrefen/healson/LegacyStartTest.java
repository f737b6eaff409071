/*
 * Robolectric tests drive the app from its older IndexActivity path through login, the tabbed
 * Healson shell and the screens it opens, all against the StandInServer that the LegacyFlow base
 * provides. Each test logs in, switches tabs with tab(), opens started activities with
 * open/started and polls with await until the main looper has shown the expected state. Several
 * tests replace one server route with a handler that throws, sleeps or returns a non-JSON page.
 * They keep the previous handler from routeOf so the replacement can still delegate to it. One
 * test sets a system property that the @After hook clears again.
 */
package com.lanrefen.healson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrefen.healson.fragment.FragmentQinQingRecord;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.healson.util.SecurityUtil;
import com.lanrefen.health.healson.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** The older version, from its start IndexActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LegacyStartTest extends LegacyFlow {

	/**
	 * Clicks a tab button and drains the main looper so the fragment transaction commits, then
	 * returns whatever fragment now fills rl_content; callers compare its class or ignore it.
	 */
	private static Object tab(Healson h, int id) throws Exception {
		h.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return h.getSupportFragmentManager().findFragmentById(R.id.rl_content);
	}

	/** The first list under v whose adapter holds rows. */
	private static AdapterView<?> filledList(View v) {
		// Depth-first search that returns v itself when it is an AdapterView with at least one
		// row. Otherwise it searches the children in order. A leaf that is not a ViewGroup fails
		// the loop condition at once, so it yields null, which callers treat as not loaded yet.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null && ((AdapterView<?>) v).getAdapter().getCount() > 0)
			return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			AdapterView<?> l = filledList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	/**
	 * Runs after every test and undoes the property that theProfileIsSavedAndSettingsOpen sets;
	 * clearing is harmless when it was never set.
	 */
	@After
	public void shadowSpinnerSelection() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void indexLogsInToTheOldShellWithItsTabs() throws Exception {
		Healson h = logIn("13800000001", "123456");
		// The content fragment only appears once login has finished, so this wait keeps the next
		// line from calling getClass on null.
		await(() -> h.getSupportFragmentManager().findFragmentById(R.id.rl_content) != null);
		assertEquals(HealTestFragment.class, h.getSupportFragmentManager().findFragmentById(R.id.rl_content).getClass());
		assertEquals(FragmentQinQingRecord.class, tab(h, R.id.btn_appsort).getClass());
	}

	@Test
	public void anOldLoginRefusedShowsTheServersReason() throws Exception {
		// The LoginActivity opened next is built from the intent that started() takes from the
		// app, after IndexActivity has been set up first.
		Robolectric.buildActivity(IndexActivity.class).setup();
		LoginActivity a = open(LoginActivity.class, started(LoginActivity.class));
		type(a, R.id.uname, "13800000001");
		type(a, R.id.upwd, "654321");
		// Without this reset, await could end at once on a toast left by an earlier step rather
		// than the one caused by this click.
		ShadowToast.reset();
		a.findViewById(R.id.btn_login).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A null next activity shows the refused login opened no further screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aFamilyLinkRequestIsAgreedOnTheFirstTab() throws Exception {
		Healson h = logIn("13800000002", "123456");
		ListView lv = (ListView) h.findViewById(R.id.querry_relation_listview);
		// The pending request list fills asynchronously after login; leaving and returning to the
		// tab then checks that the request is still shown.
		await(() -> rows(lv, R.id.item_querry_relation_name).length() > 0);
		tab(h, R.id.btn_my);
		tab(h, R.id.btn_talent); // back on the tab, the pending request is still shown
		ListView again = (ListView) h.findViewById(R.id.querry_relation_listview);
		assertEquals(View.VISIBLE, again.getVisibility());
		assertEquals("张明|", rows(again, R.id.item_querry_relation_name));
		again.getAdapter().getView(0, null, again).findViewById(R.id.item_querry_relation_yes).performClick();
		System.gc(); // the reply's listener is held by the loader alone
		// The list hides once the agreed request is gone from the server's answer; waiting on
		// visibility rather than on the toast keeps the reload from racing the assertions.
		await(() -> again.getVisibility() == View.GONE);
		assertEquals(View.GONE, again.getVisibility()); // asked again: nothing pending any more
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFirstTabKeepsItsListWhenAskingAgainFailsAndCanBeLeftWhileItAsks() throws Exception {
		Healson h = logIn("13800000002", "123456");
		ListView lv = (ListView) h.findViewById(R.id.querry_relation_listview);
		await(() -> rows(lv, R.id.item_querry_relation_name).length() > 0);
		// Kept so the slow handler in the second half can delegate to the real answer.
		StandInServer.Handler relations = server.routeOf("/admin/familyhealth/getRelations");
		server.route("/admin/familyhealth/getRelations", r -> { throw new StandInServer.Fail("系统繁忙"); });
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_querry_relation_yes).performClick();
		System.gc(); // the reply's listener is held by the loader alone
		// Both conditions are needed: the toast marks the agreement, and the closed dialog marks
		// the end of the failing reload that follows it.
		await(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张明|", rows(lv, R.id.item_querry_relation_name)); // the failed answer changes nothing

		AtomicBoolean answered = new AtomicBoolean();
		// Second half: the reply is delayed 300 ms so the tab can be left while the question is
		// still open.
		server.route("/admin/familyhealth/getRelations", r -> { Thread.sleep(300); answered.set(true); return relations.handle(r); });
		// With the tag at -1 the tab asks again when shown, which is what the final assertion
		// expects to still hold after the late reply.
		SharedpreferenceUtil.setRelationStatusTag(h, -1);
		tab(h, R.id.btn_my);
		tab(h, R.id.btn_talent); // asks again
		// Cancels the progress dialog shown while asking, so the tab button can be clicked.
		ShadowDialog.getLatestDialog().cancel();
		tab(h, R.id.btn_my); // and is left before the answer
		await(answered::get);
		// The handler has answered, but its reply must still travel back; the sleep and idle let
		// it be handled before the tag is read.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, SharedpreferenceUtil.getRelationStatusTag(h)); // asked again when the tab comes back
	}

	@Test
	public void theUserIsTheFirstRowOfTheRelationListWhenItsReplyComesLast() throws Exception {
		logIn("13800000001", "123456");
		StandInServer.Handler info = server.routeOf("/admin/user/setting/getuserinfo");
		// the stand-in serves one request at a time: waiting on it lets the other replies through first
		server.route("/admin/user/setting/getuserinfo", r -> { server.wait(1000); return info.handle(r); });
		AtomicBoolean listed = new AtomicBoolean();
		StandInServer.Handler relations = server.routeOf("/admin/familyhealth/getRelations");
		server.route("/admin/familyhealth/getRelations", r -> { listed.set(true); return relations.handle(r); });
		// The relation dictionary route returns HTML, so the screen has to cope with an unparsable
		// dictionary.
		server.route("/admin/codedic/list", r -> new StandInServer.Page("<html>busy</html>")); // a dictionary that isn't JSON
		AddRelationList a = open(AddRelationList.class, new Intent().putExtra("tag", 1).putExtra("sel_position", 1));
		ListView lv = (ListView) a.findViewById(R.id.lv_showrelaton);
		// Once the relations are served, the sleep and idle let their reply be applied; the list
		// must still be empty because the user's own reply is held back.
		await(listed::get);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", rows(lv, R.id.tv_username)); // no row to pick before the user's own
		// Only after the delayed user info arrives does the user's row appear first, ahead of the
		// family rows.
		await(() -> rows(lv, R.id.tv_username).startsWith("张明"));
		assertEquals("张明|王芳|李华|", rows(lv, R.id.tv_username));
	}

	@Test
	public void aFamilyMemberAddedIsSeenInTheHub() throws Exception {
		Healson h = logIn("13800000001", "123456");
		tab(h, R.id.btn_appsort);
		h.findViewById(R.id.ll_title_lr1).performClick();
		AddFamilyUserActivity add = open(AddFamilyUserActivity.class, started(AddFamilyUserActivity.class));
		// The relation spinner fills from a server dictionary; saving before that would have no
		// relation to send.
		await(() -> ((Spinner) add.findViewById(R.id.spinner_guanxi)).getCount() > 0);
		type(add, R.id.et_name, "赵六");
		((TextView) add.findViewById(R.id.et_birthday)).setText("1950-01-01");
		type(add, R.id.et_shengao, "165");
		add.findViewById(R.id.btn_save).performClick();
		// Finishing is the only sign the save succeeded; leaving and returning to the tab then
		// makes the hub reload its family list.
		await(add::isFinishing);
		tab(h, R.id.btn_my);
		tab(h, R.id.btn_appsort);
		await(() -> rows((ListView) h.findViewById(R.id.lv2), R.id.tv_showtext).contains("赵六"));
		assertEquals("王芳的健康数据|李华的健康数据|赵六的健康数据|", rows((ListView) h.findViewById(R.id.lv2), R.id.tv_showtext));
		// Counting child views checks that the rows were laid out, not only present in the
		// adapter.
		assertEquals(3, ((ListView) h.findViewById(R.id.lv2)).getChildCount()); // the rows are laid out on screen
	}

	@Test
	public void theHubShowsTheUserWhenTheFamilyCannotBeHad() throws Exception {
		Healson h = logIn("13800000001", "123456");
		// Every relations request fails from here on, so the hub can only show the user's own row.
		server.route("/admin/familyhealth/getRelations", r -> { throw new StandInServer.Fail("系统繁忙"); });
		tab(h, R.id.btn_appsort);
		ListView self = (ListView) h.findViewById(R.id.lv_showmyself);
		await(() -> self.getAdapter() != null);
		assertEquals("张明的健康数据|", rows(self, R.id.tv_showtext));
	}

	@Test
	public void aShareThatArrivesAfterTheFamilyIsShownInTheHub() throws Exception {
		HttpOperation http = new HttpOperation();
		// A second user logs in on a separate HttpOperation and shares with the first user before
		// that user logs in; the password goes as SecurityUtil.md5 of account and password.
		http.loginByGet("http://www.server.example/loginMobile?username=13800000002&password=" + SecurityUtil.md5("13800000002", "123456"));
		http.connectPostbyForm("http://www.server.example/admin/share/add", "receiverAccount=13800000001&receiverName=x&relationtype=1");
		StandInServer.Handler sharer = server.routeOf("/admin/share/getSharer");
		// Delaying the sharer list by 500 ms makes it arrive after the family list, which is the
		// order under test.
		server.route("/admin/share/getSharer", r -> { Thread.sleep(500); return sharer.handle(r); });
		Healson h = logIn("13800000001", "123456");
		tab(h, R.id.btn_appsort);
		ListView lv = (ListView) h.findViewById(R.id.lv1);
		await(() -> lv.getChildCount() > 0);
		assertEquals("李华的健康数据|", rows(lv, R.id.tv_showtext));
		assertEquals(1, lv.getChildCount()); // the row is laid out on screen
	}

	@Test
	public void aNewPhoneNumberIsRefusedWithoutTheCodeSentToIt() throws Exception {
		logIn("13800000001", "123456");
		PhatoActivity a = open(PhatoActivity.class, new Intent());
		type(a, R.id.et_phone, "13800000009");
		a.findViewById(R.id.get_code_btn).performClick();
		await(() -> a.getString(R.string.getsmscode_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Picks a code the server surely did not send: if the sent code is 000000 it types 111111,
		// otherwise 000000.
		type(a, R.id.confirm_et, server.smsCodeOf("13800000009").equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.button1).performClick();
		// No await here: the refusal toast is expected by the time performClick returns.
		assertEquals(a.getString(R.string.smscode_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFamilyMemberIsLinkedToAnAccountFromItsArchive() throws Exception {
		Healson h = logIn("13800000001", "123456");
		tab(h, R.id.btn_appsort);
		ListView lv = (ListView) h.findViewById(R.id.lv2);
		await(() -> rows(lv, R.id.tv_showtext).length() > 0);
		// Clicking the first row opens the member's archive, whose home_p button shows the link
		// dialog read back by ShadowDialog.
		lv.performItemClick(null, 0, 0);
		QinQingjianceActivity a = open(QinQingjianceActivity.class, started(QinQingjianceActivity.class));
		a.findViewById(R.id.home_p).performClick();
		android.app.Dialog link = ShadowDialog.getLatestDialog();
		((TextView) link.findViewById(R.id.dialog_qinqing_phone_et)).setText("13800000003");
		link.findViewById(R.id.dialog_qinqing_sure_tv).performClick();
		await(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aShareWithADoctorIsAddedAndCancelled() throws Exception {
		Healson h = logIn("13800000001", "123456");
		tab(h, R.id.btn_mgr);
		h.findViewById(R.id.fenxiang).performClick();
		// The list intent is kept so the list can be opened again after the share is added, and
		// then show it.
		Intent list = started(HealthShareActivity.class);
		open(HealthShareActivity.class, list).findViewById(R.id.right_button).performClick();
		AddSharePersonActivity add = open(AddSharePersonActivity.class, started(AddSharePersonActivity.class));
		System.gc(); // the dictionary's listener is held by a local loader alone
		await(() -> ((Spinner) add.findViewById(R.id.spinner_share_guanxi)).getCount() > 0);
		type(add, R.id.addshareperson_strlogin, "13800000003");
		type(add, R.id.addshareperson_name, "王医生");
		add.findViewById(R.id.ok_btn).performClick();
		await(add::isFinishing);
		HealthShareActivity shares = open(HealthShareActivity.class, list);
		ListView lv = (ListView) shares.findViewById(R.id.dataShareListView);
		await(() -> rows(lv, R.id.datashare_name).length() > 0);
		assertEquals("王医生|", rows(lv, R.id.datashare_name));
		// The first row's caozuo button cancels the share; the wait ends when the reloaded adapter
		// is empty.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.caozuo).performClick();
		System.gc();
		await(() -> lv.getAdapter().getCount() == 0);
		assertEquals("取消分享 成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void theProfileIsSavedAndSettingsOpen() throws Exception {
		Healson h = logIn("13800000001", "123456");
		tab(h, R.id.btn_mgr);
		h.findViewById(R.id.ziliao).performClick();
		// Cleared again by the @After hook.
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a selection is reported with its row, as on a device
		WodeZiLiaoActivity p = open(WodeZiLiaoActivity.class, started(WodeZiLiaoActivity.class));
		// The height field is only filled once the profile has loaded from the server, so name and
		// save are checked after that.
		await(() -> ((TextView) p.findViewById(R.id.et_high)).getText().length() > 0);
		assertEquals("张明", ((TextView) p.findViewById(R.id.et_name)).getText().toString());
		type(p, R.id.et_name, "张三");
		p.findViewById(R.id.tv_add_user).performClick(); // the height as shown, "172.0"
		await(p::isFinishing);
		assertEquals("修改用户信息成功", ShadowToast.getTextOfLatestToast());
		// open() needs a started HealSettingActivity, so reaching it is the check that settings
		// open.
		h.findViewById(R.id.shezhi).performClick();
		open(HealSettingActivity.class, started(HealSettingActivity.class));
	}

	@Test
	public void newsAndCommunityOpenFromTheOldMainMenu() throws Exception {
		Healson h = logIn("13800000001", "123456");
		tab(h, R.id.btn_my);
		// Each menu opens its own activity, which must then show some list with rows somewhere in
		// its window.
		for (int menu : new int[] { R.id.menu_news, R.id.menu_healarea }) {
			h.findViewById(menu).performClick();
			Activity a = menu == R.id.menu_news ? open(HealNewsActivity.class, started(HealNewsActivity.class))
					: open(HealCommunityActivity.class, started(HealCommunityActivity.class));
			await(() -> filledList(a.getWindow().getDecorView()) != null);
			// The class name is the failure message, telling which of the two screens showed no
			// list.
			assertTrue(a.getClass().getSimpleName(), filledList(a.getWindow().getDecorView()) != null);
		}
	}
}
