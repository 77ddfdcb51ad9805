// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import static standin.welvanix.Store.copy;
import static standin.welvanix.Store.copyAll;
import static standin.welvanix.Store.fail;
import static standin.welvanix.Store.list;
import static standin.welvanix.Store.now;
import static standin.welvanix.Store.o;
import static standin.welvanix.Store.ok;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The laundry service (laundry.example, service.example, washing.example; index.php?m=&a=):
 * cities, addresses, orders and their log (0 未处理, 1 已派遣, 2 已收件, 3 已清洗, 4 正在派送, 5 完成,
 * -1 取消), reviews, coupons (exchanged for points) and points. The UMS page is a payment service: unpaid.
 */
class Laundry {

	static void register(WelvanixServer s) {
		Store st = s.store;

		s.on("l:Property/index", r -> {
			JSONObject u = r.user(), city = city(st, r.get("city_name"), u.optString("l_city"));
			u.put("l_city", city.get("id"));
			return o("done", true, "status", status(st, u), "current_city", copy(city, "id city_name"), "goods", copy(city, "price"), "citys",
					copyAll(st.table("l_cities"), "id city_name"), "slides", st.seed.getJSONObject("laundry").get("slides"));
		});
		s.on("l:Property/checkStatus", r -> o("done", true, "status", status(st, r.user())));
		for (String key : new String[] { "policy", "prices2" }) {
			s.on("l:Common/" + key, r -> Property.page(st, key));
		}
		s.on("l:PropertyUmspay/pay", r -> {
			JSONObject order = order(st, r), city = st.get("l_cities", order.getString("city_id"), "订单不存在");
			return Property.unpaidPage(Property.pay(st, r.user(), "umspay", order.getInt("quantity") * city.getDouble("price"), r));
		});

		// addresses
		s.on("l:PropertyAddress/index", r -> {
			JSONObject u = r.user(), tip = st.seed.getJSONObject("laundry").getJSONObject("tip");
			List<JSONObject> rows = st.where("l_addresses", a -> a.optString("user_id").equals(u.optString("id")));
			for (JSONObject a : rows) {
				a.put("city_name", st.get("l_cities", a.getString("city_id"), "").get("city_name")).put("region_name",
						st.get("l_regions", a.getString("region_id"), "").get("name"));
			}
			return (rows.isEmpty() ? fail("您还没有添加地址") : o("done", true, "address",
					copyAll(rows, "id real_name add_time address tel city_id region_id city_name region_name"))).put("tip", tip);
		});
		s.on("l:PropertyAddress/add", r -> {
			JSONObject u = r.user();
			if (!r.post()) {
				List<JSONObject> regions = st.where("l_regions", g -> g.optString("city_id").equals(r.get("city_id")));
				java.util.Collections.reverse(regions);
				return regions.isEmpty() ? fail("该城市暂未开通") : o("done", true, "regions", copyAll(regions, "id city_id name"));
			}
			JSONObject a = o("user_id", u.get("id"), "add_time", now());
			address(st, r, a);
			st.add("l_addresses", a);
			return ok("添加成功");
		});
		s.on("l:PropertyAddress/edit", r -> {
			address(st, r, mine(st, r, "l_addresses", "address_id", "地址不存在"));
			return ok("修改成功");
		});
		s.on("l:PropertyAddress/del", r -> {
			st.table("l_addresses").remove(mine(st, r, "l_addresses", "address_id", "地址不存在"));
			return ok("删除成功");
		});

		// orders
		s.on("l:PropertyOrder/index", r -> {
			String uid = r.user().getString("id");
			return list(st.where("l_orders", x -> x.optString("user_id").equals(uid) && !x.optString("status").equals("-1")), r, "orders",
					"id get_time status is_praise quantity address add_time", "nowPage totalPage", "您还没有洗衣订单");
		});
		s.on("l:PropertyOrder/add_order", r -> {
			JSONObject u = r.user(), a = mine(st, r, "l_addresses", "address_id", "请选择地址");
			int quantity = r.num("quantity", 0);
			if (quantity < 1 || quantity > 3) {
				return fail("请选择1-3袋");
			}
			if (status(st, u) != 100) {
				return fail("您还有未完成的订单");
			}
			JSONObject order = st.add("l_orders", copy(a, "city_id region_id address real_name tel").put("user_id", u.get("id"))
					.put("address_id", a.get("id")).put("word", r.get("word")).put("get_time", r.need("get_time", "请选择取件时间"))
					.put("quantity", String.valueOf(quantity)).put("status", "0").put("is_praise", "0").put("add_time", now()));
			log(st, order, "订单已提交");
			return ok("下单成功");
		});
		s.on("l:PropertyOrder/cancel", r -> {
			JSONObject order = order(st, r);
			if (!order.getString("status").equals("0") && !order.getString("status").equals("1")) {
				return fail("衣物已收件，不能取消");
			}
			log(st, order.put("status", "-1"), "订单已取消");
			return ok("订单已取消");
		});
		s.on("l:PropertyOrder/finish", r -> {
			JSONObject order = order(st, r), u = r.user();
			if (!order.getString("status").equals("4")) {
				return fail("订单尚未派送");
			}
			log(st, order.put("status", "5"), "已确认收货");
			u.put("point", u.optInt("point") + Integer.parseInt(st.seed.getString("laundry_order_point")));
			return ok("已确认收货");
		});
		s.on("l:PropertyOrder/praise", r -> {
			JSONObject order = order(st, r), u = r.user();
			if (!order.getString("status").equals("5") || order.getString("is_praise").equals("1")) {
				return fail("该订单不能评价");
			}
			st.add("l_words", o("user_id", u.get("id"), "order_id", order.get("id"), "content", r.need("content", "请输入评价内容"), "nick_name",
					u.getString("nick_name").isEmpty() ? u.get("user_name") : u.get("nick_name"), "add_time", now(), "is_reply", 0, "reply_content", "",
					"reply_time", "0"));
			order.put("is_praise", "1");
			return ok("评价成功");
		});
		s.on("l:PropertyOrder/order_info", r -> {
			JSONObject order = order(st, r);
			List<JSONObject> logs = st.where("l_log", x -> x.optString("order_id").equals(order.optString("id")));
			java.util.Collections.reverse(logs);
			return o("done", true, "order_info", copy(order, "get_time status is_praise real_name tel address").put("city",
					copy(st.get("l_cities", order.getString("city_id"), ""), "city_name")).put("region",
					copy(st.get("l_regions", order.getString("region_id"), ""), "name")), "order_log", copyAll(logs, "action_name action_time"));
		});

		// reviews, coupons
		s.on("l:PropertyWord/index", r -> list(st.where("l_words", w -> true), r, "words", "id user_id content nick_name add_time is_reply",
				"nowpage allPage", "暂无评价"));
		s.on("l:PropertyWord/reply_info", r -> {
			JSONObject w = st.get("l_words", r.get("id"), "评价不存在");
			return w.getInt("is_reply") == 1 ? o("done", true, "reply_info", copy(w, "reply_content reply_time")) : fail("暂无回复");
		});
		s.on("l:PropertyCoupon/index", r -> {
			JSONObject u = r.user();
			List<JSONObject> rows = st.where("l_coupons", c -> c.optString("city_id").equals(r.get("city_id")));
			return rows.isEmpty() ? fail("暂无可兑换的优惠券") : o("done", true, "point", String.valueOf(u.optInt("point")), "coupons",
					copyAll(rows, "id title desc point number image"));
		});
		s.on("l:PropertyCoupon/mycoupon", r -> {
			String uid = r.user().getString("id");
			return list(st.where("l_mycoupons", c -> c.optString("user_id").equals(uid)), r, "coupons", "id title prize address status tel",
					"now_page total_page", "您还没有优惠券");
		});
		s.on("l:PropertyCoupon/exchange", r -> {
			JSONObject u = r.user(), c = st.get("l_coupons", r.get("coupon_id"), "优惠券不存在");
			int point = c.getInt("point"), number = c.getInt("number");
			if (number <= 0) {
				return fail("优惠券已兑完");
			}
			if (u.optInt("point") < point) {
				return fail("积分不足");
			}
			u.put("point", u.optInt("point") - point);
			c.put("number", String.valueOf(number - 1));
			st.add("l_mycoupons", o("user_id", u.get("id"), "coupon_id", c.get("id"), "title", c.get("title"), "prize", c.get("desc"), "address",
					c.optString("address"), "tel", c.optString("tel"), "status", "0", "add_time", now()));
			return ok("兑换成功");
		});
	}

