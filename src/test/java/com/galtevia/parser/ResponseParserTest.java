/*
 * Pins down parser rules that the background jobs rely on: error bodies yield a code and a
 * message, status answers need all three keys, one bad list entry voids the whole list, and
 * comments carry the list total and their row number.
 */
package com.galtevia.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtevia.model.ApiResult;
import com.galtevia.model.CommentItem;
import com.galtevia.model.Flag;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;

/** The rules of the parser that the jobs rest on. */
public class ResponseParserTest {

	@Test
	public void errorBodyGivesCodeAndServerText() throws JSONException {
		// A status of false marks a failure; the code comes from "errorcode".
		String body = "{\"status\":false,\"errorcode\":10001,\"error\":\"请先登录\",\"info\":\"请先登录\"}";
		assertTrue(ResponseParser.isFailure(body));
		ApiResult error = ResponseParser.parseErrorResponse(body);
		assertEquals(10001, error.getCode());
		assertEquals("请先登录", error.getMessage());
		assertFalse(ResponseParser.isFailure("{\"status\":true}"));
	}

	@Test(expected = JSONException.class)
	public void errorBodyWithoutInfoThrows() throws JSONException {
		ResponseParser.parseErrorResponse("{\"status\":false,\"errorcode\":1,\"error\":\"x\"}");
	}

	@Test
	public void statusAnswerNeedsErrorStatusAndData() {
		// The flag's enabled state comes from "status", and "data" is kept as a string in its
		// name, here "true".
		Flag flag = ResponseParser.parseStatusResponse("{\"status\":true,\"error\":\"\",\"data\":\"true\"}");
		assertTrue(flag.isEnabled());
		assertTrue(Boolean.valueOf(flag.getName()));
		// A missing "data" key gives null instead of a flag.
		assertNull(ResponseParser.parseStatusResponse("{\"status\":true,\"error\":\"\"}"));
	}

	@Test
	public void listEntryMissingAKeyDropsTheList() {
		String entry = "{\"id\":1,\"name\":\"a\",\"pic\":\"p.png\",\"price\":\"9\",\"info\":\"i\",\"brand_name\":\"b\"}";
		assertEquals(2, ResponseParser.parseGoodsList("{\"data\":{\"list\":[" + entry + "," + entry + "]}}").size());
		// One entry that lacks keys makes the whole result null, not a shorter list; a null body
		// is also null.
		assertNull(ResponseParser.parseGoodsList("{\"data\":{\"list\":[" + entry + ",{\"id\":2}]}}"));
		assertNull(ResponseParser.parseGoodsList(null));
	}

	@Test
	public void commentsCarryTheTotalRowAndFloor() {
		String body = "{\"data\":{\"totalRow\":\"12\",\"list\":[{\"id\":1,\"content\":\"好\",\"face\":\"f.png\","
				+ "\"mid\":3,\"uname\":\"u\",\"create_time\":1700000000,\"rowno\":\"12\"}]}}";
		List<CommentItem> comments = ResponseParser.parseCommentList(body);
		// "totalRow" is copied into each comment, "rowno" becomes its floor, and "create_time" is
		// kept as a plain long.
		assertEquals("12", comments.get(0).getTotalCount());
		assertEquals("12", comments.get(0).getFloor());
		assertEquals(1700000000L, comments.get(0).getTime());
	}
}
