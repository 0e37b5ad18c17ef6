/* Stand-in for the app's server: the personal centre — feedback, group info, messages, follow-ups, my orders, my eye files. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed tables "contactGroups" {appType, type, name, number}, "messages" {id, userId (none = to
 * everyone), classification mlxx|hdxx|wzxx, type, navigation, title, content, imageUrl, other,
 * createTime, readBy[]}, "followUps" {id, patientUid, doctorUid, content[], followUpStatus?,
 * createTime} and "screenings" {checkId, userId, siteName, checkTime}. Table "feedbacks" grows
 * with feedback. My orders are the user's payment records (table "payRecords", written by
 * PayRoutes), their orders brought up to date first; a follow-up is used once a paid question
 * (channel sftz, table "questions") names it as relateId. The eye-file checks are the user's
 * self-test records (table "tests").
 */
final class PersonalRoutes implements StandInServer.Handler {

    private final Store store;

    private PersonalRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        PersonalRoutes routes = new PersonalRoutes(server);
        server.route(routes, false, "feedback/create-v2", "contact/group/get", "push/msg/list");
        server.route(routes, true, "push/msg/read-all", "follow-up/list-by-patient", "pay/record/history-v2",
                "userelation/check/list", "userelation/project/list");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "feedback/create-v2":
                return feedback(c);
            case "contact/group/get":
                return group(c);
            case "push/msg/list":
                return messages(c);
            case "push/msg/read-all":
                return readAll(c);
            case "follow-up/list-by-patient":
                return followUps(c);
            case "pay/record/history-v2":
                return orders(c);
            case "userelation/check/list":
                return checks(c);
            case "userelation/project/list":
                return screenings(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** Stores feedback (of the logged-in user, or anonymous); the content must not be empty. */
    private Object feedback(Call c) {
        String content = c.need("content", "请输入反馈内容");
        if (c.userId() != null && c.str("userId") != null && !Store.same(c.userId(), c.str("userId"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "用户不符");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("userId", c.userId());
        feedback.put("content", content);
        feedback.put("contact", c.str("contact"));
        feedback.put("userType", c.str("userType"));
        feedback.put("termType", c.str("termType"));
        feedback.put("createTime", System.currentTimeMillis());
        store.insert("feedbacks", feedback);
        c.message = "提交成功";
        return null;
    }

    private Object group(Call c) {
        String appType = c.need("appType", "缺少应用类型");
        String type = c.need("type", "缺少群类型");
        for (JSONObject group : store.where("contactGroups", "appType", appType)) {
            if (type.equals(group.getString("type"))) {
                return group;
            }
        }
        throw Reply.refuse(Reply.NOT_FOUND, "暂无交流群");
    }

    /** The class's messages to the caller and to everyone, newest first, paged; "read" for the caller. */
    private Object messages(Call c) {
        Long userId = c.lng("userId");
        if (userId != null && !Store.same(userId, c.userId())) {
            throw Reply.refuse(Reply.UNAUTHORIZED, "请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : mine(c, c.need("classification", "缺少消息分类"))) {
            JSONObject row = new JSONObject(true);
            row.putAll(message);
            row.remove("readBy");
            row.put("read", read(message, c.userId()));
            found.add(row);
        }
        Store.newestFirst(found, "createTime");
        return Store.page(found, c).get("data");
    }

    private List<JSONObject> mine(Call c, String classification) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : store.where("messages", "classification", classification)) {
            if (message.get("userId") == null || Store.same(message.get("userId"), c.userId())) {
                found.add(message);
            }
        }
        return found;
    }

    private static boolean read(JSONObject message, Long userId) {
        JSONArray readBy = message.getJSONArray("readBy");
        if (readBy == null) {
            return false;
        }
        for (Object reader : readBy) {
            if (Store.same(reader, userId)) {
                return true;
            }
        }
        return false;
    }

    /** Marks the class's messages read for the caller. */
    private Object readAll(Call c) {
        for (JSONObject message : mine(c, c.need("classification", "缺少消息分类"))) {
            if (!read(message, c.userId())) {
                if (message.getJSONArray("readBy") == null) {
                    message.put("readBy", new JSONArray());
                }
                message.getJSONArray("readBy").add(c.userId());
            }
        }
        return null;
    }

    /** The user's follow-ups, newest first, paged; "used" with its questionId once a follow-up question names it. */
    private Object followUps(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject followUp : store.where("followUps", "patientUid", c.userId())) {
            JSONObject row = new JSONObject(true);
            row.put("id", followUp.get("id"));
            row.put("createTime", followUp.get("createTime"));
            row.put("content", followUp.get("content"));
            row.put("doctorUid", followUp.get("doctorUid"));
            JSONObject doctor = store.find("doctors", "userId", followUp.get("doctorUid"));
            if (doctor != null) {
                row.put("doctorName", doctor.getString("fullname"));
                row.put("imageUrl", doctor.getString("displayImage"));
                row.put("levelCode", doctor.getString("levelCode"));
                row.put("siteName", DoctorRoutes.siteName(store, doctor));
                row.put("doctorStatus", doctor.getString("status"));
            }
            String status = followUp.getString("followUpStatus") == null ? "unused" : followUp.getString("followUpStatus");
            for (JSONObject question : store.where("questions", "relateId", followUp.get("id"))) {
                if ("sftz".equals(question.getString("channel"))) {
                    status = "used";
                    row.put("questionId", question.get("id"));
                }
            }
            row.put("followUpStatus", status);
            rows.add(row);
        }
        Store.newestFirst(rows, "createTime");
        return Store.page(rows, c).get("data");
    }

    /** {totalRecords, data[]}: the user's orders (paid text, phone, contracts) by their payment records, newest first. */
    private Object orders(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : store.where("payRecords", "userId", c.userId())) {
            String serviceType = record.getString("serviceType");
            JSONObject order = store.find(PayRoutes.table(serviceType), "id", record.get("orderNo"));
            if (order != null) {
                PayRoutes.settle(store, serviceType, order);
            }
            JSONObject row = new JSONObject(true);
            String[] fields = {"serviceType", "orderNo", "doctorUid", "status", "eventTime", "amount"};
            for (String field : fields) {
                row.put(field, record.get(field));
            }
            rows.add(row);
        }
        Store.newestFirst(rows, "eventTime");
        JSONObject data = new JSONObject(true);
        data.put("totalRecords", rows.size());
        data.put("data", Store.page(rows, c).get("data"));
        return data;
    }

    /** The user's self-test records as eye-file checks, newest first. */
    private Object checks(Call c) {
        mineOnly(c);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject test : store.where("tests", "userId", c.userId())) {
            JSONObject row = new JSONObject(true);
            row.put("checkId", test.get("id"));
            row.put("type", test.getString("type"));
            row.put("checkTime", test.get("createTime"));
            rows.add(row);
        }
        Store.newestFirst(rows, "checkTime");
        return rows;
    }

    /** The user's screening reports, newest first. */
    private Object screenings(Call c) {
        mineOnly(c);
        List<JSONObject> rows = store.where("screenings", "userId", c.userId());
        Store.newestFirst(rows, "checkTime");
        return rows;
    }

    /** A userId sent must be the caller's. */
    private static void mineOnly(Call c) {
        if (c.str("userId") != null && !Store.same(c.userId(), c.str("userId"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "只能查看自己的档案");
        }
    }
}
