/* Stand-in for the app's server: explore — regions, hospitals and e-stations, products and services, featured Q&A. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Seed tables "regions" {id, name, city[] {id, name, latitude, longitude}} (admin codes, e.g.
 * 430000 / 430100), "sites" (siteType hospital|e_zhan, provinceLocationId, cityLocationId,
 * latitude, longitude, extra.images[]), "resources" {id, resourceName, mainImage, introduction,
 * params {introUrl}} and "selectedQuestions" {id, title, doctorUid, likeCount, viewCount,
 * createTime, list[] {userType, content[]}}. A question's likes are the seed count plus the
 * "like" actions (targetType jxwt) in table "actions"; each detail read counts a view.
 */
final class ExploreRoutes implements StandInServer.Handler {

    private final Store store;

    private ExploreRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        server.route(new ExploreRoutes(server), false, "location/list", "location/listlocs", "hospital/count",
                "hospital/list", "hospital/detail", "site/detail", "resource/list", "selection/question/list",
                "selection/question/detail");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "location/list":
                return regions(null);
            case "location/listlocs":
                return regions(c.str("siteType"));
            case "hospital/count":
                return count(c);
            case "hospital/list":
                return Store.page(sites(c), c);
            case "hospital/detail":
                return listItem(site(c, "hospital"));
            case "site/detail":
                return siteDetail(site(c, null));
            case "resource/list":
                return Store.page(store.table("resources"), c).get("data");
            case "selection/question/list":
                return questions(c);
            case "selection/question/detail":
                return questionDetail(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** {province:[...]}: all regions, or (with a site type) only the provinces and cities having such sites. */
    private Object regions(String siteType) {
        JSONArray provinces = new JSONArray();
        for (JSONObject region : store.table("regions")) {
            JSONObject province = new JSONObject(true);
            province.put("id", region.getString("id"));
            province.put("name", region.getString("name"));
            JSONArray cities = new JSONArray();
            JSONArray all = region.getJSONArray("city");
            for (int i = 0; all != null && i < all.size(); i++) {
                JSONObject city = all.getJSONObject(i);
                if (siteType == null || !sitesIn(siteType, city.getString("id"), null).isEmpty()) {
                    cities.add(city);
                }
            }
            province.put("city", cities);
            if (siteType == null || !cities.isEmpty()) {
                provinces.add(province);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("province", provinces);
        return data;
    }

    /** Sites of the type whose province or city is the location (any when null), and in the city when given. */
    private List<JSONObject> sitesIn(String siteType, String location, String city) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject site : store.where("sites", "siteType", siteType)) {
            if ((location == null || location.equals(site.getString("provinceLocationId"))
                    || location.equals(site.getString("cityLocationId")))
                    && (city == null || city.equals(site.getString("cityLocationId")))) {
                found.add(site);
            }
        }
        return found;
    }

    /** Counts per site type in the area; "hospital" is answered as hezuoyiyuan (partner hospitals). */
    private Object count(Call c) {
        if (!(c.body.get("siteTypes") instanceof JSONArray) || c.body.getJSONArray("siteTypes").isEmpty()) {
            throw Reply.refuse(Reply.PARAM_ERROR, "缺少网点类型");
        }
        JSONArray types = c.body.getJSONArray("siteTypes");
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < types.size(); i++) {
            String type = types.getString(i);
            int n = sitesIn(type, c.str("provinceLocationId"), c.str("cityLocationId")).size();
            data.put("hospital".equals(type) ? "hezuoyiyuan" : type, n);
        }
        return data;
    }

