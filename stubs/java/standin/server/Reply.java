/* Stand-in for the app's server: the reply envelope {rspCd, rspInf, rspTm, data} that BaseResp reads, and the refusal codes. */
package standin.server;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public static final String OK = "success";
    /** Missing or unknown x-auth-token on a path that needs a login (BaseActivity.authorize). */
    public static final String UNAUTHORIZED = "unauthorized";
    /** A token past its lifetime (BaseActivity.authorize). */
    public static final String TOKEN_EXPIRED = "U0013";
    public static final String NOT_FOUND = "not_found";
    public static final String PARAM_ERROR = "param_error";
    public static final String METHOD_NOT_ALLOWED = "method_not_allowed";
    public static final String SERVER_ERROR = "server_error";

    private Reply() {
    }

    /** The envelope as JSON text; data left out when null. */
    public static String envelope(String code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("rspCd", code);
        map.put("rspInf", message);
        map.put("rspTm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (data != null) {
            map.put("data", data);
        }
        return JSON.toJSONString(map);
    }

    public static Refused refuse(String code, String message) {
        return new Refused(code, message);
    }

    /** A refusal whose reply still carries data (e.g. memberinfo_exit with the existing member). */
    public static Refused refuse(String code, String message, Object data) {
        Refused refused = new Refused(code, message);
        refused.data = data;
        return refused;
    }

    /** Thrown by a handler to answer with a code other than success. */
    public static final class Refused extends RuntimeException {
        public final String code;
        Object data;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
