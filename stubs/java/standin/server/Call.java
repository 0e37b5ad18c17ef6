/* Stand-in for the app's server: one request as a handler sees it (path, JSON body, the logged-in account). */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public final class Call {

    /** Path under /ieye-appserver/, e.g. "user/auth/login". */
    public final String path;
    /** The POSTed JSON object; empty for a body of "null" or nothing. */
    public final JSONObject body;
    /** The x-auth-token header, or null. */
    public final String token;
    /** The account the token belongs to, or null when not logged in. */
    public final JSONObject user;
    /** rspInf of a successful reply; a handler may set its own. */
    public String message = "成功";

    Call(String path, JSONObject body, String token, JSONObject user) {
        this.path = path;
        this.body = body;
        this.token = token;
        this.user = user;
    }

    /** A body field as trimmed text; null when absent or empty. */
    public String str(String name) {
        String value = body.getString(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }

    /** A body field that must be present, else the request is refused with param_error. */
    public String need(String name, String message) {
        String value = str(name);
        if (value == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, message);
        }
        return value;
    }

    /** A numeric body field (number or numeric text); null when absent or not a number. */
    public Long lng(String name) {
        String value = str(name);
        if (value == null || !value.matches("-?\\d+")) {
            return null;
        }
        return Long.valueOf(value);
    }

    public int num(String name, int otherwise) {
        Long value = lng(name);
        return value == null ? otherwise : value.intValue();
    }

    public boolean flag(String name) {
        return "true".equalsIgnoreCase(str(name));
    }

    /** The logged-in account's user id, or null. */
    public Long userId() {
        return user == null ? null : user.getLong("userId");
    }
}
