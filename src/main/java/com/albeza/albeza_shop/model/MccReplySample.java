/*
 * Parses a fixed sample reply with Gson and logs the top-level keys of its body object. The string
 * is a JSON object whose body maps the keys 1101 to 1105 to arrays of groups. Each group holds a
 * sys_name and a nested list of sys_name/sys_value pairs. The header part is never read.
 */
package com.albeza.albeza_shop.model;

import com.albeza.shop_library.log.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MccReplySample {

   /**
    * Only the body object's own keys are read; the nested arrays are never walked, so editing the
    * inner entries does not change what is logged.
    */
   private static  String json = "{\"body\":{\"1101\":[{\"sys_name\":\"餐娱类\",\"sys_value\":[{\"sys_name\":\"餐馆\",\"sys_value\":\"5812\"},{\"sys_name\":\"KTV\",\"sys_value\":\"7911\"},{\"sys_name\":\"酒吧、茶馆、咖啡馆等\",\"sys_value\":\"5813\"},{\"sys_name\":\"住宿服务\",\"sys_value\":\"7011\"}]}],\"1102\":[{\"sys_name\":\"房车类\",\"sys_value\":[{\"sys_name\":\"新旧汽车销售\",\"sys_value\":\"5072\"}]}],\"1103\":[{\"sys_name\":\"批发类\",\"sys_value\":[{\"sys_name\":\"五金器材及用品批发\",\"sys_value\":\"5072\"},{\"sys_name\":\"文具/办公用品批发\",\"sys_value\":\"5111\"},{\"sys_name\":\"服装批发\",\"sys_value\":\"5137\"},{\"sys_name\":\"其他批发\",\"sys_value\":\"5998\"}]}],\"1104\":[{\"sys_name\":\"一般类\",\"sys_value\":[{\"sys_name\":\"快递服务\",\"sys_value\":\"4215\"},{\"sys_name\":\"各类杂货店、便利店\",\"sys_value\":\"5331\"},{\"sys_name\":\"药店\",\"sys_value\":\"5912\"}]}],\"1105\":[{\"sys_name\":\"民生类\",\"sys_value\":[{\"sys_name\":\"超市\",\"sys_value\":\"5411\"},{\"sys_name\":\"加油站\",\"sys_value\":\"5541\"}]}]},\"header\":{\"errMsg\":\"温馨提示\",\"error\":\"成功！\",\"succeed\":true}}\n";

    /**
     * Takes no arguments, so the JVM will not start a program from it; it runs only when called
     * directly. A malformed json string makes Gson throw before anything is logged.
     */
    public static void main() {
            List<String> keys = new ArrayList<>();

        JsonParser jsonParser = new JsonParser();
        JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
        JsonObject body = jsonObject.getAsJsonObject("body");

            // Gson's JsonObject keeps insertion order, so the log reads keys = [1101, 1102, 1103,
            // 1104, 1105].
            Iterator<Map.Entry<String, JsonElement>> it = body.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<String, JsonElement> entry = it.next();
                keys.add(entry.getKey());
            }

        LogUtils.d("keys","keys = " + keys.toString());
    }
}
