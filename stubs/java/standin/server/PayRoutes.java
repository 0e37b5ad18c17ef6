/* Stand-in for the app's server: paid services — prices, orders for paid and phone questions, private-doctor contracts, payment records. */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Table "payRecords": one per order {id, userId, serviceType twwz|dhwz|srys, orderNo (the question
 * or contract id), doctorUid, price, amount (due after the coupon), couponId? (a userCoupons id,
 * held while unpaid), payChannel, status unpaid|paid|closed|refunded, eventTime, paidTime?}.
 * There is no pay gateway here: an order whose amount is 0 (free service, or fully covered by a
 * coupon) is paid at once; any other stays unpaid (orderInfo is handed to Alipay / WeChat, which
 * end unpaid without a wallet app). Table "contracts" {id, patientUid, doctorUid, status
 * init|paid|timeout|closed, price, description, validDays, payTimeOut (s), totalTimes,
 * consumeTimes, memberArchiveId, createTime, paidTime?, expiredTime?}.
 */
final class PayRoutes implements StandInServer.Handler {

    static final String SERVICE_DISABLE = "doctor_service_disable";
    static final String ORDER_STATUS = "order_status_error";
    static final long DAY = 24 * 3600 * 1000L;

    private final Store store;

    private PayRoutes(StandInServer server) {
        this.store = server.store;
    }

    static void register(StandInServer server) {
        PayRoutes routes = new PayRoutes(server);
        server.route(routes, false, "personal-doctor/contract/get-available-service",
                "personal-doctor/contract/signInfo");
        server.route(routes, true, "pay/record/repay", "pay-question/create", "pay-question/pay",
                "tel-question/create-v2", "tel-question/repay", "personal-doctor/contract/create-v2",
                "personal-doctor/contract/pay", "personal-doctor/contract/detail",
                "personal-doctor/contract/check", "personal-doctor/contract/active-question",
                "personal-doctor/contract/list4patient", "pay-question/personal-contract/list");
        long now = System.currentTimeMillis();
        for (JSONObject contract : server.store.table("contracts")) {
            if (contract.get("createTime") == null) {
                contract.put("createTime", now);
                if ("paid".equals(contract.getString("status"))) {
                    contract.put("paidTime", now);
                    contract.put("expiredTime", now + contract.getLongValue("validDays") * DAY);
                }
            }
        }
    }

    @Override
    public Object handle(Call c) {
        switch (c.path) {
            case "personal-doctor/contract/get-available-service":
                return available(c);
            case "pay/record/repay":
                return due(c);
            case "pay-question/create":
                return createQuestion(c);
            case "pay-question/pay":
                return charge(c, "twwz", unpaid(c, "twwz", c.lng("questionId")));
            case "tel-question/create-v2":
                return createPhone(c);
            case "tel-question/repay":
                return charge(c, "dhwz", unpaid(c, "dhwz", c.lng("questionId")));
            case "personal-doctor/contract/signInfo":
                return signInfo(c);
            case "personal-doctor/contract/create-v2":
                return createContract(c);
            case "personal-doctor/contract/pay":
                return charge(c, "srys", unpaid(c, "srys", c.lng("contractId")));
            case "personal-doctor/contract/detail":
                return signed(store, contract(c, c.lng("contractId")));
            case "personal-doctor/contract/check":
                return check(c);
            case "personal-doctor/contract/active-question":
                return activeQuestion(c);
            case "personal-doctor/contract/list4patient":
                return contracts(c);
            case "pay-question/personal-contract/list":
                return contractQuestions(c);
            default:
                throw Reply.refuse(Reply.NOT_FOUND, "接口不存在: " + c.path);
        }
    }

