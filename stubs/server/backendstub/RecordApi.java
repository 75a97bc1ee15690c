/*
 * Part of the backend stand-in (see BackendServer): the endpoints of transaction and settlement records and statistics.
 * Trade lists and statistics cover a quick range (1 a week, 2 a month, 3 three months, 4 six months, 5 today,
 * 6 yesterday) or else the given "yyyy-MM-dd HH:mm" times. Day totals and counts are of successful trades only.
 */
package backendstub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backendstub.BackendServer.map;
import java.util.TreeMap;

class RecordApi {

	private static final int PAGE_SIZE = 10;
	private static final long DAY = 24 * 3600 * 1000L;
	private static final String[] METHODS = {"", "刷卡", "支付宝", "微信", "快捷"};

	static void register(BackendServer s) {
		s.on("beikeying/transRecode.do", req -> {
			String merchantNo = req.get("merchantNo");
			Object customer = s.merchant(merchantNo).get("merchantName");
			long[] range = range(req.get("rangeDate"), req.get("createTime"), req.get("endTime"));
			String payMethod = "0".equals(req.get("pay_method")) ? "" : req.get("pay_method");
			List<Map<String, Object>> trades = new ArrayList<>();
			for (Map<String, Object> t : s.where("trades", "merchantNo", merchantNo)) {
				if (within(t.get("trans_time"), range) && is(t, "pay_method", payMethod) && is(t, "shopId", req.get("shopId"))
						&& is(t, "gatherCode", req.get("gatherCode"))) {
					trades.add(t);
				}
			}
			Map<String, List<Map<String, Object>>> days = byDay(newest(trades, "trans_time"), "trans_time");
			List<Object> result = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> d : byDay(page(trades, req.get("pageNo")), "trans_time").entrySet()) {
				List<Map<String, Object>> paid = paid(days.get(d.getKey()));
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> t : d.getValue()) {
					list.add(map("auth_code", text(t.get("auth_code")), "pay_method", t.get("pay_method"), "trans_amount", t.get("trans_amount"),
							"trans_status", status(t), "nonce_str", text(t.get("nonce_str")), "name", name(t),
							"trans_time", format(t.get("trans_time"), "yyyy-MM-dd HH:mm:ss"), "order_no", t.get("order_no"),
							"trans_remark", text(t.get("trans_remark"))));
				}
				result.add(map("date", d.getKey(), "totalMoney", sum(paid, "trans_amount"), "count", paid.size(), "recodeList", list));
			}
			return map("customer", customer, "result", result);
		});
		s.on("collectionRecord/selectCollectionRecordDetailV22", req -> {
			Map<String, Object> t = mine(s, "trades", "order_no", req.get("orderNo"), req.get("merchantNo"), "订单不存在");
			Map<String, Object> body = map("gather_code", text(t.get("gatherCode")), "nonce_str", text(t.get("nonce_str")),
					"order_no", t.get("order_no"), "trans_status_n", status(t), "trans_type_n", METHODS[method(t)] + "收款",
					"trans_time", t.get("trans_time"), "settlement_method", "1",
					"trans_amount", new BigDecimal(String.valueOf(t.get("trans_amount"))), "merchant_fee", BigDecimal.ZERO);
			for (String k : new String[] {"account_no", "bank_name", "acq_enname", "acq_serial_no", "acq_batch_no", "acq_reference_no",
					"acq_auth_no", "sign_img"}) {
				body.put(k, text(t.get(k)));
			}
			return body;
		});
		s.on("merchant/querySettle", req -> {
			s.merchant(req.get("merchantNo"));
			long[] range = {time(req.get("startTime"), Long.MIN_VALUE), time(req.get("endTime"), Long.MAX_VALUE)};
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : s.where("settlements", "merchantNo", req.get("merchantNo"))) {
				if (is(r, "settle_type", req.get("settleType")) && within(r.get("create_time"), range)) {
					rows.add(r);
				}
			}
			Map<String, List<Map<String, Object>>> days = byDay(newest(rows, "create_time"), "create_time");
			List<Object> body = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> d : byDay(page(rows, req.get("p")), "create_time").entrySet()) {
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> r : d.getValue()) {
					list.add(map("id", r.get("id"), "pay_method", r.get("pay_method"), "settle_type", r.get("settle_type"),
							"create_time", ms(r.get("create_time")), "out_amount", r.get("out_amount")));
				}
				body.add(map("trans_date", d.getKey(), "money", sum(days.get(d.getKey()), "out_amount"), "listCount", list));
			}
			return body;
		});
		s.on("merchant/settleDetail", req -> {
			Map<String, Object> r = mine(s, "settlements", "id", req.get("settleId"), req.get("merchantNo"), "结算记录不存在");
			Map<String, Object> owner = s.merchant(req.get("merchantNo"));
			String type = String.valueOf(r.get("settle_type"));
			return map("in_acc_no", text(r.containsKey("in_acc_no") ? r.get("in_acc_no") : owner.get("bankNo")),
					"bank_name", text(r.containsKey("bank_name") ? r.get("bank_name") : owner.get("bankName")),
					"order_no", r.containsKey("order_no") ? r.get("order_no") : r.get("id"), "create_time", ms(r.get("create_time")),
					"settle_type_n", "1".equals(type) ? "T0到账" : "2".equals(type) ? "手工提现" : "T1到账",
					"settle_status", r.containsKey("settle_status") ? r.get("settle_status") : "已划款", "settle_type", type,
					"amount", r.get("amount"), "fee_amount", r.get("fee_amount"), "out_amount", r.get("out_amount"));
		});
		s.on("merchant/queryBkyTrans", req -> {
			s.merchant(req.get("merchantNo"));
			long[] range = range(req.get("date"), "", "");
			List<Map<String, Object>> trades = new ArrayList<>();
			for (Map<String, Object> t : paid(s.where("trades", "merchantNo", req.get("merchantNo")))) {
				if (within(t.get("trans_time"), range)) {
					trades.add(t);
				}
			}
			List<Object> dates = new ArrayList<>(), methods = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> d : new TreeMap<>(byDay(trades, "trans_time")).entrySet()) {
				dates.add(map("trans_date", d.getKey(), "sum_amount", yuan(sum(d.getValue(), "trans_amount"))));
			}
			for (Map.Entry<Integer, List<Map<String, Object>>> m : byMethod(trades).entrySet()) {
				methods.add(map("pay_method", String.valueOf(m.getKey()), "sum_amount", yuan(sum(m.getValue(), "trans_amount"))));
			}
			return map("amountTotal", yuan(sum(trades, "trans_amount")), "cntTotal", String.valueOf(trades.size()),
					"dateResList", dates, "methodResList", methods);
		});
		// The data statistics page (a WebView url): the merchant's successful trades in all, per pay method and per day.
		s.on("autoPos/auto_pos_statis", req -> {
			s.merchant(req.get("merchantNo"));
			List<Map<String, Object>> trades = paid(s.where("trades", "merchantNo", req.get("merchantNo")));
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>数据统计</title></head><body>")
					.append("<p>收款总额：").append(yuan(sum(trades, "trans_amount"))).append("</p><p>收款笔数：")
					.append(trades.size()).append("笔</p><h3>按支付方式</h3><table>");
			for (Map.Entry<Integer, List<Map<String, Object>>> m : byMethod(trades).entrySet()) {
				html.append(row(METHODS[m.getKey()], m.getValue()));
			}
			html.append("</table><h3>按日期</h3><table>");
			for (Map.Entry<String, List<Map<String, Object>>> d : new TreeMap<>(byDay(trades, "trans_time")).entrySet()) {
				html.append(row(d.getKey(), d.getValue()));
			}
			return html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
	}

	/** The trades grouped by pay method 1 to 4, in that order; methods without trades are left out. */
	private static Map<Integer, List<Map<String, Object>>> byMethod(List<Map<String, Object>> trades) {
		Map<Integer, List<Map<String, Object>>> methods = new TreeMap<>();
		for (Map<String, Object> t : trades) {
			if (method(t) > 0) {
				methods.computeIfAbsent(method(t), k -> new ArrayList<>()).add(t);
			}
		}
		return methods;
	}

	/** A table row of the statistics page: the label, the trades' total and their count. */
	private static String row(String label, List<Map<String, Object>> trades) {
		return "<tr><td>" + label + "</td><td>" + yuan(sum(trades, "trans_amount")) + "</td><td>" + trades.size() + "笔</td></tr>";
	}

	/** The merchant's row of the table whose field is the value, or a refusal with the message. */
	private static Map<String, Object> mine(BackendServer s, String table, String field, String value, String merchantNo, String msg) {
		s.merchant(merchantNo);
		for (Map<String, Object> r : s.where(table, "merchantNo", merchantNo)) {
			if (value.equals(String.valueOf(r.get(field)))) {
				return r;
			}
		}
		throw new BackendServer.Refused(msg);
	}

	/** True when no value is wanted or the row's field has it. */
	private static boolean is(Map<String, Object> row, String field, String wanted) {
		return wanted.isEmpty() || wanted.equals(String.valueOf(row.get(field)));
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	private static int method(Map<String, Object> trade) {
		String m = String.valueOf(trade.get("pay_method"));
		return m.matches("[1-4]") ? Integer.parseInt(m) : 0;
	}

	private static String name(Map<String, Object> trade) {
		return trade.containsKey("name") ? String.valueOf(trade.get("name")) : METHODS[method(trade)] + "收款";
	}

	private static String status(Map<String, Object> trade) {
		return "SUCCESS".equals(trade.get("trans_status")) ? "支付成功" : text(trade.get("trans_status"));
	}

	private static List<Map<String, Object>> paid(List<Map<String, Object>> trades) {
		List<Map<String, Object>> paid = new ArrayList<>();
		for (Map<String, Object> t : trades) {
			if ("SUCCESS".equals(t.get("trans_status"))) {
				paid.add(t);
			}
		}
		return paid;
	}

	private static BigDecimal sum(List<Map<String, Object>> rows, String field) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> r : rows) {
			sum = sum.add(new BigDecimal(String.valueOf(r.get(field))));
		}
		return sum;
	}

	/** "300.00元", or from 10000 on "1.25万元". */
	private static String yuan(BigDecimal amount) {
		return amount.compareTo(new BigDecimal(10000)) < 0 ? amount.setScale(2, RoundingMode.HALF_UP) + "元"
				: amount.divide(new BigDecimal(10000)).setScale(2, RoundingMode.HALF_UP) + "万元";
	}

	private static long ms(Object time) {
		return time instanceof Number ? ((Number) time).longValue() : Long.parseLong(String.valueOf(time));
	}

	private static String format(Object time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms(time)));
	}

	private static boolean within(Object time, long[] range) {
		return ms(time) >= range[0] && ms(time) < range[1];
	}

	/** Epoch milliseconds as text; empty or "0" means no bound. */
	private static long time(String ms, long none) {
		return ms.isEmpty() || "0".equals(ms) ? none : Long.parseLong(ms);
	}

	/** The rows newest first. */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, final String timeField) {
		rows.sort((a, b) -> Long.compare(ms(b.get(timeField)), ms(a.get(timeField))));
		return rows;
	}

	/** The rows grouped by their day, in the rows' order. */
	private static Map<String, List<Map<String, Object>>> byDay(List<Map<String, Object>> rows, String timeField) {
		Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
		for (Map<String, Object> r : rows) {
			days.computeIfAbsent(format(r.get(timeField), "yyyy-MM-dd"), k -> new ArrayList<>()).add(r);
		}
		return days;
	}

	/** One page (from 1) of the rows. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page) {
		return (List<Map<String, Object>>) BackendServer.page(rows, page.isEmpty() ? 1 : Integer.parseInt(page), PAGE_SIZE).get("content");
	}

	/** [from, to) in epoch milliseconds: the quick range, or else the given times (to the end of the end minute). */
	private static long[] range(String quick, String from, String to) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis();
		switch (quick) {
			case "1":
				return new long[] {today - 6 * DAY, today + DAY};
			case "2":
			case "3":
			case "4":
				c.add(Calendar.MONTH, -new int[] {1, 3, 6}[Integer.parseInt(quick) - 2]);
				return new long[] {c.getTimeInMillis(), today + DAY};
			case "5":
				return new long[] {today, today + DAY};
			case "6":
				return new long[] {today - DAY, today};
			default:
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					return new long[] {from.isEmpty() ? Long.MIN_VALUE : f.parse(from).getTime(),
							to.isEmpty() ? Long.MAX_VALUE : f.parse(to).getTime() + 60000};
				} catch (ParseException e) {
					throw new BackendServer.Refused("时间格式有误");
				}
		}
	}
}
