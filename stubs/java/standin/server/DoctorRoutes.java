/* Stand-in for the app's server: doctors — find by phone, detail for a patient, the latest private-doctor contract. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Seed tables "doctors" {userId, accid (IM account), phone, fullname, displayImage, siteId,
 * summary, skillCodes, titleCode, roleCode, levelCode ("skilled" = gold), status ("abnormal" =
 * disabled), serviceStatus, services[] {serviceType twwz|dhwz|srys, price, originalPrice, status,
 * description}} and "sites" {id, siteName, siteType, ...}. Tables filled by other areas:
 * "relations" {patientUid, doctorUid}, "telQuestions" {id, patientUid, doctorUid, status,
 * createTime}, "contracts" {id, patientUid, doctorUid, status, createTime}.
 */
final class DoctorRoutes implements StandInServer.Handler {

    private final Store store;

    private DoctorRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        DoctorRoutes routes = new DoctorRoutes(server);
        server.route(routes, false, "userelation/doctor/find", "doctor/info/detail4patient");
        server.route(routes, true, "personal-doctor/contract/latestdoctor4patient");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "userelation/doctor/find":
                return find(c);
            case "doctor/info/detail4patient":
                return detailForPatient(c);
            case "personal-doctor/contract/latestdoctor4patient":
                return latest(store.where("contracts", "patientUid", c.userId()), c.lng("doctorUid"));
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** The doctor with the phone (DoctorInfo), or no data when none; ifFriend for the user. */
    private Object find(Call c) {
        String type = c.str("userType") == null ? "d" : c.str("userType");
        if (!"d".equals(type)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "只能查找医生");
        }
        JSONObject doctor = store.find("doctors", "phone", c.need("phone", "请输入手机号"));
        if (doctor == null) {
            c.message = "用户不存在";
            return null;
        }
        return info(store, doctor, c.userId());
    }

    /** By IM accid, else doctorUid; with the patient's phone-consult state with that doctor. */
    private Object detailForPatient(Call c) {
        String accid = c.str("accid");
        JSONObject doctor = accid != null ? store.find("doctors", "accid", accid)
                : store.find("doctors", "userId", c.lng("doctorUid"));
        if (doctor == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "医生不存在");
        }
        Long patient = c.lng("patientUid") != null && c.lng("patientUid") != 0 ? c.lng("patientUid") : c.userId();
        JSONObject data = info(store, doctor, patient);
        JSONObject phone = service(doctor, "dhwz");
        data.put("ifInitiateLimit", phone != null);
        data.put("serviceStatus", doctor.getString("serviceStatus"));
        JSONObject question = latest(store.where("telQuestions", "patientUid", patient), doctor.getLong("userId"));
        if (question != null) {
            data.put("dhwzStatus", question.getString("status"));
            data.put("dhwzId", question.getString("id"));
        }
        return data;
    }

    /** The newest row (by createTime) for the doctor, or null. */
    private static JSONObject latest(List<JSONObject> rows, Long doctorUid) {
        JSONObject newest = null;
        for (JSONObject row : rows) {
            if (Store.same(doctorUid, row.get("doctorUid"))
                    && (newest == null || row.getLongValue("createTime") >= newest.getLongValue("createTime"))) {
                newest = row;
            }
        }
        return newest;
    }

    /** The doctor's enabled service of the type, or null. */
    static JSONObject service(JSONObject doctor, String serviceType) {
        if (doctor.getJSONArray("services") == null) {
            return null;
        }
        for (int i = 0; i < doctor.getJSONArray("services").size(); i++) {
            JSONObject service = doctor.getJSONArray("services").getJSONObject(i);
            if (serviceType.equals(service.getString("serviceType")) && "enabled".equals(service.getString("status"))) {
                return service;
            }
        }
        return null;
    }

    /** A doctor as the app's DoctorInfo: userId as text, siteName from the site, ifFriend. */
    static JSONObject info(Store store, JSONObject doctor, Long patientUid) {
        JSONObject info = new JSONObject(true);
        String[] fields = {"accid", "phone", "fullname", "displayImage", "summary", "skillCodes",
                "titleCode", "roleCode", "levelCode", "status"};
        info.put("userId", doctor.getString("userId"));
        for (String field : fields) {
            if (doctor.get(field) != null) {
                info.put(field, doctor.get(field));
            }
        }
        info.put("siteName", siteName(store, doctor));
        boolean friend = false;
        for (JSONObject relation : store.where("relations", "patientUid", patientUid)) {
            friend |= Store.same(doctor.get("userId"), relation.get("doctorUid"));
        }
        info.put("ifFriend", friend);
        return info;
    }

    /** The author card on articles: {userId, name, siteName, titleCode, levelCode, profileUrl, phone}. */
    static JSONObject card(Store store, JSONObject doctor) {
        JSONObject card = new JSONObject(true);
        card.put("userId", doctor.get("userId"));
        card.put("name", doctor.getString("fullname"));
        card.put("siteName", siteName(store, doctor));
        card.put("titleCode", doctor.getString("titleCode"));
        card.put("levelCode", doctor.getString("levelCode"));
        card.put("profileUrl", doctor.getString("displayImage"));
        card.put("phone", doctor.getString("phone"));
        return card;
    }

    static String siteName(Store store, JSONObject doctor) {
        JSONObject site = store.find("sites", "id", doctor.get("siteId"));
        return site == null ? null : site.getString("siteName");
    }
}
