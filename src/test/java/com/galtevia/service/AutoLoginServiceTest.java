/*
 * Checks that AutoLoginService restores a session from the saved token. The test logs in to get a
 * token, logs out so the session ends, saves the token in the app's preferences, then runs the
 * service until it stops itself and confirms that user/info answers as the user again.
 */
package com.galtevia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.galtevia.TestSupport;
import com.galtevia.common.AppState;
import com.galtevia.parser.HttpClient;
import com.galtevia.parser.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Staying logged in: the service logs in again with the token that the login saved. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginServiceTest {

	@Test
	public void theSavedTokenBringsTheSessionBack() throws Exception {
		TestSupport.server();
		// an earlier login saved its token; its session has ended since
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginid", "xiaoming");
		params.put("token", "123456");
		String token = ResponseParser.parseUserLogin(
				HttpClient.post("https://api.service.example/user/login", params)).getToken();
		// Logging out ends the session that the login opened, which the 10001 check below
		// confirms.
		HttpClient.get("http://mapi.shop.example/user/loginout");
		assertEquals(10001, ResponseParser.parseErrorResponse(
				HttpClient.get("http://mapi.mall.example/user/info")).getCode());
		// The service reads the token from this preference, so it must be saved before the service
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppState.prefsName, Context.MODE_PRIVATE)
				.edit().putString("token", token).commit();

		// startCommand(0, 1) passes no flags and start id 1.
		AutoLoginService service = Robolectric.buildService(AutoLoginService.class).create().startCommand(0, 1).get();
		// The service stops itself once its login has finished, so the check below runs after the
		// session is back.
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());

		String info = HttpClient.get("http://mapi.mall.example/user/info");
		assertFalse(ResponseParser.isFailure(info));
		assertEquals("小明", ResponseParser.parseUserProfile(info).getTitle());
	}
}
