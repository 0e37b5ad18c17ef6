/* Stand-in for the app's server: doctors — find by phone, profiles, services, schedules, doctor lists, follows, privacy grants, friend requests and my doctors. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed tables "doctors" {userId, accid (IM account), phone, fullname, displayImage, siteId,
 * summary, skillCodes, titleCode, roleCode, levelCode ("skilled" = gold), status ("abnormal" =
 * disabled), serviceStatus, services[] {serviceType twwz|dhwz|srys, price, originalPrice, status,
 * description}}, "skills" {code, name} and "sites" {id, siteName, siteType, ...}; "doctorProfiles" {doctorUid, reason,
 * videoUrl, serviceTime}; "offlineSchedules" {doctorUid, price (registration fee: the mzyy
 * service), am/pm (ISO weekdays worked), quota, stops ["yyyy-MM-dd"]}; "evaluateTags" {code, name}.
 * "relations" {patientUid, doctorUid, source m|d (who asked), status init|normal, msg}: a friend
 * only when normal. "follows" {userId, doctorUid, createTime}; "privacyGrants" {patientUid,
 * doctorUid}. Read from other areas: "telQuestions", "contracts", "questions", "evaluations", and
 * "hospitalOrders" {doctorUid, orderVisitTimeStr, canceled} for full schedule halves.
 */
final class DoctorRoutes implements StandInServer.Handler {

    private final Store store;

    private DoctorRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        DoctorRoutes routes = new DoctorRoutes(server);
        server.route(routes, false, "userelation/doctor/find", "doctor/info/detail4patient", "doctor/info/getById",
                "doctor/info/collect", "doctor/service/audit/get-available", "doctor/skilled/detail",
                "schedule/offline/get-by-patient-v2", "doctor/info/query-on-service", "doctor/info/query-pay", "doctor/skilled/list");
        server.route(routes, true, "personal-doctor/contract/latestdoctor4patient", "attention/check",
                "attention/insert", "attention/del", "attention/list", "userelation/privacy/check",
                "userelation/privacy/accept", "userelation/privacy/delete", "userelation/init", "userelation/delete",
                "userelation/doctor/list", "userelation/normal", "remind/patient");
        server.route(routes, true, "personal-doctor/contract/latest4patient");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "userelation/doctor/find":
                return find(c);
            case "doctor/info/detail4patient":
                return detailForPatient(c);
            case "personal-doctor/contract/latestdoctor4patient":
                return latest(settledContracts(c.userId()), c.lng("doctorUid"));
            case "personal-doctor/contract/latest4patient":
                return latestContract(c.userId());
            case "doctor/info/getById":
                return info(store, doctor(c.lng("userId")), c.userId());
            case "doctor/info/collect":
                return collect(doctor(c.lng("doctorId")));
            case "doctor/service/audit/get-available":
                return audits(doctor(c.lng("doctorUid")));
            case "doctor/skilled/detail":
                return skilled(c);
            case "schedule/offline/get-by-patient-v2":
                return schedule(doctor(c.lng("doctorUid")));
            case "doctor/info/query-on-service":
                return onService(c);
            case "doctor/info/query-pay":
                return payDoctors(c);
            case "attention/check":
                return checked(c);
            case "attention/insert":
                return follow(c);
            case "attention/del":
                return unfollow(c);
            case "attention/list":
                return followed(c);
            case "userelation/privacy/check":
                return pair("privacyGrants", c.userId(), doctor(c.lng("doctorId"))) != null;
            case "userelation/privacy/accept":
                return grant(c);
            case "userelation/privacy/delete":
                return revoke(c);
            case "userelation/init":
                return ask(c);
            case "userelation/delete":
                return unfriend(c);
            case "userelation/doctor/list":
                return myDoctors(c);
            case "userelation/normal":
                return accept(c);
            case "doctor/skilled/list":
                return skilled();
            case "remind/patient":
                return reminders(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** The doctor with the phone (DoctorInfo), or no data when none; ifFriend for the user. */
    /** remind/patient {type}: for "relation", how many doctors asked to add the patient and wait for an answer. */
    private Object reminders(Call c) {
        if (!"relation".equals(c.str("type"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "不支持的提醒类型");
        }
        int waiting = 0;
        for (JSONObject relation : store.where("relations", "patientUid", c.userId())) {
            if ("d".equals(relation.getString("source")) && "init".equals(relation.getString("status"))) {
                waiting++;
            }
        }
        return waiting;
    }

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
        for (JSONObject row : store.where("telQuestions", "patientUid", patient)) {
            AskRoutes.settleTel(store, row);
        }
        JSONObject question = latest(store.where("telQuestions", "patientUid", patient), doctor.getLong("userId"));
        if (question != null) {
            data.put("dhwzStatus", question.getString("status"));
            data.put("dhwzId", question.getString("id"));
        }
        return data;
    }

    /** The patient's contracts, each settled first (unpaid past its pay time: timeout; paid past its term: closed). */
    private List<JSONObject> settledContracts(Long patientUid) {
        List<JSONObject> rows = store.where("contracts", "patientUid", patientUid);
        for (JSONObject contract : rows) {
            PayRoutes.settleContract(store, contract);
        }
        return rows;
    }

    /** The patient's newest contract with any doctor, as the contract detail gives it; null when none. */
    private JSONObject latestContract(Long patientUid) {
        List<JSONObject> rows = settledContracts(patientUid);
        Store.newestFirst(rows, "createTime");
        return rows.isEmpty() ? null : PayRoutes.signed(store, rows.get(0));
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
        JSONObject relation = relation(store, patientUid, doctor.get("userId"));
        info.put("ifFriend", relation != null && !"init".equals(relation.getString("status")));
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

    /** The famous doctors on the home tab: {doctors: [{userId, fullname, titleCode, levelCode, siteName, displayImage, tags}]}. */
    private JSONObject skilled() {
        JSONArray doctors = new JSONArray();
        for (JSONObject doctor : store.where("doctors", "levelCode", "skilled")) {
            if ("normal".equals(doctor.getString("status"))) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[]{"userId", "fullname", "titleCode", "levelCode", "displayImage"}) {
                    row.put(key, doctor.get(key));
                }
                row.put("siteName", siteName(store, doctor));
                JSONArray tags = new JSONArray();
                String skills = doctor.getString("skillCodes");
                for (String code : skills == null ? new String[0] : skills.split(",")) {
                    JSONObject skill = store.find("skills", "code", code);
                    tags.add(skill == null ? code : skill.getString("name"));
                }
                row.put("tags", tags);
                doctors.add(row);
            }
        }
        JSONObject data = new JSONObject();
        data.put("doctors", doctors);
        return data;
    }

