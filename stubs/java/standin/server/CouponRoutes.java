/* Stand-in for the app's server: coupons — granted to users, and the unread ones shown once on the home screen. */
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed table "coupons" (what the operator offers): {id, type ("qm" = free), target (twwz|dhwz|srys),
 * couponName, scopeType (all|one), doctorUid?, sceneType (platform|doctor), scopeName, validDays,
 * property {bound, price, discount}, grant ("register" = given to each new account)}. Table
 * "userCoupons": {id, userId, couponId, status (unused|used), seen, grantTime, expires, usedTime?}.
 */
final class CouponRoutes implements StandInServer.Handler {

    private final Store store;

    private CouponRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        server.route(new CouponRoutes(server), true, "coupon/list-unread");
    }

    @Override
    public Object handle(Call c) {
        if ("coupon/list-unread".equals(c.path)) {
            return listUnread(c);
        }
        throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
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
        long now = System.currentTimeMillis();
        for (JSONObject offer : store.where("coupons", "grant", reason)) {
            JSONObject coupon = new JSONObject(true);
            coupon.put("userId", account.get("userId"));
            coupon.put("couponId", offer.get("id"));
            coupon.put("status", "unused");
            coupon.put("seen", false);
            coupon.put("grantTime", now);
            coupon.put("expires", now + offer.getLongValue("validDays") * 24 * 3600 * 1000L);
            store.insert("userCoupons", coupon);
        }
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
        row.put("status", coupon.getString("status"));
        row.put("expiredTime", Store.date(coupon.getLongValue("expires"), "yyyy-MM-dd"));
        if (coupon.get("usedTime") != null) {
            row.put("usedTime", coupon.get("usedTime"));
        }
        return row;
    }
}
