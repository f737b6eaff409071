package com.lanrefen.healson;

import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrefen.healson.login.StartFlow;
import com.lanrefen.healson.util.SharedpreferenceUtil;
import com.lanrefen.health.healson.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older start's login, shared by the legacy tests. */
public abstract class LegacyFlow extends StartFlow {

	protected Healson logIn(String name, String pwd) throws Exception {
		Robolectric.buildActivity(IndexActivity.class).setup();
		LoginActivity a = open(LoginActivity.class, started(LoginActivity.class));
		type(a, R.id.uname, name);
		type(a, R.id.upwd, pwd);
		ShadowToast.reset();
		a.findViewById(R.id.btn_login).performClick();
		Healson h = open(Healson.class, started(Healson.class));
		// the first tab has its family status before the user moves on
		await(() -> SharedpreferenceUtil.getRelationStatusTag(h) == 1);
		return h;
	}

	/** The texts of the rows of a list, as its adapter binds them. */
	protected static String rows(AdapterView<?> lv, int textId) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			sb.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText()).append('|');
		return sb.toString();
	}

}
