// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import static standin.welvanix.Store.copy;
import static standin.welvanix.Store.copyAll;
import static standin.welvanix.Store.fail;
import static standin.welvanix.Store.list;
import static standin.welvanix.Store.now;
import static standin.welvanix.Store.o;
import static standin.welvanix.Store.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Nearby shops, goods, Q&A, private messages and the merchant's own store (PropertyStore). */
class Shops {
	static final String STORE_KEYS = "store_id store_name store_desc cate_id plot_id phone address address_x address_y start_time end_time "
			+ "is_out out_amount out_fee out_range logo status pstatus is_check store_identify add_time update_time view_number dialog_number owner_name";

	static void register(WelvanixServer s) {
		Store st = s.store;

		// nearby shops
		s.on("PropertyAroundStore/index", r -> o("done", true, "cates", copyAll(st.table("cates"), "cate_name cate_image cate_id")));
		s.on("PropertyAroundStore/getShops", r -> {
			JSONObject u = r.userOrNull();
			double x = num(r.get("x")), y = num(r.get("y"));
			boolean located = x != 0 || y != 0;
			List<JSONObject> shops = new ArrayList<>();
			for (JSONObject shop : st.where("stores", t -> t.optString("status").equals("1") && t.optString("cate_id").equals(r.get("cate_id")))) {
				double d = located ? distance(x, y, num(shop.optString("address_x")), num(shop.optString("address_y"))) : 0;
				boolean mine = u != null && shop.optString("plot_id").equals(u.optString("plot_id"));
				if ("1".equals(r.get("type")) ? mine : d <= 5000) {
					shops.add(copy(shop, "store_id store_name store_desc address phone logo is_out is_check start_time end_time").put("distance",
							located ? String.valueOf(Math.round(d)) : "").put("d", d));
				}
			}
			shops.sort(Comparator.comparingDouble(t -> t.optDouble("d")));
			return list(shops, r, "shops", "store_id store_name store_desc address phone logo is_out is_check start_time end_time distance",
					"nowPage totalPage", "附近暂无商家");
		});
		s.on("PropertyAroundStore/getShopInfo", r -> {
			JSONObject shop = shop(st, r);
			shop.put("view_number", shop.optInt("view_number") + 1);
			List<JSONObject> goods = goods(st, shop, true), qas = faces(st, st.where("qas", q -> q.optString("store_id").equals(shop.optString("id"))));
			return o("done", true, "store_info", copy(shop, "store_name store_desc address start_time end_time is_out out_range out_fee out_amount "
					+ "logo is_check view_number dialog_number phone address_x address_y"), "is_havegoods", !goods.isEmpty(), "goods_number",
					String.valueOf(goods.size()), "goods", copyAll(goods.subList(0, Math.min(3, goods.size())), "goods_name price"), "is_haveqa",
					!qas.isEmpty(), "qa_number", String.valueOf(qas.size()), "qas",
					copyAll(qas.subList(0, Math.min(3, qas.size())), "user_name portrait content add_time"));
		});
		s.on("PropertyAroundStore/tellog", r -> {
			JSONObject shop = shop(st, r);
			shop.put("dialog_number", shop.optInt("dialog_number") + 1);
			return ok("");
		});
		s.on("PropertyAroundStore/getGoods", r -> list(goods(st, shop(st, r), true), r, "goods", "goods_id goods_name price is_on add_time",
				"nowPage totalPage totalRows", "该店铺暂无商品"));
		s.on("PropertyAroundStore/getAllqa", r -> {
			String id = shop(st, r).getString("id");
			return list(faces(st, st.where("qas", q -> q.optString("store_id").equals(id))), r, "qas", "content add_time user_name portrait",
					"nowPage totalPage totalRows", "暂无评论");
		});
		s.on("PropertyAroundStore/addQa", r -> {
			JSONObject u = r.user(), shop = shop(st, r);
			st.add("qas", o("store_id", shop.get("id"), "user_id", u.get("id"), "content", r.need("content", "请输入评论内容"), "add_time", now()));
			return ok("评论成功");
		});
		s.on("PropertyAround/discounts", r -> {
			List<JSONObject> rows = st.where("discounts", d -> true);
			return rows.isEmpty() ? fail("暂无优惠信息") : o("done", true, "discounts", copyAll(rows, "id title abstract add_time image head from"));
		});
		s.on("PropertyAround/goods", r -> {
			JSONObject out = list(goods(st, shop(st, r), true), r, "goods", "goods_name goods_id store_id cate_name brand default_image price price_shichang",
					"nowPage totalPage", "该店铺暂无商品");
			return out.put("total_page", out.optInt("totalPage"));
		});
		s.on("mapi:Good/index", r -> {
			JSONObject g = st.get("goods", r.get("good_id"), "商品不存在"), shop = st.get("stores", g.getString("store_id"), "商品不存在");
			// image paths under the site, as the app joins them to siteUrl; the goods' pictures, else its default one
			JSONArray pics = g.optJSONArray("images"), images = new JSONArray();
			for (int i = 0; i < (pics == null ? 1 : pics.length()); i++) {
				images.put(o("image_url", pics == null ? g.getString("default_image") : pics.getString(i)));
			}
			return copy(g, "goods_name goods_id store_id cate_name brand default_image price price_shichang").put("images", images)
					.put("store_name", shop.get("store_name")).put("address", shop.get("address")).put("store_logo", shop.get("logo"));
		});
		s.on("mapi:Collect/addGoods", r -> {
			JSONObject u = r.user();
			st.get("goods", r.get("item_id"), "商品不存在");
			if (st.where("collects", c -> c.optString("user_id").equals(u.optString("id")) && c.optString("item_id").equals(r.get("item_id"))).isEmpty()) {
				st.add("collects", o("user_id", u.get("id"), "item_id", r.get("item_id"), "add_time", now()));
			}
			return ok("收藏成功");
		});

		// private messages
		for (String key : new String[] { "Message/send", "mapi:Message/send" }) {
			s.on(key, r -> {
				JSONObject u = r.user(), to = recipient(st, r.need("touser_name", "接收人的用户名不能为空"));
				if (to.getString("id").equals(u.getString("id"))) {
					return fail("不能给自己发私信");
				}
				st.add("pms", o("from_id", u.get("id"), "to_id", to.get("id"), "title", "", "content", r.need("content", "请输入内容"), "add_time", now(),
						"last_update", now(), "new", "1", "parent_id", r.get("parent_id").isEmpty() ? "0" : r.get("parent_id"), "status", "0"));
				return ok("发送成功");
			});
		}
		s.on("Message/index", r -> {
			String me = r.user().getString("id");
			Map<String, JSONObject> talks = new LinkedHashMap<>();
			for (JSONObject m : st.where("pms", m -> m.optString("from_id").equals(me) || m.optString("to_id").equals(me))) {
				String other = m.optString("from_id").equals(me) ? m.optString("to_id") : m.optString("from_id");
				JSONObject t = talks.get(other);
				if (t == null) {
					JSONObject u = st.find("users", "id", other);
					talks.put(other, t = o("user_id", other, "user_name", u == null ? "" : u.get("user_name"), "portrait", u == null ? "" : u.get("portrait"),
							"content", m.get("content"), "add_time", m.get("add_time"), "new", 0));
				}
				if (m.optString("to_id").equals(me) && m.optString("new").equals("1")) {
					t.put("new", t.getInt("new") + 1);
				}
			}
			return talks.isEmpty() ? fail("目前您还没有消息") : o("done", true, "msg", new JSONArray(new ArrayList<>(talks.values())));
		});
		s.on("Message/getMsgInfo", r -> {
			JSONObject me = r.user(), other = st.get("users", r.get("user_id"), "用户不存在");
			String a = me.getString("id"), b = other.getString("id");
			List<JSONObject> msgs = st.where("pms", m -> m.optString("from_id").equals(a) && m.optString("to_id").equals(b)
					|| m.optString("from_id").equals(b) && m.optString("to_id").equals(a));
			if (msgs.isEmpty()) {
				return fail("目前您还没有消息");
			}
			java.util.Collections.reverse(msgs);
			JSONArray out = new JSONArray();
			for (JSONObject m : msgs) {
				out.put(copy(m, "from_id to_id title content add_time last_update new parent_id status").put("msg_id", m.get("id")));
				if (m.getString("to_id").equals(a)) {
					m.put("new", "0");
				}
			}
			return o("done", true, "user", copy(me, "portrait"), "touser", copy(other, "portrait"), "msgs", out);
		});
		s.on("Message/delMsg", r -> {
			String me = r.user().getString("id");
			JSONObject m = st.get("pms", r.get("id"), "消息不存在");
			if (!m.getString("from_id").equals(me) && !m.getString("to_id").equals(me)) {
				return fail("消息不存在");
			}
			st.table("pms").remove(m);
			return ok("删除成功");
		});

		// the merchant's store
		s.on("PropertyStore/index", r -> {
			JSONObject store = st.storeOf(r.user()), plot = st.find("plots", "id", store.getString("plot_id"));
			return o("done", true, "store", copy(store, STORE_KEYS).put("plot_name", plot == null ? "" : plot.get("plot_name")).put("cate_name",
					cateName(st, store)));
		});
		s.on("PropertyStore/applyOn", r -> {
			JSONObject store = st.storeOf(r.user());
			String status = store.getString("status");
			if (status.equals("0") || status.equals("1")) {
				return fail(status.equals("0") ? "您的申请正在审核中" : "您的小铺已开通");
			}
			store.put("status", "0").put("update_time", now());
			return ok("申请已提交，请等待审核");
		});
		s.on("PropertyStore/editLogo", r -> upload(s, r, "logo", "logo", "小铺头像修改成功"));
		s.on("PropertyStore/editIdentify", r -> {
			st.storeOf(r.user()).put("owner_name", r.need("owner_name", "请输入店主姓名"));
			return upload(s, r, "store_identify", "store_identify", "资料已提交，请等待审核");
		});
		s.on("PropertyStore/editOut", r -> edit(st, r, r.params.containsKey("is_out") ? "is_out" : "out_amount out_fee out_range", "设置成功"));
		s.on("PropertyStore/editInfo", r -> {
			r.need("store_name", "请输入小铺名称");
			return edit(st, r, "store_name address address_x address_y store_desc phone", "保存成功");
		});
		s.on("PropertyStore/editTime", r -> edit(st, r, "start_time end_time", "营业时间设置成功"));
		s.on("PropertyStore/editPlot", r -> {
			st.get("plots", r.get("plot_id"), "小区不存在");
			st.storeOf(r.user()).put("pstatus", "0");
			return edit(st, r, "plot_id", "申请已提交，请等待物业审核");
		});
		s.on("PropertyStore/getCate", r -> o("done", true, "cates", copyAll(st.table("cates"), "cate_id cate_name cate_image")));
		s.on("PropertyStore/editCate", r -> {
			if (st.find("cates", "cate_id", r.get("cate_id")) == null) {
				return fail("请选择分类");
			}
			return edit(st, r, "cate_id", "分类设置成功");
		});
		s.on("PropertyStore/goods", r -> list(goods(st, st.storeOf(r.user()), false), r, "goods", "goods_id goods_name price is_on add_time",
				"nowPage totalPage totalRows", "您还没有添加商品"));
		s.on("PropertyStore/addGoods", r -> {
			JSONObject store = st.storeOf(r.user());
			String price = r.need("price", "请输入价格");
			if (num(price) <= 0) {
				return fail("价格格式错误");
			}
			JSONObject g = st.add("goods", o("store_id", store.get("id"), "goods_name", r.need("goods_name", "请输入商品名称"), "price", price,
					"price_shichang", price, "brand", "", "cate_name", cateName(st, store), "default_image", "", "is_on", "1", "add_time", now()));
			g.put("goods_id", g.get("id"));
			return ok("添加成功");
		});
		s.on("PropertyStore/delGoods", r -> {
			JSONObject g = st.get("goods", r.get("goods_id"), "商品不存在");
			if (!g.getString("store_id").equals(st.storeOf(r.user()).getString("id"))) {
				return fail("商品不存在");
			}
			st.table("goods").remove(g);
			return ok("删除成功");
		});
	}