	/** The laundry city for a located district or city name, else the last one, else the first. */
	private static JSONObject city(Store st, String name, String last) {
		for (JSONObject g : st.table("l_regions")) {
			if (!name.isEmpty() && g.optString("name").equals(name)) {
				return st.find("l_cities", "id", g.optString("city_id"));
			}
		}
		for (JSONObject c : st.table("l_cities")) {
			if (!name.isEmpty() && (c.optString("city_name").startsWith(name) || name.startsWith(c.optString("city_name")))) {
				return c;
			}
		}
		JSONObject c = st.find("l_cities", "id", last);
		return c != null ? c : st.table("l_cities").get(0);
	}

	/** The status of the user's open order, 100 when none. */
	private static int status(Store st, JSONObject u) {
		for (JSONObject x : st.where("l_orders", x -> x.optString("user_id").equals(u.optString("id")))) {
			int status = x.optInt("status");
			if (status >= 0 && status <= 4) {
				return status;
			}
		}
		return 100;
	}

	private static JSONObject order(Store st, Req r) throws JSONException {
		return mine(st, r, "l_orders", "order_id", "订单不存在");
	}

	private static JSONObject mine(Store st, Req r, String table, String param, String missing) throws JSONException {
		JSONObject row = st.get(table, r.get(param), missing);
		if (!row.getString("user_id").equals(r.user().getString("id"))) {
			throw new Store.Fail(missing);
		}
		return row;
	}

	private static void address(Store st, Req r, JSONObject a) throws JSONException {
		JSONObject region = st.get("l_regions", r.get("region_id"), "请选择区域");
		a.put("city_id", region.get("city_id")).put("region_id", region.get("id")).put("address", r.need("address", "请输入详细地址"))
				.put("tel", r.need("tel", "请输入联系电话")).put("real_name", r.need("real_name", "请输入联系人"));
	}

	private static void log(Store st, JSONObject order, String action) throws JSONException {
		st.add("l_log", o("order_id", order.get("id"), "action_name", action, "action_time", now()));
	}
}
