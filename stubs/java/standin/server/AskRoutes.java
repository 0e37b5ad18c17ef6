/* Stand-in for the app's server: asking doctors — tags and questionnaires, question threads (quick and paid: create, detail, reply, read), ratings, summaries, phone consultations. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Table "questions": {id, kind (kswz quick | twwz paid), channel (twwz|srys|sftz), patientUid,
 * doctorUid, status, tagCodes, price, contractId?, relateId?, createTime, updateTime, interaction,
 * evaluated, complained, records[] {userType m|d, createTime, content[], read}}. A quick question
 * starts pending with no doctor; a paid one starts init (unpaid) and is pending once paid. The
 * doctor's side (taking a question: doctorUid, status processing; answering: a "d" record) is not
 * served here: it is a change to these rows. Table "telQuestions": {id, patientUid, doctorUid,
 * status (init|pending|processing|closed|expired), content[], ifBefore, orderStartTime,
 * orderEndTime, memberArchiveId, price, maxCallDuration, paidCloseTime, startTime?, endTime?,
 * recordUrl?, evaluated, createTime}. Tables "evaluations" {userId, doctorUid, questionId,
 * evaluateType, grade, tags, content, createTime} and seed tables "summaries", "askQuestionnaires"
 * {tag, content}, "serviceTerms" (timeouts in seconds), "phoneSchedules", "followUps" (a doctor's
 * follow-up notice: {id, patientUid, doctorUid, content[], followUpStatus unused|used, questionId?}).
 */
final class AskRoutes implements StandInServer.Handler {

    static final String NOT_PROCESSING = "question_not_processing";
    static final String EXISTED_EVALUATE = "existed_evaluate";

    /** Content types a patient may send (Content.type). */
    static final List<String> PATIENT_TYPES = Arrays.asList("text", "image", "audio", "eyeInfo",
            "inquryInfo", "order_feedback");

    private final Store store;

