/*
 * Part of the backend stand-in (see BackendServer): the endpoints of clerks. A clerk is an "accounts" row with
 * manage "2", the owner's merchant number in entity_id and its store in shop_id/shop_name; it logs in like any account.
 */
package backendstub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backendstub.BackendServer.map;

class ClerkApi {

	private static final int PAGE_SIZE = 10;

	static void register(final BackendServer s) {
		// The merchant's clerks, of one store when shopId is given, a page ("p") at a time.
		s.on("store/getStorAllInfo", req -> {
			s.merchant(req.get("merchantNo"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> a : s.where("accounts", "entity_id", req.get("merchantNo"))) {
				if ("2".equals(a.get("manage")) && (req.get("shopId").isEmpty() || req.get("shopId").equals(a.get("shop_id")))) {
					rows.add(map("user_id", a.get("user_id"), "user_name", a.get("user_name"), "mobilephone", a.get("mobilephone"),
							"shop_name", a.get("shop_name"), "shop_id", a.get("shop_id")));
				}
			}
			Map<String, Object> page = BackendServer.page(rows, pageNo(req.get("p")), PAGE_SIZE);
			page.put("totalPages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			return page;
		});
		// The owner (mobile) adds a clerk: its mobile checked by the SMS code, its name in storeName.
		s.on("store/insertInfo", req -> {
			Map<String, Object> owner = s.merchant(req.get("merchantNo"));
			if (!owner.get("mobilephone").equals(req.get("mobile"))) {
				throw new BackendServer.Refused("无权添加收银员");
			}
			String mobile = req.get("newMobile"), name = req.get("storeName").trim();
			if (name.isEmpty()) {
				throw new BackendServer.Refused("请输入收银员姓名");
			}
			if (s.find("accounts", "mobilephone", mobile) != null) {
				throw new BackendServer.Refused("该手机号已注册");
			}
			s.checkCode(mobile, req.get("code"));
			String pwd = password(s, req.get("pwd"));
			Map<String, Object> store = store(s, req.get("merchantNo"), req.get("shopId"));
			s.smsCodes.remove(mobile);
			s.insert("accounts", "mobilephone", mobile, "password", pwd, "user_id", s.nextId(), "user_name", name,
					"merchantName", owner.get("merchantName"), "merStatus", owner.get("merStatus"), "entity_id", req.get("merchantNo"),
					"manage", "2", "bp_type", owner.get("bp_type"), "payPwd", "", "shop_id", store.get("shopId"),
					"shop_name", store.get("shopName"));
			return BackendServer.ok("添加成功");
		});
		// A new password and store for the clerk of the mobile.
		s.on("store/updateInfo_bky", req -> {
			Map<String, Object> clerk = clerk(s, "mobilephone", req.get("mobile"));
			String pwd = password(s, req.get("pwd"));
			Map<String, Object> store = store(s, String.valueOf(clerk.get("entity_id")), req.get("shopId"));
			clerk.put("password", pwd);
			clerk.put("shop_id", store.get("shopId"));
			clerk.put("shop_name", store.get("shopName"));
			return BackendServer.ok("修改成功");
		});
		s.on("store/delInfo", req -> {
			s.table("accounts").remove(clerk(s, "user_id", req.get("userId")));
			return BackendServer.ok("删除成功");
		});
		// The trades of one gather code, newest first, a page ("cpage") at a time, as the rows ClerkRecordAdapter shows:
		// a day row (flag 1: date, count and total of the day's successful trades) before the day's newest trade, then
		// trade rows (flag 2).
		s.on("collectionRecord/selectCollectionRecordStore", req -> {
			s.merchant(req.get("merchantNo"));
			Map<String, Object> code = s.find("gatherCodes", "gather_code", req.get("gather_code"));
			if (code == null || !req.get("merchantNo").equals(code.get("merchantNo"))) {
				throw new BackendServer.Refused("收款码不存在");
			}
			List<Map<String, Object>> trades = s.where("trades", "gatherCode", req.get("gather_code"));
			trades.sort((a, b) -> Long.compare(time(b), time(a)));
			int from = Math.min(trades.size(), (pageNo(req.get("cpage")) - 1) * PAGE_SIZE);
			List<Object> rows = new ArrayList<>();
			for (int i = from; i < Math.min(trades.size(), from + PAGE_SIZE); i++) {
				Map<String, Object> t = trades.get(i);
				String day = format(t, "yyyy-MM-dd");
				if (i == 0 || !day.equals(format(trades.get(i - 1), "yyyy-MM-dd"))) {
					int count = 0;
					BigDecimal total = BigDecimal.ZERO;
					for (Map<String, Object> d : trades) {
						if (day.equals(format(d, "yyyy-MM-dd")) && "SUCCESS".equals(d.get("trans_status"))) {
							count++;
							total = total.add(new BigDecimal(String.valueOf(d.get("trans_amount"))));
						}
					}
					rows.add(map("flag", 1, "date", day, "count", String.valueOf(count), "totalMoney", total.setScale(2).toPlainString()));
				}
				rows.add(map("flag", 2, "pay_method", t.get("pay_method"), "trans_amount", t.get("trans_amount"),
						"trans_status", t.get("trans_status"), "nonce_str", t.get("nonce_str"), "name", t.getOrDefault("name", ""),
						"trans_time", format(t, "yyyy-MM-dd HH:mm:ss"), "order_no", t.get("order_no"),
						"auth_code", t.getOrDefault("auth_code", ""), "trans_remark", t.getOrDefault("trans_remark", "")));
			}
			return rows;
		});
	}

	private static Map<String, Object> clerk(BackendServer s, String field, String value) {
		Map<String, Object> clerk = value.isEmpty() ? null : s.find("accounts", field, value);
		if (clerk == null || !"2".equals(clerk.get("manage"))) {
			throw new BackendServer.Refused("收银员不存在");
		}
		return clerk;
	}

	private static Map<String, Object> store(BackendServer s, String merchantNo, String shopId) {
		Map<String, Object> store = shopId.isEmpty() ? null : s.find("stores", "shopId", shopId);
		if (store == null || !merchantNo.equals(store.get("merchantNo"))) {
			throw new BackendServer.Refused("请选择所属门店");
		}
		return store;
	}

	/** The decrypted password, refused unless it follows the app's rule. */
	private static String password(BackendServer s, String encrypted) {
		String pwd = s.decrypt(encrypted);
		if (!pwd.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9]{4,20}")) {
			throw new BackendServer.Refused("密码须为4到20位数字和字母");
		}
		return pwd;
	}

	private static int pageNo(String page) {
		return page.matches("\\d{1,6}") && Integer.parseInt(page) > 0 ? Integer.parseInt(page) : 1;
	}

	private static long time(Map<String, Object> trade) {
		return new BigDecimal(String.valueOf(trade.get("trans_time"))).longValue();
	}

	private static String format(Map<String, Object> trade, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time(trade)));
	}

}