    /** The doctor's enabled services and prices; the platform's prices without a doctor; none for a disabled doctor. */
    private Object available(Call c) {
        List<JSONObject> prices = new ArrayList<>();
        if (c.lng("doctorUid") == null) {
            prices.addAll(store.table("servicePrices"));
            return prices;
        }
        JSONObject doctor = store.find("doctors", "userId", c.lng("doctorUid"));
        if (doctor == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "医生不存在");
        }
        JSONArray services = doctor.getJSONArray("services");
        for (int i = 0; "normal".equals(doctor.getString("status")) && services != null && i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            if ("enabled".equals(service.getString("status"))) {
                JSONObject price = new JSONObject(true);
                price.put("serviceType", service.getString("serviceType"));
                price.put("price", service.getDoubleValue("price"));
                price.put("originalPrice", service.getDoubleValue("originalPrice"));
                price.put("description", service.getString("description"));
                prices.add(price);
            }
        }
        return prices;
    }

    private static String serviceName(String serviceType) {
        return "twwz".equals(serviceType) ? "图文问诊" : "dhwz".equals(serviceType) ? "电话问诊" : "私人医生";
    }

    /** The doctor's enabled service of the type; refused with doctor_service_disable otherwise. */
    static JSONObject offered(Store store, JSONObject doctor, String serviceType) {
        JSONObject service = "normal".equals(doctor.getString("status")) ? DoctorRoutes.service(doctor, serviceType) : null;
        if (service == null) {
            throw Reply.refuse(SERVICE_DISABLE, doctor.getString("fullname") + "医生暂未开通" + serviceName(serviceType) + "服务");
        }
        return service;
    }

    private JSONObject doctor(Object doctorUid) {
        JSONObject doctor = store.find("doctors", "userId", doctorUid);
        if (doctor == null) {
            throw Reply.refuse(Reply.NOT_FOUND, "医生不存在");
        }
        return doctor;
    }

    /** The order row of the type: twwz paid question, dhwz phone question, srys contract. */
    static String table(String serviceType) {
        return "srys".equals(serviceType) ? "contracts" : "dhwz".equals(serviceType) ? "telQuestions" : "questions";
    }

    /** The caller's order, brought up to date; refused unless it is still unpaid (init). */
    private JSONObject unpaid(Call c, String serviceType, Long orderNo) {
        JSONObject order = store.find(table(serviceType), "id", orderNo);
        if (order == null || !Store.same(order.get("patientUid"), c.userId())
                || ("twwz".equals(serviceType) && !"twwz".equals(order.getString("kind")))) {
            throw Reply.refuse(Reply.NOT_FOUND, "订单不存在");
        }
        settle(store, serviceType, order);
        if (!"init".equals(order.getString("status"))) {
            throw Reply.refuse(ORDER_STATUS, "订单已支付或已关闭");
        }
        return order;
    }

    static void settle(Store store, String serviceType, JSONObject order) {
        if ("srys".equals(serviceType)) {
            settleContract(store, order);
        } else if ("dhwz".equals(serviceType)) {
            AskRoutes.settleTel(store, order);
        } else {
            AskRoutes.settle(store, order);
        }
    }

    /** The amount still due on an unpaid order, and the coupon held for it. */
    private Object due(Call c) {
        String type = c.need("orderType", "缺少订单类型");
        JSONObject order = unpaid(c, type, c.lng("orderNo"));
        JSONObject record = record(store, type, order.get("id"));
        JSONObject data = new JSONObject(true);
        data.put("price", record == null ? order.getDoubleValue("price") : record.getDoubleValue("amount"));
        JSONObject coupon = record == null ? null : store.find("userCoupons", "id", record.get("couponId"));
        if (coupon != null) {
            data.put("coupon", CouponRoutes.row(store, coupon));
        }
        return data;
    }

    private Object createQuestion(Call c) {
        JSONObject doctor = doctor(c.need("lastOpUserId", "请选择医生"));
        JSONObject service = offered(store, doctor, "twwz");
        JSONObject question = AskRoutes.question(store, c.user, "twwz", "twwz", doctor, "init", AskRoutes.content(c), c);
        question.put("price", service.getDoubleValue("price"));
        JSONObject data = charge(c, "twwz", question);
        store.insert("questions", question);
        data.put("questionId", question.get("id"));
        return data;
    }

    /** A phone consult in a bookable slot of the doctor's window, one open consult per doctor. */
    private Object createPhone(Call c) {
        JSONObject doctor = doctor(c.need("lastOpUserId", "请选择医生"));
        JSONObject service = offered(store, doctor, "dhwz");
        JSONObject schedule = store.find("phoneSchedules", "doctorUid", doctor.get("userId"));
        long start = time(c.need("visitStartTime", "请选择预约服务时间"));
        long end = time(c.need("visitEndTime", "请选择预约服务时间"));
        if (schedule == null || end <= start || start < System.currentTimeMillis()
                || !inWindow(schedule, start, end)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "该时段不可预约，请重新选择");
        }
        JSONArray content = AskRoutes.content(c);
        long archive = c.lng("memberArchiveId") == null ? 0 : c.lng("memberArchiveId");
        if (archive > 0 && !ArchiveRoutes.bound(store, c.userId(), archive)) {
            throw Reply.refuse(Reply.NOT_FOUND, "就诊人档案不存在");
        }
        for (JSONObject other : store.where("telQuestions", "patientUid", c.userId())) {
            AskRoutes.settleTel(store, other);
            String status = other.getString("status");
            if (Store.same(other.get("doctorUid"), doctor.get("userId"))
                    && ("init".equals(status) || "pending".equals(status) || "processing".equals(status))) {
                throw Reply.refuse(Reply.PARAM_ERROR, "init".equals(status)
                        ? "已存在一个待支付的电话问诊" : "已存在一个进行中的电话问诊");
            }
        }
        long now = System.currentTimeMillis();
        JSONObject question = new JSONObject(true);
        question.put("id", store.nextId());
        question.put("patientUid", c.userId());
        question.put("doctorUid", doctor.get("userId"));
        question.put("status", "init");
        question.put("content", content);
        question.put("ifBefore", c.flag("ifBefore"));
        question.put("orderStartTime", start);
        question.put("orderEndTime", end);
        question.put("memberArchiveId", archive);
        question.put("price", service.getDoubleValue("price"));
        question.put("maxCallDuration", AskRoutes.terms(store, "dhwz").getIntValue("maxCallDuration"));
        question.put("paidCloseTime", now + AskRoutes.terms(store, "dhwz").getLongValue("payTimeout") * 1000L);
        question.put("evaluated", false);
        question.put("createTime", String.valueOf(now));
        question.put("updateTime", String.valueOf(now));
        JSONObject data = charge(c, "dhwz", question);
        store.insert("telQuestions", question);
        data.put("questionId", question.get("id"));
        return data;
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw Reply.refuse(Reply.PARAM_ERROR, "预约时间格式应为 yyyy-MM-dd HH:mm:ss");
        }
    }

    /** The slot lies on a bookable day, inside the daily window ("HH时mm分"). */
    private static boolean inWindow(JSONObject schedule, long start, long end) {
        for (long day : AskRoutes.visitDays(schedule)) {
            if (start >= day + minutes(schedule.getString("startTime")) && end <= day + minutes(schedule.getString("endTime"))
                    + 30 * 60 * 1000L && end - start <= 60 * 60 * 1000L) {
                return true;
            }
        }
        return false;
    }

    private static long minutes(String hourMinute) {
        String[] parts = hourMinute.replace("分", "").split("时");
        return (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60 * 1000L;
    }

    /** Signing terms for a doctor: price, what the service gives, and the patient's state. */
    private Object signInfo(Call c) {
        JSONObject doctor = doctor(c.need("doctorUid", "请选择医生"));
        JSONObject service = offered(store, doctor, "srys");
        JSONObject terms = AskRoutes.terms(store, "srys");
        JSONObject data = DoctorRoutes.info(store, doctor, c.userId());
        data.put("doctorUid", doctor.getString("userId"));
        data.put("doctorName", doctor.getString("fullname"));
        data.put("doctorDepart", DoctorRoutes.siteName(store, doctor));
        data.put("doctorAvatar", doctor.getString("displayImage"));
        data.put("price", service.getDoubleValue("price"));
        data.put("originalPrice", service.getDoubleValue("originalPrice"));
        data.put("description", service.getString("description"));
        data.put("validDays", terms.getIntValue("validDays"));
        data.put("totalTimes", terms.getIntValue("askTimes"));
        JSONObject active = c.user == null ? null : active(store, c.userId(), doctor.get("userId"));
        data.put("hasActive", active != null);
        return data;
    }

    /** One contract per doctor at a time: refused while one is unpaid or in force. */
    private Object createContract(Call c) {
        JSONObject doctor = doctor(c.need("doctorUid", "请选择医生"));
        JSONObject service = offered(store, doctor, "srys");
        for (JSONObject other : store.where("contracts", "patientUid", c.userId())) {
            settleContract(store, other);
            if (Store.same(other.get("doctorUid"), doctor.get("userId"))) {
                if ("init".equals(other.getString("status"))) {
                    throw Reply.refuse(Reply.PARAM_ERROR, "您已有待支付的此签约订单，可在个人中心去进行支付");
                } else if ("paid".equals(other.getString("status"))) {
                    throw Reply.refuse(Reply.PARAM_ERROR, "此医生已经是您的私人医生啦");
                }
            }
        }
        long archive = c.lng("memberArchiveId") == null ? 0 : c.lng("memberArchiveId");
        if (archive > 0 && !ArchiveRoutes.bound(store, c.userId(), archive)) {
            throw Reply.refuse(Reply.NOT_FOUND, "就诊人档案不存在");
        }
        JSONObject terms = AskRoutes.terms(store, "srys");
        JSONObject contract = new JSONObject(true);
        contract.put("id", store.nextId());
        contract.put("patientUid", c.userId());
        contract.put("doctorUid", doctor.get("userId"));
        contract.put("status", "init");
        contract.put("price", service.getDoubleValue("price"));
        contract.put("description", c.str("description") != null ? c.str("description") : service.getString("description"));
        contract.put("validDays", terms.getIntValue("validDays"));
        contract.put("payTimeOut", terms.getLongValue("payTimeout"));
        contract.put("totalTimes", terms.getIntValue("askTimes"));
        contract.put("consumeTimes", 0);
        contract.put("memberArchiveId", archive);
        contract.put("createTime", System.currentTimeMillis());
        JSONObject data = charge(c, "srys", contract);
        store.insert("contracts", contract);
        if (c.flag("ifAddFriend")) {
            DoctorRoutes.befriend(store, c.userId(), doctor.get("userId"));
        }
        data.put("contractId", contract.get("id"));
        return data;
    }

    /**
     * Prices the order with the chosen coupon (payInfo.couponId; none on a repay keeps the coupon
     * held) and channel; pays it at once when nothing is due, else holds the coupon and answers
     * the order for the channel. Checks everything before it changes anything.
     */
    private JSONObject charge(Call c, String serviceType, JSONObject order) {
        JSONObject payInfo = c.body.getJSONObject("payInfo");
        String channel = payInfo == null ? null : payInfo.getString("payChannel");
        if (!"ali".equals(channel) && !"wx".equals(channel) && !"coupon".equals(channel)) {
            throw Reply.refuse(Reply.PARAM_ERROR, "请选择支付方式或者优惠券");
        }
        JSONObject record = record(store, serviceType, order.get("id"));
        Object recordId = record == null ? null : record.get("id");
        double price = order.getDoubleValue("price");
        String couponId = payInfo.getString("couponId");
        JSONObject coupon;
        if (couponId != null && !couponId.trim().isEmpty()) {
            coupon = CouponRoutes.usable(store, c.userId(), couponId.trim(), serviceType, order.get("doctorUid"), price, recordId);
        } else {
            coupon = record == null ? null : store.find("userCoupons", "id", record.get("couponId"));
        }
        double amount = coupon == null ? price : CouponRoutes.discounted(store, coupon, price);
        if ("coupon".equals(channel) && amount > 0) {
            throw Reply.refuse(Reply.PARAM_ERROR, "优惠券不足以抵扣，请选择支付方式");
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("userId", c.userId());
            record.put("serviceType", serviceType);
            record.put("orderNo", order.get("id"));
            record.put("doctorUid", order.get("doctorUid"));
            record.put("price", price);
            record.put("status", "unpaid");
            store.insert("payRecords", record);
        }
        JSONObject held = store.find("userCoupons", "id", record.get("couponId"));
        if (held != null && held != coupon) {
            held.remove("reservedBy");
        }
        if (coupon != null) {
            coupon.put("reservedBy", record.get("id"));
            record.put("couponId", coupon.get("id"));
        } else {
            record.remove("couponId");
        }
        record.put("amount", amount);
        record.put("payChannel", channel);
        record.put("eventTime", System.currentTimeMillis());
        JSONObject data = new JSONObject(true);
        if (amount <= 0) {
            paid(store, record, order);
            data.put("payChannel", "coupon");
            data.put("orderInfo", "");
            c.message = "支付成功";
        } else {
            data.put("payChannel", channel);
            data.put("orderInfo", orderInfo(record, channel, serviceName(serviceType)));
            c.message = "订单已创建，请完成支付";
        }
        return data;
    }

    /** The order handed to the pay SDK: Alipay's key=value order text, or WeChat's PayReq fields. */
    private static String orderInfo(JSONObject record, String channel, String subject) {
        String amount = String.format("%.2f", record.getDoubleValue("amount"));
        if ("wx".equals(channel)) {
            // The WeChat fields built here have no appid, partnerid or sign, which a real WeChat
            // PayReq carries. The prepayid is made from the record id rather than issued by
            // WeChat's unified order call. total_fee is not a PayReq field.
            JSONObject order = new JSONObject(true);
            order.put("prepayid", "wx" + record.get("id"));
            order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("package", "Sign=WXPay");
            order.put("total_fee", amount);
            return order.toJSONString();
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", String.valueOf(record.get("id")));
        biz.put("total_amount", amount);
        biz.put("subject", subject);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        // This Alipay app-pay text has no app_id, sign or sign_type, which a real Alipay order
        // string carries and the Alipay SDK checks.
        return "method=alipay.trade.app.pay&charset=utf-8&version=1.0&timestamp="
                + Store.date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "&biz_content=" + JSON.toJSONString(biz);
    }

    static JSONObject record(Store store, String serviceType, Object orderNo) {
        for (JSONObject record : store.where("payRecords", "orderNo", orderNo)) {
            if (serviceType.equals(record.getString("serviceType"))) {
                return record;
            }
        }
        return null;
    }

    /** Nothing more is due: the record is paid, its coupon used, the order starts. */
    private static void paid(Store store, JSONObject record, JSONObject order) {
        long now = System.currentTimeMillis();
        record.put("status", "paid");
        record.put("paidTime", now);
        JSONObject coupon = store.find("userCoupons", "id", record.get("couponId"));
        if (coupon != null) {
            coupon.remove("reservedBy");
            coupon.put("status", "used");
            coupon.put("usedTime", now);
        }
        if ("srys".equals(record.getString("serviceType"))) {
            order.put("status", "paid");
            order.put("paidTime", now);
            order.put("expiredTime", now + order.getLongValue("validDays") * DAY);
        } else {
            order.put("status", "pending");
            order.put("updateTime", String.valueOf(now));
        }
    }

    /**
     * An order that ended: unpaid → closed with its coupon freed; paid and "refunded" → refunded
     * with its coupon given back.
     */
    static void closeOrder(Store store, String serviceType, Object orderNo, String status) {
        JSONObject record = record(store, serviceType, orderNo);
        if (record == null) {
            return;
        }
        JSONObject coupon = store.find("userCoupons", "id", record.get("couponId"));
        if ("unpaid".equals(record.getString("status"))) {
            record.put("status", "closed");
            if (coupon != null) {
                coupon.remove("reservedBy");
            }
        } else if ("paid".equals(record.getString("status")) && "refunded".equals(status)) {
            record.put("status", "refunded");
            if (coupon != null) {
                coupon.put("status", "unused");
                coupon.remove("usedTime");
            }
        }
        record.put("eventTime", System.currentTimeMillis());
    }

    /** Unpaid past payTimeOut → timeout; paid past expiredTime → closed. */
    static void settleContract(Store store, JSONObject contract) {
        long now = System.currentTimeMillis();
        String status = contract.getString("status");
        if ("init".equals(status) && now > contract.getLongValue("createTime") + contract.getLongValue("payTimeOut") * 1000L) {
            contract.put("status", "timeout");
            closeOrder(store, "srys", contract.get("id"), "closed");
        } else if ("paid".equals(status) && now > contract.getLongValue("expiredTime")) {
            contract.put("status", "closed");
        }
    }

    private JSONObject contract(Call c, Long id) {
        JSONObject contract = store.find("contracts", "id", id);
        if (contract == null || !Store.same(contract.get("patientUid"), c.userId())) {
            throw Reply.refuse(Reply.NOT_FOUND, "签约记录不存在");
        }
        settleContract(store, contract);
        return contract;
    }

    /** The patient's contract in force with the doctor, or null. */
    static JSONObject active(Store store, Long patientUid, Object doctorUid) {
        for (JSONObject contract : store.where("contracts", "patientUid", patientUid)) {
            settleContract(store, contract);
            if (Store.same(doctorUid, contract.get("doctorUid")) && "paid".equals(contract.getString("status"))) {
                return contract;
            }
        }
        return null;
    }

    /** A contract as the app's SignedInfo, with the doctor and the asks used. */
    static JSONObject signed(Store store, JSONObject contract) {
        JSONObject info = new JSONObject(true);
        String[] fields = {"id", "status", "price", "description", "payTimeOut", "createTime", "validDays",
                "paidTime", "memberArchiveId"};
        for (String field : fields) {
            info.put(field, contract.get(field));
        }
        info.put("doctorUid", contract.getString("doctorUid"));
        info.put("expiredTime", contract.get("expiredTime") != null ? contract.getLongValue("expiredTime")
                : contract.getLongValue("createTime") + contract.getLongValue("validDays") * DAY);
        JSONObject doctor = store.find("doctors", "userId", contract.get("doctorUid"));
        if (doctor != null) {
            info.put("doctorName", doctor.getString("fullname"));
            info.put("titleCode", doctor.getString("titleCode"));
            info.put("doctorDepart", DoctorRoutes.siteName(store, doctor));
            info.put("doctorAvatar", doctor.getString("displayImage"));
            info.put("levelCode", doctor.getString("levelCode"));
            info.put("doctorStatus", doctor.getString("status"));
        }
        JSONObject consumed = new JSONObject(true);
        consumed.put("totalTimes", contract.getLongValue("totalTimes"));
        consumed.put("consumeTimes", contract.getLongValue("consumeTimes"));
        JSONArray consumes = new JSONArray();
        consumes.add(consumed);
        info.put("personalDoctorConsumeDtos", consumes);
        return info;
    }

    private Object check(Call c) {
        JSONObject contract = active(store, c.userId(), c.need("doctorUid", "请选择医生"));
        JSONObject data = new JSONObject(true);
        data.put("hasActive", contract != null);
        data.put("contractId", contract == null ? 0 : contract.getLongValue("id"));
        return data;
    }

    /** The open question under the patient's contract in force with the doctor. */
    private Object activeQuestion(Call c) {
        JSONObject contract = active(store, c.userId(), c.need("doctorUid", "请选择医生"));
        JSONObject question = contract == null ? null : AskRoutes.openContractQuestion(store, contract);
        JSONObject data = new JSONObject(true);
        data.put("hasActive", question != null);
        if (question != null) {
            data.put("questionId", question.getString("id"));
        }
        if (contract != null) {
            data.put("contractId", contract.getLongValue("id"));
        }
        return data;
    }

    /** The patient's contracts, newest first, one page: data is the list itself. */
    private Object contracts(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject contract : store.where("contracts", "patientUid", c.userId())) {
            settleContract(store, contract);
            rows.add(signed(store, contract));
        }
        Store.newestFirst(rows, "createTime");
        return Store.page(rows, c).get("data");
    }

    /** The patient's questions under contracts with the doctor, newest first: data.list. */
    private Object contractQuestions(Call c) {
        Long doctorUid = c.lng("doctorUid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject question : store.where("questions", "patientUid", c.userId())) {
            if ("srys".equals(question.getString("channel")) && Store.same(doctorUid, question.get("doctorUid"))) {
                AskRoutes.settle(store, question);
                JSONObject row = new JSONObject(true);
                row.put("id", question.get("id"));
                row.put("createTime", question.getLongValue("createTime"));
                row.put("status", question.getString("status"));
                row.put("content", AskRoutes.records(question).get(0).get("content"));
                rows.add(row);
            }
        }
        Store.newestFirst(rows, "createTime");
        JSONObject page = Store.page(rows, c);
        JSONObject data = new JSONObject(true);
        data.put("list", page.get("data"));
        data.put("total", page.get("total"));
        return data;
    }
}