    private AskRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        AskRoutes routes = new AskRoutes(server);
        server.route(routes, false, "initinquire/getAllTag", "initinquire/getQuestionByTag",
                "tel-question/get-tel-visitInfo");
        server.route(routes, true, "question/create", "pay-question/create4channel",
                "pay-question/create4followup", "question/detail", "question/read", "question/reply",
                "pay-question/detail", "pay-question/read", "pay-question/reply", "evaluate/create",
                "question/summary/get", "question/summary/get-v2", "tel-question/patient/detail");
        long now = System.currentTimeMillis();
        for (JSONObject question : server.store.table("questions")) {
            stamp(question, now);
            for (JSONObject record : records(question)) {
                stamp(record, now);
            }
        }
        for (JSONObject summary : server.store.table("summaries")) {
            stamp(summary, now);
        }
        for (JSONObject followUp : server.store.table("followUps")) {
            if (followUp.get("createTime") == null) {
                followUp.put("createTime", now);
            }
        }
    }

    /** Seed rows without times get the start time (kept as text, as the app reads them). */
    private static void stamp(JSONObject row, long now) {
        if (row.get("createTime") == null) {
            row.put("createTime", String.valueOf(now));
        }
        if (row.containsKey("records") && row.get("updateTime") == null) {
            row.put("updateTime", row.getString("createTime"));
        }
        if (row.containsKey("summaryType") && row.get("updateTime") == null) {
            row.put("updateTime", now);
            row.put("revisitTime", now + row.getLongValue("revisitDays") * PayRoutes.DAY);
        }
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "initinquire/getAllTag":
                return tags();
            case "initinquire/getQuestionByTag":
                return questionnaire(c);
            case "question/create":
                return createQuick(c);
            case "pay-question/create4channel":
                return createForContract(c);
            case "pay-question/create4followup":
                return createForFollowUp(c);
            case "question/detail":
                return detail(c, mine(c, "kswz"));
            case "pay-question/detail":
                return detail(c, mine(c, "twwz"));
            case "question/read":
                return read(mine(c, "kswz"));
            case "pay-question/read":
                return read(mine(c, "twwz"));
            case "question/reply":
                return reply(c, mine(c, "kswz"));
            case "pay-question/reply":
                return reply(c, mine(c, "twwz"));
            case "evaluate/create":
                return evaluate(c);
            case "question/summary/get":
                return summary(c, store.find("summaries", "id", c.lng("id")));
            case "question/summary/get-v2":
                return summary(c, summaryOf(c.lng("questionId"), c.str("questionType")));
            case "tel-question/get-tel-visitInfo":
                return visitInfo(c);
            case "tel-question/patient/detail":
                return phoneDetail(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    private Object tags() {
        List<String> names = new ArrayList<>();
        for (JSONObject tag : store.table("askTags")) {
            names.add(tag.getString("name"));
        }
        return names;
    }

    /** The questionnaire items of the tags, in seed order, each once. */
    private Object questionnaire(Call c) {
        JSONArray tags = c.body.getJSONArray("type");
        if (tags == null || tags.isEmpty()) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请选择标签");
        }
        List<JSONObject> items = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JSONObject item : store.table("askQuestionnaires")) {
            if (tags.contains(item.getString("tag")) && !seen.contains(item.getString("content"))) {
                seen.add(item.getString("content"));
                JSONObject row = new JSONObject(true);
                row.put("content", item.getString("content"));
                items.add(row);
            }
        }
        return items;
    }

    private Object createQuick(Call c) {
        JSONObject question = question(store, c.user, "kswz", null, null, "pending", content(c), c);
        store.insert("questions", question);
        c.message = "提问已提交";
        return created(question);
    }

    /** A private-doctor question: needs the patient's paid, unexpired contract with asks left. */
    private Object createForContract(Call c) {
        JSONObject contract = store.find("contracts", "id", c.lng("contractId"));
        if (contract == null || !Store.same(contract.get("patientUid"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "签约记录不存在");
        }
        PayRoutes.settleContract(store, contract);
        if (!"paid".equals(contract.getString("status"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "私人医生服务未生效或已结束");
        }
        if (c.str("lastOpUserId") != null && !Store.same(c.str("lastOpUserId"), contract.get("doctorUid"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "签约医生不符");
        }
        if (contract.getIntValue("consumeTimes") >= contract.getIntValue("totalTimes")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "私人医生问诊次数已用完");
        }
        if (openContractQuestion(store, contract) != null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "您有一个进行中的私人医生问诊");
        }
        JSONObject doctor = store.find("doctors", "userId", contract.get("doctorUid"));
        JSONObject question = question(store, c.user, "twwz", "srys", doctor, "pending", content(c), c);
        question.put("contractId", contract.get("id"));
        question.put("price", 0.0);
        contract.put("consumeTimes", contract.getIntValue("consumeTimes") + 1);
        store.insert("questions", question);
        c.message = "提问已提交";
        return created(question);
    }

    /** A free question answering a doctor's follow-up (followUps row relateId, used once). */
    private Object createForFollowUp(Call c) {
        JSONObject followUp = store.find("followUps", "id", c.lng("relateId"));
        if (followUp == null || !Store.same(followUp.get("patientUid"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "随访记录不存在");
        }
        if (!"unused".equals(followUp.getString("followUpStatus"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该随访已回复过");
        }
        JSONObject doctor = store.find("doctors", "userId", followUp.get("doctorUid"));
        if (doctor == null || !"normal".equals(doctor.getString("status"))) {
            throw Reply.refuse(PayRoutes.SERVICE_DISABLE, "该医生暂时无法提供服务");
        }
        JSONArray content = content(c);
        JSONObject question = question(store, c.user, "twwz", "sftz", doctor, "pending", content, c);
        JSONObject notice = new JSONObject(true);
        notice.put("type", "followup");
        notice.put("timestamp", followUp.getString("createTime"));
        notice.put("followup", followUp.get("content"));
        JSONObject first = record("d", new JSONArray());
        first.getJSONArray("content").add(notice);
        question.getJSONArray("records").add(0, first);
        question.put("relateId", followUp.get("id"));
        question.put("price", 0.0);
        store.insert("questions", question);
        followUp.put("followUpStatus", "used");
        followUp.put("questionId", question.get("id"));
        c.message = "提问已提交";
        return created(question);
    }

    private static JSONObject created(JSONObject question) {
        JSONObject data = new JSONObject(true);
        data.put("questionId", question.get("id"));
        return data;
    }

    /** A new question row (not yet stored) with the patient's first record. */
    static JSONObject question(Store store, JSONObject patient, String kind, String channel, JSONObject doctor,
                               String status, JSONArray content, Call c) {
        long now = System.currentTimeMillis();
        JSONObject question = new JSONObject(true);
        question.put("id", store.nextId());
        question.put("kind", kind);
        if (channel != null) {
            question.put("channel", channel);
        }
        question.put("patientUid", patient.get("userId"));
        if (doctor != null) {
            question.put("doctorUid", doctor.get("userId"));
        }
        question.put("status", status);
        JSONArray tags = c.body.getJSONArray("tagCodes");
        question.put("tagCodes", tags == null ? new JSONArray() : tags);
        question.put("createTime", String.valueOf(now));
        question.put("updateTime", String.valueOf(now));
        question.put("interaction", 0);
        question.put("evaluated", false);
        question.put("complained", false);
        JSONArray records = new JSONArray();
        records.add(record("m", content));
        question.put("records", records);
        return question;
    }

    private static JSONObject record(String userType, JSONArray content) {
        JSONObject record = new JSONObject(true);
        record.put("userType", userType);
        record.put("createTime", String.valueOf(System.currentTimeMillis()));
        record.put("content", content);
        record.put("read", false);
        return record;
    }

    /** The body's content[]: a patient's items, with a text or a file where the type needs one. */
    static JSONArray content(Call c) {
        JSONArray content = c.body.getJSONArray("content");
        if (content == null || content.isEmpty()) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请输入提问内容");
        }
        for (int i = 0; i < content.size(); i++) {
            JSONObject item = content.getJSONObject(i);
            String type = item == null ? null : item.getString("type");
            if (!PATIENT_TYPES.contains(type)) {
                throw Reply.refuse(Reply.PARAM_ERROR, "不支持的内容类型: " + type);
            }
            if ("text".equals(type) && (item.getString("text") == null || item.getString("text").trim().isEmpty())) {
                throw Reply.refuse(Reply.PARAM_ERROR, "请输入提问内容");
            }
            if (("image".equals(type) || "audio".equals(type)) && item.getString("file") == null) {
                throw Reply.refuse(Reply.PARAM_ERROR, "缺少文件地址");
            }
        }
        return content;
    }

    static List<JSONObject> records(JSONObject question) {
        List<JSONObject> records = new ArrayList<>();
        JSONArray array = question.getJSONArray("records");
        for (int i = 0; array != null && i < array.size(); i++) {
            records.add(array.getJSONObject(i));
        }
        return records;
    }

    /** The caller's question of the kind, brought up to date; else not_found. */
    private JSONObject mine(Call c, String kind) {
        JSONObject question = store.find("questions", "id", c.lng("questionId"));
        if (question == null || !kind.equals(question.getString("kind"))
                || !Store.same(question.get("patientUid"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "问题不存在");
        }
        settle(store, question);
        return question;
    }

    /** The open question under the contract (not ended), or null. */
    static JSONObject openContractQuestion(Store store, JSONObject contract) {
        for (JSONObject question : store.where("questions", "contractId", contract.get("id"))) {
            settle(store, question);
            String status = question.getString("status");
            if ("init".equals(status) || "pending".equals(status) || "processing".equals(status)) {
                return question;
            }
        }
        return null;
    }

    static JSONObject terms(Store store, String serviceType) {
        JSONObject terms = store.find("serviceTerms", "serviceType", serviceType);
        return terms == null ? new JSONObject() : terms;
    }

    /** Seconds the question may stay in its status (init: to pay; pending: to be taken; else: to be answered). */
    static long timeout(Store store, JSONObject question) {
        JSONObject terms = terms(store, question.getString("kind"));
        String status = question.getString("status");
        if ("init".equals(status) && terms.containsKey("payTimeout")) {
            return terms.getLongValue("payTimeout");
        } else if ("pending".equals(status) && terms.containsKey("acceptTimeout")) {
            return terms.getLongValue("acceptTimeout");
        }
        return terms.getLongValue("answerTimeout");
    }

    /**
     * Moves the question on by time and use: unpaid past the pay time → expired; paid but not
     * taken in time → returned (refunded); processing past the answer time or the interactions
     * → closed. Quick questions wait for a doctor without limit.
     */
    static void settle(Store store, JSONObject question) {
        String status = question.getString("status");
        JSONObject terms = terms(store, question.getString("kind"));
        boolean late = System.currentTimeMillis() > question.getLongValue("updateTime") + timeout(store, question) * 1000L;
        if ("init".equals(status) && late) {
            question.put("status", "expired");
            PayRoutes.closeOrder(store, "twwz", question.get("id"), "closed");
        } else if ("pending".equals(status) && late && terms.containsKey("acceptTimeout")) {
            question.put("status", "returned");
            PayRoutes.closeOrder(store, "twwz", question.get("id"), "refunded");
            JSONObject contract = store.find("contracts", "id", question.get("contractId"));
            if (contract != null) {
                contract.put("consumeTimes", Math.max(0, contract.getIntValue("consumeTimes") - 1));
            }
        } else if ("processing".equals(status) && (late || (terms.containsKey("maxInteractions")
                && question.getIntValue("interaction") >= terms.getIntValue("maxInteractions")))) {
            question.put("status", "closed");
        }
    }

    /** The question's header and one page of its records (offset, pageSize as the app sends them). */
    private Object detail(Call c, JSONObject question) {
        List<JSONObject> records = records(question);
        int from = Math.min(Math.max(0, c.num("offset", 0)), records.size());
        int size = c.num("pageSize", 100) <= 0 ? 100 : c.num("pageSize", 100);
        JSONArray list = new JSONArray();
        for (JSONObject record : records.subList(from, Math.min(records.size(), from + size))) {
            JSONObject item = new JSONObject(true);
            item.put("userType", record.getString("userType"));
            item.put("createTime", record.getString("createTime"));
            item.put("content", record.get("content"));
            list.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("status", question.getString("status"));
        data.put("channel", question.getString("channel"));
        putDoctor(store, data, question.get("doctorUid"), false);
        data.put("patientName", c.user.getString("fullname") != null ? c.user.getString("fullname")
                : c.user.getString("nickName"));
        data.put("patientAvatar", c.user.getString("displayImage"));
        data.put("evaluated", question.getBooleanValue("evaluated"));
        data.put("complained", question.getBooleanValue("complained"));
        data.put("createTime", question.getString("createTime"));
        data.put("updateTime", question.getString("updateTime"));
        data.put("processTimeout", String.valueOf(timeout(store, question)));
        data.put("interaction", question.getString("interaction"));
        return data;
    }

    /** doctorId, doctorName, doctorDepart (hospital, or title code for phone screens), doctorAvatar, doctorStatus. */
    static void putDoctor(Store store, JSONObject data, Object doctorUid, boolean titleAsDepart) {
        JSONObject doctor = store.find("doctors", "userId", doctorUid);
        if (doctor == null) {
            return;
        }
        data.put("doctorId", doctor.getString("userId"));
        data.put("doctorName", doctor.getString("fullname"));
        data.put("doctorDepart", titleAsDepart ? doctor.getString("titleCode") : DoctorRoutes.siteName(store, doctor));
        data.put("doctorAvatar", doctor.getString("displayImage"));
        data.put("doctorStatus", doctor.getString("status"));
    }

    /** The patient has read the doctor's records. */
    private Object read(JSONObject question) {
        for (JSONObject record : records(question)) {
            if ("d".equals(record.getString("userType"))) {
                record.put("read", true);
            }
        }
        return null;
    }

    /** A patient record appended while the doctor is answering; counts an interaction. */
    private Object reply(Call c, JSONObject question) {
        if (!"processing".equals(question.getString("status"))) {
            String status = question.getString("status");
            throw Reply.refuse(NOT_PROCESSING, "init".equals(status) ? "请先完成支付"
                    : "pending".equals(status) ? "医生尚未接诊，暂不能回复" : "该问题已关闭");
        }
        question.getJSONArray("records").add(record("m", content(c)));
        question.put("interaction", question.getIntValue("interaction") + 1);
        question.put("updateTime", String.valueOf(System.currentTimeMillis()));
        settle(store, question);
        c.message = "回复成功";
        return null;
    }

    /** One rating per question, once the doctor has taken it; grade and tags (G1..N6) must agree. */
    private Object evaluate(Call c) {
        String type = c.need("evaluateType", "缺少问诊类型");
        JSONObject question = store.find("dhwz".equals(type) ? "telQuestions" : "questions", "id", c.lng("questionId"));
        if (question == null || !Store.same(question.get("patientUid"), c.userId())
                || (c.str("doctorId") != null && !Store.same(c.str("doctorId"), question.get("doctorUid")))) {
            throw Reply.refuse(Reply.NOT_FOUND, "问诊不存在");
        }
        if ("dhwz".equals(type)) {
            settleTel(store, question);
        } else {
            settle(store, question);
        }
        String status = question.getString("status");
        if (!"processing".equals(status) && !"closed".equals(status)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "医生接诊后才能评价");
        }
        if (question.getBooleanValue("evaluated")) {
            throw Reply.refuse(EXISTED_EVALUATE, "此服务已评价");
        }
        String grade = c.need("grade", "请选择评价");
        String letter = "grateful".equals(grade) ? "G" : "satisfied".equals(grade) ? "S"
                : "unsatisfied".equals(grade) ? "N" : null;
        if (letter == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "未知的评价: " + grade);
        }
        JSONArray tags = c.body.getJSONArray("tags") == null ? new JSONArray() : c.body.getJSONArray("tags");
        for (Object tag : tags) {
            if (!String.valueOf(tag).matches(letter + "[1-6]")) {
                throw Reply.refuse(Reply.PARAM_ERROR, "评价标签与评价不符: " + tag);
            }
        }
        JSONObject evaluation = new JSONObject(true);
        evaluation.put("userId", c.userId());
        evaluation.put("doctorUid", question.get("doctorUid"));
        evaluation.put("questionId", question.get("id"));
        evaluation.put("evaluateType", type);
        evaluation.put("grade", grade);
        evaluation.put("tags", tags);
        evaluation.put("content", c.str("content"));
        evaluation.put("createTime", System.currentTimeMillis());
        store.insert("evaluations", evaluation);
        question.put("evaluated", true);
        c.message = "评论已提交";
        return null;
    }

    private JSONObject summaryOf(Long questionId, String questionType) {
        for (JSONObject summary : store.where("summaries", "questionId", questionId)) {
            if (questionType == null || questionType.equals(summary.getString("summaryType"))) {
                return summary;
            }
        }
        return null;
    }

    /** The doctor's summary of one of the caller's questions. */
    private Object summary(Call c, JSONObject summary) {
        JSONObject question = summary == null ? null : store.find("dhwz".equals(summary.getString("summaryType"))
                ? "telQuestions" : "questions", "id", summary.get("questionId"));
        if (question == null || !Store.same(question.get("patientUid"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "医生未对此问题进行总结");
        }
        JSONObject data = new JSONObject(true);
        String[] fields = {"id", "summaryType", "questionId", "suggContent", "content", "updateTime",
                "revisitTime", "tags"};
        for (String field : fields) {
            data.put(field, summary.get(field));
        }
        JSONObject doctor = store.find("doctors", "userId", summary.get("doctorUid"));
        data.put("doctorName", doctor == null ? null : doctor.getString("fullname"));
        return data;
    }

    /** Days (local midnight, ms) open for booking a call with the doctor: today on, skipping rest days. */
    static List<Long> visitDays(JSONObject schedule) {
        List<Long> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JSONArray rest = schedule.getJSONArray("restWeekdays");
        for (int i = 0; i < schedule.getIntValue("daysAhead"); i++) {
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (rest == null || !rest.contains(weekday)) {
                days.add(day.getTimeInMillis());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The doctor's phone-consult offer: bookable days, daily window, minutes, price, profile. */
    private Object visitInfo(Call c) {
        JSONObject doctor = store.find("doctors", "userId", c.lng("doctorUid"));
        if (doctor == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "医生不存在");
        }
        JSONObject service = PayRoutes.offered(store, doctor, "dhwz");
        JSONObject schedule = store.find("phoneSchedules", "doctorUid", doctor.get("userId"));
        if (schedule == null) {
            throw Reply.refuse(PayRoutes.SERVICE_DISABLE, "该医生暂未设置电话问诊时间");
        }
        JSONObject data = new JSONObject(true);
        data.put("avaibleVisitDayList", visitDays(schedule));
        data.put("startTime", schedule.getString("startTime"));
        data.put("endTime", schedule.getString("endTime"));
        data.put("doctorName", doctor.getString("fullname"));
        data.put("doctorDepart", doctor.getString("titleCode"));
        data.put("siteName", DoctorRoutes.siteName(store, doctor));
        data.put("maxCallDuration", terms(store, "dhwz").getIntValue("maxCallDuration"));
        data.put("price", service.getDoubleValue("price"));
        data.put("skillCodes", doctor.getString("skillCodes"));
        data.put("doctorAvatar", doctor.getString("displayImage"));
        return data;
    }

    /** Unpaid past paidCloseTime → expired (its order closed, its coupon freed). */
    static void settleTel(Store store, JSONObject question) {
        if ("init".equals(question.getString("status")) && System.currentTimeMillis() > question.getLongValue("paidCloseTime")) {
            question.put("status", "expired");
            PayRoutes.closeOrder(store, "dhwz", question.get("id"), "closed");
        }
    }

    private Object phoneDetail(Call c) {
        JSONObject question = store.find("telQuestions", "id", c.lng("questionId"));
        if (question == null || !Store.same(question.get("patientUid"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "电话问诊不存在");
        }
        settleTel(store, question);
        JSONObject data = new JSONObject(true);
        data.put("id", question.get("id"));
        data.put("lastOpUserId", question.get("doctorUid"));
        putDoctor(store, data, question.get("doctorUid"), true);
        JSONObject doctor = store.find("doctors", "userId", question.get("doctorUid"));
        data.put("siteName", doctor == null ? null : DoctorRoutes.siteName(store, doctor));
        String[] fields = {"price", "evaluated", "status", "orderStartTime", "orderEndTime", "maxCallDuration",
                "content", "startTime", "endTime", "recordUrl", "paidCloseTime", "createTime"};
        for (String field : fields) {
            data.put(field, question.get(field));
        }
        data.put("callRemark", question.getBooleanValue("ifBefore")
                ? "医生可能提前来电，请保持电话畅通" : "医生将在预约时段内来电，请保持电话畅通");
        long recordDays = terms(store, "dhwz").getLongValue("recordDays");
        data.put("ifOverdue", question.get("endTime") != null
                && System.currentTimeMillis() > question.getLongValue("endTime") + recordDays * PayRoutes.DAY);
        return data;
    }
}
