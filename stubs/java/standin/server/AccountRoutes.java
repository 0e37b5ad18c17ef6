/* Stand-in for the app's server: accounts — SMS codes, register, log in (password, code, third-party id), passwords, phone, log out, profile read and edit. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * Table "accounts": {id = userId, phone, passwdSalt, passwdHash, createTime, deviceId, profile
 * fields of {@link #PROFILE}}; seed rows may carry a plain "passwd", hashed at start. Table
 * "openIds": {source, openId, userId} links a third-party id (WeChat unionid, QQ/Weibo uid) to an
 * account. Codes come from {@link Auth}: one per phone, used up by the request that acts on it
 * (verifycode/confirm only checks it and keeps it valid).
 */
final class AccountRoutes implements StandInServer.Handler {

    static final String EXISTED_USER = "existed_user";
    static final String USER_NOTEXIST = "user_notexist";
    static final String PASSWD_ERROR = "passwd_error";
    static final String CODE_FAILED = "verifycode_failed";
    static final String OPENID_NOTEXIST = "openid_notexist";
    static final String OPENID_NOTBIND = "openid_notbind";

    /** Fields of an account that patient/info/detail answers with (UserBean). */
    static final String[] PROFILE = {"id", "userId", "phone", "fullname", "nickName", "sex",
            "birthDate", "cardNo", "displayImage", "address", "personNo"};

    private final Store store;
    private final Auth auth;

    private AccountRoutes(StandInServer server) {
        this.store = server.store;
        this.auth = server.auth;
    }

