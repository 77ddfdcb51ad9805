// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of the Welvanix backend stand-in: named tables of JSON records (users, doorplates, bills,
 * repairs, ...), SMS codes, access tokens and uploaded files, seeded from seed.json.
 */
public class Store {

	/** A refusal, answered as {"done":false,"msg":...}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** A refusal answered with an HTTP error status and a body of its own, as an outside service answers. */
	public static class Refused extends RuntimeException {
		final int status;
		final Object body;

		public Refused(int status, Object body) {
			super(String.valueOf(body));
			this.status = status;
			this.body = body;
		}
	}

	final Map<String, List<JSONObject>> tables = new HashMap<>();
	final Map<String, Integer> ids = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Set<String> upTokens = new HashSet<>();
	final Map<String, byte[]> files = new HashMap<>();
	JSONObject seed;
	private String seedText;
	private final Random random = new Random();

	/** Drops everything and loads the seed again. */
	void reset() throws JSONException, IOException {
		if (seedText == null) {
			seedText = readSeed();
		}
		tables.clear();
		ids.clear();
		codes.clear();
		tokens.clear();
		upTokens.clear();
		files.clear();
		seed = new JSONObject(seedText);
		// the app package the update checks offer
		files.put("download/welvanix.apk", "PK\u0005\u0006welvanix-new-version".getBytes(StandardCharsets.US_ASCII));
		JSONArray plots = seed.getJSONArray("plots");
		for (int i = 0; i < plots.length(); i++) {
			JSONObject plot = plots.getJSONObject(i);
			add("plots", copy(plot, "plot_id city_id plot_name address tel plot_logo description")).put("id", plot.getString("plot_id"));
			JSONArray builds = plot.getJSONArray("buildings");
			for (int b = 0; b < builds.length(); b++) {
				JSONObject build = builds.getJSONObject(b);
				String bid = door(plot, "0", build.getString("name"), 1);
				JSONArray units = build.getJSONArray("units"), rooms = build.getJSONArray("rooms");
				for (int u = 0; u < units.length(); u++) {
					String uid = door(plot, bid, units.getString(u), 2);
					for (int r = 0; r < rooms.length(); r++) {
						door(plot, uid, rooms.getString(r), 3);
					}
				}
			}
		}
		for (String t : new String[] { "notices", "tels", "news", "cates", "discounts", "score_shop" }) {
			JSONArray rows = seed.getJSONArray(t);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = add(t, rows.getJSONObject(i));
				row.put("add_time", now()).put("publish_time", now()).put("is_pass", "1").put("user_id", "0");
			}
		}
		JSONObject laundry = seed.getJSONObject("laundry");
		for (String t : new String[] { "cities", "regions", "coupons" }) {
			JSONArray rows = laundry.getJSONArray(t);
			for (int i = 0; i < rows.length(); i++) {
				add("l_" + t, rows.getJSONObject(i));
			}
		}
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			newUser(u.getString("user_name"), u.getString("password"), u.getString("nick_name"), u.getString("real_name"), u.getString("sex"));
		}
		JSONArray stores = seed.getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject s = stores.getJSONObject(i);
			JSONObject store = storeOf(userByName(s.getString("owner")));
			for (String k : names(s)) {
				store.put(k, s.get(k));
			}
			store.put("status", "1").put("pstatus", "1").put("is_check", "1").remove("owner");
		}
		JSONArray goods = seed.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			JSONObject row = add("goods", g).put("store_id", g.getString("store")).put("is_on", "1").put("add_time", now());
			row.put("goods_id", row.getString("id")).remove("store");
		}
	}

	private String door(JSONObject plot, String parent, String name, int level) throws JSONException {
		return add("doorplates", o("plot_id", plot.getString("plot_id"), "parent_id", parent, "name", name, "level", level)).getString("id");
	}

	private static String readSeed() throws IOException {
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			File f = new File(System.getProperty("welvanix.seed", "stubs/standin/welvanix/seed.json"));
			in = new FileInputStream(f);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	// tables

	List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<JSONObject>());
	}

	/** Appends a copy of row with the next "id" of the table. */
	JSONObject add(String name, JSONObject row) throws JSONException {
		int id = ids.merge(name, 1, Integer::sum);
		JSONObject copy = new JSONObject(row.toString()).put("id", String.valueOf(id));
		table(name).add(copy);
		return copy;
	}

	JSONObject find(String name, String key, String value) {
		for (JSONObject row : table(name)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Rows matching p, newest first. */
	List<JSONObject> where(String name, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : table(name)) {
			if (p.test(row)) {
				out.add(row);
			}
		}
		Collections.reverse(out);
		return out;
	}

	JSONObject get(String name, String id, String missing) {
		JSONObject row = find(name, "id", id == null ? "" : id);
		if (row == null) {
			throw new Fail(missing);
		}
		return row;
	}

	// accounts

	JSONObject newUser(String name, String password, String nick, String realName, String sex) throws JSONException {
		JSONObject u = add("users", o("user_name", name, "phone_mob", name, "password", password, "nick_name", nick, "real_name", realName,
				"sex", sex, "portrait", "", "plot_id", "", "doorplate_id", "", "status", "-1", "wallet", "0.00", "score", 0, "point", 0,
				"key", "", "apply_reason", "", "car", "W10=", "add_time", now()));
		return u.put("user_id", u.getString("id"));
	}

	JSONObject userByName(String name) {
		for (JSONObject u : table("users")) {
			if (u.optString("user_name").equals(name) || u.optString("phone_mob").equals(name)) {
				return u;
			}
		}
		return null;
	}

	JSONObject userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : find("users", "id", id);
	}

	String newToken(JSONObject user) throws JSONException {
		String t = hex(16);
		tokens.put(t, user.getString("id"));
		return t;
	}

	String newUploadToken() {
		String t = "up-" + hex(12);
		upTokens.add(t);
		return t;
	}

	/** Issues a fresh 6-digit code for the phone (what an SMS would carry). */
	String sendCode(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号码");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		return code;
	}

	void checkCode(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) {
			throw new Fail("验证码错误");
		}
	}

	/** Binds the user to a room of the plot; the room's bills are made on its first binding. */
	void bind(JSONObject user, String plotId, String doorplateId) throws JSONException {
		JSONObject room = room(plotId, doorplateId);
		user.put("plot_id", plotId).put("doorplate_id", doorplateId).put("status", "1").put("key", hex(8));
		if (find("bills", "doorplate_id", doorplateId) != null) {
			return;
		}
		JSONObject unit = get("doorplates", room.getString("parent_id"), "");
		JSONArray fees = seed.getJSONArray("fees"), bills = seed.getJSONArray("bills");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject b = bills.getJSONObject(i);
			JSONObject bill = add("bills", o("plot_id", plotId, "unit_id", unit.getString("id"), "doorplate_id", doorplateId, "owner_id",
					user.getString("id"), "status", b.getBoolean("paid") ? "1" : "0", "add_time", now(), "pay_time", b.getBoolean("paid") ? now() : "0",
					"remark", b.getString("remark"), "pay_code", b.getBoolean("paid") ? "wallet" : "", "pay_log", ""));
			bill.put("order_id", "P" + plotId + "D" + doorplateId + "N" + bill.getString("id"));
			JSONArray items = new JSONArray();
			double sum = 0;
			for (int f = 0; f < fees.length(); f++) {
				JSONObject fee = fees.getJSONObject(f);
				items.put(copy(fee, "cost_id cost_name cost_charge").put("order_id", bill.getString("order_id")));
				sum += fee.getDouble("cost_charge");
			}
			bill.put("order_item", items).put("order_amount", money(sum));
		}
	}

	/** The room of the plot; refuses anything else. */
	JSONObject room(String plotId, String doorplateId) throws JSONException {
		JSONObject room = find("doorplates", "id", doorplateId == null ? "" : doorplateId);
		if (room == null || room.getInt("level") != 3 || !room.getString("plot_id").equals(plotId)) {
			throw new Fail("请选择正确的小区和房间");
		}
		return room;
	}

	String plotName(JSONObject user) {
		JSONObject plot = find("plots", "id", user == null ? "" : user.optString("plot_id"));
		return plot == null ? "" : plot.optString("plot_name");
	}

	/** "1号楼1单元101" for a room id; "" when none. */
	String roomName(String doorplateId) {
		String name = "";
		JSONObject d = find("doorplates", "id", doorplateId == null ? "" : doorplateId);
		while (d != null) {
			name = d.optString("name") + name;
			d = find("doorplates", "id", d.optString("parent_id"));
		}
		return name;
	}

	void score(JSONObject user, String title, int points) throws JSONException {
		user.put("score", user.optInt("score") + points);
		add("scores", o("user_id", user.getString("id"), "title", title, "score", (points > 0 ? "+" : "") + points, "add_time", now()));
	}

	/** The user's store record; a store never applied for has status -1. */
	JSONObject storeOf(JSONObject user) throws JSONException {
		JSONObject s = find("stores", "user_id", user.getString("id"));
		if (s == null) {
			s = add("stores", o("user_id", user.getString("id"), "store_name", "", "store_desc", "", "cate_id", "0", "plot_id", "0", "phone",
					user.optString("phone_mob"), "address", "", "address_x", "0", "address_y", "0", "start_time", "08:00", "end_time", "20:00",
					"is_out", "0", "out_amount", "0", "out_fee", "0", "out_range", "1000", "logo", "", "status", "-1", "pstatus", "-1", "is_check",
					"0", "store_identify", "", "owner_name", user.optString("real_name"), "add_time", now(), "update_time", now(), "view_number", 0,
					"dialog_number", 0));
			s.put("store_id", s.getString("id"));
		}
		return s;
	}

	// JSON helpers

	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return o;
	}

	/** A new object with the space-separated keys of src ("" for a missing one). */
	static JSONObject copy(JSONObject src, String keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys.split(" ")) {
			Object v = src.opt(k);
			o.put(k, v == null ? "" : v);
		}
		return o;
	}

	static JSONArray copyAll(List<JSONObject> rows, String keys) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows) {
			a.put(copy(r, keys));
		}
		return a;
	}

	/**
	 * Page p (10 rows) of the rows under listKey, with the paging fields named in names (current,
	 * total pages[, total rows]); an empty page is refused with the empty text.
	 */
	static JSONObject list(List<JSONObject> rows, Req r, String listKey, String keys, String names, String empty) throws JSONException {
		int p = Math.max(1, r.num("p", 1)), size = 10;
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * size; i < Math.min(rows.size(), p * size); i++) {
			a.put(copy(rows.get(i), keys));
		}
		if (a.length() == 0) {
			return fail(empty);
		}
		String[] n = names.split(" ");
		JSONObject out = o("done", true, n[0], p, n[1], Math.max(1, (rows.size() + size - 1) / size), listKey, a);
		return n.length > 2 ? out.put(n[2], rows.size()) : out;
	}

	/** The poster's face for a row: {portrait, user_name}. */
	JSONObject member(String userId) throws JSONException {
		JSONObject u = find("users", "id", userId);
		return u == null ? o("portrait", "", "user_name", "") : o("portrait", u.optString("portrait"), "user_name",
				u.optString("nick_name").isEmpty() ? u.optString("user_name") : u.optString("nick_name"));
	}

	static List<String> names(JSONObject o) {
		List<String> out = new ArrayList<>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			out.add(it.next());
		}
		return out;
	}

	static JSONObject ok(String msg) throws JSONException {
		return o("done", true, "msg", msg);
	}

	static JSONObject fail(String msg) throws JSONException {
		return o("done", false, "msg", msg);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}
}
