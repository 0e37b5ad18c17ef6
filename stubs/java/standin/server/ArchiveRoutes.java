/* Stand-in for the app's server: family patient archives — list, create (phone checked by SMS code), update, bind an existing patient, unbind, set the user's own. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Table "members": a patient's archive {id, name, gender M|F, birthday (ms), contact, cardNo,
 * archiveInfo {fluidFluid {left, right}, optician {left, right}}}; one patient may be in several
 * families. Table "memberBindings" {userId, memberId, self}: the archives a user has (at most
 * {@link #MAX}). A new or changed contact needs that phone's SMS code (verifycode/send), unless
 * it is the user's own phone. A patient already known (same name and contact, or same ID number)
 * is answered memberinfo_exit with that patient, for the app to bind it.
 */
final class ArchiveRoutes implements StandInServer.Handler {

    static final String MEMBER_EXISTS = "memberinfo_exit";
    static final int MAX = 10;

    private final Store store;
    private final Auth auth;

    private ArchiveRoutes(StandInServer server) {
        this.store = server.store;
        this.auth = server.auth;
    }

    static void register(StandInServer server) {
        server.route(new ArchiveRoutes(server), true, "patient/archive/list", "patient/archive/create-v2",
                "patient/archive/update-v2", "patient/archive/bind", "patient/archive/unbind",
                "patient/archive/setdefault");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "patient/archive/list":
                return list(c);
            case "patient/archive/create-v2":
                return create(c);
            case "patient/archive/update-v2":
                return update(c);
            case "patient/archive/bind":
                return bind(c);
            case "patient/archive/unbind":
                store.table("memberBindings").remove(binding(c, c.lng("memberId")));
                c.message = "删除成功";
                return null;
            case "patient/archive/setdefault":
                setSelf(c, binding(c, c.lng("memberId")), c.flag("self"));
                return null;
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** The user's archives ([] when none), own one first. */
    private Object list(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject binding : store.where("memberBindings", "userId", c.userId())) {
            JSONObject info = info(store.find("members", "id", binding.get("memberId")), binding);
            rows.add(binding.getBooleanValue("self") ? 0 : rows.size(), info);
        }
        return rows;
    }