    static void register(StandInServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        server.route(routes, false, "verifycode/send", "verifycode/confirm", "user/auth/code",
                "user/auth/register", "user/auth/reg-with-code", "user/auth/login",
                "user/auth/login-with-code", "user/auth/reset-pass", "user/auth/resetpass",
                "user/auth/check-bind", "user/auth/skip-bind-login", "user/auth/bind-login",
                "user/auth/login4open-v2");
        server.route(routes, true, "user/auth/setpass", "user/auth/setphone", "user/auth/logout",
                "patient/info/detail", "patient/info/edit");
        for (JSONObject account : server.store.table("accounts")) {
            String password = (String) account.remove("passwd");
            if (password != null) {
                routes.setPassword(account, password);
            }
        }
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "verifycode/send":
                return sendCode(c);
            case "user/auth/code":
                auth.sendCode(phone(c));
                c.message = "验证码下发成功";
                return null;
            case "verifycode/confirm":
                checkCode(c, phone(c));
                c.message = "验证码正确";
                return null;
            case "user/auth/register":
                return register(c);
            case "user/auth/reg-with-code":
                return registerWithCode(c);
            case "user/auth/login":
                return login(c);
            case "user/auth/login-with-code":
                return loginWithCode(c);
            case "user/auth/reset-pass":
            case "user/auth/resetpass":
                return resetPassword(c);
            case "user/auth/setpass":
                return setPassword(c);
            case "user/auth/setphone":
                return setPhone(c);
            case "user/auth/logout":
                auth.dropToken(c.token);
                c.message = "已退出登录";
                return null;
            case "patient/info/detail":
                return profile(c.user);
            case "patient/info/edit":
                return editProfile(c);
            case "user/auth/check-bind":
                return checkBind(c);
            case "user/auth/skip-bind-login":
                return skipBindLogin(c);
            case "user/auth/bind-login":
                return bindLogin(c);
            case "user/auth/login4open-v2":
                return loginOpen(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /**
     * mode: nocheck (any phone), checknouser (refused with existed_user for a registered phone),
     * checkuser (refused with user_notexist for an unknown phone), checksend (code sent either
     * way; a registered phone is still answered existed_user, as RegisterActivity expects).
     */
    private Object sendCode(Call c) {
        String phone = phone(c);
        String mode = c.str("mode") == null ? "nocheck" : c.str("mode");
        boolean exists = account(phone) != null;
        if ("checknouser".equals(mode) && exists) {
            throw Reply.refuse(EXISTED_USER, "该手机号已注册，请直接登录");
        } else if ("checkuser".equals(mode) && !exists) {
            throw Reply.refuse(USER_NOTEXIST, "该手机号未注册");
        } else if (!"nocheck".equals(mode) && !"checknouser".equals(mode)
                && !"checkuser".equals(mode) && !"checksend".equals(mode)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "未知的验证码类型: " + mode);
        }
        auth.sendCode(phone);
        if ("checksend".equals(mode) && exists) {
            throw Reply.refuse(EXISTED_USER, "该手机号已注册，验证码已下发");
        }
        c.message = "验证码下发成功";
        return null;
    }

    /** Registers with a password after verifycode/confirm (no caller in the app today). */
    private Object register(Call c) {
        String phone = phone(c);
        if (account(phone) != null) {
            throw Reply.refuse(EXISTED_USER, "该手机号已注册，请直接登录");
        }
        if (!auth.confirmed(phone)) {
            throw Reply.refuse(CODE_FAILED, "请先验证手机验证码");
        }
        String password = c.need("passwd", "请输入密码");
        auth.useCode(phone);
        JSONObject account = create(phone);
        setPassword(account, password);
        String source = c.str("openIdSource");
        String openId = c.str("openId");
        if (source != null && openId != null) {
            link(source, openId, account);
            fillProfile(account, c);
        }
        c.message = "注册成功";
        return null;
    }

    private Object registerWithCode(Call c) {
        String phone = phone(c);
        if (account(phone) != null) {
            throw Reply.refuse(EXISTED_USER, "该手机号已注册，请直接登录");
        }
        checkCode(c, phone);
        auth.useCode(phone);
        c.message = "注册成功";
        return loggedIn(create(phone), c);
    }

    private Object login(Call c) {
        String phone = phone(c);
        String password = c.need("passwd", "请输入密码");
        JSONObject account = account(phone);
        if (account == null) {
            throw Reply.refuse(USER_NOTEXIST, "该手机号未注册");
        }
        String hash = account.getString("passwdHash");
        if (hash == null || !hash.equals(Auth.hash(account.getString("passwdSalt"), password))) {
            throw Reply.refuse(PASSWD_ERROR, "手机号或密码错误");
        }
        return loggedIn(account, c);
    }

    private Object loginWithCode(Call c) {
        String phone = phone(c);
        JSONObject account = account(phone);
        if (account == null) {
            throw Reply.refuse(USER_NOTEXIST, "该手机号未注册");
        }
        checkCode(c, phone);
        auth.useCode(phone);
        return loggedIn(account, c);
    }

    /** Takes the code confirmed before by verifycode/confirm (ForgetActivity sends it twice). */
    private Object resetPassword(Call c) {
        String phone = phone(c);
        JSONObject account = account(phone);
        if (account == null) {
            throw Reply.refuse(USER_NOTEXIST, "该手机号未注册");
        }
        String password = c.need("newPass", "请输入新密码");
        checkCode(c, phone);
        auth.useCode(phone);
        setPassword(account, password);
        c.message = "重置密码成功";
        return null;
    }

    private Object setPassword(Call c) {
        String phone = c.str("phone");
        if (phone != null && c.user.getString("phone") != null && !phone.equals(c.user.getString("phone"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "手机号与当前账号不符");
        }
        setPassword(c.user, c.need("passwd", "请输入密码"));
        c.message = "设置密码成功";
        return null;
    }

    private Object setPhone(Call c) {
        String phone = phone(c);
        checkCode(c, phone);
        JSONObject other = account(phone);
        if (other != null && other != c.user) {
            throw Reply.refuse(EXISTED_USER, "该手机号已绑定其他账号");
        }
        auth.useCode(phone);
        c.user.put("phone", phone);
        c.message = "绑定成功";
        return null;
    }

    /** ifBind: the third-party id is linked to an account that has a phone. */
    private Object checkBind(Call c) {
        JSONObject account = linked(c.need("openIdSource", "缺少第三方平台"), openId(c));
        JSONObject data = new JSONObject(true);
        data.put("ifBind", account != null && account.getString("phone") != null);
        if (account != null && account.getString("phone") != null) {
            data.put("bindPhone", account.getString("phone"));
        }
        return data;
    }

    /** Logs in the linked account, or makes a new account (no phone) for the third-party id. */
    private Object skipBindLogin(Call c) {
        String source = c.need("openIdSource", "缺少第三方平台");
        String openId = openId(c);
        JSONObject account = linked(source, openId);
        if (account == null) {
            account = create(null);
            link(source, openId, account);
        }
        fillProfile(account, c);
        return loggedIn(account, c);
    }

    /** Links the third-party id to the phone's account (made when new), after the SMS code. */
    private Object bindLogin(Call c) {
        String source = c.need("openIdSource", "缺少第三方平台");
        String openId = openId(c);
        String phone = phone(c);
        checkCode(c, phone);
        auth.useCode(phone);
        JSONObject account = account(phone);
        if (account == null) {
            account = create(phone);
        }
        link(source, openId, account);
        fillProfile(account, c);
        return loggedIn(account, c);
    }

    /**
     * openid_notexist: no account has the id; openid_notbind: its account has no phone. With
     * skipBind the account is made or logged in as it is.
     */
    private Object loginOpen(Call c) {
        String source = c.need("openIdSource", "缺少第三方平台");
        String openId = openId(c);
        boolean skipBind = c.flag("skipBind");
        JSONObject account = linked(source, openId);
        if (account == null && !skipBind) {
            throw Reply.refuse(OPENID_NOTEXIST, "该第三方账号尚未注册");
        }
        if (account == null) {
            account = create(null);
            link(source, openId, account);
        } else if (account.getString("phone") == null && !skipBind) {
            throw Reply.refuse(OPENID_NOTBIND, "该第三方账号尚未绑定手机号");
        }
        fillProfile(account, c);
        return loggedIn(account, c);
    }

    /** The login reply data (UserLoginResp): usrId as text, tokenId, phone. */
    private JSONObject loggedIn(JSONObject account, Call c) {
        if (c.str("deviceId") != null) {
            account.put("deviceId", c.str("deviceId"));
        }
        account.put("lastLoginTime", System.currentTimeMillis());
        JSONObject data = new JSONObject(true);
        data.put("usrId", account.getString("userId"));
        data.put("tokenId", auth.issueToken(account.getLongValue("userId")));
        if (account.getString("phone") != null) {
            data.put("phone", account.getString("phone"));
        }
        if (!c.path.equals("user/auth/reg-with-code")) {
            c.message = "登录成功";
        }
        return data;
    }

    /**
     * Sets the profile fields sent (empty text clears one): sex M|F|Q, birthDate "yyyy-MM-dd"
     * (kept in ms), personNo an ID number; id, when sent, must be the caller's.
     */
    private Object editProfile(Call c) {
        Long id = c.lng("id");
        if (id != null && !Store.same(id, c.user.get("id"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "只能修改自己的资料");
        }
        String sex = c.str("sex");
        if (sex != null && !sex.matches("[MFQ]")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "性别不正确");
        }
        String personNo = c.str("personNo");
        if (personNo != null && !personNo.matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "身份证错误！");
        }
        Long birthDate = null;
        if (c.str("birthDate") != null) {
            birthDate = OrderRoutes.millis(c.str("birthDate"));
            if (birthDate == null || birthDate > System.currentTimeMillis()) {
                throw Reply.refuse(Reply.PARAM_ERROR, "出生日期不正确");
            }
        }
        String[] fields = {"nickName", "fullname", "personNo", "sex", "address", "displayImage"};
        for (String field : fields) {
            if (c.body.containsKey(field)) {
                if (c.str(field) == null) {
                    c.user.remove(field);
                } else {
                    c.user.put(field, c.str(field));
                }
            }
        }
        if (c.body.containsKey("birthDate")) {
            if (birthDate == null) {
                c.user.remove("birthDate");
            } else {
                c.user.put("birthDate", birthDate);
            }
        }
        c.message = "修改成功";
        return profile(c.user);
    }

    /** The profile of an account (UserBean), without its password fields. */
    static JSONObject profile(JSONObject account) {
        JSONObject data = new JSONObject(true);
        for (String field : PROFILE) {
            if (account.get(field) != null) {
                data.put(field, account.get(field));
            }
        }
        return data;
    }

    private JSONObject create(String phone) {
        JSONObject account = new JSONObject(true);
        long id = store.nextId();
        account.put("id", id);
        account.put("userId", id);
        if (phone != null) {
            account.put("phone", phone);
        }
        account.put("createTime", System.currentTimeMillis());
        store.insert("accounts", account);
        CouponRoutes.grant(store, account, "register");
        return account;
    }

    private void setPassword(JSONObject account, String password) {
        String salt = auth.salt();
        account.put("passwdSalt", salt);
        account.put("passwdHash", Auth.hash(salt, password));
    }

    private JSONObject account(String phone) {
        return store.find("accounts", "phone", phone);
    }

    private JSONObject linked(String source, String openId) {
        for (JSONObject row : store.table("openIds")) {
            if (source.equals(row.getString("source")) && openId.equals(row.getString("openId"))) {
                return store.find("accounts", "userId", row.get("userId"));
            }
        }
        return null;
    }

    /** Links the id to the account, moving it from any account it was linked to before. */
    private void link(String source, String openId, JSONObject account) {
        Iterator<JSONObject> rows = store.table("openIds").iterator();
        while (rows.hasNext()) {
            JSONObject row = rows.next();
            if (source.equals(row.getString("source")) && openId.equals(row.getString("openId"))) {
                rows.remove();
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("source", source);
        row.put("openId", openId);
        row.put("userId", account.get("userId"));
        store.insert("openIds", row);
    }

    /** Nickname, picture and sex from the third-party profile, where the account has none. */
    private static void fillProfile(JSONObject account, Call c) {
        String nickName = c.str("nickName") != null ? c.str("nickName") : c.str("nickeName");
        String[][] fields = {{"nickName", nickName}, {"displayImage", c.str("displayImage")},
                {"sex", c.str("sex")}};
        for (String[] field : fields) {
            if (field[1] != null && account.getString(field[0]) == null) {
                account.put(field[0], field[1]);
            }
        }
    }

    /** WeChat sends its unionid as unionId; login4open-v2 sends openId. */
    private static String openId(Call c) {
        String id = c.str("unionId") != null ? c.str("unionId") : c.str("openId");
        if (id == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "缺少第三方账号");
        }
        return id;
    }

    private static String phone(Call c) {
        String phone = c.need("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请输入正确的手机号");
        }
        return phone;
    }

    private void checkCode(Call c, String phone) {
        if (!auth.checkCode(phone, c.need("code", "请输入验证码"))) {
            throw Reply.refuse(CODE_FAILED, "验证码错误或已过期");
        }
    }
}
