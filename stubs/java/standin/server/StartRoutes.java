/* Stand-in for the app's server: the app's start — start record, flash screen, version check, push device id, upload tokens. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Seed tables "appVersions" {appType, version, isForce, downloadUrl, backUrl, description} and
 * "flashes" {id, title, summary, profileUrl, detailUrl, type, enabled}; tables "startups"
 * {userId?, time} and "uploadTokens" {token, type, userId, createTime} grow with requests.
 */
final class StartRoutes implements StandInServer.Handler {

    private final Store store;

    private StartRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        StartRoutes routes = new StartRoutes(server);
        server.route(routes, false, "app/startup", "app/flash/get", "appVersion/check");
        server.route(routes, true, "user/extra/update", "image/auth/token");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "app/startup":
                return startup(c);
            case "app/flash/get":
                return flash();
            case "appVersion/check":
                return checkVersion(c);
            case "user/extra/update":
                if (c.str("deviceId") != null) {
                    c.user.put("deviceId", c.str("deviceId"));
                }
                return null;
            case "image/auth/token":
                return uploadToken(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** Records the start; a logged-in user's start also stamps the account. */
    private Object startup(Call c) {
        JSONObject start = new JSONObject(true);
        start.put("time", System.currentTimeMillis());
        if (c.user != null) {
            start.put("userId", c.userId());
            c.user.put("lastStartTime", start.get("time"));
        }
        store.insert("startups", start);
        return null;
    }

    private Object flash() {
        for (JSONObject flash : store.table("flashes")) {
            if (flash.getBooleanValue("enabled")) {
                return flash;
            }
        }
        return null;
    }

    /** data is the newest version of the app type when it is newer than the caller's; else none. */
    private Object checkVersion(Call c) {
        String current = c.need("appVersion", "缺少版本号");
        String type = c.str("appType") == null ? "m" : c.str("appType");
        JSONObject newest = null;
        for (JSONObject version : store.where("appVersions", "appType", type)) {
            if (newest == null || compare(version.getString("version"), newest.getString("version")) > 0) {
                newest = version;
            }
        }
        if (newest == null || compare(newest.getString("version"), current) <= 0) {
            c.message = "已是最新版本";
            return null;
        }
        return newest;
    }

    /** Compares dotted versions part by part as numbers ("3.10.0" > "3.9.1"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** An upload token (the app hands it to Qiniu) for the type, e.g. "share"; data is the token. */
    private Object uploadToken(Call c) {
        JSONObject token = new JSONObject(true);
        token.put("token", (c.str("type") == null ? "image" : c.str("type")) + ":"
                + UUID.randomUUID().toString().replace("-", ""));
        token.put("type", c.str("type"));
        token.put("userId", c.userId());
        token.put("createTime", System.currentTimeMillis());
        store.insert("uploadTokens", token);
        return token.getString("token");
    }
}
