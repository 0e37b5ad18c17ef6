/* Stand-in for the app's server: the "my service" lists — free questions, paid questions, phone consultations — and recommended doctors. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the user made in the ask and pay areas (AskRoutes, PayRoutes): table "questions"
 * (kind kswz free, twwz paid with channel twwz|srys|sftz; the content is the patient's first
 * record's, unread counts the doctor's unread records) and "telQuestions" {content[]}, each row
 * {id, patientUid, doctorUid, status, createTime, evaluated}, brought up to date first; evaluateShow
 * once closed with a doctor. Lists are newest first and paged. The contracts list is PayRoutes'.
 */
final class ServiceRoutes implements StandInServer.Handler {

    private final Store store;

    private ServiceRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        server.route(new ServiceRoutes(server), true, "question/patient/list-v2", "pay-question/patient/list-v2",
                "pay-question/doctor-list", "tel-question/patient/list");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "question/patient/list-v2":
                return wrap(page(c, "kswz", false));
            case "pay-question/patient/list-v2":
                return wrap(page(c, "twwz", true));
            case "tel-question/patient/list":
                return page(c, "dhwz", false);
            case "pay-question/doctor-list":
                return doctors(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    private static JSONObject wrap(List<JSONObject> rows) {
        JSONObject data = new JSONObject(true);
        data.put("list", rows);
        return data;
    }

    /** The user's questions of the kind (dhwz: phone) with the body's status ("all" or none = any), newest first. */
    private List<JSONObject> mine(Call c, String kind) {
        String status = c.str("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where("dhwz".equals(kind) ? "telQuestions" : "questions", "patientUid", c.userId())) {
            if (!"dhwz".equals(kind) && !kind.equals(row.getString("kind"))) {
                continue;
            }
            PayRoutes.settle(store, kind, row);
            if (status == null || "all".equals(status) || status.equals(row.getString("status"))) {
                rows.add(row);
            }
        }
        Store.newestFirst(rows, "createTime");
        return rows;
    }

    /** One page of the user's questions as the app's list rows (createTime as ms text). */
    private List<JSONObject> page(Call c, String kind, boolean paid) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : (List<?>) Store.page(mine(c, kind), c).get("data")) {
            JSONObject question = (JSONObject) row;
            JSONObject item = new JSONObject(true);
            item.put("id", question.get("id"));
            item.put("status", question.getString("status"));
            item.put("createTime", question.getString("createTime"));
            Object content = question.get("content");
            int unread = 0;
            for (JSONObject record : AskRoutes.records(question)) {
                if (content == null && "m".equals(record.getString("userType"))) {
                    content = record.get("content");
                }
                if ("d".equals(record.getString("userType")) && !record.getBooleanValue("read")) {
                    unread++;
                }
            }
            item.put("content", content == null ? new JSONArray() : content);
            item.put("unread", unread);
            item.put("evaluated", question.getBooleanValue("evaluated"));
            item.put("evaluateShow", question.get("evaluateShow") != null ? question.getBooleanValue("evaluateShow")
                    : "closed".equals(question.getString("status")) && question.get("doctorUid") != null);
            item.put("lastOpUserId", question.get("doctorUid"));
            item.put("patientAvatar", c.user.getString("displayImage"));
            doctor(item, question.get("doctorUid"));
            if (paid) {
                item.put("channel", question.getString("channel") == null ? "twwz" : question.getString("channel"));
            }
            rows.add(item);
        }
        return rows;
    }

    /** Adds doctorName, doctorAvatar, doctorDepart (the doctor's site) and levelCode of the doctor. */
    private void doctor(JSONObject item, Object doctorUid) {
        JSONObject doctor = store.find("doctors", "userId", doctorUid);
        if (doctor != null) {
            item.put("doctorName", doctor.getString("fullname"));
            item.put("doctorAvatar", doctor.getString("displayImage"));
            item.put("doctorDepart", DoctorRoutes.siteName(store, doctor));
            item.put("levelCode", doctor.getString("levelCode"));
        }
    }

    /** Doctors taking paid text questions, gold (skilled) first, paged. */
    private Object doctors(Call c) {
        List<JSONObject> gold = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject doctor : store.table("doctors")) {
            if ("abnormal".equals(doctor.getString("status")) || DoctorRoutes.service(doctor, "twwz") == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", doctor.get("userId"));
            row.put("fullname", doctor.getString("fullname"));
            row.put("displayImage", doctor.getString("displayImage"));
            row.put("siteName", DoctorRoutes.siteName(store, doctor));
            row.put("levelCode", doctor.getString("levelCode"));
            ("skilled".equals(doctor.getString("levelCode")) ? gold : rest).add(row);
        }
        gold.addAll(rest);
        return Store.page(gold, c).get("data");
    }
}
