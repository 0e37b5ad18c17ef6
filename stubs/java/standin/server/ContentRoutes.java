/* Stand-in for the app's server: content (articles, ads, banners by category, author and title), comments on it, and users' actions (likes) on things. */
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
 * Table "comments" {id, contentId, parentId?, userId, userType (m|d), comment, createTime} holds
 * comments on articles and posts (table "posts"); a reply to a patient's comment leaves that
 * patient an interaction message (table "messages", classification hdxx).
 */
final class ContentRoutes implements StandInServer.Handler {

    static final String EXISTED_ACTION = "existed_action";

    private final Store store;

    private ContentRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        ContentRoutes routes = new ContentRoutes(server);
        server.route(routes, false, "content/queryByCat", "content/queryByAuthor", "content/queryByType",
                "content/comment/list", "user/action/getAll", "app/cycleplay/list");
        server.route(routes, true, "user/action/create4login", "content/comment/create");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "content/queryByCat":
                return Store.page(articles(c.need("catCode", "缺少栏目"), null), c);
            case "content/queryByAuthor":
                return Store.page(articles(c.str("catCode"), c.lng("authorUid")), c);
            case "content/queryByType":
                return Store.page(search(c.str("type"), c.str("title")), c);
            case "content/comment/list":
                return comments(c);
            case "content/comment/create":
                return createComment(c);
            case "user/action/create4login":
                return createAction(c);
            case "user/action/getAll":
                return actions(c);
            case "app/cycleplay/list":
                return banners();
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

    /** The home carousel: every article the operator gave a banner picture, newest first. */
    private List<JSONObject> banners() {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : articles(null, null)) {
            if (article.getString("bannerUrl") != null) {
                found.add(article);
            }
        }
        return found;
    }

    /** Articles of the type (any when null) whose title holds the text (any when null), newest first. */
    private List<JSONObject> search(String type, String text) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : store.table("articles")) {
            if ((type == null || type.equals(article.getString("type")))
                    && (text == null || String.valueOf(article.getString("title")).contains(text))) {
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

    /** The article or post of the body's contentId; refused when there is none. */
    private long content(Call c) {
        Long id = c.lng("contentId");
        if (id == null || (store.find("articles", "id", id) == null && store.find("posts", "id", id) == null)) {
            throw Reply.refuse(Reply.NOT_FOUND, "文章不存在");
        }
        return id;
    }

    /** {totalRecords, data[]}: the content's top-level comments, newest first, each with its replies (newest first). */
    private Object comments(Call c) {
        long contentId = content(c);
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject comment : store.where("comments", "contentId", contentId)) {
            if (comment.get("parentId") == null) {
                top.add(comment);
            }
        }
        Store.newestFirst(top, "createTime");
        JSONObject page = Store.page(top, c);
        List<JSONObject> rows = new ArrayList<>();
        for (Object comment : (List<?>) page.get("data")) {
            JSONObject row = commentRow((JSONObject) comment);
            List<JSONObject> replies = new ArrayList<>();
            for (JSONObject reply : store.where("comments", "parentId", row.get("id"))) {
                replies.add(commentRow(reply));
            }
            Store.newestFirst(replies, "createTime");
            row.put("replies", replies);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("totalRecords", top.size());
        data.put("data", rows);
        return data;
    }

    private JSONObject commentRow(JSONObject comment) {
        JSONObject row = new JSONObject(true);
        row.put("id", comment.get("id"));
        row.put("comment", comment.getString("comment"));
        row.put("createTime", comment.getLongValue("createTime"));
        row.put("userInfo", author(comment));
        return row;
    }

    /** {name, profileUrl, ifAudited}: a doctor (audited) or a patient (name, else nickname, else masked phone). */
    private JSONObject author(JSONObject comment) {
        JSONObject info = new JSONObject(true);
        if ("d".equals(comment.getString("userType"))) {
            JSONObject doctor = store.find("doctors", "userId", comment.get("userId"));
            info.put("name", doctor == null ? null : doctor.getString("fullname"));
            info.put("profileUrl", doctor == null ? null : doctor.getString("displayImage"));
            info.put("ifAudited", true);
            return info;
        }
        JSONObject account = store.find("accounts", "userId", comment.get("userId"));
        String name = null;
        if (account != null) {
            name = account.getString("fullname") != null ? account.getString("fullname") : account.getString("nickName");
            String phone = account.getString("phone");
            if (name == null && phone != null) {
                name = phone.substring(0, 3) + "****" + phone.substring(7);
            }
            info.put("profileUrl", account.getString("displayImage"));
        }
        info.put("name", name);
        info.put("ifAudited", false);
        return info;
    }

    /** Stores a comment, or (with parentId) a reply to a top-level comment of the same content. */
    private Object createComment(Call c) {
        long contentId = content(c);
        String text = c.need("comment", "请输入评论内容");
        if (text.length() > 200) {
            throw Reply.refuse(Reply.PARAM_ERROR, "最多只能输入200字符！");
        }
        Long parentId = c.lng("parentId");
        JSONObject parent = null;
        if (parentId != null && parentId > 0) {
            parent = store.find("comments", "id", parentId);
            if (parent == null || parent.get("parentId") != null || !Store.same(contentId, parent.get("contentId"))) {
                throw Reply.refuse(Reply.NOT_FOUND, "评论不存在");
            }
        }
        JSONObject comment = new JSONObject(true);
        comment.put("contentId", contentId);
        if (parent != null) {
            comment.put("parentId", parent.get("id"));
        }
        comment.put("userId", c.userId());
        comment.put("userType", "m");
        comment.put("comment", text);
        comment.put("createTime", System.currentTimeMillis());
        store.insert("comments", comment);
        if (parent != null && "m".equals(parent.getString("userType")) && !Store.same(parent.get("userId"), c.userId())) {
            notifyReply(parent, comment, contentId);
        }
        c.message = parent == null ? "评论成功" : "回复成功";
        return null;
    }

    /** An interaction message (hdxx) for the author of the comment replied to. */
    private void notifyReply(JSONObject parent, JSONObject reply, long contentId) {
        JSONObject replier = author(reply);
        JSONObject other = new JSONObject(true);
        other.put("newsId", contentId);
        other.put("commentTime", Store.date(reply.getLongValue("createTime"), "yyyy-MM-dd HH:mm:ss"));
        other.put("imageUrl", replier.getString("profileUrl"));
        other.put("userName", replier.getString("name"));
        other.put("selfComment", parent.getString("comment"));
        other.put("commentContent", reply.getString("comment"));
        other.put("fixedSentence", "回复了我的评论");
        JSONObject message = new JSONObject(true);
        message.put("userId", parent.get("userId"));
        message.put("classification", "hdxx");
        message.put("type", "COMMENT_REPLY_MSG");
        message.put("title", "评论回复");
        message.put("content", replier.getString("name") + " 回复了您的评论");
        message.put("imageUrl", replier.getString("profileUrl"));
        message.put("other", other);
        message.put("read", false);
        message.put("createTime", reply.get("createTime"));
        store.insert("messages", message);
    }
}