    private Object create(Call c) {
        JSONObject fields = fields(c);
        if (store.where("memberBindings", "userId", c.userId()).size() >= MAX) {
            throw Reply.refuse(Reply.PARAM_ERROR, "最多新增" + MAX + "个就诊人档案");
        }
        String contact = fields.getString("contact");
        checkCode(c, contact);
        JSONObject known = known(null, fields);
        if (known != null && binding(c.userId(), known.get("id")) != null) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, known.getString("name") + "已在您的家庭档案中");
        } else if (known != null) {
            auth.useCode(contact);
            throw Reply.refuse(MEMBER_EXISTS, known.getString("name") + "为已有就诊人", info(known, null));
        }
        auth.useCode(contact);
        JSONObject member = store.insert("members", fields);
        JSONObject binding = new JSONObject(true);
        binding.put("userId", c.userId());
        binding.put("memberId", member.get("id"));
        binding.put("self", false);
        store.insert("memberBindings", binding);
        c.message = "新增档案成功";
        return info(member, binding);
    }

    /** Edits one of the user's archives; "order" needs contact and ID number. */
    private Object update(Call c) {
        JSONObject binding = binding(c, c.lng("id"));
        JSONObject member = store.find("members", "id", binding.get("memberId"));
        JSONObject fields = fields(c);
        if (c.str("cardNo") != null) {
            if (!c.str("cardNo").matches("\\d{17}[\\dXx]")) {
                throw Reply.refuse(Reply.PARAM_ERROR, "身份证号码输入有误");
            }
            fields.put("cardNo", c.str("cardNo").toUpperCase());
        }
        if ("order".equals(c.str("from")) && fields.getString("cardNo") == null && member.getString("cardNo") == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请填写身份证号码");
        }
        if (!fields.getString("contact").equals(member.getString("contact"))) {
            checkCode(c, fields.getString("contact"));
            auth.useCode(fields.getString("contact"));
        }
        JSONObject known = known(member, fields);
        if (known != null && binding(c.userId(), known.get("id")) != null) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, known.getString("name") + "已在您的家庭档案中");
        } else if (known != null) {
            throw Reply.refuse(MEMBER_EXISTS, known.getString("name") + "为已有就诊人", info(known, null));
        }
        if (c.body.getJSONObject("archiveInfo") != null) {
            fields.put("archiveInfo", c.body.getJSONObject("archiveInfo"));
        }
        member.putAll(fields);
        if (c.body.containsKey("self")) {
            setSelf(c, binding, c.flag("self"));
        }
        c.message = "档案更新成功";
        return info(member, binding);
    }

    /** Adds a known patient to the user's archives. */
    private Object bind(Call c) {
        JSONObject member = store.find("members", "id", c.lng("memberId"));
        if (member == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "就诊人不存在");
        }
        if (binding(c.userId(), member.get("id")) != null) {
            throw Reply.refuse(ContentRoutes.EXISTED_ACTION, member.getString("name") + "已在您的家庭档案中");
        }
        if (store.where("memberBindings", "userId", c.userId()).size() >= MAX) {
            throw Reply.refuse(Reply.PARAM_ERROR, "最多新增" + MAX + "个就诊人档案");
        }
        JSONObject binding = new JSONObject(true);
        binding.put("userId", c.userId());
        binding.put("memberId", member.get("id"));
        binding.put("self", false);
        store.insert("memberBindings", binding);
        c.message = "绑定成功";
        return null;
    }

    /** Marks the archive as the user's own (only one is), or not. */
    private void setSelf(Call c, JSONObject binding, boolean self) {
        if (self) {
            for (JSONObject other : store.where("memberBindings", "userId", c.userId())) {
                other.put("self", false);
            }
        }
        binding.put("self", self);
    }

    /** name, gender, birthday (ms, or yyyy-MM-dd) and contact, all required and checked. */
    private static JSONObject fields(Call c) {
        JSONObject fields = new JSONObject(true);
        fields.put("name", c.need("name", "请填写姓名"));
        String gender = c.need("gender", "请选择性别");
        if (!"M".equals(gender) && !"F".equals(gender)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请选择性别");
        }
        fields.put("gender", gender);
        fields.put("birthday", birthday(c.need("birthday", "请填写出生日期")));
        String contact = c.need("contact", "请输入手机号");
        if (!contact.matches("1\\d{10}")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请输入正确的手机号");
        }
        fields.put("contact", contact);
        return fields;
    }

    private static long birthday(String text) {
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请填写正确的出生日期");
        }
    }

    /** The code must be right unless the phone is the user's own. */
    private void checkCode(Call c, String contact) {
        if (!contact.equals(c.user.getString("phone")) && !auth.checkCode(contact, c.str("code"))) {
            throw Reply.refuse(AccountRoutes.CODE_FAILED, "验证码错误或已过期");
        }
    }

    /** Another patient with the same name and contact, or the same ID number; else null. */
    private JSONObject known(JSONObject self, JSONObject fields) {
        for (JSONObject member : store.table("members")) {
            if (member == self) {
                continue;
            }
            boolean samePerson = fields.getString("name").equals(member.getString("name"))
                    && fields.getString("contact").equals(member.getString("contact"));
            boolean sameCard = fields.getString("cardNo") != null && fields.getString("cardNo").equals(member.getString("cardNo"));
            if (samePerson || sameCard) {
                return member;
            }
        }
        return null;
    }

    private JSONObject binding(Long userId, Object memberId) {
        for (JSONObject binding : store.where("memberBindings", "userId", userId)) {
            if (Store.same(memberId, binding.get("memberId"))) {
                return binding;
            }
        }
        return null;
    }

    private JSONObject binding(Call c, Long memberId) {
        JSONObject binding = binding(c.userId(), memberId);
        if (binding == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "档案不存在");
        }
        return binding;
    }

    /** Whether the archive is one of the user's. */
    static boolean bound(Store store, Long userId, long memberId) {
        for (JSONObject binding : store.where("memberBindings", "userId", userId)) {
            if (Store.same(memberId, binding.get("memberId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An archive as the app's ArchivesInfo: id as text, self from the user's binding, level 2 with
     * contact and ID number, 1 with name, gender and birthday, -1 otherwise.
     */
    static JSONObject info(JSONObject member, JSONObject binding) {
        JSONObject info = new JSONObject(true);
        info.put("id", member.getString("id"));
        String[] fields = {"name", "gender", "birthday", "contact", "cardNo", "archiveInfo"};
        for (String field : fields) {
            if (member.get(field) != null) {
                info.put(field, member.get(field));
            }
        }
        info.put("self", binding != null && binding.getBooleanValue("self"));
        boolean basic = member.get("name") != null && member.get("gender") != null && member.get("birthday") != null;
        info.put("level", !basic ? -1 : member.get("contact") != null && member.get("cardNo") != null ? 2 : 1);
        return info;
    }
}
