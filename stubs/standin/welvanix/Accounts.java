// Stand-in for the Welvanix backend (a server that can't be had): a small working server on loopback.
package standin.welvanix;

import static standin.welvanix.Store.copy;
import static standin.welvanix.Store.copyAll;
import static standin.welvanix.Store.fail;
import static standin.welvanix.Store.o;
import static standin.welvanix.Store.ok;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Register, Login, PropertyMember and PropertyBind: accounts, codes, houses and the profile. */
class Accounts {

	static void register(WelvanixServer s) {
		Store st = s.store;

		// codes and accounts
		s.on("Register/getVerify", r -> {
			String phone = r.need("phone", "请输入手机号码");
			if (st.userByName(phone) != null) {
				throw new Store.Fail("该手机号已注册");
			}
			st.sendCode(phone);
			return ok("2".equals(r.get("type")) ? "语音验证码已发送，请注意接听" : "验证码已发送");
		});
		s.on("Register/checkVerify", r -> {
			st.checkCode(r.get("phone_mob"), r.get("mobile_code"));
			return ok("验证成功");
		});
		s.on("Register/do_register_two", r -> {
			st.room(r.get("plot_id"), r.get("doorplate_id"));
			JSONObject u = newAccount(st, r, r.get("real_name"));
			u.put("real_name", r.get("real_name")).put("sex", r.get("sex").isEmpty() ? "2" : r.get("sex"));
			st.bind(u, r.get("plot_id"), r.get("doorplate_id"));
			return ok("注册成功，请登录");
		});
		s.on("Register/do_register_now", r -> {
			newAccount(st, r, r.get("nick_name")).put("nick_name", r.get("nick_name"));
			return ok("注册成功，请登录");
		});
		s.on("Register/getMsgByName", r -> {
			JSONObject u = byName(st, r.need("user_name", "请输入用户名"));
			String phone = u.getString("phone_mob");
			st.sendCode(phone);
			return ok(("2".equals(r.get("type")) ? "语音验证码将拨打至" : "验证码已发送至") + phone.substring(0, 3) + "****" + phone.substring(7));
		});
		s.on("Register/checkMsg", r -> {
			st.checkCode(byName(st, r.get("user_name")).getString("phone_mob"), r.get("mobile_code"));
			return ok("验证成功，请设置新密码");
		});
		s.on("Register/newPsd", r -> {
			JSONObject u = byName(st, r.get("user_name"));
			st.checkCode(u.getString("phone_mob"), r.get("mobile_code"));
			u.put("password", password(r.get("newpsd")));
			st.codes.remove(u.getString("phone_mob"));
			return ok("密码已重置，请登录");
		});
		s.on("Login/do_login", r -> {
			JSONObject u = st.userByName(r.need("username", "请输入用户名"));
			if (u == null || !u.getString("password").equals(r.get("password"))) {
				return fail("用户名或密码错误");
			}
			return copy(u, "user_id user_name nick_name").put("done", true).put("accessToken", st.newToken(u)).put("msg", "登录成功");
		});

		// houses
		s.on("Register/getCity", r -> {
			JSONArray citys = new JSONArray();
			for (JSONObject c : cities(st)) {
				citys.put(c.put("parent_id", "0").put("plot", plots(st, c.getString("id"))));
			}
			return o("done", true, "citys", citys);
		});
		s.on("Register/getBuild", r -> build(st, r));
		s.on("PropertyMember/getBuild", r -> {
			r.user();
			return r.get("plot_id").isEmpty() ? o("done", true, "plots", copyAll(st.table("plots"), "plot_id plot_name")) : build(st, r);
		});
		s.on("PropertyMember/getCity", r -> o("done", true, "citys", new JSONArray(cities(st))));
		s.on("PropertyMember/getPropertyByCity", r -> {
			JSONArray a = plots(st, r.get("city_id"));
			return a.length() == 0 ? fail("该城市暂无小区") : o("done", true, "propertys", a);
		});
		s.on("PropertyMember/doBind", r -> {
			st.bind(r.user(), r.get("plot_id"), r.get("doorplate_id"));
			return ok("绑定成功");
		});
		s.on("PropertyMember/change_plot", r -> {
			st.bind(r.user(), r.get("plot_id"), r.get("doorplate_id"));
			return ok("修改成功");
		});
		s.on("PropertyMember/plotInfo", r -> {
			JSONObject u = r.user();
			JSONObject plot = st.find("plots", "id", u.getString("plot_id"));
			if (plot == null) {
				return fail("您还没有绑定房屋");
			}
			return o("done", true, "key", u.getString("key"), "plot", copy(plot, "plot_name address plot_logo tel description"), "owner",
					o("room_name", st.roomName(u.getString("doorplate_id"))));
		});
		s.on("PropertyMember/unbind", r -> {
			JSONObject u = r.user();
			if (u.getString("key").isEmpty() || !u.getString("key").equals(r.get("key"))) {
				return fail("解绑失败");
			}
			u.put("plot_id", "").put("doorplate_id", "").put("status", "-1").put("key", "");
			return ok("解绑成功");
		});

		// profile
		s.on("PropertyMember/index", r -> {
			JSONObject u = r.user();
			int unread = st.where("pms", m -> m.optString("to_id").equals(u.optString("id")) && m.optString("new").equals("1")).size();
			return copy(u, "portrait user_name user_id status").put("done", true).put("unread", String.valueOf(unread))
					.put("property_score", String.valueOf(u.getInt("score"))).put("is_bind", u.getString("plot_id").isEmpty() ? "0" : "1")
					.put("is_complete", u.getString("real_name").isEmpty() ? "0" : "1").put("plot_name", st.plotName(u));
		});
		s.on("PropertyMember/propertyMineInfo", r -> {
			JSONObject u = r.user();
			int unpaid = st.where("bills", b -> b.optString("doorplate_id").equals(u.optString("doorplate_id")) && b.optString("status").equals("0"))
					.size();
			return copy(u, "status user_id real_name nick_name phone_mob sex portrait").put("done", "1").put("plot_name", st.plotName(u))
					.put("unpay_order_count", String.valueOf(unpaid))
					.put("owner", o("wallet", u.getString("wallet"), "room_name", st.roomName(u.getString("doorplate_id"))));
		});
		s.on("PropertyMember/editMineInfo", r -> {
			r.user().put("real_name", r.need("real_name", "请输入真实姓名")).put("sex", r.get("sex"));
			return ok("修改成功");
		});
		s.on("PropertyMember/editNickName", r -> {
			r.user().put("nick_name", r.need("nick_name", "请输入昵称"));
			return ok("修改成功");
		});
		s.on("PropertyMember/editPortrait", r -> {
			JSONObject u = r.user();
			byte[] data = r.files.get("portrait");
			if (data == null) {
				return fail("请选择头像");
			}
			u.put("portrait", s.keep("data/files/portrait/" + u.getString("id") + "_" + Store.now() + ".jpg", data));
			return ok("头像修改成功").put("portrait", u.getString("portrait"));
		});
		s.on("PropertyMember/editPassword", r -> {
			JSONObject u = r.user();
			if (!u.getString("password").equals(r.get("oldpsd"))) {
				return fail("原密码错误");
			}
			u.put("password", password(r.get("newpsd")));
			return ok("密码修改成功");
		});
		s.on("PropertyMember/getOldVerify", r -> {
			JSONObject u = r.user();
			u.put("old_ok", false);
			st.sendCode(u.getString("phone_mob"));
			return ok("验证码已发送至原手机");
		});
		s.on("PropertyMember/checkVerify", r -> {
			JSONObject u = r.user();
			st.checkCode(u.getString("phone_mob"), r.get("mobile_code"));
			u.put("old_ok", true);
			return ok("验证成功");
		});
		s.on("PropertyMember/getNewVerify", r -> {
			JSONObject u = r.user();
			String phone = r.need("phone", "请输入新手机号码");
			if (!u.optBoolean("old_ok")) {
				return fail("请先验证原手机");
			}
			if (st.userByName(phone) != null) {
				return fail("该手机号已被使用");
			}
			st.sendCode(phone);
			return ok("验证码已发送");
		});
		s.on("PropertyMember/editPhone", r -> {
			JSONObject u = r.user();
			String phone = r.get("phone");
			if (!u.optBoolean("old_ok")) {
				return fail("请先验证原手机");
			}
			st.checkCode(phone, r.get("mobile_code"));
			st.codes.remove(phone);
			u.put("phone_mob", phone).put("old_ok", false);
			return ok("手机号修改成功");
		});
		s.on("PropertyBind/bindInfo", r -> {
			JSONObject u = r.user();
			if (!r.post()) {
				return o("done", true, "token", st.newUploadToken(), "info", copy(u, "real_name phone_mob sex car portrait apply_reason"));
			}
			String portrait = new String(Base64.getDecoder().decode(r.get("portrait")), StandardCharsets.UTF_8);
			u.put("real_name", r.need("real_name", "请输入真实姓名")).put("phone_mob", r.need("phone_mob", "请输入手机号码"))
					.put("apply_reason", r.get("apply_reason")).put("sex", r.get("sex")).put("car", r.get("car"))
					.put("portrait", portrait.replaceFirst("^https?://www\\.shop\\.example/", ""));
			if (!"1".equals(u.getString("status"))) {
				u.put("status", "0");
			}
			return ok("提交成功，请等待物业审核");
		});
	}

