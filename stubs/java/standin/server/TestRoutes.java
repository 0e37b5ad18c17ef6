/* Stand-in for the app's server: eye self-tests (vision, glasses, dry eye) and the eye-health assessment. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed tables "dryEyeQuestions" {id, typeName, question, options[] {id, title, score (-1 = not
 * counted)}}, "assessQuestions" {id, title, type, maxScore, minScore, questions[] {id, options,
 * score, suggest}} and "assessments" (other users' results). Table "tests" {id, userId, type
 * vision|eyeglass|dryeye, result, data, createTime}; table "assessments" {id, userId, score,
 * percent, result[] {typeid, typescore, ids[]}, createTime}. Results are checked against the
 * rules the app scores by.
 */
final class TestRoutes implements StandInServer.Handler {

    private final Store store;

    private TestRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        TestRoutes routes = new TestRoutes(server);
        server.route(routes, false, "patient/test/list", "patient/test/list-v2", "patient/test/queryDryEyeQuestion",
                "estimate/questions");
        server.route(routes, true, "patient/test/create", "estimate/save", "estimate/query");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "patient/test/list":
                return list(c);
            case "patient/test/list-v2":
                return testers(c);
            case "patient/test/create":
                return create(c);
            case "patient/test/queryDryEyeQuestion":
                return store.table("dryEyeQuestions");
            case "estimate/questions":
                return store.table("assessQuestions");
            case "estimate/save":
                return save(c);
            case "estimate/query":
                return query(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** The caller's records of the type, newest first, paged (none when not logged in). */
    private Object list(Call c) {
        String type = c.need("type", "缺少检测类型");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject test : store.where("tests", "userId", c.userId())) {
            if (type.equals(test.getString("type"))) {
                rows.add(test);
            }
        }
        Store.newestFirst(rows, "createTime");
        return Store.page(rows, c).get("data");
    }

    /** {data, total}: one entry per user who has done the test type (their latest time), newest first. */
    private Object testers(Call c) {
        String type = c.need("type", "缺少检测类型");
        Map<String, JSONObject> latest = new HashMap<>();
        for (JSONObject test : store.where("tests", "type", type)) {
            JSONObject seen = latest.get(test.getString("userId"));
            if (seen == null || test.getLongValue("createTime") > seen.getLongValue("createTime")) {
                JSONObject row = new JSONObject(true);
                row.put("type", type);
                row.put("createTime", test.get("createTime"));
                latest.put(test.getString("userId"), row);
            }
        }
        List<JSONObject> rows = new ArrayList<>(latest.values());
        Store.newestFirst(rows, "createTime");
        return Store.page(rows, c);
    }

