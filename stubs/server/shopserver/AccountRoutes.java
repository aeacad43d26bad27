package shopserver;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import shopserver.ShopServer.Call;
import shopserver.ShopServer.Order;
import shopserver.ShopServer.User;

import static shopserver.ShopServer.map;

/**
 * Routes of the shop backend stand-in (see ShopServer): log in, SMS codes, sign-up, forgotten and changed passwords,
 * and the order counts of the 我的 tab.
 * SMS codes are made at random per phone, kept until checked, and printed to System.out (the stand-in's SMS gateway);
 * tests read them with code(phone). A code checked through /user/sms/check (or user/sms_resetPwd/check, as the
 * sign-up screen's reset mode spells it) marks the caller's cookie session as owning that phone (sign-up and
 * /user/resetPwd require it); the forgotten-password calls carry no cookie, so a code checked there marks the phone
 * itself, until the new password is saved.
 */
public class AccountRoutes {
	/** Session key: the phone whose SMS code this cookie session has checked. */
	static final String CHECKED_PHONE = "checkedPhone";

	private final ShopServer server;
	private final Random random = new SecureRandom();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Set<String> resetAllowed = ConcurrentHashMap.newKeySet();

	AccountRoutes(ShopServer server) {
		this.server = server;
		server.route("/app/checkLoginUsers.action", this::login);
		server.route("/user/sms/send", call -> sendCode(call.param("mobile"), false));
		server.route("/user/sms/check", this::checkCode);
		server.route("user/sms_resetPwd/check", this::checkCode);
		server.route("/user/signup", this::signUp);
		server.route("/app/forgetPwdSms.action", call -> sendCode(call.param("tel"), true));
		server.route("/app/forgetPwdCheckRegCode.action", this::checkResetCode);
		server.route("/app/forgetPwdSave.action", this::saveForgotten);
		server.route("/user/resetPwd", this::resetPassword);
		server.route("/user/info", this::info);
	}

	/** The SMS code last sent to this phone and not yet used, or null. */
	public String code(String phone) {
		return codes.get(phone);
	}

	static Map<String, Object> reply(String error, String message) {
		return map("error", error, "message", message);
	}

	/** The reply of log in and sign-up: the session issued and the user. */
	private static Map<String, Object> session(User user, String message) {
		Map<String, Object> reply = reply("ok", message);
		reply.put("result", map("data", map("session", map("uid", user.id, "sid", user.sid),
				"user", map("name", user.name, "mobile_phone", user.phone))));
		return reply;
	}

	private Object login(Call call) {
		if (call.param("tel").isEmpty() || call.param("userpwd").isEmpty()) {
			return reply("1", "请输入手机号和密码");
		}
		User user = server.login(call.param("tel"), call.param("userpwd"));
		if (user == null) {
			return reply("1", server.userByPhone(call.param("tel")) == null ? "该手机号未注册" : "密码错误");
		}
		return session(user, "登录成功");
	}

	private Object sendCode(String phone, boolean registered) {
		if (!phone.matches("1\\d{10}")) {
			return reply("1", "请输入正确的手机号");
		}
		if (registered && server.userByPhone(phone) == null) {
			return reply("1", "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS] " + phone + ": 您的验证码是 " + code);
		return reply("ok", "验证码已发送");
	}

	/** Uses up the phone's code when the one sent matches it. */
	private boolean takeCode(String phone, String code) {
		return !code.isEmpty() && codes.remove(phone, code);
	}

	private Object checkCode(Call call) {
		if (!takeCode(call.param("mobile"), call.param("mobile_code"))) {
			return reply("1", "验证码错误");
		}
		call.session.put(CHECKED_PHONE, call.param("mobile"));
		return reply("ok", "验证成功");
	}

	private Object signUp(Call call) {
		String phone = call.param("mobile_phone");
		if (!phone.equals(call.session.get(CHECKED_PHONE))) {
			return reply("1", "请先验证手机号");
		}
		if (call.param("name").isEmpty() || call.param("password").isEmpty()) {
			return reply("1", "请输入用户名和密码");
		}
		if (server.userByPhone(phone) != null) {
			return reply("1", "该手机号已注册");
		}
		call.session.remove(CHECKED_PHONE);
		server.signUp(phone, call.param("name"), call.param("password"));
		return session(server.login(phone, call.param("password")), "注册成功");
	}

	private Object checkResetCode(Call call) {
		if (!takeCode(call.param("tel"), call.param("rndCode"))) {
			return reply("1", "验证码错误");
		}
		resetAllowed.add(call.param("tel"));
		return reply("ok", "验证成功");
	}

	/** Sets the password and ends the user's session, so that the user logs in again. */
	private Object setPassword(String phone, String password) {
		if (password.isEmpty()) {
			return reply("1", "请输入密码");
		}
		User user = server.userByPhone(phone);
		user.password = password;
		user.sid = null;
		return reply("ok", "密码修改成功");
	}

	private Object saveForgotten(Call call) {
		if (!resetAllowed.remove(call.param("tel"))) {
			return reply("1", "请先验证手机号");
		}
		return setPassword(call.param("tel"), call.param("userpwd"));
	}

	private Object resetPassword(Call call) {
		String phone = call.param("mobile_phone");
		if (!phone.equals(call.session.get(CHECKED_PHONE)) || server.userByPhone(phone) == null) {
			return reply("1", "请先验证手机号");
		}
		call.session.remove(CHECKED_PHONE);
		return setPassword(phone, call.param("new_password"));
	}

	/** Counts of the user's live orders (neither cancelled, invalid nor returned) by the step they wait at. */
	private Object info(Call call) {
		User user = server.user(call);
		int awaitPay = 0, awaitShip = 0, shipped = 0, finished = 0;
		for (Order order : user == null ? Collections.<Order> emptyList() : user.orders) {
			if (order.orderStatus > 1) {
				continue;
			}
			if (order.shippingStatus == 2) {
				finished++;
			} else if (order.shippingStatus == 1) {
				shipped++;
			} else if (order.payStatus == 2) {
				awaitShip++;
			} else {
				awaitPay++;
			}
		}
		Map<String, Object> reply = user == null ? reply("100", "请先登录") : reply("ok", "");
		reply.put("result", map("data", map("order_num", map("await_pay", String.valueOf(awaitPay), "await_ship",
				String.valueOf(awaitShip), "shipped", String.valueOf(shipped), "finished", String.valueOf(finished)))));
		return reply;
	}
}
