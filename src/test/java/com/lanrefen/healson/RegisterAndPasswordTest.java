/*
 * Robolectric tests for registering with an SMS code and for resetting a forgotten password, run
 * against the server set up by the StartFlow base. Each flow ends by logging in with the new
 * credentials through a fresh LoginTwoActivity. The click helper resets toasts and waits for the
 * next one, so each assertion reads the message produced by that very click.
 */
package com.lanrefen.healson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanrefen.healson.login.LoadingActivity;
import com.lanrefen.healson.login.LoginTwoActivity;
import com.lanrefen.healson.login.StartFlow;
import com.lanrefen.health.healson.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordTest extends StartFlow {

	/**
	 * Resolves the app's own string resource, so assertions compare against the same text the
	 * screens show.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Resets first so the wait ends only on a toast raised by this click; if none comes before
	 * await gives up, the caller's assertion sees null.
	 */
	private static void click(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * A login counts as accepted when it starts LoadingActivity, which started() takes from the
	 * app.
	 */
	private void assertLoginAccepted(String name, String pwd) throws Exception {
		LoginTwoActivity a = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
		type(a, R.id.uname, name);
		type(a, R.id.upwd, pwd);
		a.findViewById(R.id.btn_login).performClick();
		started(LoadingActivity.class);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.uname, "13800000009");
		type(a, R.id.upwd, "abc123");
		// The mismatched confirmation is checked first, before any SMS code exists.
		type(a, R.id.upwd_confirm, "abc124");
		click(a, R.id.btn_register);
		assertEquals(text(R.string.confirm_pwd_neq), ShadowToast.getTextOfLatestToast());

		type(a, R.id.upwd_confirm, "abc123");
		// Asks the server to send a code to the number, so smsCodeOf can read it.
		click(a, R.id.register_test_bt);
		String code = server.smsCodeOf("13800000009");
		// A code surely different from the sent one: 111111 if 000000 was sent, otherwise 000000.
		type(a, R.id.register_test_et, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.btn_register);
		assertEquals(text(R.string.smscode_error), ShadowToast.getTextOfLatestToast());

		type(a, R.id.register_test_et, code);
		click(a, R.id.btn_register);
		assertEquals(text(R.string.register_ok), ShadowToast.getTextOfLatestToast());
		// A successful registration closes the screen, and the new password then works for login.
		assertTrue(a.isFinishing());
		assertLoginAccepted("13800000009", "abc123");
	}

	@Test
	public void forgottenPasswordIsReplacedByTheNewOne() throws Exception {
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(a, R.id.et_phone, "13800000002");
		click(a, R.id.btn_get_code);
		type(a, R.id.et_smscode, server.smsCodeOf("13800000002"));
		// Not click(): this step starts the confirm screen instead of showing a toast.
		a.findViewById(R.id.tv_next).performClick();
		Intent next = started(ForgetPasswordConfirmActivity.class);
		// The confirm screen learns which account to change only from this extra.
		assertEquals("13800000002", next.getStringExtra("phonenum"));

		ForgetPasswordConfirmActivity c = open(ForgetPasswordConfirmActivity.class, next);
		type(c, R.id.et_newpwd, "new123");
		type(c, R.id.et_confirmpwd, "new123");
		click(c, R.id.btn_submit);
		assertEquals(text(R.string.forget_pwd2_update_pwd_success), ShadowToast.getTextOfLatestToast());
		assertLoginAccepted("13800000002", "new123");
	}
}
