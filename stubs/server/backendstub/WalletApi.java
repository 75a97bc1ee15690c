/*
 * Part of the backend stand-in (see BackendServer): the endpoints of wallet and withdrawals.
 * The merchant's settlement card (bankName, bankNo), daily quota and fee rate (serviceRate, the
 * fields TXRateInfo reads) are fields of its owner account, set from plain defaults when absent;
 * the pay password is that account's payPwd.
 */
package backendstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletApi {

	/** settle_status texts by the status code the record filter sends ("1", "2", "3"). */
	private static final String[] STATUS = {"", "提现成功", "提现中", "提现失败"};
	private static final BigDecimal HUNDRED = new BigDecimal(100);

	static void register(BackendServer s) {
		s.on("store/queryIndexInfo", req -> {
			s.merchant(req.get("merchantNo"));
			return body("serviceNum", s.balance(req.get("merchantNo")).toPlainString());
		});
		s.on("settle/selectSettleMoney", req -> {
			Map<String, Object> m = owner(s, req);
			BigDecimal balance = s.balance(req.get("merchantNo")), today = dayBalance(s, m, req.get("merchantNo"));
			return body("isPayPwd", "".equals(m.get("payPwd")) || m.get("payPwd") == null ? "0" : "1",
					"balance", balance.toPlainString(), "bankName", m.get("bankName"), "bankNo", m.get("bankNo"),
					"quota", m.get("quota"), "settleCountMoney", balance.min(today).max(BigDecimal.ZERO).toPlainString(),
					"dayBalance", today.toPlainString(), "serviceRate", m.get("serviceRate"));
		});
		s.on("settle/valdataSettle", req -> {
			check(s, owner(s, req), req);
			return null;
		});
		s.on("settle/commitSettleMoney", req -> {
			Map<String, Object> m = owner(s, req);
			String pwd = s.decrypt(req.get("password"));
			if ("".equals(m.get("payPwd")) || m.get("payPwd") == null) {
				throw new BackendServer.Refused("请先设置支付密码");
			}
			if (!pwd.equals(m.get("payPwd"))) {
				throw new BackendServer.Refused("支付密码错误");
			}
			BigDecimal amount = check(s, m, req);
			@SuppressWarnings("unchecked")
			BigDecimal fee = fee((Map<String, Object>) m.get("serviceRate"), amount).setScale(2, RoundingMode.HALF_UP);
			if (fee.compareTo(amount) > 0) {
				throw new BackendServer.Refused("提现金额小于手续费");
			}
			s.insert("withdrawals", "merchantNo", req.get("merchantNo"), "settle_order", Integer.parseInt(s.nextId()),
					"amount", amount.toPlainString(), "fee_amount", fee.toPlainString(), "out_amount", amount.subtract(fee).toPlainString(),
					"settle_status", STATUS[2], "in_acc_no", m.get("bankNo"), "create_time", System.currentTimeMillis());
			return null;
		});
		s.on("settle/selectSettleInfo", req -> {
			s.merchant(req.get("merchantNo"));
			String status = req.get("settleStatus");
			String wanted = status.matches("[123]") ? STATUS[Integer.parseInt(status)] : null;
			long from = time(req.get("stime"), Long.MIN_VALUE), to = time(req.get("etime"), Long.MAX_VALUE);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> w : s.where("withdrawals", "merchantNo", req.get("merchantNo"))) {
				long t = ((Number) w.get("create_time")).longValue();
				if ((wanted == null || wanted.equals(w.get("settle_status"))) && t >= from && t <= to) {
					rows.add(body("create_time", t, "settle_amount", w.get("amount"), "settle_status", w.get("settle_status"),
							"settle_order", w.get("settle_order")));
				}
			}
			rows.sort((a, b) -> Long.compare((Long) b.get("create_time"), (Long) a.get("create_time")));
			return BackendServer.page(rows, req.get("p").isEmpty() ? 1 : Integer.parseInt(req.get("p")), 10);
		});
		s.on("settle/selectSettleInfoDetail", req -> {
			Map<String, Object> w = s.require("withdrawals", "settle_order", req.get("settleOrder"), "提现记录不存在");
			return body("settle_order", String.valueOf(w.get("settle_order")), "amount", w.get("amount"), "fee_amount", w.get("fee_amount"),
					"out_amount", w.get("out_amount"), "settle_status", w.get("settle_status"), "correction", w.get("correction"),
					"in_acc_no", w.get("in_acc_no"), "create_time", w.get("create_time"));
		});
	}

	/** The merchant's owner account, with its card, quota and fee rate set from defaults when absent. */
	private static Map<String, Object> owner(BackendServer s, BackendServer.Req req) {
		Map<String, Object> m = s.merchant(req.get("merchantNo"));
		m.putIfAbsent("bankName", "中国工商银行");
		m.putIfAbsent("bankNo", "6222020012345678");
		m.putIfAbsent("quota", "50000.00");
		m.putIfAbsent("serviceRate", body("rateType", "2", "rate", "0.5"));
		return m;
	}

	/** The quota less what the merchant has withdrawn since midnight. */
	private static BigDecimal dayBalance(BackendServer s, Map<String, Object> m, String merchantNo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		BigDecimal left = new BigDecimal(String.valueOf(m.get("quota")));
		for (Map<String, Object> w : s.where("withdrawals", "merchantNo", merchantNo)) {
			if (((Number) w.get("create_time")).longValue() >= c.getTimeInMillis()) {
				left = left.subtract(new BigDecimal(String.valueOf(w.get("amount"))));
			}
		}
		return left.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
	}

	/** The requested amount, refused unless it is positive and within the balance and today's quota. */
	private static BigDecimal check(BackendServer s, Map<String, Object> m, BackendServer.Req req) {
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.get("amount")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw new BackendServer.Refused("提现金额有误");
		}
		if (amount.signum() <= 0) {
			throw new BackendServer.Refused("提现金额必须大于0");
		}
		if (amount.compareTo(s.balance(req.get("merchantNo"))) > 0) {
			throw new BackendServer.Refused("账户余额不足");
		}
		if (amount.compareTo(dayBalance(s, m, req.get("merchantNo"))) > 0) {
			throw new BackendServer.Refused("超出当日提现额度");
		}
		return amount;
	}

	/** The fee of the rate: 1 fixed, 2 percent, 3 percent within safeLine..capping, 4 percent plus fixed, 5 ladder (rates as fractions). */
	private static BigDecimal fee(Map<String, Object> r, BigDecimal amount) {
		BigDecimal percent = amount.multiply(num(r, "rate")).divide(HUNDRED);
		switch (String.valueOf(r.get("rateType"))) {
		case "1":
			return num(r, "singleNumAmount");
		case "2":
			return percent;
		case "3":
			return percent.max(num(r, "safeLine")).min(num(r, "capping"));
		case "4":
			return percent.add(num(r, "singleNumAmount"));
		case "5":
			for (int i = 1; i < 4; i++) {
				if (amount.compareTo(num(r, "ladder" + i + "Max")) < 0) {
					return amount.multiply(num(r, "ladder" + i + "Rate"));
				}
			}
			return amount.multiply(num(r, "ladder4Rate"));
		default:
			throw new BackendServer.Refused("费率类型有误");
		}
	}

	private static BigDecimal num(Map<String, Object> r, String key) {
		return r.get(key) == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(r.get(key)));
	}

	/** Epoch ms as text; empty means no bound. */
	private static long time(String ms, long none) {
		return ms.isEmpty() ? none : Long.parseLong(ms);
	}

	/** A map of key, value pairs in order (null values left out). */
	private static Map<String, Object> body(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				map.put((String) pairs[i], pairs[i + 1]);
			}
		}
		return map;
	}
}
