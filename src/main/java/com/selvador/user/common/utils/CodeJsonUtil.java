/*
 * Looks up display names for codes in one JSON file from assets. The file is parsed on first use
 * and cached in a static field for the life of the process. Each table is an array of code/name
 * objects searched in order, and a null or unknown code gives "" rather than null. getSkills maps
 * a comma-separated list of codes, and getCitys converts the whole cached object into a
 * ProvinceBean.
 */
package com.selvador.user.common.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvador.user.business.explorer.bean.ProvinceBean;

/**
 * 代码表（assets/codes.json）：职称 title、角色 role、擅长病种 skill、科室 depart、学位 degree（每项 code/name），
 * 以及省市 province（id/name/city）。代码查不到时名称为""。
 */
public class CodeJsonUtil {

    private static final String FILE = "codes.json";
    /**
     * Parsed content of codes.json, shared by all lookups. It is set once and never reset.
     */
    private static JSONObject codes;

    /**
     * Synchronized, so concurrent first calls parse the file only once.
     */
    private static synchronized JSONObject getCodes(Context context) {
        if (codes == null) {
            codes = JSON.parseObject(FileUtil.getFromAssets(context, FILE));
        }
        return codes;
    }

    private static String getName(Context context, String table, String code) {
        if (code == null) {
            return "";
        }
        JSONArray array = getCodes(context).getJSONArray(table);
        // A linear scan that returns the first match, so a duplicate code later in the table is
        // never reached.
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (code.equals(item.getString("code"))) {
                return item.getString("name");
            }
        }
        return "";
    }

    /**
     * 全部省份及城市（getProvince()）
     */
    public static ProvinceBean getCitys(Context context) {
        // Serializes the cached object back to text and binds it again. The caller gets a separate
        // ProvinceBean that does not share objects with the cache.
        return JSON.parseObject(getCodes(context).toJSONString(), ProvinceBean.class);
    }

    /**
     * 职称
     */
    public static String getTitleName(Context context, String code) {
        return getName(context, "title", code);
    }

    /**
     * 角色（医生、护士、验光师……）
     */
    public static String getRoleName(Context context, String code) {
        return getName(context, "role", code);
    }

    /**
     * 擅长病种：逗号分隔的代码 → 逗号分隔的名称
     */
    public static String getSkills(Context context, String codes) {
        if (codes == null) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        // For example "01, 03,99" splits into "01", "03" and "99", and each is trimmed. Unknown
        // codes are skipped and known names are joined with commas, giving "name1,name3" with no
        // stray separators.
        for (String code : codes.split(",")) {
            String name = getName(context, "skill", code.trim());
            if (name.length() > 0) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(name);
            }
        }
        return names.toString();
    }

    /**
     * 一个擅长病种的名称
     */
    public static String getSkillsName(Context context, String code) {
        return getName(context, "skill", code);
    }

    /**
     * 科室（不含“科”字）
     */
    public static String getDepart(Context context, String code) {
        return getName(context, "depart", code);
    }

    /**
     * 学位
     */
    public static String getDegree(Context context, String code) {
        return getName(context, "degree", code);
    }
}
