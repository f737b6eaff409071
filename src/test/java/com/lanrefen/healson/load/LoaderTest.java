/*
 * Checks how Loader reports a request made with loadAssessByAsync: parsed beans to onSuccess,
 * cached beans to onCacheSuccess, and a server message or a failure to onError. Each callback
 * appends a "name:value" entry to calls. await polls that list, so a test can read the newest
 * entry once the asynchronous request has answered.
 */
package com.lanrefen.healson.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrefen.healson.db.cache.UrlCacheServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

	/**
	 * A bean for the code dictionary list; onSuccess reads codeTitle from the first parsed bean,
	 * so an unfilled field shows up as null.
	 */
	public static class Code extends ArrayRequest<Code> {
		private String codeTitle;
		private String codeName;
	}

	/** records every callback as "name:value" */
	private final List<String> calls = new ArrayList<String>();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0).useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Loader<Code> codeLoader() {
		return new Loader<Code>() {
			@Override
			public void onSuccess(List<Code> beans) {
				// The entry records the size and the first codeTitle, which
				// successHandsParsedResults checks are neither 0 nor null.
				calls.add("onSuccess:" + beans.size() + ":" + beans.get(0).codeTitle);
			}

			@Override
			public void onCacheSuccess(List<Code> beans) {
				calls.add("onCacheSuccess:" + beans.size());
			}

			@Override
			public void onError(String error) {
				calls.add("onError:" + error);
			}
		};
	}

	private Loader<StringRequest> stringLoader() {
		return new Loader<StringRequest>() {
			@Override
			public void onSuccess(StringRequest bean) {
				calls.add("onSuccess:" + bean.getResults());
			}

			@Override
			public void onError(String error) {
				calls.add("onError:" + error);
			}
		};
	}

	/**
	 * Waits until calls grows past its size at entry, for up to 500 rounds of 20 ms with the main
	 * looper idled each round, then either fails with no callback or returns the newest entry.
	 */
	private String await() throws InterruptedException {
		int n = calls.size();
		for (int i = 0; i < 500 && calls.size() == n; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("no callback", calls.size() > n);
		return calls.get(calls.size() - 1);
	}

	@Test
	public void successHandsParsedResults() throws Exception {
		codeLoader().loadAssessByAsync("http://www.server.example/admin/codedic/listAll");
		String call = await();
		assertTrue(call, call.startsWith("onSuccess:"));
		assertFalse(call.startsWith("onSuccess:0:"));
		assertFalse(call.endsWith(":null"));
	}

	@Test
	public void errorStatusReachesOnError() throws Exception {
		// The server refuses the wrong password with a message, which onError must pass on
		// unchanged.
		stringLoader().loadAssessByAsync("http://www.service.example/loginMobile?username=13800000001&password=wrong");
		assertEquals("onError:用户名或密码错误", await());
	}

	@Test
	public void unansweredRequestReachesOnError() throws Exception {
		// A path the server has no route for must still end in onError.
		stringLoader().loadAssessByAsync("http://www.server.example/no/such/path");
		assertTrue(await().startsWith("onError:"));
	}

	@Test
	public void cachedReplyServedUntilItExpires() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Cache on with a lifetime of 600; a fresh config is taken from getInstance for each call
		// below.
		LoadConfig config = LoadConfig.getInstance().setCache(true).setCacheTime(600L);
		codeLoader().loadAssessByAsync("http://www.service.example/admin/codedic/listAll", ctx, config);
		assertTrue(await().startsWith("onSuccess:"));

		// With the server stopped, only the cache can answer the next request.
		server.stop();
		// same request under another host name: one cache entry, no request
		config = LoadConfig.getInstance().setCache(true).setCacheTime(600L);
		codeLoader().loadAssessByAsync("http://www.healthsvc.example/admin/codedic/listAll", ctx, config);
		String cached = await();
		assertTrue(cached, cached.startsWith("onCacheSuccess:"));

		// After ovdue for the entry, setUp starts a server again, and the same request must now
		// end in onSuccess rather than onCacheSuccess.
		UrlCacheServer.getInstance(ctx).ovdue("http://www.server.example/admin/codedic/listAll", "");
		setUp();
		codeLoader().loadAssessByAsync("http://www.service.example/admin/codedic/listAll", ctx,
				LoadConfig.getInstance().setCache(true).setCacheTime(600L));
		String fetched = await();
		assertTrue(fetched, fetched.startsWith("onSuccess:"));
	}
}