    static String siteName(Store store, JSONObject doctor) {
        JSONObject site = store.find("sites", "id", doctor.get("siteId"));
        return site == null ? null : site.getString("siteName");
    }

    private JSONObject doctor(Long userId) {
        JSONObject doctor = store.find("doctors", "userId", userId);
        if (doctor == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "医生不存在");
        }
        return doctor;
    }

    /** The patient's relation row with the doctor, or null. */
    static JSONObject relation(Store store, Object patientUid, Object doctorUid) {
        for (JSONObject relation : store.where("relations", "patientUid", patientUid)) {
            if (Store.same(doctorUid, relation.get("doctorUid"))) {
                return relation;
            }
        }
        return null;
    }

    /** Makes the doctor the patient's friend (a private-doctor contract with ifAddFriend). */
    static void befriend(Store store, Object patientUid, Object doctorUid) {
        JSONObject relation = relation(store, patientUid, doctorUid);
        if (relation == null) {
            relation = new JSONObject(true);
            relation.put("patientUid", patientUid);
            relation.put("doctorUid", doctorUid);
            relation.put("source", "m");
            relation.put("createTime", System.currentTimeMillis());
            store.insert("relations", relation);
        }
        relation.put("status", "normal");
    }

    /** A row of the table pairing the patient (field patientUid or userId) and the doctor, or null. */
    private JSONObject pair(String table, Long patientUid, JSONObject doctor) {
        String field = "follows".equals(table) ? "userId" : "patientUid";
        for (JSONObject row : store.where(table, field, patientUid)) {
            if (Store.same(doctor.get("userId"), row.get("doctorUid"))) {
                return row;
            }
        }
        return null;
    }

    /** Followers, questions taken (paid or free, not unpaid ones), and the share of good ratings in %. */
    private Object collect(JSONObject doctor) {
        int asks = 0;
        for (String table : new String[]{"questions", "telQuestions"}) {
            for (JSONObject question : store.where(table, "doctorUid", doctor.get("userId"))) {
                String status = question.getString("status");
                asks += "init".equals(status) || "expired".equals(status) ? 0 : 1;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("attentions", store.where("follows", "doctorUid", doctor.get("userId")).size());
        data.put("asks", asks);
        data.put("evas", rating(store, doctor.get("userId")));
        return data;
    }

    /** Percent of the doctor's ratings that are grateful or satisfied; 0 without ratings. */
    static int rating(Store store, Object doctorUid) {
        List<JSONObject> evaluations = store.where("evaluations", "doctorUid", doctorUid);
        int good = 0;
        for (JSONObject evaluation : evaluations) {
            good += "unsatisfied".equals(evaluation.getString("grade")) ? 0 : 1;
        }
        return evaluations.isEmpty() ? 0 : good * 100 / evaluations.size();
    }

    /** The names of the doctor's three most given praising tags (G1..G6). */
    private List<String> ratingTags(Object doctorUid) {
        final Map<String, Integer> counts = new HashMap<>();
        for (JSONObject evaluation : store.where("evaluations", "doctorUid", doctorUid)) {
            JSONArray tags = evaluation.getJSONArray("tags");
            for (int i = 0; tags != null && i < tags.size(); i++) {
                if (!tags.getString(i).startsWith("G")) {
                    continue;
                }
                Integer count = counts.get(tags.getString(i));
                counts.put(tags.getString(i), count == null ? 1 : count + 1);
            }
        }
        List<String> codes = new ArrayList<>(counts.keySet());
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        List<String> names = new ArrayList<>();
        for (String code : codes.subList(0, Math.min(3, codes.size()))) {
            JSONObject tag = store.find("evaluateTags", "code", code);
            names.add(tag == null ? code : tag.getString("name"));
        }
        return names;
    }

    /** The doctor's services as audited: enabled ones "accept"; mzyy (visits) when the doctor has a schedule. */
    private List<JSONObject> audits(JSONObject doctor) {
        List<JSONObject> audits = new ArrayList<>();
        JSONArray services = doctor.getJSONArray("services");
        for (int i = 0; services != null && i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            JSONObject audit = new JSONObject(true);
            audit.put("serviceType", service.getString("serviceType"));
            audit.put("status", "enabled".equals(service.getString("status")) ? "accept" : service.getString("status"));
            audit.put("description", service.getString("description"));
            audit.put("price", service.getDouble("price"));
            audit.put("originalPrice", service.getDouble("originalPrice"));
            audits.add(audit);
        }
        JSONObject schedule = store.find("offlineSchedules", "doctorUid", doctor.get("userId"));
        if (schedule != null) {
            JSONObject audit = new JSONObject(true);
            audit.put("serviceType", "mzyy");
            audit.put("status", "accept");
            audit.put("description", "门诊预约");
            audit.put("price", schedule.getDouble("price"));
            audits.add(audit);
        }
        return audits;
    }

    /** A famous doctor's page: profile, counts, services, and the patient's open services with the doctor. */
    private Object skilled(Call c) {
        JSONObject doctor = doctor(c.lng("doctorUid"));
        Long patient = c.lng("patientUid") != null ? c.lng("patientUid") : c.userId();
        JSONObject data = info(store, doctor, patient);
        data.put("userId", doctor.getLong("userId"));
        data.put("serviceStatus", doctor.getString("serviceStatus"));
        data.put("siteId", doctor.get("siteId"));
        JSONObject profile = store.find("doctorProfiles", "doctorUid", doctor.get("userId"));
        String reason = profile == null ? null : profile.getString("reason");
        data.put("reason", reason == null ? "" : reason);
        if (profile != null) {
            data.put("videoUrl", profile.getString("videoUrl"));
            data.put("serviceTime", profile.getString("serviceTime"));
        }
        data.putAll((JSONObject) collect(doctor));
        data.put("friend", data.getBooleanValue("ifFriend"));
        data.put("auditServices", audits(doctor));
        data.put("ifInitiateLimit", service(doctor, "dhwz") != null);
        if (service(doctor, "dhwz") == null) {
            data.put("dhwzErrorMsg", "该医生未开通电话问诊服务");
        }
        for (JSONObject row : store.where("telQuestions", "patientUid", patient)) {
            AskRoutes.settleTel(store, row);
        }
        JSONObject phone = latest(store.where("telQuestions", "patientUid", patient), doctor.getLong("userId"));
        if (phone != null) {
            data.put("dhwzStatus", phone.getString("status"));
            data.put("dhwzId", phone.getLong("id"));
        }
        JSONObject contract = patient == null ? null : PayRoutes.active(store, patient, doctor.get("userId"));
        data.put("signActive", contract != null);
        if (contract != null) {
            data.put("contractId", contract.getLong("id"));
        }
        boolean asking = false;
        for (JSONObject question : store.where("questions", "patientUid", patient)) {
            AskRoutes.settle(store, question);
            String status = question.getString("status");
            asking |= "twwz".equals(question.getString("channel")) && Store.same(doctor.get("userId"), question.get("doctorUid"))
                    && ("init".equals(status) || "pending".equals(status) || "processing".equals(status));
        }
        data.put("twwzActive", asking);
        return data;
    }

    /**
     * 14 days from today. reserveTime: two digits, morning then afternoon: 1 no visits, 2 open, 3
     * stopped. A half is full when its booked visits reach the quota.
     */
    private Object schedule(JSONObject doctor) {
        JSONObject schedule = store.find("offlineSchedules", "doctorUid", doctor.get("userId"));
        if (schedule == null) {
            throw Reply.refuse(PayRoutes.SERVICE_DISABLE, "该医生暂未开通门诊预约");
        }
        List<JSONObject> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 14; i++) {
            String date = Store.date(day.getTimeInMillis(), "yyyy-MM-dd");
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            boolean stopped = schedule.getJSONArray("stops") != null && schedule.getJSONArray("stops").contains(date);
            JSONObject row = new JSONObject(true);
            row.put("date", date);
            row.put("reserveTime", half(schedule, "am", weekday, stopped) + half(schedule, "pm", weekday, stopped));
            row.put("amFulled", booked(doctor, date, "08") >= schedule.getIntValue("quota"));
            row.put("pmFulled", booked(doctor, date, "14") >= schedule.getIntValue("quota"));
            days.add(row);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static String half(JSONObject schedule, String half, int weekday, boolean stopped) {
        if (schedule.getJSONArray(half) == null || !schedule.getJSONArray(half).contains(weekday)) {
            return "1";
        }
        return stopped ? "3" : "2";
    }

    /** Visits booked with the doctor on the date at the hour ("08" morning, "14" afternoon). */
    private int booked(JSONObject doctor, String date, String hour) {
        int count = 0;
        for (JSONObject order : store.where("hospitalOrders", "doctorUid", doctor.get("userId"))) {
            String time = order.getString("orderVisitTimeStr");
            count += !order.getBooleanValue("canceled") && time != null && time.startsWith(date + " " + hour) ? 1 : 0;
        }
        return count;
    }

    private boolean hasSkill(JSONObject doctor, JSONArray skills) {
        if (skills == null || skills.isEmpty()) {
            return true;
        }
        String own = "," + doctor.getString("skillCodes") + ",";
        for (int i = 0; i < skills.size(); i++) {
            if (own.contains("," + skills.getString(i) + ",")) {
                return true;
            }
        }
        return false;
    }

    /** Doctors with an open service, by skill and city, nearest first; ifSigned/status of the patient's contract. */
    private Object onService(Call c) {
        final double lng = number(c.str("longitude"));
        final double lat = number(c.str("latitude"));
        Long patient = c.lng("patientUid") != null ? c.lng("patientUid") : c.userId();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject doctor : store.table("doctors")) {
            JSONObject site = store.find("sites", "id", doctor.get("siteId"));
            if (!"normal".equals(doctor.getString("status")) || audits(doctor).isEmpty() || !hasSkill(doctor, c.body.getJSONArray("skillCodes"))
                    || (c.str("cityLocationId") != null && (site == null || !c.str("cityLocationId").equals(site.getString("cityLocationId"))))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            String[] fields = {"userId", "fullname", "titleCode", "displayImage", "levelCode", "skillCodes"};
            for (String field : fields) {
                row.put(field, doctor.get(field));
            }
            row.put("siteName", siteName(store, doctor));
            row.put("evas", rating(store, doctor.get("userId")));
            row.put("tags", ratingTags(doctor.get("userId")));
            JSONObject contract = null;
            for (JSONObject mine : store.where("contracts", "patientUid", patient)) {
                PayRoutes.settleContract(store, mine);
                String status = mine.getString("status");
                if (Store.same(doctor.get("userId"), mine.get("doctorUid")) && ("paid".equals(status) || "init".equals(status))) {
                    contract = mine;
                }
            }
            row.put("ifSigned", contract != null);
            row.put("status", contract == null ? null : contract.getString("status"));
            row.put("distance", site == null || lat == 0 ? 0 : Math.hypot(site.getDoubleValue("latitude") - lat,
                    (site.getDoubleValue("longitude") - lng) * Math.cos(Math.toRadians(lat))) * 111.2);
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
            }
        });
        return Store.page(rows, c);
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Doctors taking paid text questions, by province and skill. */
    private Object payDoctors(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject doctor : store.table("doctors")) {
            JSONObject site = store.find("sites", "id", doctor.get("siteId"));
            String province = c.str("provinceLocationId");
            if (!"normal".equals(doctor.getString("status")) || service(doctor, "twwz") == null
                    || !hasSkill(doctor, c.body.getJSONArray("skillCodes"))
                    || (province != null && (site == null || !province.equals(site.getString("provinceLocationId"))))) {
                continue;
            }
            JSONObject row = info(store, doctor, c.userId());
            row.put("price", service(doctor, "twwz").getDouble("price"));
            rows.add(row);
        }
        return Store.page(rows, c);
    }

    private Object checked(Call c) {
        JSONObject data = new JSONObject(true);
        data.put("checked", pair("follows", c.userId(), doctor(c.lng("doctorId"))) != null);
        return data;
    }

    private Object follow(Call c) {
        JSONObject doctor = doctor(c.lng("doctorId"));
        if (pair("follows", c.userId(), doctor) != null) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, "您已关注该医生");
        }
        JSONObject follow = new JSONObject(true);
        follow.put("userId", c.userId());
        follow.put("doctorUid", doctor.get("userId"));
        follow.put("createTime", System.currentTimeMillis());
        store.insert("follows", follow);
        c.message = "关注成功";
        return null;
    }

    private Object unfollow(Call c) {
        JSONObject follow = pair("follows", c.userId(), doctor(c.lng("doctorId")));
        if (follow == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "您未关注该医生");
        }
        store.table("follows").remove(follow);
        c.message = "已取消关注";
        return null;
    }

    /** The doctors the user follows, newest first; data is the page's list, with their service prices. */
    private Object followed(Call c) {
        List<JSONObject> follows = store.where("follows", "userId", c.userId());
        Store.newestFirst(follows, "createTime");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject follow : follows) {
            JSONObject doctor = store.find("doctors", "userId", follow.get("doctorUid"));
            JSONObject row = info(store, doctor, c.userId());
            row.put("doctorId", doctor.getString("userId"));
            List<JSONObject> prices = new ArrayList<>();
            for (JSONObject audit : audits(doctor)) {
                if ("accept".equals(audit.getString("status"))) {
                    JSONObject price = new JSONObject(true);
                    price.put("serviceType", audit.getString("serviceType"));
                    price.put("price", audit.getDouble("price"));
                    prices.add(price);
                }
            }
            row.put("doctorServiceAudits", prices);
            rows.add(row);
        }
        return Store.page(rows, c).get("data");
    }

    /** The patient lets the doctor see the archives (kept once). */
    private Object grant(Call c) {
        JSONObject doctor = doctor(c.lng("doctorId"));
        if (pair("privacyGrants", c.userId(), doctor) == null) {
            JSONObject grant = new JSONObject(true);
            grant.put("patientUid", c.userId());
            grant.put("doctorUid", doctor.get("userId"));
            grant.put("createTime", System.currentTimeMillis());
            store.insert("privacyGrants", grant);
        }
        return null;
    }

    private Object revoke(Call c) {
        JSONObject grant = pair("privacyGrants", c.userId(), doctor(c.lng("doctorId")));
        if (grant != null) {
            store.table("privacyGrants").remove(grant);
        }
        return null;
    }

    /** A friend request to the doctor (pending until the doctor accepts); accepts the doctor's own request. */
    private Object ask(Call c) {
        Long targetId = c.lng("targetId");
        JSONObject doctor = doctor(targetId);
        if (!"normal".equals(doctor.getString("status"))) {
            throw Reply.refuse(PayRoutes.SERVICE_DISABLE, "该医生暂时无法添加");
        }
        String msg = c.need("msg", "请输入验证信息");
        if (msg.length() > 50) {
            throw Reply.refuse(Reply.PARAM_ERROR, "最多只能输入50字符！");
        }
        JSONObject relation = relation(store, c.userId(), targetId);
        if (relation != null && "normal".equals(relation.getString("status"))) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, "该医生已是您的医生");
        } else if (relation != null && "m".equals(relation.getString("source"))) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, "已发送过好友请求，请等待医生确认");
        } else if (relation != null) {
            relation.put("status", "normal");
            c.message = "已添加该医生";
            return null;
        }
        relation = new JSONObject(true);
        relation.put("patientUid", c.userId());
        relation.put("doctorUid", doctor.get("userId"));
        relation.put("source", "m");
        relation.put("status", "init");
        relation.put("msg", msg);
        relation.put("createTime", System.currentTimeMillis());
        store.insert("relations", relation);
        c.message = "好友请求发送成功！";
        return null;
    }

    /** Removes a friend doctor, unless the doctor is the patient's private doctor in force. */
    private Object unfriend(Call c) {
        JSONObject relation = relation(store, c.userId(), c.lng("userId"));
        if (relation == null || !"normal".equals(relation.getString("status"))) {
            throw Reply.refuse(Reply.NOT_FOUND, "该医生不是您的好友");
        }
        if (PayRoutes.active(store, c.userId(), relation.get("doctorUid")) != null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "私人医生服务期内不能删除该医生");
        }
        store.table("relations").remove(relation);
        c.message = "好友删除成功！";
        return null;
    }

    /** isAdd: my doctors (friends); else the doctors who asked me, answered or not. */
    private Object myDoctors(Call c) {
        boolean added = c.flag("isAdd");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject relation : store.where("relations", "patientUid", c.userId())) {
            boolean normal = "normal".equals(relation.getString("status"));
            if (added ? !normal : !"d".equals(relation.getString("source"))) {
                continue;
            }
            JSONObject doctor = store.find("doctors", "userId", relation.get("doctorUid"));
            JSONObject row = new JSONObject(true);
            String[] fields = {"userId", "fullname", "phone", "displayImage", "summary", "skillCodes", "titleCode",
                    "roleCode", "levelCode"};
            for (String field : fields) {
                row.put(field, doctor.get(field));
            }
            row.put("siteName", siteName(store, doctor));
            row.put("status", relation.getString("status"));
            row.put("msg", relation.getString("msg"));
            JSONObject contract = PayRoutes.active(store, c.userId(), doctor.get("userId"));
            JSONObject text = new JSONObject(true);
            text.put("serviceType", "twwz");
            text.put("status", service(doctor, "twwz") != null ? "accept" : "disable");
            text.put("freeCount", contract == null ? 0
                    : contract.getIntValue("totalTimes") - contract.getIntValue("consumeTimes"));
            JSONArray services = new JSONArray();
            services.add(text);
            row.put("serviceVoList", services);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("doctorUserVoList", rows);
        return data;
    }

    /** Accepts a doctor's friend request. */
    private Object accept(Call c) {
        JSONObject relation = relation(store, c.userId(), c.lng("sourceId"));
        if (relation == null || !"d".equals(relation.getString("source"))) {
            throw Reply.refuse(Reply.NOT_FOUND, "没有该医生的好友请求");
        }
        if ("normal".equals(relation.getString("status"))) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, "已添加该医生");
        }
        relation.put("status", "normal");
        c.message = "已添加";
        return null;
    }
}
