/* Stand-in for the app's server: news posts (activity posts), paged by category. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed table "posts" {id, appid, cat, title, excerpt, banner, url, date, tags {sitename, name,
 * rolename, columnist, imageurl, phone}}; ids apart from the articles' so comments keep apart.
 */
final class NewsRoutes implements StandInServer.Handler {

    private final Store store;

    private NewsRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        server.route(new NewsRoutes(server), false, "news/list");
    }

    @Override
    public Object handle(Call c) {
        if ("news/list".equals(c.path)) {
            return posts(c);
        }
        throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
    }

    /** {posts:[...]}: page (1-based) of count posts of the app and category, newest first; empty past the end. */
    private Object posts(Call c) {
        String appid = c.str("appid");
        String cat = c.need("cat", "缺少栏目");
        int count = c.num("count", 10);
        int page = c.num("page", 1);
        if (count <= 0 || page <= 0) {
            throw Reply.refuse(Reply.PARAM_ERROR, "分页参数不正确");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject post : store.where("posts", "cat", cat)) {
            if (appid == null || post.get("appid") == null || appid.equals(post.getString("appid"))) {
                found.add(post);
            }
        }
        Store.newestFirst(found, "date");
        int from = Math.min(found.size(), (page - 1) * count);
        JSONObject data = new JSONObject(true);
        data.put("posts", new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + count))));
        return data;
    }
}
