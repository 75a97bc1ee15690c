/*
 * Part of the backend stand-in (see BackendServer): the endpoints of collecting payments.
 */
package backendstub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class CollectApi {

	static void register(final BackendServer s) {
		// Binds a new printed code (one no merchant holds yet) to the merchant; the code it showed so far is retired.
		s.on("gather/updateGatherCode", req -> {
			String merchantNo = req.get("merchantNo");
			s.merchant(merchantNo);
			Map<String, Object> code = s.find("gatherCodes", "gather_code", req.get("gatherCode"));
			if (code == null || "2".equals(code.get("status"))) {
				throw new BackendServer.Refused("收款码无效");
			}
			if (!"".equals(String.valueOf(code.getOrDefault("merchantNo", "")))) {
				throw new BackendServer.Refused("该收款码已被绑定");
			}
			for (Map<String, Object> old : s.where("gatherCodes", "merchantNo", merchantNo)) {
				if ("1".equals(old.get("status"))) {
					old.put("status", "2");
					break;
				}
			}
			code.put("merchantNo", merchantNo);
			code.put("status", "1");
			return BackendServer.ok("绑定成功");
		});
		// The address a gather code's QR holds: a customer pays the amount (from the QR or typed on the page) with
		// WeChat ("3") or Alipay ("2"); it becomes a trade of the code's merchant and a push to the merchant's device.
		s.on("beikeying/gatherProcess", req -> {
			Map<String, Object> code = s.find("gatherCodes", "gather_code", req.get("gatherCode"));
			if (code == null || !"1".equals(code.get("status"))) {
				throw new BackendServer.Refused("收款码无效");
			}
			String payMethod = req.get("pay_method").isEmpty() ? "3" : req.get("pay_method");
			if (!payMethod.matches("[23]")) {
				throw new BackendServer.Refused("不支持的支付方式");
			}
			String merchantNo = String.valueOf(code.get("merchantNo"));
			String name = String.valueOf(code.getOrDefault("gather_name", ""));
			Map<String, Object> trade = s.addTrade(merchantNo, amount(req.get("amount")), payMethod,
					"gatherCode", code.get("gather_code"), "shopId", code.get("shop_id"), "name", name);
			push(s, merchantNo, trade, (String) code.get("gather_name")); // a code with no name pushes none
			Map<String, Object> body = new LinkedHashMap<>();
			body.put("orderNo", trade.get("order_no"));
			body.put("amount", trade.get("trans_amount"));
			return body;
		});
		// The merchant scans the customer's pay code (WeChat: 18 digits from 10-15; Alipay: 16-24 digits from 25-30).
		s.on("beikeying/scanAuthCodePayment.do", req -> {
			String merchantNo = req.get("merchantNo"), authCode = req.get("auth_code");
			Map<String, Object> user = s.find("accounts", "user_id", req.get("userId"));
			s.merchant(merchantNo);
			if (user == null || !merchantNo.equals(user.get("entity_id"))) {
				throw new BackendServer.Refused("用户无权收款");
			}
			String payMethod = authCode.matches("1[0-5]\\d{16}") ? "3" : authCode.matches("(2[5-9]|30)\\d{14,22}") ? "2" : null;
			if (payMethod == null) {
				throw new BackendServer.Refused("付款码无效，请重新扫码");
			}
			Map<String, Object> trade = s.addTrade(merchantNo, amount(req.get("amount")), payMethod, "auth_code", authCode,
					"shopId", user.get("shop_id"), "name", payMethod.equals("3") ? "微信付款码" : "支付宝付款码");
			if (!"2".equals(s.merchant(merchantNo).get("pushType"))) { // "2": payment-code pushes only
				push(s, merchantNo, trade, "");
			}
			Map<String, Object> body = new LinkedHashMap<>();
			body.put("transType", payMethod.equals("3") ? "微信支付" : "支付宝支付");
			body.put("transDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) trade.get("trans_time"))));
			body.put("orderNo", trade.get("order_no"));
			body.put("amout", trade.get("trans_amount"));
			return body;
		});
	}

	/** The amount as "12.50", refused unless it is a positive sum with at most two decimals. */
	private static String amount(String amount) {
		if (!amount.matches("\\d{1,8}(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
			throw new BackendServer.Refused("金额有误");
		}
		return new BigDecimal(amount).setScale(2).toPlainString();
	}

	/** The trade as the app's CodeModelInfo reads a push's message; none while the merchant's push switch is off ("2"). */
	private static void push(BackendServer s, String merchantNo, Map<String, Object> trade, String gatherName) {
		if ("2".equals(s.merchant(merchantNo).get("push_flag"))) {
			return;
		}
		Map<String, Object> msg = new LinkedHashMap<>();
		msg.put("payMethod", trade.get("pay_method"));
		msg.put("gatherName", gatherName);
		msg.put("transTime", trade.get("trans_time"));
		msg.put("transAmount", trade.get("trans_amount"));
		msg.put("nonceStr", trade.get("nonce_str"));
		s.push(merchantNo, "收款通知", BackendServer.GSON.toJson(msg));
	}
}
