/* Stand-in for the app's server: hospital visit bookings — items, discounts, create, list, detail, cancel — and visitors. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Seed tables "orderItems" {id, name} (the 15 names SelectItemActivity lists, in its order) and
 * "discounts" {siteId, discountInfo}. Table "hospitalOrders" {id, userId, siteId, orderItemId,
 * visitorId, orderVisitTimeStr, comment, referer, refererId, recommendUid, doctorUid?, canceled,
 * createTime}; table "visitors" {id, userId, name, gender, cardNo, contact, birthday (ms as text)}.
 * The visitor of an order is one of the user's archives (table "members" {id, name, gender,
 * birthday, contact, cardNo}, bound to the user in "memberBindings", written by ArchiveRoutes) or
 * one of the user's visitors. DoctorRoutes counts the orders with a doctor for the schedule's full halves.
 */
final class OrderRoutes implements StandInServer.Handler {

    private final Store store;

    private OrderRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        OrderRoutes routes = new OrderRoutes(server);
        server.route(routes, false, "hospital/order/items", "hospital/discount");
        server.route(routes, true, "hospital/order/create", "hospital/order/list", "hospital/order/detail",
                "hospital/order/cancel", "visitor/list", "visitor/create", "visitor/update");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "hospital/order/items":
                return all(store.table("orderItems"));
            case "hospital/discount":
                return discounts(c);
            case "hospital/order/create":
                return create(c);
            case "hospital/order/list":
                return list(c);
            case "hospital/order/detail":
                return row(order(c));
            case "hospital/order/cancel":
                return cancel(c);
            case "visitor/list":
                return visitors(c);
            case "visitor/create":
            case "visitor/update":
                return saveVisitor(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    private Object discounts(Call c) {
        Long siteId = c.lng("siteId");
        if (siteId == null || store.find("sites", "id", siteId) == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请先选择医院");
        }
        return store.where("discounts", "siteId", siteId);
    }

    /** Checks hospital, item, visitor, doctor and time (a future 08:00 or 14:00 slot), then stores the order. */
    private Object create(Call c) {
        Long siteId = c.lng("siteId");
        JSONObject site = store.find("sites", "id", siteId);
        if (siteId == null || siteId <= 0 || site == null || !"hospital".equals(site.getString("siteType"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请选择预约医院");
        }
        Long itemId = c.lng("orderItemId");
        if (itemId == null || itemId <= 0 || store.find("orderItems", "id", itemId) == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请选择预约项目");
        }
        Long visitorId = c.lng("visitorId");
        if (visitorId == null || visitor(c.userId(), visitorId) == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请选择就诊人");
        }
        Long doctorUid = c.lng("doctorUid");
        if (doctorUid != null && store.find("doctors", "userId", doctorUid) == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "医生不存在");
        }
        long time = visitTime(c.need("orderVisitTimeStr", "请选择就诊时间"));
        JSONObject order = new JSONObject(true);
        order.put("id", store.nextId());
        order.put("userId", c.userId());
        order.put("siteId", siteId);
        order.put("orderItemId", itemId);
        order.put("visitorId", visitorId);
        order.put("orderVisitTimeStr", Store.date(time, "yyyy-MM-dd HH:mm:ss"));
        order.put("comment", c.body.getString("comment"));
        String[] referral = {"referer", "refererId", "recommendUid"};
        for (String field : referral) {
            order.put(field, c.str(field));
        }
        if (doctorUid != null) {
            order.put("doctorUid", doctorUid);
        }
        order.put("canceled", false);
        order.put("createTime", System.currentTimeMillis());
        store.insert("hospitalOrders", order);
        c.message = "预约成功";
        return null;
    }

    /** "y-M-d HH:mm:ss" at 08:00 or 14:00, after now; its time in ms. */
    private static long visitTime(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        format.setLenient(false);
        long time;
        try {
            time = format.parse(text).getTime();
        } catch (ParseException e) {
            throw Reply.refuse(Reply.PARAM_ERROR, "就诊时间格式不正确");
        }
        String clock = Store.date(time, "HH:mm:ss");
        if (!"08:00:00".equals(clock) && !"14:00:00".equals(clock)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "只能预约上午或下午就诊");
        }
        if (time <= System.currentTimeMillis()) {
            throw Reply.refuse(Reply.PARAM_ERROR, "只能预约以后的时间");
        }
        return time;
    }

    /** All of the user's orders, newest first (ids only grow), no paging. */
    private Object list(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : store.where("hospitalOrders", "userId", c.userId())) {
            rows.add(row(order));
        }
        Store.newestFirst(rows, "id");
        return all(rows);
    }

    /** {data, total} of all the rows (the app pages no items, orders or visitors). */
    private static JSONObject all(List<JSONObject> rows) {
        JSONObject data = new JSONObject(true);
        data.put("data", rows);
        data.put("total", rows.size());
        return data;
    }

