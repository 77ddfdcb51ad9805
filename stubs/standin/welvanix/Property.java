// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import static standin.welvanix.Store.copy;
import static standin.welvanix.Store.copyAll;
import static standin.welvanix.Store.fail;
import static standin.welvanix.Store.list;
import static standin.welvanix.Store.money;
import static standin.welvanix.Store.now;
import static standin.welvanix.Store.o;
import static standin.welvanix.Store.ok;

import java.util.List;
import java.util.StringJoiner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home, pages, notices, messages to the office, phone book, repairs, news, bills, wallet, payments
 * (always unpaid), carpool, vehicles, points, feedback and version checks.
 */
class Property {
	static final String SITE = "http://www.shop.example/property/index.php/";

	static void register(WelvanixServer s) {
		Store st = s.store;

		// home, config, pages
		s.on("Home/home15", r -> {
			JSONObject u = r.userOrNull(), home = st.seed.getJSONObject("home");
			String plot = st.plotName(u);
			return o("done", true, "status", u == null ? 1 : u.getInt("status"), "fruits_done", home.getBoolean("fruits_done"), "plot_name",
					plot.isEmpty() ? "请选择小区" : plot, "unpaidNum", u == null ? 0 : bills(st, u, "0").size(), "fruits", home.get("fruits"),
					"slides", home.get("slides"), "version", home.get("version"), "user_info",
					u == null ? o("user_name", "", "nick_name", "", "user_id", "") : copy(u, "user_name nick_name user_id"));
		});
		s.on("Home/index", r -> o("done", true, "version", st.seed.getJSONObject("home").get("version")));
		s.on("Home/checkVersion", r -> copy(st.seed.getJSONObject("home").getJSONObject("version"), "android android_url").put("done", true));
		s.on("Home/more", r -> copy(st.seed.getJSONObject("more"), "banner cates").put("done", true));
		s.on("mapi:Config/getStart", r -> st.seed.getJSONObject("start"));
		s.on("phone:checkVersion", r -> st.seed.getJSONObject("app_version"));
		s.on("phone:addfeedback", r -> {
			r.need("content", "请输入内容");
			st.add("feedback", copy(new JSONObject(r.params), "content contact")).put("add_time", now());
			return "1";
		});
		s.on("PropertyCommon/index", r -> {
			JSONObject u = r.userOrNull();
			st.add("feedback", o("content", r.need("content", "请输入反馈内容"), "contact", r.get("contact"), "user_id", u == null ? "" : u.get("id"),
					"add_time", now()));
			return ok("感谢您的反馈");
		});
		for (String key : new String[] { "userHelp", "ploicy", "score", "repair" }) {
			s.on("PropertyCommon/" + key, r -> page(st, key));
		}
		s.on("PropertyCommon/page", r -> page(st, r.get("key")));
		s.on("PropertyCommon/good", r -> {
			JSONObject g = st.get("goods", r.get("good_id"), "商品不存在");
			return WelvanixServer.page(g.getString("goods_name"), "价格：" + g.getString("price") + "元",
					"<a href=\"http://www.mall.example/good/" + g.getString("id") + "\">查看商品详情</a>");
		});

		// notices, messages to the office, phone book, news
		s.on("PropertyNotice/index", r -> {
			String plot = r.user().getString("plot_id");
			return list(st.where("notices", n -> n.optString("plot_id").equals(plot) || n.optString("plot_id").equals("0")), r, "notices",
					"id plot_id title content publish_time abstruct", "nowPage totalPage", "没有物业通知");
		});
		s.on("PropertyMessage/index", r -> {
			String uid = r.user().getString("id");
			return list(st.where("words", w -> w.optString("user_id").equals(uid)), r, "messages",
					"id plot_id user_id msg_body msg_reply add_time reply_time is_reply", "now_page total_pages", "您还没有留言");
		});
		s.on("PropertyMessage/addMessage", r -> {
			JSONObject u = r.user();
			st.add("words", o("plot_id", u.get("plot_id"), "user_id", u.get("id"), "msg_body", r.need("msg_body", "请输入留言内容"), "msg_reply", "",
					"add_time", now(), "reply_time", "0", "is_reply", "0"));
			return ok("留言成功，请等待物业回复");
		});
		s.on("PropertyTel/index", r -> {
			String plot = r.user().getString("plot_id");
			List<JSONObject> tels = st.where("tels", t -> t.optString("is_pass").equals("1")
					&& (t.optString("plot_id").equals(plot) || t.optString("plot_id").equals("0")));
			return tels.isEmpty() ? fail("暂无物业电话") : o("done", true, "tels", copyAll(tels, "id name tel plot_id is_pass"));
		});
		s.on("PropertyTel/postTel", r -> {
			JSONObject u = r.user();
			st.add("tels", o("plot_id", u.get("plot_id"), "user_id", u.get("id"), "name", r.need("name", "请输入名称"), "tel",
					r.need("tel", "请输入电话"), "is_pass", "0"));
			return ok("提交成功，请静候物业审核");
		});
		s.on("PropertyNews/index", r -> list(st.where("news", n -> n.optString("type").equals(r.get("type"))), r, "news",
				"id title add_time abstract content", "nowPage totalPage", "暂无新闻"));

		// repairs
		s.on("PropertyRepair/index", r -> {
			String uid = r.user().getString("id");
			return list(st.where("repairs", x -> x.optString("uid").equals(uid)), r, "repairs",
					"id uid plot_id title description contact tel reply create_time status pictures name phone_mob", "nowPage totalPage totalRows",
					"您还没有报修记录").put("notify_url", SITE + "PropertyCommon/repair");
		});
		s.on("PropertyRepair/post_repair", r -> {
			JSONObject u = r.user();
			if (!r.post()) {
				String name = u.getString("real_name").isEmpty() ? u.getString("nick_name") : u.getString("real_name");
				return o("done", true, "token", st.newUploadToken(), "contact", name, "tel", u.get("phone_mob"));
			}
			String title = r.need("title", "请输入报修标题");
			if (title.length() > 10) {
				return fail("标题不能超过10个字");
			}
			st.add("repairs", o("uid", u.get("id"), "plot_id", u.get("plot_id"), "title", title, "description",
					r.need("description", "请描述报修内容"), "contact", r.need("contact", "请输入联系人"), "tel", r.need("tel", "请输入联系电话"),
					"pictures", r.get("pictures"), "reply", "", "create_time", now(), "status", "0", "name", "", "phone_mob", ""));
			return ok("报修成功，请等待物业处理");
		});
		s.on("PropertyRepair/repairDone", r -> {
			JSONObject x = st.get("repairs", r.get("id"), "报修不存在");
			if (!x.getString("uid").equals(r.user().getString("id")) || !x.getString("status").equals("1")) {
				return fail("物业尚未回复，暂不能完成");
			}
			x.put("status", "3");
			return ok("报修已完成");
		});

		// bills, wallet, payments
		s.on("PropertyCheck/unPaidOrders", r -> orders(st, r.user(), "0"));
		s.on("PropertyCheck/hasPaidOrders", r -> orders(st, r.user(), "1"));
		s.on("PropertyRecharge/getMsg", r -> {
			JSONObject u = r.user();
			String room = st.roomName(u.getString("doorplate_id"));
			if (room.isEmpty()) {
				return fail("请先完善信息").put("error_status", 4).put("real_name", u.get("real_name")).put("room_name", "");
			}
			return copy(u, "user_id wallet real_name").put("done", true).put("plot_name", st.plotName(u)).put("room_name", room);
		});
		s.on("PropertyRecharge/fruit", r -> WelvanixServer.page("周边", "<a href=\"javascript:jijiegold.showDialog()\">查看周边商家分类</a>"));
		s.on("PropertyWeixin/pay", r -> {
			JSONObject pay = pay(st, r.user(), "weixin", r.num("fee", 0) / 100.0, r);
			String no = pay.getString("out_trade_no");
			return o("done", true, "msg", o("out_trade_no", no, "mch_id", "1000000001", "prepay_id", "wx" + no, "nonce_str",
					Integer.toHexString(no.hashCode()), "timeStamp", now(), "sign", Integer.toHexString((no + "sign").hashCode()).toUpperCase()));
		});
		s.on("PropertyWeixin/query", r -> {
			JSONObject pay = st.find("payments", "out_trade_no", r.get("out_trade_no"));
			return fail(pay == null ? "订单不存在" : "订单未支付");
		});
		s.on("PropertyAlipay/pay", r -> {
			JSONObject pay = pay(st, r.user(), "alipay", parse(r.get("total_fee")), r);
			return ok("partner=\"2088000000000000\"&out_trade_no=\"" + pay.getString("out_trade_no") + "\"&subject=\"" + r.get("body")
					+ "\"&total_fee=\"" + pay.getString("fee") + "\"");
		});
		s.on("PropertyUmspay/chongzhi", r -> unpaidPage(pay(st, r.user(), "umspay", parse(r.get("money")), r)));

		// carpool
		String carKeys = "id from to start_time add_time type car_type road desc member";
		s.on("PropertyCar/index", r -> {
			String plot = r.user().getString("plot_id");
			return list(members(st, st.where("cars", c -> c.optString("plot_id").equals(plot)
					&& (r.get("type").isEmpty() || c.optString("type").equals(r.get("type"))))), r, "bbs", carKeys, "nowPage totalPage totalRows", "暂无拼车信息");
		});
		s.on("PropertyCar/mycar", r -> {
			String uid = r.user().getString("id");
			return list(members(st, st.where("cars", c -> c.optString("user_id").equals(uid))), r, "bbs", carKeys, "nowPage totalPage totalRows",
					"您还没有发布拼车信息");
		});
		s.on("PropertyCar/addcar", r -> {
			JSONObject u = r.user();
			st.add("cars", o("user_id", u.get("id"), "plot_id", u.get("plot_id"), "from", r.need("from", "请输入出发地"), "to", r.need("to", "请输入目的地"),
					"start_time", r.need("start_time", "请选择出发时间"), "car_type", r.get("car_type"), "type", r.get("type"), "desc", r.get("desc"),
					"road", r.get("road"), "add_time", now()));
			return ok("发布成功");
		});
		s.on("PropertyCar/carqa", r -> {
			JSONObject u = r.user();
			String car = st.get("cars", r.get("car_id"), "拼车信息不存在").getString("id");
			if (r.post()) {
				st.add("carqa", o("car_id", car, "user_id", u.get("id"), "content", r.need("content", "请输入评论内容"), "parent_id",
						r.get("parent_id").isEmpty() ? "0" : r.get("parent_id"), "add_time", now()));
				return ok("评论成功");
			}
			List<JSONObject> top = members(st, st.where("carqa", q -> q.optString("car_id").equals(car) && q.optString("parent_id").equals("0")));
			if (top.isEmpty()) {
				return fail("暂无评论");
			}
			JSONArray out = new JSONArray();
			for (JSONObject q : top) {
				List<JSONObject> subs = members(st, st.where("carqa", x -> x.optString("parent_id").equals(q.optString("id"))));
				out.put(copy(q, "id car_id content add_time parent_id member").put("sub",
						subs.isEmpty() ? fail("暂无回复") : o("done", true, "msg", copyAll(subs, "content add_time member"))));
			}
			return o("done", true, "carqa", out);
		});

		// vehicles
		String carFields = "car_type car_no body_num province city car_brand";
		s.on("PropertyCarSearch/index", r -> {
			JSONObject u = r.user();
			if (r.post()) {
				JSONObject v = o("user_id", u.get("id"));
				vehicle(r, v, carFields);
				st.add("vehicles", v);
				return ok("添加成功");
			}
			List<JSONObject> cars = st.where("vehicles", v -> v.optString("user_id").equals(u.optString("id")));
			return cars.isEmpty() ? fail("您还没有添加车辆") : o("done", true, "url", SITE + "PropertyCommon/page?key=law", "msg",
					copyAll(cars, "id car_province " + carFields));
		});
		s.on("PropertyCarSearch/edit", r -> {
			vehicle(r, mine(st, "vehicles", r, "user_id"), carFields);
			return ok("修改成功");
		});
		s.on("PropertyCarSearch/del", r -> {
			st.table("vehicles").remove(mine(st, "vehicles", r, "user_id"));
			return ok("删除成功");
		});

		// points
		s.on("PropertyScore/index", r -> {
			JSONObject u = r.user();
			List<JSONObject> rows = st.where("scores", x -> x.optString("user_id").equals(u.optString("id")));
			return rows.isEmpty() ? fail("暂无积分记录") : o("done", true, "score", String.valueOf(u.getInt("score")), "scores",
					copyAll(rows, "title add_time score"));
		});
		s.on("PropertyScore/scoreShop", r -> {
			List<JSONObject> rows = st.where("score_shop", x -> true);
			return rows.isEmpty() ? fail("暂无可兑换商品") : o("done", true, "result", copyAll(rows, "id title score card number"));
		});
		s.on("PropertyScore/myScoreshop", r -> {
			String uid = r.user().getString("id");
			List<JSONObject> rows = st.where("redeems", x -> x.optString("user_id").equals(uid));
			return rows.isEmpty() ? fail("您还没有兑换记录") : o("done", true, "result", copyAll(rows, "number add_time title address store_name"));
		});
	}

