/*
 * Part of the backend stand-in (see BackendServer): the endpoints of services, terminals and settlement cards.
 * A merchant's services are rows of "services": merchantNo, bp_id, status ("1"/"2" under review, "3" failed,
 * "4" approved), fialCause, failItems / failPhotos (the mri_ids the review failed), sn / pasmNo (the terminal
 * it is bound to). The service the merchant's onboarding applied for is added from its account when first
 * asked for. Its data items are the onboarding data ("merchants", "merchantPhotos"); its rates and limits
 * come from seed.json's "rates" and "quotas" by product type; credit card BINs from "creditBins".
 */
package backendstub;

import backendstub.BackendServer.Refused;
import backendstub.BackendServer.Req;

import static backendstub.BackendServer.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ServiceApi {

	/** Services per page of merchant/getProduct. */
	private static final int PAGE_SIZE = 10;
	/** The SMS code type of a settlement card change. */
	private static final String CHANGE_CARD = "100060";
	/** Data items by mri_id: name and the field of the merchant's data (which is also the correction's parameter). */
	private static final String[][] ITEMS = {{"0", "开户银行", "bank_name"}, {"1", "账户类型", "account_type"},
			{"2", "开户名", "account_name"}, {"3", "结算账号", "account_no"}, {"4", "开户支行", "zh_name"},
			{"5", "联行号", "cnaps_no"}, {"6", "身份证号", "id_card_no"}, {"15", "开户地区", "zh_address"},
			{"7", "经营地址", "address"}};

	static void register(BackendServer s) {
		s.on("merchant/getProduct", req -> myServices(s, req));
		s.on("merchant/fialMerCombo", req -> {
			Map<String, Object> sv = service(s, req);
			return detail(s, sv, String.valueOf(sv.get("status")));
		});
		s.on("merchant/onceMoreCombo", req -> {
			Map<String, Object> sv = application(s, req);
			return rebound(sv, req) ? map("status", "1") : detail(s, sv, "0");
		});
		s.on("merchant/onceMoreIntoPieces", req -> {
			Map<String, Object> sv = application(s, req);
			if (rebound(sv, req)) {
				return null;
			}
			List<String> missing = new ArrayList<>();
			for (Object id : list(product(s, sv.get("bp_id")), "ariList")) {
				if (photo(s, req.get("merchantNo"), id) == null) {
					missing.add(mri(id));
				}
			}
			storePhotos(s, req, missing);
			s.table("services").add(sv);
			return null;
		});
		s.on("merchant/updateMerInfo", req -> resubmit(s, req));
		s.on("merchant/awayApplication", req -> {
			Map<String, Object> sv = service(s, req);
			if (!"1".equals(sv.get("status")) && !"2".equals(sv.get("status"))) {
				throw new Refused("只有审核中的申请可以取消");
			}
			if (sv.get("bp_id").equals(s.merchant(req.get("merchantNo")).get("bpId"))) {
				throw new Refused("入网服务不能取消");
			}
			s.table("services").remove(sv);
			return null;
		});
		s.on("merchant/boundTerminal", req -> {
			Map<String, Object> sv = service(s, req);
			List<Map<String, Object>> terminals = new ArrayList<>();
			if (!text(sv.get("sn")).isEmpty()) {
				terminals.add(map("image_url", "", "type_name", "POS机", "sn", sv.get("sn")));
			}
			if (!text(sv.get("pasmNo")).isEmpty()) {
				terminals.add(map("image_url", "", "type_name", "收款码牌", "sn", sv.get("pasmNo")));
			}
			return map("terList", terminals);
		});
		// The image an itemPhoto's content names.
		s.on("merchant/photo", req -> {
			Map<String, Object> photo = photo(s, req.get("merchantNo"), req.get("item"));
			if (photo == null) {
				throw new Refused("照片不存在");
			}
			return photo.get("photo");
		});
		s.on("creditCard/getBankName", req -> bankOf(s, req.get("accountNo")));
		s.on("creditCard/addCreditCard", req -> addCard(s, req));
		s.on("card/showSettlementAccount", req -> {
			Map<String, Object> data = data(s, req.get("merchantNo"));
			return map("account_no", data.get("account_no"), "name", data.get("account_name"), "id_card_no", data.get("id_card_no"));
		});
		s.on("card/updateSettlementAccount", req -> changeCard(s, fields(s, req.get("data"))));
	}

	/** The merchant's services, one page; the header's error names the service in use. */
	private static Object myServices(BackendServer s, Req req) {
		Map<String, Object> account = s.merchant(req.get("merchantNo"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> sv : services(s, req.get("merchantNo"))) {
			Map<String, Object> p = product(s, sv.get("bp_id"));
			boolean approved = "4".equals(sv.get("status"));
			rows.add(map("bp_id", sv.get("bp_id"), "bp_name", p.get("bp_name"), "status", sv.get("status"), "remark", p.get("remark"),
					"link", s.coreUrl() + "merchant/productPage?bp_id=" + sv.get("bp_id"), "up_flag", approved ? "1" : "",
					"jh_code", text(sv.get("pasmNo")), "using_flag", approved && sv.get("bp_id").equals(account.get("bpId")) ? "1" : ""));
		}
		int page = req.get("p").matches("\\d+") ? Integer.parseInt(req.get("p")) : 1;
		Map<String, Object> res = BackendServer.response(BackendServer.page(rows, page, PAGE_SIZE));
		header(res).put("error", text(account.get("bpId")));
		return res;
	}

	/** The merchant's services, with the one its onboarding applied for. */
	private static List<Map<String, Object>> services(BackendServer s, String merchantNo) {
		Map<String, Object> account = s.merchant(merchantNo);
		Object bpId = account.get("bpId");
		synchronized (s.table("services")) {
			if (bpId != null && s.find("products", "bp_id", bpId) != null && find(s, merchantNo, bpId) == null) {
				Map<String, Object> data = s.find("merchants", "merchantNo", merchantNo);
				String status = String.valueOf(account.get("merStatus"));
				s.insert("services", "merchantNo", merchantNo, "bp_id", bpId, "status", status.matches("[34]") ? status : "1",
						"sn", "", "pasmNo", data == null ? "" : text(data.get("pasmNo")));
			}
		}
		return s.where("services", "merchantNo", merchantNo);
	}

	private static Map<String, Object> find(BackendServer s, String merchantNo, Object bpId) {
		for (Map<String, Object> sv : s.where("services", "merchantNo", merchantNo)) {
			if (String.valueOf(bpId).equals(sv.get("bp_id"))) {
				return sv;
			}
		}
		return null;
	}

	/** The service bpId of the merchant, or a refusal. */
	private static Map<String, Object> service(BackendServer s, Req req) {
		services(s, req.get("merchantNo"));
		Map<String, Object> sv = find(s, req.get("merchantNo"), req.get("bpId"));
		if (sv == null) {
			throw new Refused("未找到该服务");
		}
		return sv;
	}

	/**
	 * An application for product bpId on a registered terminal: a new service row (not yet kept), or for a
	 * change (isUpgraded "1") the merchant's approved service.
	 */
	private static Map<String, Object> application(BackendServer s, Req req) {
		String terminal = req.get("sn").isEmpty() ? req.get("pasmNo") : req.get("sn");
		boolean known = false;
		for (Map<String, Object> agent : new ArrayList<>(s.table("agents"))) {
			known |= !terminal.isEmpty() && list(agent, "terminals").contains(terminal);
		}
		if (!known) {
			throw new Refused(terminal.isEmpty() ? "请先连接机具或扫码" : "该终端未登记：" + terminal);
		}
		product(s, req.get("bpId"));
		data(s, req.get("merchantNo"));
		services(s, req.get("merchantNo"));
		Map<String, Object> sv = find(s, req.get("merchantNo"), req.get("bpId"));
		if ("1".equals(req.get("isUpgraded"))) {
			if (sv == null || !"4".equals(sv.get("status"))) {
				throw new Refused("该服务尚未开通，不能更换");
			}
			return sv;
		}
		if (sv != null) {
			throw new Refused("您已申请过该服务");
		}
		return map("merchantNo", req.get("merchantNo"), "bp_id", req.get("bpId"), "status", "1", "sn", req.get("sn"),
				"pasmNo", req.get("pasmNo"), "fialCause", "", "failItems", new ArrayList<>(), "failPhotos", new ArrayList<>());
	}

	/** For a change of terminal (isUpgraded "1"), binds the approved service to the new one. */
	private static boolean rebound(Map<String, Object> sv, Req req) {
		if ("1".equals(req.get("isUpgraded"))) {
			sv.put("sn", req.get("sn"));
			sv.put("pasmNo", req.get("pasmNo"));
			return true;
		}
		return false;
	}

	/** The service's data items (status "2": failed review, or for an application a photo not on file), rates and limits. */
	private static Map<String, Object> detail(BackendServer s, Map<String, Object> sv, String status) {
		String merchantNo = String.valueOf(sv.get("merchantNo"));
		Map<String, Object> data = data(s, merchantNo), product = product(s, sv.get("bp_id"));
		List<Object> failItems = list(sv, "failItems"), failPhotos = list(sv, "failPhotos");
		List<Map<String, Object>> photos = new ArrayList<>(), items = new ArrayList<>(), management = new ArrayList<>();
		for (Object id : list(product, "ariList")) {
			Map<String, Object> item = s.find("requireItems", "item_id", id);
			boolean onFile = photo(s, merchantNo, id) != null;
			photos.add(map("mri_id", mri(id), "item_name", item.get("item_name"), "photo", item.get("photo"),
					"status", failPhotos.contains(mri(id)) || !onFile && "0".equals(status) ? "2" : "1",
					"content", onFile ? s.coreUrl() + "merchant/photo?merchantNo=" + merchantNo + "&item=" + mri(id) : ""));
		}
		for (String[] item : ITEMS) {
			Map<String, Object> row = map("mri_id", item[0], "item_name", item[1], "content", text(data.get(item[2])),
					"status", failItems.contains(item[0]) ? "2" : "1");
			(item[0].equals("7") ? management : items).add(row);
		}
		String industry = "";
		for (Map<String, Object> group : new ArrayList<>(s.table("mcc"))) {
			for (Object mcc : list(group, "sys_value")) {
				if (text(data.get("industryType")).equals(((Map<?, ?>) mcc).get("sys_value"))) {
					industry = group.get("sys_name") + "-" + ((Map<?, ?>) mcc).get("sys_name");
				}
			}
		}
		management.add(map("mri_id", "8", "item_name", "所属行业", "content", industry, "status", "1", "sys_name", industry,
				"sys_value", text(data.get("industryType"))));
		List<Map<String, Object>> quotas = rows(s, "quotas", product);
		for (Map<String, Object> quota : quotas) {
			quota.put("merchant_no", merchantNo);
		}
		return map("status", status, "remark", product.get("remark"), "fialCause", text(sv.get("fialCause")),
				"merInfo", map("agent_no", data.get("agentNo"), "business_type", data.get("business_type"),
						"id_card_no", data.get("id_card_no"), "industry_type", data.get("industryType"), "lawyer", data.get("lawyer"),
						"merchant_name", data.get("merchantName"), "merchant_no", merchantNo, "one_agent_no", data.get("parentNode"),
						"sn", text(sv.get("sn"))),
				"itemPhoto", photos, "itemPrayer", items, "management", management,
				"rateList", rows(s, "rates", product), "quotaList", quotas);
	}

	/** The rows of the seed table for the product's type, without that key. */
	private static List<Map<String, Object>> rows(BackendServer s, String table, Map<String, Object> product) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : s.where(table, "bp_type", product.get("bp_type"))) {
			Map<String, Object> copy = new LinkedHashMap<>(row);
			copy.remove("bp_type");
			rows.add(copy);
		}
		return rows;
	}

	/** A failed service's corrected items and photos: kept, and the service goes back to review. */
	private static Object resubmit(BackendServer s, Req req) {
		Map<String, Object> sv = service(s, req), data = data(s, req.get("merchantNo"));
		if (!"3".equals(sv.get("status"))) {
			throw new Refused("该服务不在审核失败状态");
		}
		Map<String, Object> fixes = new LinkedHashMap<>();
		for (Object mri : list(sv, "failItems")) {
			for (String[] item : ITEMS) {
				if (item[0].equals(mri) && req.get(item[2]).trim().isEmpty()) {
					throw new Refused("请修改" + item[1]);
				} else if (item[0].equals(mri)) {
					fixes.put(item[2], req.get(item[2]).trim());
				}
			}
		}
		if (fixes.containsKey("id_card_no") && !idNo((String) fixes.get("id_card_no"))) {
			throw new Refused("身份证号码有误");
		}
		if (fixes.containsKey("account_no") && !"对公".equals(data.get("account_type"))) {
			fixes.put("bank_name", debitBank(s, (String) fixes.get("account_no")));
		}
		String bank = fixes.containsKey("bank_name") ? (String) fixes.get("bank_name") : text(data.get("bank_name"));
		if (fixes.containsKey("cnaps_no")) {
			branch(s, bank, (String) fixes.get("cnaps_no"));
		}
		List<String> photos = new ArrayList<>();
		for (Object mri : list(sv, "failPhotos")) {
			photos.add(String.valueOf(mri));
		}
		storePhotos(s, req, photos);
		data.putAll(fixes);
		sv.putAll(map("status", "1", "fialCause", "", "failItems", new ArrayList<>(), "failPhotos", new ArrayList<>()));
		Map<String, Object> account = s.merchant(req.get("merchantNo"));
		if (sv.get("bp_id").equals(account.get("bpId"))) {
			account.put("merStatus", "1");
		}
		return null;
	}

	/** Whether the ID number's last character is the check character of the 17 digits before it. */
	private static boolean idNo(String id) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** Keeps the uploaded files ("0.jpg", "1.jpg", ... in the order of the items) as the merchant's photos of these items. */
	private static void storePhotos(BackendServer s, Req req, List<String> items) {
		List<byte[]> files = new ArrayList<>(req.files.values());
		if (files.size() < items.size()) {
			throw new Refused("请上传" + s.find("requireItems", "item_id", Double.valueOf(items.get(files.size()))).get("item_name"));
		}
		for (int i = 0; i < items.size(); i++) {
			s.table("merchantPhotos").remove(photo(s, req.get("merchantNo"), items.get(i)));
			s.insert("merchantPhotos", "merchantNo", req.get("merchantNo"), "item_id", Integer.valueOf(items.get(i)), "photo", files.get(i));
		}
	}

	private static Object addCard(BackendServer s, Req req) {
		String merchantNo = req.get("merchantNo"), card = req.get("accountNo");
		s.merchant(merchantNo);
		Map<String, Object> bank = bankOf(s, card);
		if (!req.get("mobile").matches("1\\d{10}")) {
			throw new Refused("预留手机号格式错误");
		}
		for (Map<String, Object> row : s.where("creditCards", "merchantNo", merchantNo)) {
			if (card.equals(row.get("accountNo"))) {
				throw new Refused("该卡已绑定");
			}
		}
		if (!"借记卡".equals(bank.get("cardType"))) {
			if (!req.get("effectiveDate").matches("(0[1-9]|1[0-2])\\d\\d")) {
				throw new Refused("有效期格式为月月年年");
			}
			if ("1".equals(req.get("warnSwitch")) && !(req.get("repaymentDate").matches("[1-9]|[12]\\d|3[01]")
					&& req.get("warnDay").matches("[1-9]|1\\d|20"))) {
				throw new Refused("请选择还款日和提前天数");
			}
		}
		s.insert("creditCards", "merchantNo", merchantNo, "accountNo", card, "bankName", bank.get("bankName"),
				"cardType", bank.get("cardType"), "mobile", req.get("mobile"), "effectiveDate", req.get("effectiveDate"),
				"warnSwitch", req.get("warnSwitch"), "repaymentDate", req.get("repaymentDate"), "warnDay", req.get("warnDay"));
		return BackendServer.ok("添加成功");
	}

	/** The fields of AllUtils.setReqParam's data: chunks joined by "&data=", each Base64 of EncRSA's text; the sign checked. */
	private static Req fields(BackendServer s, String data) {
		StringBuilder text = new StringBuilder();
		try {
			for (String chunk : data.split("&data=")) {
				text.append(s.decrypt(new String(Base64.getMimeDecoder().decode(chunk), StandardCharsets.UTF_8)));
			}
		} catch (IllegalArgumentException e) {
			throw new Refused("密文无法解密");
		}
		int sign = text.lastIndexOf("&sign=");
		if (sign < 0 || !md5(text.substring(0, sign)).equals(text.substring(sign + 6))) {
			throw new Refused("签名错误");
		}
		Req fields = new Req("data");
		for (String pair : text.substring(0, sign).split("&")) {
			if (pair.indexOf('=') > 0) {
				fields.params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		return fields;
	}

	/** A new settlement card for the merchant: the SMS code, the holder, the card, its bank and branch are checked. */
	private static Object changeCard(BackendServer s, Req f) {
		Map<String, Object> account = s.merchant(f.get("merchantNo")), data = data(s, f.get("merchantNo"));
		String mobile = f.get("mobileNo"), card = f.get("cardNo");
		s.checkCode(mobile, f.get("verifyCode"));
		Map<String, Object> sms = s.find("sms", "mobile", mobile);
		if (sms == null || !CHANGE_CARD.equals(sms.get("type"))) {
			throw new Refused("验证码错误");
		}
		if (!f.get("name").equals(data.get("account_name")) || !f.get("idCred").equalsIgnoreCase(text(data.get("id_card_no")))) {
			throw new Refused("持卡人信息与商户不符");
		}
		if (card.equals(data.get("account_no"))) {
			throw new Refused("新卡号与原卡号相同");
		}
		String bank = debitBank(s, card);
		if (!bank.equals(f.get("bankName"))) {
			throw new Refused("开户银行与卡号不符");
		}
		Map<String, Object> branch = branch(s, bank, f.get("cnapsNo"));
		if (!f.get("zhAddress").contains(String.valueOf(branch.get("city")))) {
			throw new Refused("开户支行不在所选地区");
		}
		s.smsCodes.remove(mobile);
		data.putAll(map("account_no", card, "bank_name", bank, "zh_name", branch.get("bank_name"), "cnaps_no", f.get("cnapsNo"),
				"zh_address", f.get("zhAddress")));
		account.put("bankName", bank);
		account.put("bankNo", card);
		return BackendServer.ok("结算卡更换成功");
	}

	/** {bankName, cardType, bankCode} of a card that passes the Luhn check and whose BIN a bank ("banks": debit, "creditBins": credit) has. */
	private static Map<String, Object> bankOf(BackendServer s, String card) {
		BackendServer.checkCardNo(card);
		for (String table : new String[]{"banks", "creditBins"}) {
			for (Map<String, Object> row : new ArrayList<>(s.table(table))) {
				for (Object bin : list(row, "bins")) {
					if (card.startsWith((String) bin)) {
						Object cnaps = s.find("banks", "bank_name", row.get("bank_name")).get("cnaps_no");
						return map("bankName", row.get("bank_name"), "cardType", table.equals("banks") ? "借记卡" : "贷记卡",
								"bankCode", String.valueOf(cnaps).substring(0, 3));
					}
				}
			}
		}
		throw new Refused("暂不支持该银行的卡");
	}

	private static String debitBank(BackendServer s, String card) {
		Map<String, Object> bank = bankOf(s, card);
		if (!"借记卡".equals(bank.get("cardType"))) {
			throw new Refused("结算卡须为借记卡");
		}
		return (String) bank.get("bankName");
	}

	/** The branch of the bank with the CNAPS number, or a refusal. */
	private static Map<String, Object> branch(BackendServer s, String bank, String cnapsNo) {
		for (Map<String, Object> branch : s.where("branches", "cnaps_no", cnapsNo)) {
			if (bank.equals(branch.get("bank"))) {
				return branch;
			}
		}
		throw new Refused("开户支行与开户银行不符");
	}

	/** The merchant's onboarding data, or a refusal. */
	private static Map<String, Object> data(BackendServer s, String merchantNo) {
		return s.require("merchants", "merchantNo", merchantNo, "未找到商户资料");
	}

	private static Map<String, Object> product(BackendServer s, Object bpId) {
		return s.require("products", "bp_id", bpId, "服务产品不存在");
	}

	/** The merchant's photo of the item, or null. */
	private static Map<String, Object> photo(BackendServer s, String merchantNo, Object itemId) {
		for (Map<String, Object> photo : s.where("merchantPhotos", "merchantNo", merchantNo)) {
			if (mri(itemId).equals(mri(photo.get("item_id")))) {
				return photo;
			}
		}
		return null;
	}

	/** An item id (seed numbers are doubles) as the app's mri_id text. */
	private static String mri(Object id) {
		return id instanceof Number ? String.valueOf(((Number) id).intValue()) : String.valueOf(id);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> header(Map<String, Object> res) {
		return (Map<String, Object>) res.get("header");
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> row, String key) {
		Object list = row.get(key);
		return list == null ? new ArrayList<>() : (List<Object>) list;
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
