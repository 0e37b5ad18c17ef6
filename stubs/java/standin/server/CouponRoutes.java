/* Stand-in for the app's server: coupons — granted to users, the unread ones shown once on the home screen, lists by state, usable ones at checkout, redeem codes. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Seed table "coupons" (what the operator offers): {id, type ("qm" = free), target (twwz|dhwz|srys),
 * couponName, scopeType (all|one), doctorUid?, sceneType (platform|doctor), scopeName, validDays,
 * property {bound, price, discount}, grant ("register" = given to each new account)}. Table
 * "userCoupons": {id, userId, couponId, status (unused|used), seen, grantTime, expires, usedTime?,
 * reservedBy? (the payRecords id of an unpaid order holding it)}. Seed table "couponCodes": {code,
 * couponId, usedBy?, usedTime?}: each code redeems once.
 */
final class CouponRoutes implements StandInServer.Handler {

    private final Store store;

    private CouponRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        server.route(new CouponRoutes(server), true, "coupon/list-unread", "coupon/list-v2", "coupon/list",
                "coupon/use-list", "coupon/code/use");
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "coupon/list-unread":
                return listUnread(c);
            case "coupon/list-v2":
                return listByState(c);
            case "coupon/list":
                return listFromDoctor(c);
            case "coupon/use-list":
                return usableList(c);
            case "coupon/code/use":
                return redeem(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** unused (and not expired), used, or expired (unused past its date); newest first, one page. */
    private Object listByState(Call c) {
        String status = c.need("status", "缺少优惠券状态");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : store.where("userCoupons", "userId", c.userId())) {
            if (status.equals(state(coupon))) {
                rows.add(coupon);
            }
        }
        Store.newestFirst(rows, "grantTime");
        return rows(Store.page(rows, c));
    }

