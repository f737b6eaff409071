/*
 * Exercises the local database stores directly, with no screens involved. The current-user table
 * stores a user, reads it back and clears it. A URL cache row is saved and found again under
 * another host, and a nested medical record with its section and attachment is stored under that
 * row and read back intact.
 */
package com.lanrefen.healson.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrefen.healson.db.cache.UrlCache;
import com.lanrefen.healson.db.cache.UrlCacheServer;
import com.lanrefen.healson.db.record.show.AttachCache;
import com.lanrefen.healson.db.record.show.MdcCacheServer;
import com.lanrefen.healson.db.record.show.MdcRecdCache;
import com.lanrefen.healson.db.record.show.MrsctCache;
import com.lanrefen.healson.db.user.UserCache;
import com.lanrefen.healson.db.user.UserServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBServerTest {

	@Test
	public void nowUserIsStoredAndReadBack() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserServer server = UserServer.getInstance(ctx);
		UserCache user = new UserCache();
		user.setId(7);
		user.setUsername("13800000000");
		user.setNickname("小明");
		user.setHeight(172.5f);
		server.insertNowUser(user);

		// getShowName returns the nickname here because one was set.
		UserCache now = server.queryNowUser();
		assertEquals(7, now.getId());
		assertEquals("小明", now.getShowName());
		assertEquals(172.5f, now.getHeight(), 0.001f);

		// After clearing, the query returns null rather than an empty user.
		server.clearNowUser();
		assertNull(server.queryNowUser());
	}

	/** One ContentValues goes through three tables, and the cache row is found under any host. */
	@Test
	public void recordCacheIsStoredUnderTheUrlCacheRow() {
		Context ctx = RuntimeEnvironment.getApplication();
		UrlCache row = new UrlCache();
		row.setUrl("http://www.server.example/admin/mdc/list?uid=3");
		row.setParams("");
		row.setOverdue(System.currentTimeMillis());
		// save returns the new row's id, which the lookup below must return again.
		long id = UrlCacheServer.getInstance(ctx).save(row);

		// The row was saved under one host and is queried under another with the same path and
		// params, and the same row id comes back.
		UrlCache found = UrlCacheServer.getInstance(ctx).query("http://www.service.example/admin/mdc/list?uid=3", "");
		assertNotNull(found);
		assertEquals(id, found.get_id());

		AttachCache attach = new AttachCache();
		attach.setId(31);
		attach.setPath("/sdcard/a.jpg");
		MrsctCache mrsct = new MrsctCache();
		mrsct.setId(21);
		mrsct.setCheckType("case");
		mrsct.setPhotopaths(Collections.singletonList(attach));
		MdcRecdCache mdc = new MdcRecdCache();
		mdc.setId(11);
		mdc.setMedicalname("医院");
		mdc.setMrscts(Collections.singletonList(mrsct));
		List<MdcRecdCache> mdcs = new ArrayList<MdcRecdCache>();
		mdcs.add(mdc);
		// The record, its section and its attachment are written under the cache row found above.
		MdcCacheServer.getInstance(ctx).insert(mdcs, found, true);

		// Reads back under the same cache row; the assertions check every nesting level: record
		// name, section type and attachment path.
		List<MdcRecdCache> read = MdcCacheServer.getInstance(ctx).query(found, -1, 10);
		assertEquals(1, read.size());
		assertEquals("医院", read.get(0).getMedicalname());
		assertEquals("case", read.get(0).getMrscts().get(0).getCheckType());
		assertEquals("/sdcard/a.jpg", read.get(0).getMrscts().get(0).getPhotopaths().get(0).getPath());
	}
}
