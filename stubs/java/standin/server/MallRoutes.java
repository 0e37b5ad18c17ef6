/* Stand-in for the app's server: mall (Youzan) tokens — a logged-in user's token with its cookie, or a guest token. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Table "mallTokens" {userId (none for a guest), access_token, cookie_key, cookie_value,
 * createTime}: a user's new token replaces the user's old one.
 */
final class MallRoutes implements StandInServer.Handler {

    private final Store store;

    private MallRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        MallRoutes routes = new MallRoutes(server);
        server.route(routes, false, "mall/user/initToken");
        server.route(routes, true, "mall/user/login");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "mall/user/login":
                return token(c.userId());
            case "mall/user/initToken":
                return token(null);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** A new token: {access_token} for a guest, with cookie_key and cookie_value for a user. */
    private Object token(Long userId) {
        if (userId != null) {
            Iterator<JSONObject> rows = store.table("mallTokens").iterator();
            while (rows.hasNext()) {
                if (Store.same(userId, rows.next().get("userId"))) {
                    rows.remove();
                }
            }
        }
        JSONObject token = new JSONObject(true);
        token.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        if (userId != null) {
            token.put("cookie_key", "open_cookie_" + userId);
            token.put("cookie_value", UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject row = new JSONObject(true);
        row.putAll(token);
        row.put("userId", userId);
        row.put("createTime", System.currentTimeMillis());
        store.insert("mallTokens", row);
        return token;
    }
}