    /** Sites of the type in the area, nearest first from the given point (by id without one). */
    private List<JSONObject> sites(Call c) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject site : sitesIn(c.need("siteType", "缺少网点类型"), c.str("provinceLocationId"),
                c.str("cityLocationId"))) {
            items.add(listItem(site));
        }
        if (c.body.get("latitude") instanceof Number && c.body.get("longitude") instanceof Number
                && (c.body.getDoubleValue("latitude") != 0 || c.body.getDoubleValue("longitude") != 0)) {
            double latitude = c.body.getDoubleValue("latitude");
            double longitude = c.body.getDoubleValue("longitude");
            for (JSONObject item : items) {
                item.put("distance", distance(latitude, longitude, item.getDoubleValue("latitude"),
                        item.getDoubleValue("longitude")));
            }
            Collections.sort(items, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
                }
            });
        }
        return items;
    }

    /** Great-circle distance in km, one decimal kept. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return Math.round(km * 10) / 10.0;
    }

    /** The site of the body's siteId, of the type (any when null); refused when there is none. */
    private JSONObject site(Call c, String siteType) {
        Long id = c.lng("siteId");
        if (id == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "缺少网点");
        }
        JSONObject site = store.find("sites", "id", id);
        if (site == null || (siteType != null && !siteType.equals(site.getString("siteType")))) {
            throw Reply.refuse(Reply.NOT_FOUND, "hospital".equals(siteType) ? "医院不存在" : "网点不存在");
        }
        return site;
    }

    /** A site as the app's list item (HospitalListResp DataBean). */
    private static JSONObject listItem(JSONObject site) {
        JSONObject item = new JSONObject(true);
        item.putAll(site);
        return item;
    }

    /** {site, doctors[]}: the e-station and the doctors working there (skillCodes as a list). */
    private Object siteDetail(JSONObject site) {
        JSONArray doctors = new JSONArray();
        for (JSONObject doctor : store.where("doctors", "siteId", site.get("id"))) {
            if ("abnormal".equals(doctor.getString("status"))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            String[] fields = {"userId", "fullname", "phone", "roleCode", "displayImage", "degreeCode", "levelCode"};
            for (String field : fields) {
                if (doctor.get(field) != null) {
                    row.put(field, doctor.get(field));
                }
            }
            row.put("siteName", site.getString("siteName"));
            JSONArray skills = new JSONArray();
            if (doctor.getString("skillCodes") != null) {
                for (String skill : doctor.getString("skillCodes").split(",")) {
                    skills.add(skill.trim());
                }
            }
            row.put("skillCodes", skills);
            doctors.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("site", listItem(site));
        data.put("doctors", doctors);
        return data;
    }

    /** Featured Q&A (of the doctor when given), newest first, as a plain list page. */
    private Object questions(Call c) {
        Long doctorUid = c.lng("doctorUid");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject question : store.table("selectedQuestions")) {
            if (doctorUid == null || Store.same(doctorUid, question.get("doctorUid"))) {
                items.add(question);
            }
        }
        Store.newestFirst(items, "createTime");
        List<JSONObject> page = new ArrayList<>();
        for (Object question : (List<?>) Store.page(items, c).get("data")) {
            page.add(item((JSONObject) question));
        }
        return page;
    }

    /** A featured question as the app's list item (questionId and doctorId as text). */
    private JSONObject item(JSONObject question) {
        JSONObject item = new JSONObject(true);
        item.put("questionId", question.getString("id"));
        item.put("title", question.getString("title"));
        JSONObject doctor = store.find("doctors", "userId", question.get("doctorUid"));
        if (doctor != null) {
            item.put("doctorId", doctor.getString("userId"));
            item.put("doctorName", doctor.getString("fullname"));
            item.put("doctorDepart", DoctorRoutes.siteName(store, doctor));
            item.put("doctorAvatar", doctor.getString("displayImage"));
        }
        item.put("likeCount", question.getIntValue("likeCount") + likes(question, null));
        item.put("viewCount", question.getIntValue("viewCount"));
        return item;
    }

    /** The "like" actions on the question (by the user only, when given). */
    private int likes(JSONObject question, Long userId) {
        int n = 0;
        for (JSONObject action : store.where("actions", "targetId", question.get("id"))) {
            if ("jxwt".equals(action.getString("targetType")) && "like".equals(action.getString("actionType"))
                    && (userId == null || Store.same(userId, action.get("userId")))) {
                n++;
            }
        }
        return n;
    }

    /** The question's messages; liked for the logged-in user; counts one view. */
    private Object questionDetail(Call c) {
        JSONObject question = store.find("selectedQuestions", "id", c.need("questionId", "缺少问题"));
        if (question == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "问答不存在");
        }
        question.put("viewCount", question.getIntValue("viewCount") + 1);
        JSONObject data = new JSONObject(true);
        data.put("questionId", question.getString("id"));
        data.put("doctorId", question.getString("doctorUid"));
        data.put("liked", c.userId() != null && likes(question, c.userId()) > 0);
        data.put("likeCount", question.getIntValue("likeCount") + likes(question, null));
        data.put("viewCount", question.getIntValue("viewCount"));
        JSONArray list = question.getJSONArray("list") == null ? new JSONArray() : question.getJSONArray("list");
        data.put("list", Store.page(list, c).get("data"));
        return data;
    }
}