    /** The user's order of the body's orderId; refused when there is none. */
    private JSONObject order(Call c) {
        Long id = c.lng("orderId");
        JSONObject order = store.find("hospitalOrders", "id", id);
        if (id == null || order == null || !Store.same(order.get("userId"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "预约不存在");
        }
        return order;
    }

    private Object cancel(Call c) {
        JSONObject order = order(c);
        if (order.getBooleanValue("canceled")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该预约已取消");
        }
        order.put("canceled", true);
        order.put("cancelTime", System.currentTimeMillis());
        c.message = "已取消预约";
        return null;
    }

    /** An order as the app's row: site, item and visitor joined; doctorInfo null without a doctor. */
    private JSONObject row(JSONObject order) {
        JSONObject row = new JSONObject(true);
        String[] fields = {"id", "siteId", "orderItemId", "orderVisitTimeStr", "comment", "canceled", "doctorUid", "createTime"};
        for (String field : fields) {
            row.put(field, order.get(field));
        }
        JSONObject site = store.find("sites", "id", order.get("siteId"));
        row.put("siteName", site == null ? null : site.getString("siteName"));
        JSONObject item = store.find("orderItems", "id", order.get("orderItemId"));
        row.put("orderItemName", item == null ? null : item.getString("name"));
        JSONObject visitor = visitor(order.getLong("userId"), order.getLong("visitorId"));
        if (visitor != null) {
            JSONObject info = new JSONObject(true);
            info.put("name", visitor.getString("name"));
            info.put("gender", visitor.getString("gender"));
            info.put("contact", visitor.getString("contact"));
            info.put("birthday", millis(visitor.getString("birthday")));
            row.put("visitorInfo", info);
        }
        JSONObject doctor = store.find("doctors", "userId", order.get("doctorUid"));
        if (doctor != null) {
            JSONObject info = new JSONObject(true);
            String[] doctorFields = {"displayImage", "departCode", "fullname", "titleCode"};
            for (String field : doctorFields) {
                info.put(field, doctor.get(field));
            }
            row.put("doctorInfo", info);
        }
        return row;
    }

    /** The user's archive or visitor with the id, or null. */
    private JSONObject visitor(Long userId, Long id) {
        JSONObject archive = store.find("members", "id", id);
        if (archive != null && ArchiveRoutes.bound(store, userId, id)) {
            return archive;
        }
        JSONObject visitor = store.find("visitors", "id", id);
        return visitor != null && Store.same(visitor.get("userId"), userId) ? visitor : null;
    }

    /** A birthday in ms, from ms or "yyyy-MM-dd" text; null when neither. */
    static Long millis(String birthday) {
        if (birthday == null || birthday.trim().isEmpty()) {
            return null;
        }
        if (birthday.matches("-?\\d+")) {
            return Long.valueOf(birthday);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        try {
            return format.parse(birthday.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private Object visitors(Call c) {
        List<JSONObject> rows = store.where("visitors", "userId", c.userId());
        Store.newestFirst(rows, "id");
        return all(rows);
    }

    /** Checks name, gender, ID number, birthday and phone; creates, or updates the user's visitor by id. */
    private Object saveVisitor(Call c) {
        boolean update = "visitor/update".equals(c.path);
        JSONObject visitor = null;
        if (update) {
            visitor = store.find("visitors", "id", c.lng("id"));
            if (visitor == null || !Store.same(visitor.get("userId"), c.userId())) {
                throw Reply.refuse(Reply.NOT_FOUND, "就诊人不存在");
            }
        }
        String name = c.need("name", "请填写姓名");
        String gender = c.need("gender", "请选择性别");
        if (!"M".equals(gender) && !"F".equals(gender)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "性别不正确");
        }
        String cardNo = c.need("cardNo", "请填写身份证号码");
        if (!cardNo.matches("\\d{17}[\\dXx]")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "身份证号码输入有误");
        }
        Long birthday = millis(c.need("birthday", "请完善出生日期"));
        if (birthday == null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "出生日期格式不正确");
        }
        String contact = c.need("contact", "请填写手机号");
        if (!contact.matches("1\\d{10}")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请填写正确的手机号");
        }
        if (visitor == null) {
            visitor = new JSONObject(true);
            visitor.put("userId", c.userId());
            visitor.put("createTime", System.currentTimeMillis());
            store.insert("visitors", visitor);
        }
        visitor.put("name", name);
        visitor.put("gender", gender);
        visitor.put("cardNo", cardNo);
        visitor.put("contact", contact);
        visitor.put("birthday", String.valueOf(birthday));
        c.message = update ? "更新成功" : "新增成功";
        return null;
    }
}
