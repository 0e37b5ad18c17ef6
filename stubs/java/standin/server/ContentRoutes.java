/* Stand-in for the app's server: content (articles, ads, banners by category and author) and users' actions (likes) on things. */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed table "articles" {id, catCode, title, summary, profileUrl, bannerUrl, detailUrl, type,
 * authorUid?, publishTime}; categories are the app's catCodes (uspy splash ad, uggy full-screen
 * promotion, yszl doctor columns, uzxb/uzxs news banner/feed, ...). Table "actions" {id, userId,
 * targetId, targetType, actionType, createTime}: one action of a kind per user and target.
 */
final class ContentRoutes implements StandInServer.Handler {

    static final String EXISTED_ACTION = "existed_action";

    private final Store store;

    private ContentRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        ContentRoutes routes = new ContentRoutes(server);
        server.route(routes, false, "content/queryByCat", "content/queryByAuthor", "user/action/getAll");
        server.route(routes, true, "user/action/create4login");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "content/queryByCat":
                return Store.page(articles(c.need("catCode", "缺少栏目"), null), c);
            case "content/queryByAuthor":
                return Store.page(articles(c.str("catCode"), c.lng("authorUid")), c);
            case "user/action/create4login":
                return createAction(c);
            case "user/action/getAll":
                return actions(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** Articles of the category (any when null) and author (any when null), newest first. */
    List<JSONObject> articles(String catCode, Long authorUid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : store.table("articles")) {
            if ((catCode == null || catCode.equals(article.getString("catCode")))
                    && (authorUid == null || Store.same(authorUid, article.get("authorUid")))) {
                found.add(item(article));
            }
        }
        Store.newestFirst(found, "publishTime");
        return found;
    }

    /** An article as the app's list item (Consult2Resp DataBean), with its author's card. */
    JSONObject item(JSONObject article) {
        JSONObject item = new JSONObject(true);
        item.putAll(article);
        JSONObject doctor = store.find("doctors", "userId", article.get("authorUid"));
        if (doctor != null) {
            item.put("auther", DoctorRoutes.card(store, doctor));
        }
        return item;
    }

    private Object createAction(Call c) {
        Long targetId = c.lng("targetId");
        if (targetId == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "缺少对象");
        }
        String targetType = c.need("targetType", "缺少对象类型");
        String actionType = c.need("actionType", "缺少操作类型");
        for (JSONObject action : store.where("actions", "userId", c.userId())) {
            if (Store.same(targetId, action.get("targetId")) && targetType.equals(action.getString("targetType"))
                    && actionType.equals(action.getString("actionType"))) {
                throw Reply.refuse(EXISTED_ACTION, "like".equals(actionType) ? "您已经赞过了" : "请勿重复操作");
            }
        }
        JSONObject action = new JSONObject(true);
        action.put("userId", c.userId());
        action.put("targetId", targetId);
        action.put("targetType", targetType);
        action.put("actionType", actionType);
        action.put("createTime", System.currentTimeMillis());
        store.insert("actions", action);
        c.message = "like".equals(actionType) ? "点赞成功" : "操作成功";
        return null;
    }

    /** The user's actions on a target and the target's like count. */
    private Object actions(Call c) {
        Long targetId = c.lng("targetId");
        String targetType = c.str("targetType");
        Long userId = c.lng("userId") != null ? c.lng("userId") : c.userId();
        JSONArray mine = new JSONArray();
        int likes = 0;
        for (JSONObject action : store.where("actions", "targetId", targetId)) {
            if (targetType != null && !targetType.equals(action.getString("targetType"))) {
                continue;
            }
            if ("like".equals(action.getString("actionType"))) {
                likes++;
            }
            if (Store.same(userId, action.get("userId"))) {
                mine.add(action.getString("actionType"));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("targetId", targetId);
        data.put("targetType", targetType);
        data.put("actionTypes", mine);
        data.put("like", mine.contains("like"));
        data.put("likeCount", likes);
        return data;
    }
}
