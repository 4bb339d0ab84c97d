/*
 * Tests HttpClient against the test server. It checks that the login session carries over to later
 * requests on the client, that null-valued parameters are dropped instead of failing the request,
 * and that answers other than 200 come back as null from get, post and openStream without using up
 * connections.
 */
package com.galtevia.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtevia.TestSupport;
import com.galtevia.model.LoginUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests reach the stand-in through the galtevia.server setting and keep the session. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void loginSessionIsKeptByTheClient() throws Exception {
		String info = HttpClient.get("http://mapi.mall.example/user/info", new HashMap<String, String>());
		assertTrue(ResponseParser.isFailure(info));
		// Before login, user/info fails with 10001. After the login below, the same request
		// succeeds, so the client kept the session.
		assertEquals(10001, ResponseParser.parseErrorResponse(info).getCode());

		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", "xiaoming");
		params.put("token", "123456");
		LoginUser user = ResponseParser.parseUserLogin(
				HttpClient.post("https://api.service.example/user/login", params));
		assertEquals("小明", user.getUname());

		info = HttpClient.get("http://mapi.mall.example/user/info", new HashMap<String, String>());
		assertFalse(ResponseParser.isFailure(info));
		assertEquals("小明", ResponseParser.parseUserProfile(info).getTitle());
	}

	@Test
	public void nullParamsAreLeftOut() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageno", "1");
		// A null value would break the query string; the request still returns the full 10 goods,
		// so the key is left out.
		params.put("letter", null);
		params.put("category", "1");
		assertEquals(10, ResponseParser.parseCodeGoodsList(
				HttpClient.get("http://mapi.app.example/code/categorylist", params)).size());
	}

	@Test
	public void answersOtherThan200GiveNullAndFreeTheirConnections() throws Exception {
		// more rounds than the client's 20 connections to one host
		for (int i = 0; i < 21; i++) {
			// Each call returns null, and the loop completes only if each of these answers gives
			// its connection back.
			assertNull(HttpClient.get("http://mapi.shop.example/no/such/path"));
			assertNull(HttpClient.post("https://api.service.example/no/such/path", new HashMap<String, String>()));
			assertNull(HttpClient.openStream("http://img.example/img/no-such-picture.gif"));
		}
	}
}