    private Object create(Call c) {
        String type = c.need("type", "缺少检测类型");
        if (!(c.body.get("result") instanceof JSONObject)
                || (c.body.get("data") != null && !(c.body.get("data") instanceof JSONObject))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "缺少检测结果");
        }
        JSONObject result = c.body.getJSONObject("result");
        JSONObject data = c.body.getJSONObject("data");
        if ("vision".equals(type)) {
            eyesight(result.getString("leftEye"));
            eyesight(result.getString("rightEye"));
        } else if ("eyeglass".equals(type)) {
            if (!"适配".equals(result.getString("testResult")) && !"不适配".equals(result.getString("testResult"))) {
                throw Reply.refuse(Reply.PARAM_ERROR, "检测结果不正确");
            }
        } else if ("dryeye".equals(type)) {
            if (data == null || !(result.get("testResult") instanceof Integer) || !(data.get("testData") instanceof JSONArray)
                    || result.getIntValue("testResult") != dryEyeScore(data.getJSONArray("testData"))) {
                throw Reply.refuse(Reply.PARAM_ERROR, "检测结果与答题不符");
            }
        } else {
            throw Reply.refuse(Reply.PARAM_ERROR, "未知的检测类型: " + type);
        }
        JSONObject test = new JSONObject(true);
        test.put("userId", c.userId());
        test.put("type", type);
        test.put("result", result);
        test.put("data", data == null ? new JSONObject() : data);
        test.put("createTime", System.currentTimeMillis());
        store.insert("tests", test);
        c.message = "提交结果成功";
        return null;
    }

    /** A vision value, 0.05 to 1.5. */
    private static void eyesight(String value) {
        double v;
        try {
            v = Double.parseDouble(value);
        } catch (RuntimeException e) {
            throw Reply.refuse(Reply.PARAM_ERROR, "视力结果不正确");
        }
        if (v < 0.05 - 1e-6 || v > 1.5 + 1e-6) {
            throw Reply.refuse(Reply.PARAM_ERROR, "视力结果不正确");
        }
    }

    /** Sum of the counted answers' scores × 25 / their number (integer division), as the app scores. */
    private int dryEyeScore(JSONArray answers) {
        int total = 0;
        int number = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (!(answers.get(i) instanceof JSONObject)) {
                throw Reply.refuse(Reply.PARAM_ERROR, "答题数据不正确");
            }
            JSONObject answer = answers.getJSONObject(i);
            JSONObject question = store.find("dryEyeQuestions", "id", answer.get("questionId"));
            JSONObject option = null;
            JSONArray options = question == null ? null : question.getJSONArray("options");
            for (int j = 0; options != null && j < options.size(); j++) {
                if (Store.same(options.getJSONObject(j).get("id"), answer.get("optionId"))) {
                    option = options.getJSONObject(j);
                }
            }
            if (option == null) {
                throw Reply.refuse(Reply.PARAM_ERROR, "答题选项不存在");
            }
            if (option.getIntValue("score") >= 0) {
                total += option.getIntValue("score");
                number++;
            }
        }
        if (number == 0) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请先完成答题");
        }
        return total * 25 / number;
    }

    /**
     * Checks each category's score from its checked items (max − first item's score, then each
     * further item's score taken off down to the minimum) and the total (100 − the deductions),
     * stores it and answers the share of other users with a lower latest score.
     */
    private Object save(Call c) {
        if (!(c.body.get("score") instanceof Integer) || !(c.body.get("result") instanceof JSONArray)
                || c.body.getJSONArray("result").isEmpty()) {
            throw Reply.refuse(Reply.PARAM_ERROR, "缺少评估结果");
        }
        int score = c.body.getIntValue("score");
        JSONArray result = c.body.getJSONArray("result");
        int total = 100;
        for (int i = 0; i < result.size(); i++) {
            if (!(result.get(i) instanceof JSONObject) || !(result.getJSONObject(i).get("typescore") instanceof Integer)
                    || (result.getJSONObject(i).get("ids") != null && !(result.getJSONObject(i).get("ids") instanceof JSONArray))) {
                throw Reply.refuse(Reply.PARAM_ERROR, "评估结果不正确");
            }
            JSONObject entry = result.getJSONObject(i);
            JSONObject category = store.find("assessQuestions", "id", entry.get("typeid"));
            if (category == null) {
                throw Reply.refuse(Reply.PARAM_ERROR, "评估类别不存在");
            }
            int max = category.getIntValue("maxScore");
            int min = category.getIntValue("minScore");
            JSONArray ids = entry.getJSONArray("ids") == null ? new JSONArray() : entry.getJSONArray("ids");
            int s = max;
            for (int k = 0; k < ids.size(); k++) {
                int deduction = itemScore(category, ids.get(k));
                if (k == 0) {
                    s = max - deduction;
                } else if (s != min) {
                    s = Math.max(min, s - deduction);
                }
            }
            if (entry.getIntValue("typescore") != s) {
                throw Reply.refuse(Reply.PARAM_ERROR, "评估结果与所选项不符");
            }
            total -= max - s;
        }
        if (score != total) {
            throw Reply.refuse(Reply.PARAM_ERROR, "评估总分不正确");
        }
        int others = 0;
        int lower = 0;
        for (JSONObject other : latestPerUser().values()) {
            if (!Store.same(other.get("userId"), c.userId())) {
                others++;
                lower += other.getIntValue("score") < score ? 1 : 0;
            }
        }
        double percent = others == 0 ? 0 : Math.round(lower * 100.0 / others) / 100.0;
        JSONObject assessment = new JSONObject(true);
        assessment.put("userId", c.userId());
        assessment.put("score", score);
        assessment.put("percent", percent);
        assessment.put("result", result);
        assessment.put("createTime", System.currentTimeMillis());
        store.insert("assessments", assessment);
        JSONObject data = new JSONObject(true);
        data.put("score", score);
        data.put("percent", percent);
        return data;
    }

    /** The deduction of the category's item with the id; refused when the item is not the category's. */
    private static int itemScore(JSONObject category, Object id) {
        JSONArray questions = category.getJSONArray("questions");
        for (int i = 0; questions != null && i < questions.size(); i++) {
            if (Store.same(questions.getJSONObject(i).get("id"), id)) {
                return questions.getJSONObject(i).getIntValue("score");
            }
        }
        throw Reply.refuse(Reply.PARAM_ERROR, "评估选项不存在");
    }

    private Map<String, JSONObject> latestPerUser() {
        Map<String, JSONObject> latest = new HashMap<>();
        for (JSONObject assessment : store.table("assessments")) {
            JSONObject seen = latest.get(assessment.getString("userId"));
            if (seen == null || assessment.getLongValue("createTime") >= seen.getLongValue("createTime")) {
                latest.put(assessment.getString("userId"), assessment);
            }
        }
        return latest;
    }

    /** The caller's latest assessment {score, percent, result {result[]}}. */
    private Object query(Call c) {
        JSONObject latest = latestPerUser().get(String.valueOf(c.userId()));
        if (latest == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "您还没有做过眼健康评估");
        }
        JSONObject result = new JSONObject(true);
        result.put("result", latest.get("result"));
        JSONObject data = new JSONObject(true);
        data.put("score", latest.getIntValue("score"));
        data.put("percent", latest.getDoubleValue("percent"));
        data.put("result", result);
        return data;
    }
}
