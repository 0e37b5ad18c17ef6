/* Stand-in for the app's server: the "my service" lists — free questions, paid questions, phone consultations, private-doctor contracts — and recommended doctors. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the user made in the ask and pay areas: tables "questions" (free), "payQuestions"
 * (paid; channel twwz|srys|sftz, contractId for srys), "telQuestions" and "contracts", each row
 * {id, patientUid, doctorUid, status, createTime, content[], unread?, evaluated?, evaluateShow? (else
 * closed with a doctor)}; contracts also {expiredTime, totalTimes or personalDoctorConsumeDtos[]}.
 * Lists are newest first and paged.
 */
final class ServiceRoutes implements StandInServer.Handler {

    private final Store store;

    private ServiceRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        server.route(new ServiceRoutes(server), true, "question/patient/list-v2", "pay-question/patient/list-v2",
                "pay-question/doctor-list", "tel-question/patient/list", "personal-doctor/contract/list4patient");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "question/patient/list-v2":
                return wrap(page(c, "questions", false));
            case "pay-question/patient/list-v2":
                return wrap(page(c, "payQuestions", true));
            case "tel-question/patient/list":
                return page(c, "telQuestions", false);
            case "personal-doctor/contract/list4patient":
                return contracts(c);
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

    /** The user's rows of the table with the body's status ("all" or none = any), newest first. */
    private List<JSONObject> mine(Call c, String table) {
        String status = c.str("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where(table, "patientUid", c.userId())) {
            if (status == null || "all".equals(status) || status.equals(row.getString("status"))) {
                rows.add(row);
            }
        }
        Store.newestFirst(rows, "createTime");
        return rows;
    }

    /** One page of the user's questions as the app's list rows (createTime as ms text). */
    private List<JSONObject> page(Call c, String table, boolean paid) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : (List<?>) Store.page(mine(c, table), c).get("data")) {
            JSONObject question = (JSONObject) row;
            JSONObject item = new JSONObject(true);
            item.put("id", question.get("id"));
            item.put("status", question.getString("status"));
            item.put("createTime", question.getString("createTime"));
            item.put("content", question.get("content") == null ? new JSONArray() : question.get("content"));
            item.put("unread", question.getIntValue("unread"));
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

    /** The user's contracts with the doctor card and the private-consult times used (srys questions of the contract). */
    private Object contracts(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : (List<?>) Store.page(mine(c, "contracts"), c).get("data")) {
            JSONObject contract = (JSONObject) row;
            JSONObject item = new JSONObject(true);
            String[] fields = {"id", "doctorUid", "status", "createTime", "expiredTime"};
            for (String field : fields) {
                item.put(field, contract.get(field));
            }
            doctor(item, contract.get("doctorUid"));
            if (contract.get("personalDoctorConsumeDtos") != null) {
                item.put("personalDoctorConsumeDtos", contract.get("personalDoctorConsumeDtos"));
            } else if (contract.get("totalTimes") != null) {
                int used = 0;
                for (JSONObject question : store.where("payQuestions", "contractId", contract.get("id"))) {
                    used += "srys".equals(question.getString("channel")) ? 1 : 0;
                }
                JSONObject consume = new JSONObject(true);
                consume.put("totalTimes", contract.getIntValue("totalTimes"));
                consume.put("consumeTimes", used);
                JSONArray consumes = new JSONArray();
                consumes.add(consume);
                item.put("personalDoctorConsumeDtos", consumes);
            }
            rows.add(item);
        }
        return rows;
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
