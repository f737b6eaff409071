/*
 * Checks that HttpOperation keeps a login session. It logs in as the first user in the server's
 * data file and checks the reply's status. A fresh instance then posts, without a uid, to a
 * different host name, and must get that same user's info back.
 */
package com.lanrefen.healson.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpOperationTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0).useAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginSessionIsKeptForLaterCalls() throws Exception {
		// The path is relative, so it resolves against the test's working directory.
		JsonObject user = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/standin-data.json")), StandardCharsets.UTF_8))
				.getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
		String name = user.get("username").getAsString();
		StringBuilder pwd = new StringBuilder();
		// Builds the lowercase hex MD5 of the username followed by the password, two digits per
		// byte, e.g. byte -1 becomes "ff".
		for (byte b : MessageDigest.getInstance("MD5").digest(
				(name + user.get("password").getAsString()).getBytes(StandardCharsets.UTF_8))) {
			pwd.append(String.format("%02x", b & 0xff));
		}

		HttpOperation http = new HttpOperation();
		String login = http.loginByGet("http://www.health-service.example/loginMobile?username=" + name
				+ "&password=" + pwd);
		assertNotNull(login);
		assertEquals("success", JsonParser.parseString(login).getAsJsonObject().get("status").getAsString());

		// an endpoint without uid, on another host name and another instance: answered from the session
		String info = new HttpOperation().connectPostbyForm("http://www.server.example/admin/user/setting/getuserinfo", "");
		JsonObject reply = JsonParser.parseString(info).getAsJsonObject();
		assertEquals("success", reply.get("status").getAsString());
		// The matching username shows the reply was answered from the login's session.
		assertEquals(name, reply.getAsJsonObject("results").get("username").getAsString());
	}
}