	static Object page(Store st, String key) throws JSONException {
		JSONArray p = st.seed.getJSONObject("pages").optJSONArray(key);
		return p == null ? null : WelvanixServer.page(p.getString(0), p.getString(1));
	}

	/** The bills of the user's room with the status (0 unpaid, 1 paid), newest first. */
	static List<JSONObject> bills(Store st, JSONObject u, String status) {
		String room = u.optString("doorplate_id");
		return st.where("bills", b -> !room.isEmpty() && b.optString("doorplate_id").equals(room) && b.optString("status").equals(status));
	}

	private static JSONObject orders(Store st, JSONObject u, String status) throws JSONException {
		String room = st.roomName(u.getString("doorplate_id"));
		if (room.isEmpty() || !"1".equals(u.getString("status"))) {
			return fail("请先完善信息").put("error_status", 4).put("real_name", u.get("real_name")).put("room_name", "");
		}
		List<JSONObject> rows = bills(st, u, status);
		if (rows.isEmpty()) {
			return fail(status.equals("0") ? "您目前没有未缴账单" : "您目前没有已缴账单").put("error_status", 3).put("real_name", u.get("real_name"))
					.put("room_name", room);
		}
		JSONArray msg = new JSONArray();
		StringJoiner ids = new StringJoiner(",");
		double sum = 0;
		for (JSONObject b : rows) {
			msg.put(copy(b, "id order_id plot_id unit_id doorplate_id owner_id order_amount status add_time pay_time remark pay_code pay_log order_item")
					.put("property_owner", o("name", u.get("real_name"), "room_name", room)));
			ids.add(b.getString("id"));
			sum += b.getDouble("order_amount");
		}
		JSONObject out = o("done", true, "plot_name", st.plotName(u), "real_name", u.get("real_name"), "room_name", room, "msg", msg);
		return status.equals("0") ? out.put("amount", money(sum)).put("order_number", String.valueOf(rows.size())).put("ids", ids.toString()) : out;
	}

