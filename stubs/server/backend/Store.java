// Stand-in for the app's back end, used by the tests and the run command: the data-access half.
// Holds the live state loaded from stubs/server/seed.json (paths are relative to the working
// directory, the project root), the last SMS code sent to each phone and the cookie sessions.
// StubServer serialises every API request, so nothing here locks.
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
	static final File SEED = new File("stubs/server/seed.json");
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static JSONObject state;
	static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	static final Map<String, Integer> sessions = new ConcurrentHashMap<>();

	private Store() {
	}

	static void load() {
		try {
			state = new JSONObject(new String(Files.readAllBytes(SEED.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read " + SEED.getAbsolutePath(), e);
		}
		smsCodes.clear();
		sessions.clear();
	}

	/** The rows of a table, optionally filtered. */
	static List<JSONObject> rows(String table, Predicate<JSONObject> keep) {
		JSONArray array = state.optJSONArray(table);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (keep == null || keep.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose key, as text, equals value; null if none (or value is null). */
	static JSONObject find(String table, String key, Object value) {
		if (value == null) {
			return null;
		}
		List<JSONObject> found = rows(table, r -> String.valueOf(r.opt(key)).equals(String.valueOf(value)));
		return found.isEmpty() ? null : found.get(0);
	}

	static JSONObject coupon(Object id) {
		return find("coupons", "id", id);
	}

	static JSONObject shop(Object id) {
		return find("shops", "id", id);
	}

	static JSONObject brand(Object id) {
		return find("brands", "id", id);
	}

	static JSONObject user(Object mid) {
		return find("users", "mid", mid);
	}

	/** A store (address) of any shop by its id. */
	static JSONObject store(Object id) throws JSONException {
		for (JSONObject shop : rows("shops", null)) {
			JSONArray stores = shop.getJSONArray("stores");
			for (int i = 0; i < stores.length(); i++) {
				if (String.valueOf(stores.getJSONObject(i).get("id")).equals(String.valueOf(id))) {
					return stores.getJSONObject(i);
				}
			}
		}
		return null;
	}

	static void add(String table, JSONObject row) throws JSONException {
		if (!state.has(table)) {
			state.put(table, new JSONArray());
		}
		state.getJSONArray(table).put(row);
	}

	static void remove(String table, JSONObject row) {
		JSONArray array = state.optJSONArray(table);
		for (int i = 0; array != null && i < array.length(); i++) {
			if (array.opt(i) == row) {
				array.remove(i);
				return;
			}
		}
	}

	static int nextId(String table, String key) {
		int max = 0;
		for (JSONObject row : rows(table, null)) {
			max = Math.max(max, row.optInt(key));
		}
		return max + 1;
	}

	/** Whether a JSON array of ids holds id. */
	static boolean contains(JSONArray ids, int id) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	/** Unix seconds from a number (already seconds) or a seed date "2025-04-01" / "2025-04-01T09:12". */
	static long secs(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = String.valueOf(value);
		if (text.isEmpty() || text.equals("null")) {
			return 0;
		}
		if (text.length() == 10) {
			text += "T00:00";
		}
		return LocalDateTime.parse(text).atZone(ZONE).toEpochSecond();
	}

	static String date(Object value) {
		return Instant.ofEpochSecond(secs(value)).atZone(ZONE).toLocalDate().toString();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static int pageSize() {
		return state.optInt("pagesize", 10);
	}

	/** True when dotted version a is newer than b ("1.10" > "1.9"; missing parts count as 0). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
