package com.albeza.albeza_shop.utils;

import com.albeza.albeza_shop.model.MerType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json解析
 */
public class JsonUtils {

	/**
	 * Reads the get_mcc answer (see model/MccReplySample.java):
	 * {"body":{"1101":[{"sys_name":"餐娱类","sys_value":[{"sys_name":"餐馆","sys_value":"5812"}]}],...}}.
	 * Each element becomes a MerType in body order: mcc = its group key ("1101"), sysName = its
	 * sys_name, induType = its sys_value list.
	 */
	public static List<MerType> getMerType(String json) {
		List<MerType> list = new ArrayList<MerType>();
		JsonObject body = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("body");
		Gson gson = new Gson();
		for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
			for (JsonElement element : entry.getValue().getAsJsonArray()) {
				JsonObject object = element.getAsJsonObject();
				MerType merType = new MerType();
				merType.setMcc(entry.getKey());
				merType.setSysName(object.get("sys_name").getAsString());
				List<MerType.InduType> induTypes = gson.fromJson(object.get("sys_value"),
						new TypeToken<List<MerType.InduType>>() {
						}.getType());
				merType.setInduType(induTypes);
				list.add(merType);
			}
		}
		return list;
	}
}