	/** A payment record; the payment service never reports it paid. */
	static JSONObject pay(Store st, JSONObject u, String channel, double fee, Req r) throws JSONException {
		if (fee <= 0) {
			throw new Store.Fail("金额错误");
		}
		JSONObject p = st.add("payments", o("user_id", u.get("id"), "channel", channel, "fee", money(fee), "body", r.get("body"), "attach",
				r.get("attach"), "order_id", r.get("order_id"), "status", "0", "add_time", now()));
		return p.put("out_trade_no", "W" + now() + p.getString("id"));
	}

	static String unpaidPage(JSONObject pay) throws JSONException {
		return WelvanixServer.page("银联支付", "订单号：" + pay.getString("out_trade_no"), "金额：" + pay.getString("fee") + "元",
				"支付通道暂不可用，订单未支付。");
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Rows with their poster's face under "member". */
	static List<JSONObject> members(Store st, List<JSONObject> rows) throws JSONException {
		for (JSONObject row : rows) {
			row.put("member", st.member(row.optString("user_id")));
		}
		return rows;
	}

	/** The row r's "id" names, which must belong to the user. */
	static JSONObject mine(Store st, String table, Req r, String owner) throws JSONException {
		JSONObject row = st.get(table, r.get("id"), "记录不存在");
		if (!row.getString(owner).equals(r.user().getString("id"))) {
			throw new Store.Fail("记录不存在");
		}
		return row;
	}

	private static void vehicle(Req r, JSONObject v, String fields) throws JSONException {
		r.need("car_no", "请输入车牌号");
		for (String f : fields.split(" ")) {
			v.put(f, r.get(f));
		}
		v.put("car_province", r.get("province").startsWith("山东") ? "鲁" : "");
	}
}
