// Stand-in for the app's HTTP/JSON back end, used by the tests and the run command. It runs in
// process on 127.0.0.1 (com.sun.net.httpserver), routes by path only (the app's hosts are
// placeholders) and computes every answer from the state in Store (seeded from
// stubs/server/seed.json): accounts, cookie sessions, SMS codes, claimed codes, likes, comments,
// follows, hotel orders, feedback, an update check with an APK, and images as small generated
// PNGs.
// API answers are always HTTP 200 JSON; errors are {"status":false,"errorcode":N,"error":..,"info":..}
// with 10001 = not logged in. The endpoints are listed in stubs/README.md.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {
	private static final String BEGIN = "2025-01-01", END = "2030-12-31";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static HttpServer server;
	private static String baseUrl;

	private StubServer() {
	}

	/** Starts the server once per JVM (state loaded from the seed) and returns its base URL. */
	public static synchronized String start() {
		if (server == null) {
			Store.load();
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException("cannot start the stand-in server", e);
			}
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(task -> {
				Thread thread = new Thread(task, "stub-server");
				thread.setDaemon(true);
				return thread;
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it: start it
			// from a daemon thread so that the server never keeps the JVM alive.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return baseUrl;
	}

	/** Reloads the state from the seed file and forgets sessions and SMS codes. */
	public static synchronized void reset() {
		Store.load();
	}

	/** The last SMS code sent to phone by user/sendcode, or null. */
	public static String lastCode(String phone) {
		return Store.smsCodes.get(phone);
	}

	/** The live state (the seed's layout plus what requests added: users, codes, comments, feedback...). */
	public static JSONObject data() {
		return Store.state;
	}

	// ---- HTTP plumbing

	/** One request's parameters (query and form body), base URL and session. */
	private static final class Req {
		final Map<String, String> params = new HashMap<>();
		String base, sid, cookie;

		String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value.trim();
		}

		int num(String key) {
			return Store.number(get(key));
		}

		String img(String name) {
			return base + "/img/" + name;
		}

		JSONObject user() {
			Integer mid = sid == null ? null : Store.sessions.get(sid);
			return mid == null ? null : Store.user(mid);
		}

		void login(JSONObject user) throws JSONException {
			sid = UUID.randomUUID().toString().replace("-", "");
			Store.sessions.put(sid, user.getInt("mid"));
			cookie = "SID=" + sid + "; Path=/";
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.matches("/img/[\\w.-]+\\.(png|jpg)")) {
				byte[] uploaded = uploadedFace(path);
				send(ex, 200, "image/png", uploaded != null ? uploaded : png(path), null);
				return;
			}
			JSONObject update = Store.state.getJSONObject("update");
			if (path.equals("/apk/" + update.getString("apk"))) {
				send(ex, 200, "application/vnd.android.package-archive", apk(update.getString("version")), null);
				return;
			}
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = host == null ? baseUrl : "http://" + host;
			parse(ex.getRequestURI().getRawQuery(), r.params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
			for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
				for (String pair : header.split(";")) {
					if (pair.trim().startsWith("SID=")) {
						r.sid = pair.trim().substring(4);
					}
				}
			}
			JSONObject answer;
			try {
				answer = api(path.replaceAll("^/+|/+$", ""), r);
			} catch (JSONException | RuntimeException e) {
				e.printStackTrace();
				answer = err(10000, "服务器内部错误");
			}
			byte[] body = (answer == null ? err(404, "接口不存在") : answer).toString().getBytes(StandardCharsets.UTF_8);
			send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8", body, r.cookie);
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			ex.close();
		}
	}

	private static void parse(String encoded, Map<String, String> into) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, String cookie) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		}
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	/** The picture a user uploaded with user/uploadface, when path names their current one. */
	private static synchronized byte[] uploadedFace(String path) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("/img/face-(\\d+)-(\\d+)\\.png").matcher(path);
		JSONObject u = m.matches() ? Store.user(m.group(1)) : null;
		if (u == null || !m.group(2).equals(String.valueOf(u.optInt("face_version")))) {
			return null;
		}
		return Base64.getDecoder().decode(u.optString("face_png"));
	}

	/** A 64x64 PNG of one colour derived from the name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 64];
		Arrays.fill(pixels, java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f));
		image.setRGB(0, 0, 64, 64, pixels, 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A tiny zip standing in for the update's APK. */
	private static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"com.galtevia\" versionName=\"" + version + "\"/>\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	// ---- JSON helpers

	/** An object from key/value pairs; a null value becomes JSON null (the app reads it as "null"). */
	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
		}
		return o;
	}

	private static JSONObject ok(String info, Object data) throws JSONException {
		JSONObject o = obj("status", true, "error", "", "info", info);
		return data == null ? o : o.put("data", data);
	}

	private static JSONObject err(int code, String message) throws JSONException {
		return obj("status", false, "errorcode", code, "error", message, "info", message);
	}

	private static JSONObject notLoggedIn() throws JSONException {
		return err(10001, "请先登录");
	}

	private interface Shape {
		JSONObject of(JSONObject row) throws JSONException;
	}

	private static List<JSONObject> map(List<JSONObject> rows, Shape shape) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows) {
			out.add(shape.of(row));
		}
		return out;
	}

	private static JSONArray array(List<JSONObject> rows) {
		return new JSONArray(rows);
	}

	/** One page (pageno from 1, pagesize from the request or the seed) as {list,total,pageno,pagesize}. */
	private static JSONObject page(List<JSONObject> rows, Req r) throws JSONException {
		int size = r.num("pagesize") > 0 ? r.num("pagesize") : Store.pageSize(), pageno = Math.max(1, r.num("pageno"));
		int from = Math.min(rows.size(), (pageno - 1) * size), to = Math.min(rows.size(), pageno * size);
		return obj("list", array(rows.subList(from, to)), "total", rows.size(), "pageno", pageno, "pagesize", size);
	}

	private static String nonEmpty(String text) {
		return text == null || text.isEmpty() ? null : text;
	}

	// ---- data shapes

	/** A coupon as a list entry: the union of the keys every list parser reads. */
	private static JSONObject entry(JSONObject c, Req r) throws JSONException {
		int id = c.getInt("id");
		JSONObject shop = Store.shop(c.get("shop")), brand = Store.brand(c.get("brand"));
		return obj("id", id, "name", c.getString("name"), "info", c.getString("info"),
				"pic", r.img("coupon-" + id + ".jpg"), "price", c.getString("price"),
				"shop", shop.getInt("id"), "shopname", shop.getString("shop_name"),
				"brand_id", brand.getInt("id"), "brand_name", brand.getString("brand_name"),
				"begin_date", Store.secs(c.optString("begin", BEGIN)), "end_date", Store.secs(c.optString("end", END)),
				"count", c.getInt("count"));
	}

	private static JSONObject shopInfo(JSONObject s, Req r) throws JSONException {
		return obj("id", s.getInt("id"), "shop_name", s.getString("shop_name"), "shop_info", s.getString("shop_info"),
				"shop_level", s.getString("shop_level"), "shop_coin", s.getString("shop_coin"),
				"shop_pic", r.img("shop-" + s.getInt("id") + ".jpg"), "itcode", s.getString("itcode"),
				"itphone", s.getString("itphone"), "shop_adrcode", s.getString("shop_adrcode"),
				"shop_adrinfo", s.getString("shop_adrinfo"));
	}

	private static JSONObject brandEntry(JSONObject b, Req r) throws JSONException {
		int id = b.getInt("id");
		return obj("id", id, "brand_name", b.getString("brand_name"), "brand_py", b.getString("brand_py"),
				"brand_logo", r.img("brand-" + id + ".png"),
				"count", String.valueOf(Store.rows("coupons", c -> c.optInt("brand") == id).size()));
	}

	/** The generated face, or the one uploaded last (a new name per upload, so caches miss it). */
	private static String face(JSONObject u, Req r) throws JSONException {
		if (u.has("face_version")) {
			return r.img("face-" + u.getInt("mid") + "-" + u.getInt("face_version") + ".png");
		}
		return r.img("face-" + u.getInt("mid") + ".png");
	}

	private static boolean given(String value) {
		return !value.isEmpty() && !value.equals("0");
	}

	/**
	 * Coupons matching the request's filters and extra: category, city, subject, brand, shop (ids;
	 * "" or "0" = any) and keyword (or letter): a substring of the name, info, brand name or pinyin,
	 * shop name or city name.
	 */
	private static List<JSONObject> coupons(Req r, Predicate<JSONObject> extra) {
		String keyword = (given(r.get("keyword")) ? r.get("keyword") : r.get("letter")).toLowerCase();
		return Store.rows("coupons", c -> {
			JSONObject shop = Store.shop(c.opt("shop")), brand = Store.brand(c.opt("brand"));
			for (String key : new String[] {"category", "subject", "brand", "shop"}) {
				if (given(r.get(key)) && !String.valueOf(c.opt(key)).equals(r.get(key))) {
					return false;
				}
			}
			if (given(r.get("city")) && !String.valueOf(shop.opt("city")).equals(r.get("city"))) {
				return false;
			}
			String text = c.optString("name") + c.optString("info") + brand.optString("brand_name")
					+ brand.optString("brand_py") + shop.optString("shop_name")
					+ Store.find("cities", "city_code", shop.opt("city")).optString("city_name");
			return (keyword.isEmpty() || text.toLowerCase().contains(keyword)) && (extra == null || extra.test(c));
		});
	}

	private static JSONObject couponPage(Req r, Predicate<JSONObject> extra) throws JSONException {
		return page(map(coupons(r, extra), c -> entry(c, r)), r);
	}

	private static List<JSONObject> codesOf(JSONObject u) {
		return Store.rows("codes", k -> k.optInt("mid") == u.optInt("mid"));
	}

	private static List<JSONObject> ordersOf(JSONObject u) {
		return Store.rows("orders", o -> o.optInt("mid") == u.optInt("mid"));
	}

	/** Unix seconds sent by the app as text, or 0. */
	private static long secsParam(Req r, String key) {
		return r.get(key).matches("\\d{1,12}") ? Long.parseLong(r.get(key)) : 0;
	}

	private static int likes(int codeid) {
		return Store.rows("users", u -> Store.contains(u.optJSONArray("likes"), codeid)).size();
	}

	private static JSONObject userByLogin(String id) {
		List<JSONObject> found = Store.rows("users", u -> !id.isEmpty() && (id.equalsIgnoreCase(u.optString("userid"))
				|| id.equals(u.optString("uname")) || id.equals(u.optString("mobile")) || id.equalsIgnoreCase(u.optString("email"))));
		return found.isEmpty() ? null : found.get(0);
	}

	private static boolean nameTaken(String name) {
		return !Store.rows("users", u -> name.equalsIgnoreCase(u.optString("userid")) || name.equals(u.optString("uname"))).isEmpty();
	}

	/** Why a new account's name or password is refused, or null if both are fine. */
	private static JSONObject refuseAccount(String username, String passwd) throws JSONException {
		if (username.isEmpty()) {
			return err(10002, "用户名不能为空");
		}
		if (nameTaken(username)) {
			return err(10004, "用户名已存在");
		}
		if (passwd.isEmpty()) {
			return err(10002, "密码不能为空");
		}
		return passwd.length() < 6 ? err(10002, "密码至少6位") : null;
	}

	private static JSONObject newUser(Req r, String username, String passwd, String mobile, String email) throws JSONException {
		JSONObject u = obj("mid", Store.nextId("users", "mid"), "userid", username, "uname", username, "passwd", passwd,
				"mobile", mobile, "email", email, "isshop", false, "scores", 0, "likes", new JSONArray(), "follows", new JSONArray());
		Store.add("users", u);
		r.login(u);
		return ok("注册成功", obj("email", email, "face", face(u, r), "mid", u.getInt("mid"), "userid", username,
				"uname", username, "mobile", mobile));
	}

	private static boolean codeMatches(String phone, String code) {
		return !code.isEmpty() && code.equals(Store.smsCodes.get(phone));
	}

	// ---- the endpoints

	private static synchronized JSONObject api(String path, Req r) throws JSONException {
		JSONObject me = r.user(), c;
		String phone = r.get("phone");
		switch (path) {
		case "user/login": {
			JSONObject u = userByLogin(r.get("loginid"));
			if (u == null || !u.getString("passwd").equals(r.params.getOrDefault("token", ""))) {
				return err(10003, u == null ? "用户不存在" : "密码错误");
			}
			if (u.optString("token").isEmpty()) {
				u.put("token", UUID.randomUUID().toString().replace("-", ""));
			}
			r.login(u);
			return ok("登录成功", obj("email", u.optString("email"), "face", face(u, r), "userid", u.getString("userid"),
					"mid", u.getInt("mid"), "uname", u.getString("uname"), "token", u.getString("token"),
					"isshop", u.optBoolean("isshop")));
		}
		case "user/autologin": {
			JSONObject u = given(r.get("token")) ? Store.find("users", "token", r.get("token")) : null;
			if (u == null) {
				return err(10003, "自动登录失败，请重新登录");
			}
			r.login(u);
			return ok("登录成功", obj("face", face(u, r), "uname", u.getString("uname"), "mid", u.getInt("mid"),
					"isshop", u.optBoolean("isshop")));
		}
		case "user/loginout":
			if (r.sid != null) {
				Store.sessions.remove(r.sid);
				r.cookie = "SID=; Path=/; Max-Age=0";
			}
			return ok("已退出登录", null);
		case "user/checkusername":
			if (r.get("username").isEmpty()) {
				return err(10002, "用户名不能为空");
			}
			return nameTaken(r.get("username")) ? err(10004, "用户名已被注册")
					: obj("status", true, "error", "用户名可用", "info", "用户名可用");
		case "user/checkphone": {
			boolean registered = Store.find("users", "mobile", phone) != null;
			return obj("status", registered, "error", "", "info", registered ? "该手机号已注册" : "该手机号未注册");
		}
		case "user/sendcode":
			if (!phone.matches("1\\d{10}")) {
				return err(10002, "手机号格式不正确").put("data", "false");
			}
			// 4 digits: the app's SMS receivers read the 4 characters after the text's prefix
			Store.smsCodes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
			return ok("验证码已发送", String.valueOf(Store.find("users", "mobile", phone) != null));
		case "user/registerbyphone": {
			if (!phone.matches("1\\d{10}")) {
				return err(10002, "手机号格式不正确");
			}
			if (!codeMatches(phone, r.get("code"))) {
				return err(10005, "验证码错误");
			}
			if (Store.find("users", "mobile", phone) != null) {
				return err(10004, "该手机号已注册");
			}
			JSONObject refusal = refuseAccount(r.get("username"), r.params.getOrDefault("passwd", ""));
			return refusal != null ? refusal : newUser(r, r.get("username"), r.params.get("passwd"), phone, "");
		}
		case "user/registerbyemail": {
			String email = r.get("email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return err(10002, "email地址格式不正确");
			}
			if (userByLogin(email) != null) {
				return err(10004, "邮箱已存在");
			}
			JSONObject refusal = refuseAccount(r.get("username"), r.params.getOrDefault("passwd", ""));
			return refusal != null ? refusal : newUser(r, r.get("username"), r.params.get("passwd"), "", email);
		}
		case "user/resetpassword": {
			JSONObject u = Store.find("users", "mobile", phone);
			String passwd = r.params.getOrDefault("passwd", "");
			if (u == null) {
				return err(10003, "该手机号未注册");
			}
			if (!codeMatches(phone, r.get("code"))) {
				return err(10005, "验证码错误");
			}
			if (passwd.isEmpty()) {
				return err(10002, "密码不能为空");
			}
			if (passwd.length() < 6) {
				return err(10002, "密码至少6位");
			}
			u.put("passwd", passwd);
			return ok("密码重置成功", "true");
		}
		case "user/info":
			if (me == null) {
				return notLoggedIn();
			}
			return ok("", obj("mid", me.getInt("mid"), "uname", me.getString("uname"), "userid", me.getString("userid"),
					"address", nonEmpty(me.optString("address")), "email", me.optString("email"),
					"mobile", nonEmpty(me.optString("mobile")), "face", face(me, r), "fans", "0",
					"flowcount", String.valueOf(me.getJSONArray("follows").length()),
					"codecount", String.valueOf(codesOf(me).size()), "scores", String.valueOf(me.optInt("scores")),
					"birthday", nonEmpty(me.optString("birthday"))));
		case "user/saveinfo": {
			// The profile's editable fields, under the names user/info answers with. "null" or
			// empty clears a value, as user/info answers a missing one with JSON null.
			if (me == null) {
				return notLoggedIn();
			}
			String birthday = r.get("birthday").equals("null") ? "" : r.get("birthday");
			String mobile = r.get("mobile").equals("null") ? "" : r.get("mobile");
			if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return err(10002, "生日格式不正确");
			}
			if (!mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
				return err(10002, "手机号格式不正确");
			}
			me.put("address", r.get("address").equals("null") ? "" : r.get("address"));
			me.put("birthday", birthday);
			me.put("mobile", mobile);
			return ok("保存成功", null);
		}
		case "user/uploadface": {
			// face: the picture as Base64 text; it must be an image.
			if (me == null) {
				return notLoggedIn();
			}
			byte[] picture;
			try {
				picture = Base64.getMimeDecoder().decode(r.get("face"));
				if (picture.length == 0 || ImageIO.read(new java.io.ByteArrayInputStream(picture)) == null) {
					return err(10002, "头像图片无效");
				}
			} catch (IllegalArgumentException | IOException e) {
				return err(10002, "头像图片无效");
			}
			me.put("face_png", Base64.getEncoder().encodeToString(picture));
			me.put("face_version", me.optInt("face_version") + 1);
			return ok("头像已更新", obj("face", face(me, r)));
		}
		case "user/follow": {
			// type 1 = follow, 0 = unfollow; stored in users[].follows.
			if (me == null) {
				return notLoggedIn();
			}
			JSONObject brand = Store.brand(r.get("brand"));
			if (brand == null) {
				return err(10002, "品牌不存在");
			}
			String type = r.get("type");
			if (!type.equals("1") && !type.equals("0")) {
				return err(10002, "参数错误");
			}
			int id = brand.getInt("id");
			JSONArray follows = me.getJSONArray("follows");
			for (int i = follows.length() - 1; i >= 0; i--) {
				if (follows.optInt(i) == id) {
					follows.remove(i);
				}
			}
			if (type.equals("1")) {
				follows.put(id);
			}
			return ok(type.equals("1") ? "关注成功" : "已取消关注", obj("isfollow", type.equals("1")));
		}
		case "user/getcode": {
			// The app reads data even on failure, so every answer carries it.
			JSONObject none = obj("code", "", "codestr", "", "id", 0, "participation", "0", "jumps", "");
			c = Store.coupon(r.get("codeid"));
			if (me == null) {
				return notLoggedIn().put("data", none);
			}
			if (c == null) {
				return err(10002, "优惠券不存在").put("data", none);
			}
			int codeid = c.getInt("id");
			if (codesOf(me).stream().anyMatch(k -> k.optInt("codeid") == codeid)) {
				return err(20002, "您已经领取过该优惠券").put("data", none);
			}
			if (c.getInt("count") <= 0) {
				return err(20001, "优惠券已领完").put("data", none);
			}
			if (Store.secs(c.optString("end", END)) < Store.now()) {
				return err(20003, "活动已结束").put("data", none);
			}
			String code;
			do {
				code = String.format("%012d", (RANDOM.nextLong() & Long.MAX_VALUE) % 1000000000000L);
			} while (Store.find("codes", "code", code) != null);
			JSONObject ticket = obj("id", Store.nextId("codes", "id"), "mid", me.getInt("mid"), "codeid", codeid,
					"code", code, "gettime", Store.now(), "usetime", 0);
			Store.add("codes", ticket);
			c.put("count", c.getInt("count") - 1);
			return ok("领取成功", obj("code", code, "codestr", code, "id", ticket.getInt("id"),
					"participation", c.optString("participation", "1"), "jumps", c.optString("jumps")));
		}
		case "user/getmycode": {
			if (me == null) {
				return notLoggedIn();
			}
			// type 1 = not used yet, 2 = used, anything else = all; newest first.
			List<JSONObject> mine = codesOf(me);
			mine.removeIf(k -> r.get("type").equals("1") && Store.secs(k.opt("usetime")) != 0
					|| r.get("type").equals("2") && Store.secs(k.opt("usetime")) == 0);
			mine.sort(Comparator.comparingLong((JSONObject k) -> Store.secs(k.opt("gettime")))
					.thenComparingInt(k -> k.optInt("id")).reversed());
			return ok("", page(map(mine, k -> {
				JSONObject coupon = Store.coupon(k.get("codeid"));
				return obj("id", k.getInt("id"), "codeid", k.getInt("codeid"), "code", k.getString("code"),
						"name", coupon.getString("name"), "pic", r.img("coupon-" + k.getInt("codeid") + ".jpg"),
						"info", coupon.getString("info"), "price", coupon.getString("price"),
						"gettime", String.valueOf(Store.secs(k.opt("gettime"))),
						"usertime", String.valueOf(Store.secs(k.opt("usetime"))),
						"enddate", String.valueOf(Store.secs(coupon.optString("end", END))));
			}), r));
		}
		case "user/myfollow":
			if (me == null) {
				return notLoggedIn();
			}
			return ok("", page(map(Store.rows("brands", b -> Store.contains(me.optJSONArray("follows"), b.optInt("id"))),
					b -> brandEntry(b, r)), r));
		case "user/myorder": {
			if (me == null) {
				return notLoggedIn();
			}
			List<JSONObject> mine = ordersOf(me);
			mine.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("id")).reversed());
			return ok("", page(map(mine, o -> {
				JSONObject coupon = Store.coupon(o.get("codeid")), shop = Store.shop(coupon.get("shop"));
				return obj("order_no", o.getString("order_no"), "product_pic", r.img("coupon-" + coupon.getInt("id") + ".jpg"),
						"product_name", coupon.getString("name"), "checkin_date", o.getLong("checkin"),
						"checkout_date", o.getLong("checkout"), "shop_name", shop.getString("shop_name"),
						"shop_adrinfo", shop.getString("shop_adrinfo"), "order_sum", o.getString("total"),
						"status", o.getString("status"), "room_type", coupon.getString("room_type"), "phone", o.getString("phone"));
			}), r));
		}
		case "code/index": {
			JSONObject event = Store.state.getJSONObject("event");
			return ok("", obj("pic", r.img("event.jpg"), "redirect", String.valueOf(event.get("redirect")),
					"name", event.getString("name")));
		}
		case "code/listindex":
		case "code/search":
			return ok("", couponPage(r, null));
		case "code/promotion":
			return ok("", page(map(coupons(r, k -> k.optBoolean("gift")), k -> entry(k, r)
					.put("begin_date", Store.date(k.optString("begin", BEGIN))).put("end_date", Store.date(k.optString("end", END)))), r));
		case "code/categorylist":
			if (given(r.get("category")) && Store.find("categories", "id", r.get("category")) == null) {
				return err(10002, "分类不存在");
			}
			return ok("", obj("code", couponPage(r, null)));
		case "code/citylist": {
			JSONObject city = Store.find("cities", "city_code", r.get("city"));
			if (city == null) {
				return err(10002, "城市不存在");
			}
			return ok("", obj("city_bpic", r.img("city-" + city.get("city_code") + "-big.jpg"),
					"city_name", city.getString("city_name"), "code", couponPage(r, null)));
		}
		case "code/subjectlist": {
			JSONObject subject = Store.find("subjects", "id", r.get("subject"));
			if (subject == null) {
				return err(10002, "专题不存在");
			}
			return ok("", obj("pic", r.img("subject-" + subject.getInt("id") + "-big.jpg"), "info", subject.getString("info"),
					"subject", subject.getString("subject"), "code", couponPage(r, null)));
		}
		case "code/shoplist": {
			JSONObject shop = Store.shop(r.get("shop"));
			if (shop == null) {
				return err(10002, "商户不存在");
			}
			return ok("", shopInfo(shop, r).put("code", couponPage(r, null)));
		}
		case "code/brandrecommend": {
			// The brand of coupon codeid, or the brand given directly.
			c = Store.coupon(r.get("codeid"));
			JSONObject brand = Store.brand(given(r.get("brand")) ? r.get("brand") : c == null ? null : c.opt("brand"));
			if (brand == null) {
				return err(10002, "品牌不存在");
			}
			int id = brand.getInt("id");
			return ok("", obj("brand_pic", r.img("brand-" + id + "-banner.jpg"), "brand_logo", r.img("brand-" + id + ".png"),
					"brand_info", brand.getString("info"), "brand_name", brand.getString("brand_name"),
					"isfollow", me != null && Store.contains(me.optJSONArray("follows"), id),
					"code", couponPage(r, k -> k.optInt("brand") == id)));
		}
		case "code/recommend": {
			c = Store.coupon(r.get("codeid"));
			if (c == null) {
				return err(10002, "优惠券不存在");
			}
			JSONObject self = c;
			return ok("", page(map(Store.rows("coupons", k -> k != self && k.optInt("category") == self.optInt("category")),
					k -> entry(k, r)), r));
		}
		case "code/getv2": {
			c = Store.coupon(r.get("id"));
			if (c == null) {
				return err(10002, "优惠券不存在");
			}
			int id = c.getInt("id");
			c.put("views", c.optInt("views") + 1);
			JSONObject brand = Store.brand(c.get("brand"));
			return ok("", entry(c, r).put("detailpic", r.img("coupon-" + id + "-detail.jpg"))
					.put("info", "<p>" + c.getString("info") + "</p>")
					.put("favnum", likes(id)).put("liked", me != null && Store.contains(me.optJSONArray("likes"), id))
					.put("use_count", Store.rows("codes", k -> k.optInt("codeid") == id).size()).put("show_count", c.getInt("views"))
					.put("isreceived", me != null && codesOf(me).stream().anyMatch(k -> k.optInt("codeid") == id))
					.put("code_useinfo", "<p>" + c.optString("rule", "每人限领一张，到店出示优惠码使用。") + "</p>")
					.put("brandid", String.valueOf(brand.getInt("id"))).put("currency_code", Store.shop(c.get("shop")).getString("currency")).put("app_show", "0")
					.put("codetype", c.optString("codetype", "0")).put("uploadtype", c.optString("uploadtype", "1"))
					.put("participation", c.optString("participation", "1")).put("jumps", c.optString("jumps"))
					.put("tip", c.optString("tip")).put("room_type", c.optString("room_type")).put("mindays", c.optInt("mindays", 1))
					.put("shop", shopInfo(Store.shop(c.get("shop")), r)));
		}
		case "code/getcomment": {
			c = Store.coupon(r.get("codeid"));
			if (c == null) {
				return err(10002, "优惠券不存在");
			}
			int id = c.getInt("id");
			List<JSONObject> comments = Store.rows("comments", k -> k.optInt("codeid") == id);
			comments.sort(Comparator.comparingLong((JSONObject k) -> Store.secs(k.opt("time"))).thenComparingInt(k -> k.optInt("id")));
			List<JSONObject> shaped = new ArrayList<>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject k = comments.get(i), author = Store.user(k.get("mid"));
				shaped.add(obj("id", k.getInt("id"), "content", k.getString("content"), "face", face(author, r),
						"mid", author.getInt("mid"), "uname", author.getString("uname"),
						"create_time", Store.secs(k.opt("time")), "rowno", String.valueOf(i + 1)));
			}
			return ok("", page(shaped, r).put("totalRow", String.valueOf(comments.size())));
		}
		case "code/addcomment": {
			if (me == null) {
				return notLoggedIn();
			}
			c = Store.coupon(r.get("codeid"));
			if (c == null) {
				return err(10002, "优惠券不存在");
			}
			if (r.get("content").isEmpty()) {
				return err(10002, "评论内容不能为空");
			}
			JSONObject comment = obj("id", Store.nextId("comments", "id"), "codeid", c.getInt("id"), "mid", me.getInt("mid"),
					"content", r.get("content"), "time", Store.now());
			Store.add("comments", comment);
			return ok("评论成功", obj("id", comment.getInt("id"), "content", comment.getString("content"),
					"create_time", comment.getLong("time"), "user", obj("face", face(me, r), "uname", me.getString("uname"),
					"mid", me.getInt("mid"))));
		}
		case "code/like": {
			if (me == null) {
				return notLoggedIn();
			}
			c = Store.coupon(r.get("codeid"));
			if (c == null || !r.get("type").matches("[01]")) {
				return err(10002, c == null ? "优惠券不存在" : "参数错误");
			}
			int id = c.getInt("id");
			JSONArray liked = me.getJSONArray("likes");
			for (int i = liked.length() - 1; i >= 0; i--) {
				if (liked.getInt(i) == id) {
					liked.remove(i);
				}
			}
			boolean like = r.get("type").equals("1");
			if (like) {
				liked.put(id);
			}
			return ok(like ? "点赞成功" : "已取消点赞", obj("favnum", likes(id), "liked", like));
		}
		case "code/showcodev2":
		case "code/delcode": {
			if (me == null) {
				return notLoggedIn();
			}
			String wanted = path.equals("code/delcode") ? r.get("id") : r.get("codeid");
			JSONObject ticket = codesOf(me).stream().filter(k -> String.valueOf(k.opt("id")).equals(wanted)).findFirst().orElse(null);
			if (ticket == null) {
				return err(10002, "优惠码不存在");
			}
			if (path.equals("code/delcode")) {
				Store.remove("codes", ticket);
				return ok("删除成功", null);
			}
			c = Store.coupon(ticket.get("codeid"));
			return ok("", obj("codestr", ticket.getString("code"), "code", ticket.getString("code"), "id", ticket.getInt("id"),
					"codeid", c.getInt("id"), "participation", c.optString("participation", "1"), "jumps", c.optString("jumps"),
					"used", Store.secs(ticket.opt("usetime")) != 0));
		}
		case "code/addresslist":
			c = Store.coupon(r.get("code"));
			if (c == null) {
				return err(10002, "优惠券不存在");
			}
			return ok("", Store.shop(c.get("shop")).getJSONArray("stores"));
		case "code/getaddress": {
			JSONObject store = Store.store(r.get("id"));
			return store == null ? err(10002, "门店不存在") : ok("", store);
		}
		case "shop/checkcode": {
			if (me == null) {
				return notLoggedIn();
			}
			if (!me.optBoolean("isshop")) {
				return err(20004, "您不是商户，无法验证优惠码");
			}
			JSONObject ticket = Store.find("codes", "code", r.get("code"));
			if (ticket == null) {
				return err(20005, "无效的优惠码");
			}
			if (Store.secs(ticket.opt("usetime")) != 0) {
				return err(20006, "该优惠码已使用");
			}
			c = Store.coupon(ticket.get("codeid"));
			if (c.getInt("shop") != me.optInt("shop")) {
				return err(20007, "该优惠码不属于本店");
			}
			ticket.put("usetime", Store.now());
			return ok("验证成功", "验证成功：" + c.getString("name") + "（" + ticket.getString("code") + "）");
		}
		case "message/add":
			if (r.get("content").isEmpty()) {
				return err(10002, "反馈内容不能为空");
			}
			Store.add("feedback", obj("id", Store.nextId("feedback", "id"), "mid", me == null ? 0 : me.getInt("mid"),
					"contact", r.get("contact"), "content", r.get("content"), "time", Store.now()));
			return ok("感谢您的反馈", "true");
		case "order/add": {
			// A hotel booking: price x nights x rooms, stored unpaid (no payment step exists).
			if (me == null) {
				return notLoggedIn();
			}
			c = Store.coupon(r.get("product_id"));
			if (c == null || c.optString("room_type").isEmpty()) {
				return err(10002, "产品不存在");
			}
			if (r.get("person").isEmpty() || r.get("contact").isEmpty()) {
				return err(10002, "请填写入住人和联系人");
			}
			if (!r.get("phone").matches("1[3-9]\\d{9}")) {
				return err(10002, "手机号格式不正确");
			}
			long checkin = secsParam(r, "checkin_date"), checkout = secsParam(r, "checkout_date");
			int num = r.num("num"), nights = (int) Math.round((checkout - checkin) / 86400.0), least = Math.max(1, c.optInt("mindays", 1));
			if (num < 1) {
				return err(10002, "房间数不正确");
			}
			if (checkin == 0 || nights < least) {
				return err(10002, "至少入住" + least + "晚");
			}
			int id = Store.nextId("orders", "id");
			JSONObject order = obj("id", id, "mid", me.getInt("mid"), "codeid", c.getInt("id"),
					"order_no", DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now(Store.ZONE))
							+ String.format("%04d", id),
					"checkin", checkin, "checkout", checkout, "num", num, "person", r.get("person"), "contact", r.get("contact"),
					"phone", r.get("phone"), "price", c.getString("price"),
					"total", String.valueOf(Double.parseDouble(c.getString("price")) * nights * num), "status", "未支付",
					"time", Store.now());
			Store.add("orders", order);
			return ok("订单提交成功", obj("order_no", order.getString("order_no"), "order_status", order.getString("status"),
					"order_create", order.getLong("time"), "order_sum", order.getString("total"), "order_type", "1",
					"detail", obj("product_name", c.getString("name"), "product_id", c.getInt("id"),
							"product_pic", r.img("coupon-" + c.getInt("id") + ".jpg"), "product_info", c.getString("info"),
							"checkin_date", checkin, "checkout_date", checkout, "contact", order.getString("contact"),
							"phone", order.getString("phone"), "email", me.optString("email"), "price", order.getString("price"),
							"num", num, "total_sum", order.getString("total"), "person", order.getString("person"),
							"room_type", c.getString("room_type"))));
		}
		case "update/check": {
			JSONObject update = Store.state.getJSONObject("update");
			if (!Store.newer(update.getString("version"), r.get("version"))) {
				return err(10006, "已是最新版本");
			}
			return ok("发现新版本", obj("version", update.getString("version"), "url", r.base + "/apk/" + update.getString("apk"),
					"updatelog", update.getString("updatelog"), "mandatory", update.optBoolean("mandatory")));
		}
		case "brand/listv3": {
			List<JSONObject> brands = Store.rows("brands", null);
			brands.sort(Comparator.comparing(b -> b.optString("brand_py")));
			return ok("", obj("recom", array(map(Store.rows("brands", b -> b.optBoolean("recom")), b -> brandEntry(b, r))),
					"brands", array(map(brands, b -> brandEntry(b, r)))));
		}
		case "category/list":
			return ok("", array(map(Store.rows("categories", null), k -> {
				int id = k.getInt("id");
				return obj("id", id, "cate_name", k.getString("cate_name"), "cate_py", k.getString("cate_py"),
						"cate_pic", r.img("cate-" + id + ".png"), "title_pic", r.img("cate-" + id + "-title.png"),
						"big_pic", r.img("cate-" + id + "-big.jpg"), "recom_pic", r.img("cate-" + id + "-recom.jpg"));
			})));
		case "city/listforeign":
			return ok("", page(map(Store.rows("cities", null), k -> obj("city_code", String.valueOf(k.get("city_code")),
					"city_name", k.getString("city_name"), "city_py", k.getString("city_py"), "city_title", k.getString("city_title"),
					"city_mpic", r.img("city-" + k.get("city_code") + ".jpg"))), r));
		case "subject/list":
			// With a category: the subjects that have a coupon in it.
			return ok("", page(map(Store.rows("subjects", k -> !given(r.get("category")) || !Store.rows("coupons",
					coupon -> coupon.optInt("subject") == k.optInt("id") && String.valueOf(coupon.opt("category")).equals(r.get("category"))).isEmpty()), k -> obj("id", k.getInt("id"), "subject", k.getString("subject"),
					"subject_eng", k.getString("subject_eng"), "pic", r.img("subject-" + k.getInt("id") + ".jpg"),
					"begin_time", Store.secs(k.opt("begin")), "end_time", Store.secs(k.opt("end")),
					"bdate", Store.date(k.opt("begin")), "edate", Store.date(k.opt("end")))), r));
		case "slider/listbyname": {
			String name = given(r.get("name")) ? r.get("name") : "index";
			return ok("", array(map(Store.rows("sliders", k -> k.optString("name").equals(name)), k -> obj("id", k.getInt("codeid"),
					"pic", r.img("slider-" + k.getInt("id") + ".jpg"), "goto", k.getInt("goto")))));
		}
		case "slider/listpiccode": {
			c = Store.coupon(r.get("id"));
			JSONArray pics = new JSONArray();
			for (int i = 1; c != null && i <= c.optInt("pics", 3); i++) {
				pics.put(obj("pic", r.img("coupon-" + c.getInt("id") + "-" + i + ".jpg")));
			}
			return c == null ? err(10002, "优惠券不存在").put("data", pics) : ok("", pics);
		}
		default:
			return null;
		}
	}
}
