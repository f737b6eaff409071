/*
 * Runs the app's start through login, LoadingActivity and the screen that follows, against a
 * server that StartFlow starts for each test after emptying the app's T_ tables. Started
 * activities are only recorded by Robolectric, so each test takes the intent from started and
 * builds the next screen itself with open. server.route replaces a reply to steer the flow into
 * the update dialog or into an error.
 */
package com.lanrefen.healson.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrefen.healson.data.SharedData;
import com.lanrefen.healson.db.dict.DictServer;
import com.lanrefen.healson.db.user.UserServer;
import com.lanrefen.healson.main.AddRelationActivity;
import com.lanrefen.healson.main.HealsonTwo;
import com.lanrefen.healson.more.info.UserInfoCompletionActivity;
import com.lanrefen.healson.net.HttpOperation;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends StartFlow {

	/**
	 * Builds the login screen, types the name and password into their fields and taps login; the
	 * screen's own work then starts LoadingActivity or shows an error.
	 */
	private LoginTwoActivity login(String name, String pwd) {
		LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
		type(a, R.id.uname, name);
		type(a, R.id.upwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void loginRunsTheLoadingChainToTheMainScreen() throws Exception {
		login("13800000001", "123456");
		open(LoadingActivity.class, started(LoadingActivity.class));
		started(HealsonTwo.class);
		// The chain must store the logged-in user with id 1, and the dictionary, whose YHJB title
		// must have entries.
		assertEquals(1, UserServer.getInstance(RuntimeEnvironment.getApplication()).queryNowUser().getId());
		assertFalse(DictServer.getInstance(RuntimeEnvironment.getApplication()).queryByTitle("YHJB").isEmpty());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		login("13800000001", "654321");
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// Nothing is started, so the user stays on the login screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void savedCredentialsLogInByThemselves() throws Exception {
		saveLogin("13800000001", "123456");
		// Only building the login screen is needed: with saved credentials and auto login on, it
		// must start LoadingActivity without a tap.
		Robolectric.buildActivity(LoginTwoActivity.class).setup();
		open(LoadingActivity.class, started(LoadingActivity.class));
		started(HealsonTwo.class);
	}

	@Test
	public void credentialsNoLongerAcceptedReturnToTheLoginScreen() throws Exception {
		saveLogin("13800000001", "000000");
		Robolectric.buildActivity(LoginTwoActivity.class).setup();
		open(LoadingActivity.class, started(LoadingActivity.class));
		started(LoginTwoActivity.class);
		// getBoolean defaults to true here, so false means auto_login was written as false.
		assertFalse(SharedData.getShared(RuntimeEnvironment.getApplication()).getBoolean("auto_login", true));
	}

	@Test
	public void incompleteProfileGoesToTheCompletionScreen() throws Exception {
		// User 3's login must lead the chain to the completion screen instead of the main one.
		login("13800000003", "123456");
		open(LoadingActivity.class, started(LoadingActivity.class));
		started(UserInfoCompletionActivity.class);
	}

	@Test
	public void pendingFollowRequestIsAnsweredWithTheUsersOwnReply() throws Exception {
		login("13800000002", "123456");
		open(LoadingActivity.class, started(LoadingActivity.class));
		AddRelationActivity a = open(AddRelationActivity.class, started(AddRelationActivity.class));
		ListView list = (ListView) a.findViewById(R.id.querry_relation_listview);
		// Tapping yes on the first request row answers it and moves on to the main screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_querry_relation_yes).performClick();
		started(HealsonTwo.class);
		// a new start no longer offers the answered request
		open(LoadingActivity.class, new Intent());
		started(HealsonTwo.class);

		String reply = new HttpOperation().getDatabyNet("GET", "http://www.server.example/admin/familyhealth/getRelations?uid=1", "");
		JsonObject rel = null;
		// Looks among the requests user 1 sent for the one with id 2.
		for (JsonElement e : JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("results").getAsJsonArray("send"))
			if (e.getAsJsonObject().get("id").getAsInt() == 2) rel = e.getAsJsonObject();
		// The answer is checked on the server's side, where that entry must now have status 0 and
		// an empty replyMessage.
		assertEquals(0, rel.get("status").getAsInt());
		assertEquals("", rel.get("replyMessage").getAsString());
	}

	@Test
	public void anotherVersionIsOfferedAndCancelGoesOn() throws Exception {
		// Every update request now gets version 9.0 with a description and a download url, which
		// the loading screen must offer in a dialog titled 请升级.
		server.route("/getappupdate", r -> {
			JsonObject v = new JsonObject();
			v.addProperty("version", "9.0");
			v.addProperty("verDesc", "新版本");
			v.addProperty("url", "http://www.server.example/download/healson.apk");
			return v;
		});
		saveLogin("13800000001", "123456");
		open(LoadingActivity.class, new Intent());
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请升级", shadowOf(dialog).getTitle().toString());
		// The negative button declines the update, and the chain still has to end at HealsonTwo.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		started(HealsonTwo.class);
	}

	@Test
	public void anErrorInTheLoadingChainIsShown() throws Exception {
		// The dictionary route fails with a message, which the loading chain must show as a toast
		// and then start no screen.
		server.route("/admin/codedic/listAll", r -> {
			throw new StandInServer.Fail("字典暂不可用");
		});
		saveLogin("13800000001", "123456");
		open(LoadingActivity.class, new Intent());
		await(() -> "字典暂不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("字典暂不可用", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
