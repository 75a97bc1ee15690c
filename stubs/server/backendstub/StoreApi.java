/*
 * Part of the backend stand-in (see BackendServer): the endpoints of stores and gather codes.
 */
package backendstub;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backendstub.BackendServer.map;

class StoreApi {

	private static final int PAGE_SIZE = 10;
	/** gatherCodes status: "1" normal, "2" retired; the app asks for "2" (正常) or "3" (已弃用). */
	private static final String NORMAL = "1", RETIRED = "2";

	static void register(final BackendServer s) {
		// The merchant's codes in one status (normal unless "3" is asked for), of one store when shopId is given.
		s.on("beikeying/getGatherCodeList", req -> {
			s.merchant(req.get("merchantNo"));
			String status = "3".equals(req.get("status")) ? RETIRED : NORMAL;
			List<Map<String, Object>> codes = new ArrayList<>();
			for (Map<String, Object> c : s.where("gatherCodes", "merchantNo", req.get("merchantNo"))) {
				if (status.equals(c.get("status")) && (req.get("shopId").isEmpty() || req.get("shopId").equals(c.get("shop_id")))) {
					codes.add(c);
				}
			}
			return codes;
		});
		s.on("merchantShop/shopList", req -> {
			s.merchant(req.get("merchantNo"));
			return BackendServer.page(s.where("stores", "merchantNo", req.get("merchantNo")), pageNo(req), PAGE_SIZE);
		});
		s.on("merchantShop/addMerchantShop", req -> {
			s.merchant(req.get("merchantNo"));
			s.insert("stores", "merchantNo", req.get("merchantNo"), "shopId", s.nextId(), "shopName", shopName(s, req));
			return BackendServer.ok("添加成功");
		});
		s.on("merchantShop/updateMerchantShop", req -> {
			Map<String, Object> store = store(s, req.get("merchantNo"), req.get("shopId"));
			String name = shopName(s, req);
			store.put("shopName", name);
			for (Map<String, Object> row : s.where("gatherCodes", "shop_id", req.get("shopId"))) {
				row.put("shop_name", name);
			}
			for (Map<String, Object> row : s.where("accounts", "shop_id", req.get("shopId"))) {
				row.put("shop_name", name);
			}
			return BackendServer.ok("修改成功");
		});
		s.on("merchantShop/deleteMerchantShop", req -> {
			s.table("stores").remove(store(s, req.get("merchantNo"), req.get("shopId")));
			return BackendServer.ok("删除成功");
		});
		// The store's normal codes, a page at a time.
		s.on("merchantShop/gatherCodeList", req -> {
			if (s.find("stores", "shopId", req.get("shopId")) == null) {
				throw new BackendServer.Refused("门店不存在");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : s.where("gatherCodes", "shop_id", req.get("shopId"))) {
				if (NORMAL.equals(c.get("status"))) {
					rows.add(map("gatherCode", c.get("gather_code"), "gatherName", c.get("gather_name")));
				}
			}
			return BackendServer.page(rows, pageNo(req), PAGE_SIZE);
		});
		// Per store: the count and sum of its successful trades from createTime to endTime (whole days), and the totals.
		s.on("merchantShop/shopTransRecord", req -> {
			s.merchant(req.get("merchantNo"));
			long from = day(req.get("createTime")), to = day(req.get("endTime")) + 24L * 3600 * 1000;
			if (from >= to) {
				throw new BackendServer.Refused("开始日期不能晚于结束日期");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			int totalCount = 0;
			BigDecimal totalAmount = BigDecimal.ZERO;
			for (Map<String, Object> store : s.where("stores", "merchantNo", req.get("merchantNo"))) {
				int count = 0;
				BigDecimal amount = BigDecimal.ZERO;
				for (Map<String, Object> t : s.where("trades", "shopId", store.get("shopId"))) {
					long time = new BigDecimal(String.valueOf(t.get("trans_time"))).longValue();
					if ("SUCCESS".equals(t.get("trans_status")) && time >= from && time < to) {
						count++;
						amount = amount.add(new BigDecimal(String.valueOf(t.get("trans_amount"))));
					}
				}
				rows.add(map("shopName", store.get("shopName"), "countNumer", String.valueOf(count), "amount", money(amount)));
				totalCount += count;
				totalAmount = totalAmount.add(amount);
			}
			return map("shopList", BackendServer.page(rows, pageNo(req), PAGE_SIZE),
					"totalMap", map("totalCount", String.valueOf(totalCount), "totalAmount", money(totalAmount)));
		});
		// A new code for the merchant's 倍客赢 product, with no name and no store until updateGatherCode.
		s.on("beikeying/autoAddGatherCode", req -> {
			Object bpId = s.merchant(req.get("merchantNo")).get("bpId");
			if (bpId == null || !bpId.equals(req.get("bp_id"))) {
				throw new BackendServer.Refused("没有倍客赢业务产品");
			}
			String id = s.nextId();
			s.insert("gatherCodes", "merchantNo", req.get("merchantNo"), "gather_code", "bky" + id, "gather_name", "",
					"sn", "SN" + id, "shop_id", "", "shop_name", "", "status", NORMAL);
			return BackendServer.response("收款码已生成", map("sn", "SN" + id, "gather_code", "bky" + id));
		});
		s.on("beikeying/updateGatherCode", req -> {
			Map<String, Object> code = normalCode(s, req);
			Map<String, Object> store = store(s, req.get("merchantNo"), req.get("shopId"));
			if (req.get("gather_name").trim().isEmpty()) {
				throw new BackendServer.Refused("请输入收款码名称");
			}
			code.put("gather_name", req.get("gather_name"));
			code.put("shop_id", store.get("shopId"));
			code.put("shop_name", store.get("shopName"));
			return BackendServer.ok("保存成功");
		});
		// Retires the code: it moves to 已弃用. Codes starting "jh" can't be retired.
		s.on("beikeying/deleteGatherCode", req -> {
			Map<String, Object> code = normalCode(s, req);
			if (req.get("gatherCode").toLowerCase().startsWith("jh")) {
				throw new BackendServer.Refused("该收款码不可弃用");
			}
			code.put("status", RETIRED);
			return BackendServer.ok("弃用成功");
		});
	}

	private static int pageNo(BackendServer.Req req) {
		return req.get("pageNo").matches("\\d{1,6}") ? Integer.parseInt(req.get("pageNo")) : 1;
	}

	/** The name sent, or a refusal when it is blank or another store of the merchant has it. */
	private static String shopName(BackendServer s, BackendServer.Req req) {
		String name = req.get("shopName").trim();
		if (name.isEmpty()) {
			throw new BackendServer.Refused("请输入门店名称");
		}
		for (Map<String, Object> store : s.where("stores", "merchantNo", req.get("merchantNo"))) {
			if (name.equals(store.get("shopName")) && !store.get("shopId").equals(req.get("shopId"))) {
				throw new BackendServer.Refused("门店名称已存在");
			}
		}
		return name;
	}

	private static Map<String, Object> store(BackendServer s, String merchantNo, String shopId) {
		Map<String, Object> store = s.find("stores", "shopId", shopId);
		if (store == null || !store.get("merchantNo").equals(merchantNo)) {
			throw new BackendServer.Refused("门店不存在");
		}
		return store;
	}

	/** The merchant's code in req's gatherCode, or a refusal when there is none or it is retired. */
	private static Map<String, Object> normalCode(BackendServer s, BackendServer.Req req) {
		for (Map<String, Object> code : s.where("gatherCodes", "merchantNo", req.get("merchantNo"))) {
			if (code.get("gather_code").equals(req.get("gatherCode"))) {
				if (RETIRED.equals(code.get("status"))) {
					throw new BackendServer.Refused("该收款码已弃用");
				}
				return code;
			}
		}
		throw new BackendServer.Refused("收款码不存在");
	}

	private static long day(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			return format.parse(date).getTime();
		} catch (ParseException e) {
			throw new BackendServer.Refused("日期格式错误");
		}
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

}
