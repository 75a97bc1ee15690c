/*
 * Part of the backend stand-in (see BackendServer): the endpoints of merchant onboarding.
 * Agents (with their terminals and salespeople), service products, required photo items, banks,
 * branches and the industry (MCC) list come from seed.json; a submission creates the merchant.
 */
package backendstub;

import backendstub.BackendServer.Refused;
import backendstub.BackendServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OnboardingApi {

	/** Products per page of merchant/getMerProduct. */
	private static final int PAGE_SIZE = 4;
	/** Photo items a merchant may leave out (其他资料, 服务协议). */
	private static final List<Integer> OPTIONAL_ITEMS = Arrays.asList(17, 21, 22);

	static void register(BackendServer s) {
		s.on("merchant/getMerProduct", req -> products(s, req));
		s.on("merchant/productPage", req -> productPage(s, req));
		s.on("merchant/getRequire", req -> requireItems(s, req));
		s.on("merchant/mcc", req -> mcc(s));
		s.on("merchant/regAgeScope", req -> {
			checkIdNo(req.get("id_card_no"));
			return null;
		});
		s.on("merchant/checkSettleAccountNo", req -> bankOfCard(s, req.get("settleAccountNo")).get("bank_name"));
		s.on("merchant/BaseInfoCheck", req -> baseInfoCheck(s, req));
		s.on("merchant/hasSale", req -> {
			if (!list(agent(s, req.get("agentNo")), "sales").contains(req.get("name"))) {
				throw new Refused("推荐人不存在");
			}
			return true;
		});
		s.on("merchant/pubBbkList", req -> {
			List<Map<String, Object>> banks = new ArrayList<>();
			for (Map<String, Object> bank : rows(s, "banks")) {
				banks.add(bankRow(bank.get("bank_name"), bank.get("cnaps_no")));
			}
			return banks;
		});
		s.on("merchant/getBankAndCnap", req -> branches(s, req));
		s.on("merchant/merInfoAdd", req -> submit(s, req));
	}

	/** The products a terminal's agent offers, of one type ("0" all), one page; or, for simple registration, a new pasmNo. */
	private static Object products(BackendServer s, Req req) {
		if (!req.get("simpleInlet").isEmpty()) {
			String pasmNo = "S" + s.nextId();
			list(rows(s, "agents").get(0), "terminals").add(pasmNo);
			return Collections.singletonMap("pasmNo", pasmNo);
		}
		String terminal = req.get("sn").isEmpty() ? req.get("pasmNo") : req.get("sn");
		Map<String, Object> agent = null;
		for (Map<String, Object> a : rows(s, "agents")) {
			if (!terminal.isEmpty() && list(a, "terminals").contains(terminal)) {
				agent = a;
			}
		}
		if (agent == null) {
			throw new Refused("该终端未登记：" + terminal);
		}
		String type = req.get("bpType");
		List<Map<String, Object>> content = new ArrayList<>();
		for (Map<String, Object> p : rows(s, "products")) {
			if (type.isEmpty() || "0".equals(type) || type.equals(p.get("bp_type"))) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (String key : new String[]{"bp_id", "bp_type", "bp_name", "remark"}) {
					row.put(key, p.get(key));
				}
				row.put("link", s.coreUrl() + "merchant/productPage?bp_id=" + p.get("bp_id"));
				content.add(row);
			}
		}
		int page = req.get("p").matches("\\d+") ? Integer.parseInt(req.get("p")) : 1;
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("res", BackendServer.page(content, page, PAGE_SIZE));
		body.put("agentNo", agent.get("agentNo"));
		body.put("parentNode", agent.get("parentNode"));
		return body;
	}

	/** The product's page that a product row links to. */
	private static Object productPage(BackendServer s, Req req) {
		Map<String, Object> p = product(s, req.get("bp_id"));
		return ("<html><body><h3>" + p.get("bp_name") + "</h3><p>" + p.get("remark") + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** The photo items (ariList) and form blocks (prayerList) the product requires. */
	private static Object requireItems(BackendServer s, Req req) {
		agent(s, req.get("agentNo"));
		Map<String, Object> product = product(s, req.get("bpId"));
		Map<String, Object> body = new LinkedHashMap<>();
		for (String key : new String[]{"ariList", "prayerList"}) {
			List<Map<String, Object>> items = new ArrayList<>();
			for (Object id : list(product, key)) {
				Map<String, Object> item = s.find("requireItems", "item_id", id);
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("item_id", ((Number) item.get("item_id")).intValue());
				for (String field : new String[]{"item_name", "photo", "remark"}) {
					row.put(field, item.get(field));
				}
				items.add(row);
			}
			body.put(key, items);
		}
		return body;
	}

	/** {"1101":[{sys_name:"餐娱类", sys_value:[{sys_name:"餐馆", sys_value:"5812"}, ...]}], ...}. */
	private static Object mcc(BackendServer s) {
		Map<String, Object> body = new LinkedHashMap<>();
		for (Map<String, Object> group : rows(s, "mcc")) {
			Map<String, Object> type = new LinkedHashMap<>();
			type.put("sys_name", group.get("sys_name"));
			type.put("sys_value", group.get("sys_value"));
			body.put((String) group.get("group"), Collections.singletonList(type));
		}
		return BackendServer.response(body);
	}

	/** The bank, account, ID and industry of a merchant's data, checked before it is submitted. */
	private static Object baseInfoCheck(BackendServer s, Req req) {
		s.account(req.get("mobilephone"));
		agent(s, req.get("agentNo"));
		need(req, "merName", "商户名称");
		need(req, "account_name", "开户人姓名");
		checkIdNo(req.get("id_card_no"));
		if ("2".equals(req.get("account_type"))) {
			bankOfCard(s, req.get("account_no"));
		} else if (!"1".equals(req.get("account_type"))) {
			throw new Refused("账户类型有误");
		}
		checkIndustry(s, req.get("businessType"), req.get("industryType"));
		return null;
	}

	/** Branches of a bank (named, or the bank of the card) in a city (its name without 市). */
	private static Object branches(BackendServer s, Req req) {
		String bank = "1".equals(req.get("accountType")) ? need(req, "bankName", "开户行")
				: (String) bankOfCard(s, req.get("account_no")).get("bank_name");
		String city = need(req, "cityName", "开户地区");
		List<Map<String, Object>> branches = new ArrayList<>();
		for (Map<String, Object> b : rows(s, "branches")) {
			if (bank.equals(b.get("bank")) && city.equals(b.get("city"))) {
				branches.add(bankRow(b.get("bank_name"), b.get("cnaps_no")));
			}
		}
		if (branches.isEmpty()) {
			throw new Refused(bank + "在" + city + "暂无支行");
		}
		return branches;
	}

	/** Creates the merchant from the form (and its photos, named "<item_id>.jpg"); it waits for review. */
	private static Object submit(BackendServer s, Req req) {
		Map<String, Object> account = s.account(req.get("mobilephone"));
		if (!req.get("userId").equals(account.get("user_id"))) {
			throw new Refused("用户信息有误，请重新登录");
		}
		if (!String.valueOf(account.get("entity_id")).isEmpty()) {
			throw new Refused("该账户已提交过商户资料");
		}
		Map<String, Object> product = product(s, req.get("bpId"));
		agent(s, req.get("agentNo"));
		String merchantName = need(req, "merchantName", "商户名称");
		need(req, "account_name", "开户人姓名");
		checkIdNo(req.get("id_card_no"));
		String bankName = req.get("bank_name");
		if ("对私".equals(req.get("account_type"))) {
			String bank = (String) bankOfCard(s, req.get("account_no")).get("bank_name");
			bankName = bankName.isEmpty() ? bank : bankName;
		} else if ("对公".equals(req.get("account_type"))) {
			need(req, "account_no", "对公账号");
			need(req, "lawyer", "法人姓名");
		} else {
			throw new Refused("账户类型有误");
		}
		checkIndustry(s, req.get("business_type"), req.get("industryType"));
		Map<Integer, byte[]> photos = new LinkedHashMap<>();
		for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
			String name = req.fileNames.get(f.getKey()).replace(".jpg", "");
			if (name.matches("\\d+")) {
				photos.put(Integer.valueOf(name), f.getValue());
			}
		}
		for (Object id : list(product, "ariList")) {
			int itemId = ((Number) id).intValue();
			if (!photos.containsKey(itemId) && !OPTIONAL_ITEMS.contains(itemId)) {
				throw new Refused("请上传" + s.find("requireItems", "item_id", id).get("item_name"));
			}
		}
		String merchantNo = s.onboard(req.get("mobilephone"), merchantName, "1");
		account.put("bpId", req.get("bpId"));
		account.put("bp_type", product.get("bp_type"));
		account.put("bankName", bankName); // the settlement card the wallet shows
		account.put("bankNo", req.get("account_no"));
		Map<String, Object> merchant = s.insert("merchants", "merchantNo", merchantNo, "bank_name", bankName);
		for (String key : new String[]{"merchantName", "address", "id_card_no", "account_no", "account_name", "account_type",
				"zh_name", "zh_address", "cnaps_no", "business_type", "industryType", "bpId", "pasmNo", "agentNo",
				"parentNode", "lawyer", "sale_name"}) {
			merchant.put(key, req.get(key));
		}
		for (Map.Entry<Integer, byte[]> photo : photos.entrySet()) {
			s.insert("merchantPhotos", "merchantNo", merchantNo, "item_id", photo.getKey(), "photo", photo.getValue());
		}
		return BackendServer.response("资料提交成功，请等待审核", Collections.singletonMap("merchantNo", merchantNo));
	}

	/** Refuses an ID number whose check character is wrong or whose holder is not 18 to 70. */
	private static void checkIdNo(String id) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		if (!id.matches("\\d{17}[\\dXx]")) {
			throw new Refused("身份证号码有误");
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		LocalDate birth;
		try {
			birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			throw new Refused("身份证号码有误");
		}
		if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
			throw new Refused("身份证号码有误");
		}
		int age = Period.between(birth, LocalDate.now()).getYears();
		if (age < 18 || age > 70) {
			throw new Refused("身份证持有人须年满18周岁且不超过70周岁");
		}
	}

	/** The bank whose card number prefix the card has, after its Luhn check. */
	private static Map<String, Object> bankOfCard(BackendServer s, String card) {
		BackendServer.checkCardNo(card);
		for (Map<String, Object> bank : rows(s, "banks")) {
			for (Object bin : list(bank, "bins")) {
				if (card.startsWith((String) bin)) {
					return bank;
				}
			}
		}
		throw new Refused("暂不支持该银行的卡");
	}

	/** Refuses unless the merchant type (group) and industry (mcc) are a pair of the MCC list. */
	private static void checkIndustry(BackendServer s, String group, String mcc) {
		Map<String, Object> type = s.find("mcc", "group", group);
		if (type != null) {
			for (Object industry : list(type, "sys_value")) {
				if (mcc.equals(((Map<?, ?>) industry).get("sys_value"))) {
					return;
				}
			}
		}
		throw new Refused("请选择所属行业");
	}

	private static Map<String, Object> agent(BackendServer s, String agentNo) {
		return s.require("agents", "agentNo", agentNo, "代理商不存在");
	}

	private static Map<String, Object> product(BackendServer s, String bpId) {
		return s.require("products", "bp_id", bpId, "请选择服务产品");
	}

	private static String need(Req req, String key, String what) {
		String value = req.get(key).trim();
		if (value.isEmpty()) {
			throw new Refused("请填写" + what);
		}
		return value;
	}

	private static Map<String, Object> bankRow(Object name, Object cnapsNo) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("bank_name", name);
		row.put("cnaps_no", cnapsNo);
		return row;
	}

	private static List<Map<String, Object>> rows(BackendServer s, String table) {
		return new ArrayList<>(s.table(table));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> row, String key) {
		return (List<Object>) row.get(key);
	}
}