	private static JSONObject shop(Store st, Req r) {
		JSONObject shop = st.find("stores", "id", r.get("store_id"));
		if (shop == null || !shop.optString("status").equals("1")) {
			throw new Store.Fail("该店铺不存在");
		}
		return shop;
	}

	private static List<JSONObject> goods(Store st, JSONObject store, boolean onSale) {
		return st.where("goods", g -> g.optString("store_id").equals(store.optString("id")) && (!onSale || g.optString("is_on").equals("1")));
	}

	/** Rows with their poster's user_name and portrait. */
	private static List<JSONObject> faces(Store st, List<JSONObject> rows) throws JSONException {
		for (JSONObject row : rows) {
			JSONObject m = st.member(row.optString("user_id"));
			row.put("user_name", m.get("user_name")).put("portrait", m.get("portrait"));
		}
		return rows;
	}

	/** A user by login name, mobile or nickname, or the owner of a store by its name. */
	private static JSONObject recipient(Store st, String name) throws JSONException {
		JSONObject u = st.userByName(name);
		if (u == null) {
			u = st.find("users", "nick_name", name);
		}
		JSONObject store = st.find("stores", "store_name", name);
		if (u == null && store != null) {
			u = st.find("users", "id", store.getString("user_id"));
		}
		if (u == null) {
			throw new Store.Fail("该用户不存在");
		}
		return u;
	}

	private static String cateName(Store st, JSONObject store) {
		JSONObject c = st.find("cates", "cate_id", store.optString("cate_id"));
		return c == null ? "" : c.optString("cate_name");
	}

	private static JSONObject edit(Store st, Req r, String fields, String msg) throws JSONException {
		JSONObject store = st.storeOf(r.user());
		for (String f : fields.split(" ")) {
			store.put(f, r.get(f));
		}
		store.put("update_time", now());
		return ok(msg);
	}

	private static JSONObject upload(WelvanixServer s, Req r, String part, String field, String msg) throws JSONException {
		JSONObject store = s.store.storeOf(r.user());
		byte[] data = r.files.get(part);
		if (data == null) {
			return fail("请选择图片");
		}
		store.put(field, s.keep("data/files/store/" + store.getString("id") + "_" + part + "_" + now() + ".jpg", data)).put("update_time", now());
		return ok(msg);
	}

	static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Metres between two lat/lng points. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
