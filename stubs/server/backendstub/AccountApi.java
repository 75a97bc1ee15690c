/*
 * Part of the backend stand-in (see BackendServer): the endpoints of sign-in, registration, passwords and phone.
 */
package backendstub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class AccountApi {

	/** SMS code types the app sends. */
	static final String REGISTER = "100010", RESET_PWD = "100021", CHANGE_PHONE = "100030", PAY_PWD = "100050";

	static void register(final BackendServer s) {
		// Sends a code to the mobile; the type says what it is for (kept beside the code).
		s.on("mer/user/mobileCode.do", req -> {
			String mobile = req.get("mobile"), type = req.get("type");
			if (!mobile.matches("1\\d{10}")) {
				throw new BackendServer.Refused("手机号格式错误");
			}
			boolean known = s.find("accounts", "mobilephone", mobile) != null;
			if ((type.equals(REGISTER) || type.equals(CHANGE_PHONE)) && known) {
				throw new BackendServer.Refused("该手机号已注册");
			}
			if ((type.equals(RESET_PWD) || type.equals(PAY_PWD)) && !known) {
				throw new BackendServer.Refused("该手机号未注册");
			}
			s.sendCode(mobile);
			sms(s, mobile).put("type", type);
			return null;
		});
		// Checks the code; the body is a one-time token that register/updatePwd take as "code".
		s.on("mer/user/verifyMobileCode.do", req -> {
			checkCode(s, req.get("mobile"), req.get("code"), req.get("type"));
			String token = UUID.randomUUID().toString();
			sms(s, req.get("mobile")).put("token", req.get("type") + ":" + token);
			return token;
		});
		s.on("mer/user/merRegist.do", req -> {
			String mobile = req.get("mobile"), pwd = password(s, req.get("password"));
			useToken(s, mobile, REGISTER, req.get("code"));
			Map<String, Object> account = s.createAccount(mobile, pwd);
			Map<String, Object> body = new LinkedHashMap<>();
			for (String key : new String[]{"user_name", "mobilephone", "user_id"}) {
				body.put(key, account.get(key));
			}
			return body;
		});
		s.on("mer/user/updatePwd.do", req -> {
			Map<String, Object> account = s.account(req.get("mobile"));
			String pwd = password(s, req.get("password"));
			useToken(s, req.get("mobile"), RESET_PWD, req.get("code"));
			account.put("password", pwd);
			return null;
		});
		// Sign-in: the body LoginModel reads.
		s.on("mer/user/merLoginMbs.do", req -> {
			Map<String, Object> account = s.account(req.get("mobile"));
			checkPassword(s, account, req.get("password"), "password");
			Map<String, Object> body = new LinkedHashMap<>();
			for (String key : new String[]{"user_id", "user_name", "merchantName", "mobilephone", "merStatus", "entity_id",
					"manage", "bp_type"}) {
				body.put(key, account.containsKey(key) ? String.valueOf(account.get(key)) : "");
			}
			return body;
		});
		// The merchant's bpId, empty while it has no service yet.
		s.on("merchant/getBkyBpInfo", req -> {
			Object bpId = s.merchant(req.get("merchantNo")).get("bpId");
			Map<String, Object> body = new LinkedHashMap<>();
			body.put("bpId", bpId == null ? "" : bpId);
			return body;
		});
		// The merchant's pushes go to this device from now on (and no other merchant's).
		s.on("transPush/sendTransPush", req -> {
			if (req.get("pushId").isEmpty()) {
				throw new BackendServer.Refused("推送ID为空");
			}
			Map<String, Object> merchant = s.merchant(req.get("merchantNo"));
			for (Map<String, Object> other : s.where("accounts", "registrationId", req.get("pushId"))) {
				other.put("registrationId", "");
			}
			merchant.put("registrationId", req.get("pushId"));
			merchant.put("pushType", req.get("pushType"));
			return null;
		});
		s.on("userUpdateController/userValidationPwd", req -> {
			checkPassword(s, s.account(req.get("mobile")), req.get("password"), "password");
			return null;
		});
		s.on("userUpdateController/userUpdatePwd", req -> {
			s.account(req.get("mobile")).put("password", password(s, req.get("password")));
			return null;
		});
		// Moves the account to the new mobile.
		s.on("userUpdateController/userUpdateMobilephone", req -> {
			Map<String, Object> account = s.account(req.get("mobile"));
			checkPassword(s, account, req.get("pwd"), "password");
			String newMobile = req.get("newMobile");
			checkCode(s, newMobile, req.get("code"), CHANGE_PHONE);
			if (s.find("accounts", "mobilephone", newMobile) != null) {
				throw new BackendServer.Refused("该手机号已注册");
			}
			account.put("mobilephone", newMobile);
			return null;
		});
		// A right code allows one pay password commit.
		s.on("userUpdateController/validationCode", req -> {
			Map<String, Object> account = s.account(req.get("mobile"));
			checkCode(s, req.get("mobile"), req.get("code"), PAY_PWD);
			account.put("payPwdGrant", true);
			return null;
		});
		// The old pay password allows one pay password commit.
		s.on("userUpdateController/userValidationPayPwd", req -> {
			Map<String, Object> account = s.account(req.get("mobile"));
			if ("".equals(account.get("payPwd"))) {
				throw new BackendServer.Refused("未设置支付密码");
			}
			checkPassword(s, account, req.get("password"), "payPwd");
			account.put("payPwdGrant", true);
			return null;
		});
		// The app shows errMsg on success too.
		s.on("userUpdateController/commitPayPwd", req -> {
			Map<String, Object> account = s.account(req.get("mobile"));
			String pwd = s.decrypt(req.get("password"));
			if (account.remove("payPwdGrant") == null) {
				throw new BackendServer.Refused("请先完成身份验证");
			}
			if (!pwd.matches("\\d{6}")) {
				throw new BackendServer.Refused("支付密码须为6位数字");
			}
			account.put("payPwd", pwd);
			return BackendServer.ok("支付密码设置成功");
		});
	}

	/** The row keeping the type of the last code sent to the mobile and the token its check gave. */
	private static Map<String, Object> sms(BackendServer s, String mobile) {
		synchronized (s.table("sms")) {
			Map<String, Object> row = s.find("sms", "mobile", mobile);
			return row != null ? row : s.insert("sms", "mobile", mobile, "type", "", "token", "");
		}
	}

	/** Refuses unless the code is the last one sent to the mobile, and sent for this type; a used code is gone. */
	private static void checkCode(BackendServer s, String mobile, String code, String type) {
		s.checkCode(mobile, code);
		if (!type.equals(sms(s, mobile).get("type"))) {
			throw new BackendServer.Refused("验证码错误");
		}
		s.smsCodes.remove(mobile);
	}

	/** Refuses unless the token is the one the code check of this type gave the mobile; it can be used once. */
	private static void useToken(BackendServer s, String mobile, String type, String token) {
		Map<String, Object> row = sms(s, mobile);
		if (token.isEmpty() || !(type + ":" + token).equals(row.get("token"))) {
			throw new BackendServer.Refused("验证码已失效，请重新获取");
		}
		row.put("token", "");
	}

	/** The decrypted login password, refused unless it follows the app's rule. */
	private static String password(BackendServer s, String encrypted) {
		String pwd = s.decrypt(encrypted);
		if (!pwd.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9]{4,20}")) {
			throw new BackendServer.Refused("密码须为4到20位数字和字母");
		}
		return pwd;
	}

	private static void checkPassword(BackendServer s, Map<String, Object> account, String encrypted, String field) {
		if (!s.decrypt(encrypted).equals(account.get(field))) {
			throw new BackendServer.Refused(field.equals("payPwd") ? "支付密码错误" : "密码错误");
		}
	}
}