    /** The user's coupons of the state given by a doctor (data is the list itself). */
    private Object listFromDoctor(Call c) {
        String status = c.str("status") == null ? "unused" : c.str("status");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : store.where("userCoupons", "userId", c.userId())) {
            JSONObject offer = store.find("coupons", "id", coupon.get("couponId"));
            if (status.equals(state(coupon)) && Store.same(c.str("doctorId"), offer.get("doctorUid"))) {
                rows.add(row(store, coupon));
            }
        }
        return rows;
    }

    /** The coupons the user can put on an order of the type, doctor and price (all of them, no paging). */
    private Object usableList(Call c) {
        String type = c.need("couponType", "缺少服务类型");
        double price = c.body.getDoubleValue("price");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject coupon : store.where("userCoupons", "userId", c.userId())) {
            try {
                usable(store, c.userId(), coupon.getString("id"), type, c.lng("scope"), price, null);
                rows.add(coupon);
            } catch (Reply.Refused notUsable) {
                // left out of the list
            }
        }
        Store.newestFirst(rows, "grantTime");
        JSONObject page = new JSONObject(true);
        page.put("data", rows);
        page.put("total", rows.size());
        return rows(page);
    }

    /** Gives the user the code's coupon; a code works once. */
    private Object redeem(Call c) {
        String code = c.need("code", "请输入8位优惠券编码");
        if (!code.matches("[A-Za-z0-9]{8}")) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请输入8位优惠券编码");
        }
        JSONObject row = null;
        for (JSONObject known : store.table("couponCodes")) {
            if (code.equalsIgnoreCase(known.getString("code"))) {
                row = known;
            }
        }
        if (row == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "优惠券编码不存在");
        }
        if (row.get("usedBy") != null) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该优惠券编码已被使用");
        }
        give(store, c.user, store.find("coupons", "id", row.get("couponId")));
        row.put("usedBy", c.userId());
        row.put("usedTime", System.currentTimeMillis());
        c.message = "激活成功";
        return null;
    }

    private static String state(JSONObject coupon) {
        if ("used".equals(coupon.getString("status"))) {
            return "used";
        }
        return coupon.getLongValue("expires") > System.currentTimeMillis() ? "unused" : "expired";
    }

    /** The page with its user coupons turned into the app's coupon rows. */
    private JSONObject rows(JSONObject page) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object coupon : page.getJSONArray("data")) {
            rows.add(row(store, (JSONObject) coupon));
        }
        page.put("data", rows);
        return page;
    }

    /**
     * The user's coupon by id when it fits the order: unused, not expired, not held by another
     * unpaid order, of the service type, for the doctor (scope one), and the price reaches its bound.
     */
    static JSONObject usable(Store store, Long userId, String couponId, String serviceType, Object doctorUid,
                             double price, Object recordId) {
        JSONObject coupon = store.find("userCoupons", "id", couponId);
        if (coupon == null || !Store.same(coupon.get("userId"), userId)) {
            throw Reply.refuse(Reply.NOT_FOUND, "优惠券不存在");
        }
        JSONObject offer = store.find("coupons", "id", coupon.get("couponId"));
        JSONObject holder = store.find("payRecords", "id", coupon.get("reservedBy"));
        if (!"unused".equals(state(coupon))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该优惠券已使用或已过期");
        } else if (holder != null && "unpaid".equals(holder.getString("status")) && !Store.same(holder.get("id"), recordId)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该优惠券已用于其他待支付订单");
        } else if (!serviceType.equals(offer.getString("target"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该优惠券不适用于此服务");
        } else if ("one".equals(offer.getString("scopeType")) && !Store.same(doctorUid, offer.get("doctorUid"))) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该优惠券不适用于此医生");
        }
        String bound = offer.getJSONObject("property") == null ? null : offer.getJSONObject("property").getString("bound");
        if (bound != null && price < Double.parseDouble(bound)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "不符合满减券条件");
        }
        return coupon;
    }

    /** The price after the coupon (free, amount off, or discount), never below 0, to the cent. */
    static double discounted(Store store, JSONObject coupon, double price) {
        JSONObject offer = store.find("coupons", "id", coupon.get("couponId"));
        JSONObject property = offer.getJSONObject("property") == null ? new JSONObject() : offer.getJSONObject("property");
        BigDecimal due = BigDecimal.valueOf(price);
        if ("qm".equals(offer.getString("type"))) {
            due = BigDecimal.ZERO;
        } else if (property.getString("price") != null) {
            due = due.subtract(new BigDecimal(property.getString("price")));
        } else if (property.getString("discount") != null) {
            due = due.multiply(new BigDecimal(property.getString("discount")));
        } else {
            due = BigDecimal.ZERO;
        }
        return Math.max(0, due.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /** The user's unused, unexpired coupons not shown before, newest first; the page is marked seen. */
    private Object listUnread(Call c) {
        List<JSONObject> unread = new ArrayList<>();
        for (JSONObject coupon : store.where("userCoupons", "userId", c.userId())) {
            if ("unused".equals(coupon.getString("status")) && !coupon.getBooleanValue("seen")
                    && coupon.getLongValue("expires") > System.currentTimeMillis()) {
                unread.add(coupon);
            }
        }
        Store.newestFirst(unread, "grantTime");
        JSONObject page = Store.page(unread, c);
        List<JSONObject> rows = new ArrayList<>();
        for (Object coupon : page.getJSONArray("data")) {
            ((JSONObject) coupon).put("seen", true);
            rows.add(row(store, (JSONObject) coupon));
        }
        page.put("data", rows);
        return page;
    }

    /** Gives the user every offered coupon with the grant reason (e.g. "register"). */
    static void grant(Store store, JSONObject account, String reason) {
        for (JSONObject offer : store.where("coupons", "grant", reason)) {
            give(store, account, offer);
        }
    }

    /** Gives the user one coupon of the offer, valid for its validDays from now. */
    static void give(Store store, JSONObject account, JSONObject offer) {
        long now = System.currentTimeMillis();
        JSONObject coupon = new JSONObject(true);
        coupon.put("userId", account.get("userId"));
        coupon.put("couponId", offer.get("id"));
        coupon.put("status", "unused");
        coupon.put("seen", false);
        coupon.put("grantTime", now);
        coupon.put("expires", now + offer.getLongValue("validDays") * 24 * 3600 * 1000L);
        store.insert("userCoupons", coupon);
    }

    /** A user's coupon as the app's coupon row (coupon.bean.CouponDataResp item). */
    static JSONObject row(Store store, JSONObject coupon) {
        JSONObject offer = store.find("coupons", "id", coupon.get("couponId"));
        JSONObject row = new JSONObject(true);
        String[] fields = {"type", "target", "couponName", "scopeType", "doctorUid", "sceneType",
                "scopeName", "property"};
        row.put("id", coupon.get("id"));
        for (String field : fields) {
            if (offer.get(field) != null) {
                row.put(field, offer.get(field));
            }
        }
        JSONObject doctor = store.find("doctors", "userId", offer.get("doctorUid"));
        if (doctor != null) {
            row.put("doctorName", doctor.getString("fullname"));
            row.put("levelCode", doctor.getString("levelCode"));
            JSONObject other = new JSONObject();
            other.put("doctorType", doctor.getString("levelCode"));
            row.put("other", other);
        }
        row.put("status", state(coupon));
        row.put("expiredTime", Store.date(coupon.getLongValue("expires"), "yyyy-MM-dd"));
        if (coupon.get("usedTime") != null) {
            row.put("usedTime", coupon.get("usedTime"));
        }
        return row;
    }
}