	private static JSONObject newAccount(Store st, Req r, String name) throws JSONException {
		String phone = r.need("phone_mob", "请输入手机号码");
		if (st.userByName(phone) != null) {
			throw new Store.Fail("该手机号已注册");
		}
		st.checkCode(phone, r.get("mobile_code"));
		String pass = password(r.get("password"));
		st.codes.remove(phone);
		JSONObject u = st.newUser(phone, pass, "", "", "2");
		st.score(u, "注册奖励", Integer.parseInt(st.seed.getString("register_score")));
		return u;
	}

	private static String password(String p) {
		if (p.length() < 6) {
			throw new Store.Fail("密码不能少于6位");
		}
		return p;
	}

	private static JSONObject byName(Store st, String name) {
		JSONObject u = st.userByName(name);
		if (u == null) {
			throw new Store.Fail("该用户不存在");
		}
		return u;
	}

	private static List<JSONObject> cities(Store st) throws JSONException {
		List<JSONObject> out = new java.util.ArrayList<>();
		JSONArray a = st.seed.getJSONArray("cities");
		for (int i = 0; i < a.length(); i++) {
			out.add(copy(a.getJSONObject(i), "id name"));
		}
		return out;
	}

	private static JSONArray plots(Store st, String cityId) throws JSONException {
		return copyAll(st.where("plots", p -> p.optString("city_id").equals(cityId)), "plot_id plot_name address");
	}

	/** Buildings of the plot (parent_id 0), or the units or rooms under parent_id. */
	private static JSONObject build(Store st, Req r) throws JSONException {
		String parent = r.get("parent_id").isEmpty() || r.get("parent_id").equals("-1") ? "0" : r.get("parent_id");
		List<JSONObject> rows = st.table("doorplates").stream()
				.filter(d -> d.optString("plot_id").equals(r.get("plot_id")) && d.optString("parent_id").equals(parent))
				.collect(java.util.stream.Collectors.toList());
		return rows.isEmpty() ? fail("暂无可选房间") : o("done", true, "build", copyAll(rows, "id name"));
	}
}
