/*
 * Part of the backend stand-in (see BackendServer): the endpoints of home, messages, settings, feedback, update and push settings.
 */
package backendstub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeApi {

	/** The service hotline "contact us" hands out. */
	static final String HOTLINE = "400-820-8820";
	/** Notices per page of the merchant's messages. */
	static final int NOTICE_PAGE = 10;

	static void register(final BackendServer s) {
		// Banners of the position the app asks for that are online, heaviest first; a link that is
		// a path names a page of this server.
		s.on("shopping/queryBanner", req -> {
			List<Map<String, Object>> banners = new ArrayList<>();
			for (Map<String, Object> row : s.where("banners", "banner_position", req.get("bannerPosition"))) {
				if ("1".equals(row.get("banner_status"))) {
					Map<String, Object> banner = new LinkedHashMap<>(row);
					String link = String.valueOf(banner.get("banner_link"));
					banner.put("banner_link", link.isEmpty() || link.startsWith("http") ? link : s.coreUrl() + link);
					banners.add(banner);
				}
			}
			banners.sort((a, b) -> Double.compare(num(b.get("weight")), num(a.get("weight"))));
			return map("bannerList", banners);
		});
		// The merchant's notices, newest first, one page.
		s.on("merchant/getMerchantNotice", req -> {
			s.merchant(req.get("merNo"));
			List<Map<String, Object>> notices = s.where("notices", "merchantNo", req.get("merNo"));
			notices.sort((a, b) -> Double.compare(num(b.get("issued_time")), num(a.get("issued_time"))));
			return BackendServer.page(notices, Integer.parseInt(req.get("p")), NOTICE_PAGE);
		});
		s.on("collectionRecord/selectAccountBalance", req -> {
			s.merchant(req.get("userId"));
			return map("balance", s.balance(req.get("userId")).toPlainString());
		});
		s.on("merchant/getMerStatus", req -> map("status", s.merchant(req.get("merchantNo")).get("merStatus")));
		// The hotline, for a known user.
		s.on("merchant/contactInformation", req -> {
			s.account(req.get("mobilephone"));
			return map("Information", HOTLINE);
		});
		// The help centre page (a WebView url).
		s.on("explanation", req -> ("<html><head><title>帮助中心</title></head><body><h3>帮助中心</h3>"
				+ "<p>收款、结算和提现问题请拨打客服电话 " + HOTLINE + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		// The push flag: "1" on (the default), "2" off.
		s.on("transPush/getPushFlag", req -> {
			Object flag = s.merchant(req.get("merchant_no")).get("push_flag");
			return map("push_flag", flag == null ? "1" : flag);
		});
		s.on("transPush/updatePushFlag", req -> {
			Map<String, Object> merchant = s.merchant(req.get("merchant_no"));
			if (!req.get("push_flag").matches("[12]")) {
				throw new BackendServer.Refused("推送开关参数错误");
			}
			merchant.put("push_flag", req.get("push_flag"));
			return null;
		});
		// The device's push type: "2" only gather-code trades while the device is in code mode, "1" all.
		s.on("transPush/updateTransType", req -> {
			device(s, req.get("pushId")).put("pushType", req.get("pushType"));
			return null;
		});
		// The device gets no more pushes.
		s.on("transPush/removeTransPush", req -> {
			device(s, req.get("pushId")).put("registrationId", "");
			return null;
		});
		s.on("userUpdateController/queryFeedbackProblemType", req -> s.table("feedbackTypes"));
		// Feedback, multipart; the photo (field "feedback") is optional.
		s.on("userUpdateController/addUserFeedback", req -> {
			if (s.find("accounts", "user_id", req.get("userId")) == null) {
				throw new BackendServer.Refused("用户不存在");
			}
			if (s.find("feedbackTypes", "problem_type", req.get("problemType")) == null) {
				throw new BackendServer.Refused("请选择问题反馈类型");
			}
			if (req.get("content").isEmpty()) {
				throw new BackendServer.Refused("请输入反馈内容");
			}
			s.insert("feedbacks", "userId", req.get("userId"), "problemType", req.get("problemType"), "content", req.get("content"),
					"photo", req.files.get("feedback"), "create_time", System.currentTimeMillis());
			return null;
		});
		// The package of the latest version, which get_pub_data's downloadUrl names.
		s.on("pub/download.apk", req -> {
			byte[] head = ("ALBEZA-APK " + s.latestVersion + "\n").getBytes(StandardCharsets.UTF_8);
			byte[] apk = new byte[32 * 1024];
			System.arraycopy(head, 0, apk, 0, head.length);
			return apk;
		});
	}

	/** The account whose device has this push id, or a refusal. */
	private static Map<String, Object> device(BackendServer s, String pushId) {
		Map<String, Object> account = pushId.isEmpty() ? null : s.find("accounts", "registrationId", pushId);
		if (account == null) {
			throw new BackendServer.Refused("设备未注册");
		}
		return account;
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> body = new LinkedHashMap<>();
		body.put(key, value);
		return body;
	}

	private static double num(Object value) {
		return value == null ? 0 : Double.parseDouble(String.valueOf(value));
	}
}
