/*
 * Maps endpoint keys to request URLs and decodes each endpoint's JSON reply into its response
 * class for the ieye-appserver backend. Two kinds of target exist side by side. The Key_ constants
 * are relative paths that getAddressByKey turns into full URLs, while AddrInerf constants already
 * yield full URLs through getAddr. parser takes a target string and the raw body and picks a
 * response class by comparing the target against both relative keys and full AddrInerf URLs, so a
 * caller must pass the form each branch expects. Both forms prepend CommonConfig.getBASE_URL() at
 * call time, so the base URL must not change between building a request and parsing its reply.
 */
package com.selvador.user.common.service.http;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.utils.CommonConfig;
import com.selvador.user.ask.resp.CreateAskResp;
import com.selvador.user.ask.resp.GetQuestionByTagResp;
import com.selvador.user.ask.resp.GetSummaryResp;
import com.selvador.user.ask.resp.GetTagResp;
import com.selvador.user.ask.resp.PhoneQuestionDetailResp;
import com.selvador.user.ask.resp.QAListDetailResp;
import com.selvador.user.ask.resp.QAListResp;
import com.selvador.user.ask.resp.RecordListResp;
import com.selvador.user.ask.resp.VisitInfoResp;
import com.selvador.user.business.archives.bean.resp.ArchiveListResp;
import com.selvador.user.business.archives.bean.resp.SelfArchiveInfoResp;
import com.selvador.user.business.contacts.activity.GetContactResp;
import com.selvador.user.business.contacts.bean.AttentionResp;
import com.selvador.user.business.contacts.bean.CheckAuthorityResp;
import com.selvador.user.business.contacts.bean.DoctorCollectResp;
import com.selvador.user.business.contacts.bean.DoctorInfoStatues;
import com.selvador.user.business.contacts.bean.GetDoctorListResp;
import com.selvador.user.business.contacts.bean.SrysResp;
import com.selvador.user.business.contacts.bean.TwResp;
import com.selvador.user.business.contacts.bean.resp.AgreeResp;
import com.selvador.user.business.contacts.bean.resp.GetDoctorPayAskStatusResp;
import com.selvador.user.business.contacts.bean.resp.GetDotorSignStatusInfoResp;
import com.selvador.user.business.contacts.bean.resp.GoldDoctorInfoResp;
import com.selvador.user.business.contacts.bean.resp.ScheduleGetResp;
import com.selvador.user.business.coupon.bean.OrderPriceDataResp;
import com.selvador.user.business.coupon.bean.ServicePriceDataResp;
import com.selvador.user.business.explorer.resp.DoctorResp;
import com.selvador.user.business.explorer.resp.HospitalDetailResp;
import com.selvador.user.business.explorer.resp.HospitalListResp;
import com.selvador.user.business.explorer.resp.HospitalResp;
import com.selvador.user.business.explorer.resp.LocationResp;
import com.selvador.user.business.explorer.resp.ServiceResp;
import com.selvador.user.business.explorer.resp.SiteDetailResp;
import com.selvador.user.business.explorer.resp.SiteResp;
import com.selvador.user.business.eyeknowledge.bean.QADetailResp;
import com.selvador.user.business.home.bean.GoldDoctorResp;
import com.selvador.user.business.home.bean.HomeBannerResp;
import com.selvador.user.business.home.bean.NewRedResp;
import com.selvador.user.business.home.bean.UnRead4PatientResp;
import com.selvador.user.business.home.bean.UpTokenResp;
import com.selvador.user.business.home.bean.YouzanMallInitResp;
import com.selvador.user.business.hotdoctor.bean.CouponDataResp;
import com.selvador.user.business.hotdoctor.bean.FocusDoctorDataResp;
import com.selvador.user.business.hotdoctor.bean.MyDoctorResp;
import com.selvador.user.business.login.bean.CheckBindResp;
import com.selvador.user.business.login.bean.UserLoginResp;
import com.selvador.user.business.myorder.bean.AreaBean;
import com.selvador.user.business.myorder.bean.resp.DiscountResp;
import com.selvador.user.business.myorder.bean.resp.OrderDetailResp;
import com.selvador.user.business.myorder.bean.resp.OrderItemResp;
import com.selvador.user.business.myorder.bean.resp.OrderListResp;
import com.selvador.user.business.myorder.bean.resp.OrderPatientListResp;
import com.selvador.user.business.myservice.resp.DHWZResp;
import com.selvador.user.business.myservice.resp.KSTWResp;
import com.selvador.user.business.myservice.resp.SRYSResp;
import com.selvador.user.business.myservice.resp.TWWZEmptyResp;
import com.selvador.user.business.myservice.resp.TWWZResp;
import com.selvador.user.business.news.resp.Consult2Resp;
import com.selvador.user.business.news.resp.ConsultResp;
import com.selvador.user.business.news.resp.UserActionResp;
import com.selvador.user.business.personal.bean.AccessMsgBean;
import com.selvador.user.business.personal.bean.MyRecordResp;
import com.selvador.user.business.personal.bean.SysMsgBean;
import com.selvador.user.business.personal.resp.GroupResp;
import com.selvador.user.business.personal.resp.MsgCountResp;
import com.selvador.user.business.personal.resp.PatientCheckListResp;
import com.selvador.user.business.personal.resp.PatientProjectListResp;
import com.selvador.user.business.personal.resp.UserResp;
import com.selvador.user.business.personal.resp.UsersResp;
import com.selvador.user.business.test.dryeye.bean.DryEyeQuestionResp;
import com.selvador.user.business.test.eyeassess.bean.QueryResultResp;
import com.selvador.user.business.test.eyeassess.bean.QuestionResp;
import com.selvador.user.business.test.eyeassess.bean.SaveResultResp;
import com.selvador.user.business.test.eyetest.EyeTestResp;
import com.selvador.user.business.test.eyetest.EyeTestRespV2;
import com.selvador.user.business.test.glassesadaptation.resp.EyeAdapterResp;
import com.selvador.user.business.welcome.bean.FlashResp;
import com.selvador.user.common.service.update.CheckVersionRespData;
import com.selvador.user.common.utils.JsonUtil;
import com.selvador.user.common.view.share.CommentListResp;
import com.selvador.user.contact.AddDoctorResp;
import com.selvador.user.payask.PayQACreateResp;
import com.selvador.user.payask.privatedoctor.resp.PrivateDoctorDetailResp;
import com.selvador.user.payask.privatedoctor.resp.PrivateDoctorHistoryResp;
import com.selvador.user.payask.privatedoctor.resp.SignDoctorResp;
import com.selvador.user.payask.privatedoctor.resp.SignedRecordListResp;

/**
 * 接口定义
 */
public class Service extends com.vallalor.common.server.Service {

    /*
     * 接口列表
     */
    public static final String Key_contact_add = "userelation/init";//新建联系人
    /**
     * Each Key_ value is a path relative to the base URL plus "/ieye-appserver/". A key becomes a
     * URL only if getAddressByKey lists it, and gets a typed result only if parser has a branch
     * for it, so a new endpoint needs entries in both places.
     */
    public static final String Key_contact_detailadd = "userelation/normal";//更新联系人详细信息
    public static final String Key_contact_list = "userelation/patientlist";//获取联系人列表
    /**
     * Parsed into UpTokenResp by the fastjson branch in parser.
     */
    public static final String Key_upimage_token = "image/auth/token";//获取上传凭证
    public static final String Key_changepass = "changepass";//修改密码
    public static final String Key_ask_getTag = "initinquire/getAllTag";//获取诊断类别信息
    public static final String Key_get_question_byTag = "initinquire/getQuestionByTag";//获取诊断问卷
    public static final String Key_verifycode = "verifycode/confirm";//校验验证码
    public static final String Key_check_version = "appVersion/check";//检查APP版本
    public static final String Key_contract_list = "personal-doctor/contract/doctor-list";//获取私人医护列表
    public static final String Key_contract_detail = "personal-doctor/contract/detail";//私人医护详情
    public static final String Key_contract_list4patient = "personal-doctor/contract/list4patient";//获取我的私人医生服务列表
    public static final String Key_contract_repay = "personal-doctor/contract/pay";//重新购买服务
    public static final String Key_location_area = "location/listlocs";//获取区域
    public static final String Key_register_open = "user/auth/register4open";//新用户开放注册接口
    public static final String Key_unread_4patient = "pay-question/unread4Patient-v2";//获取专业医护或私人医护未读和待处理条数
    public static final String Key_question_list = "question/patient/list-v2";//用户查看提问列表
    public static final String Key_create = "question/create";//创建问题
    public static final String Key_pay_qa_create = "pay-question/create";//创建提问（收费）
    public static final String Key_question_detail = "question/detail";//获取单个问题详细信息
    public static final String Key_pay_ask_detail = "pay-question/detail";//获取收费提问详情
    public static final String Key_pay_ask_list = "pay-question/patient/list";//患者获取提问列表（收费）
    public static final String Key_pay_ask_repay = "pay-question/pay";//收费提问重新购买服务
    public static final String Key_personal_contract_list = "pay-question/personal-contract/list";//获取订单医护列表
    public static final String Key_create4followup = "pay-question/create4followup";//创建和加号一次性提问
    public static final String Key_tel_question_list = "tel-question/patient/list";//患者获取提问列表（电话问询）
    public static final String Key_tel_question_detail = "tel-question/patient/detail";//获取电话问诊详情
    public static final String Key_pay_ask_reply = "pay-question/reply";//回复收费提问
    public static final String Key_qa_reply = "question/reply";//回复提问
    public static final String Key_question_read = "question/read";//发送问题已读标志
    public static final String Key_evaluation_create = "evaluate/create";//创建问题评论
    /**
     * Holds the same string as Key_question_queryByDoctor, so parser cannot tell the two apart;
     * the earlier branch handles both.
     */
    public static final String Key_QA_list = "selection/question/list";//精选知识库列表

    public static final String Key_register = "user/auth/register";//注册
    public static final String Key_login = "user/auth/login";//手机号密码登陆
    public static final String Key_login_code = "user/auth/login-with-code";//手机号验证码登陆
    public static final String Key_register_with_code = "user/auth/reg-with-code";//手机号验证码注册
    public static final String Key_dryEye_question = "patient/test/queryDryEyeQuestion";//获得干眼症问卷
    public static final String Key_test_create = "patient/test/create";//创建检测数据
    public static final String Key_test_list = "patient/test/list";//获取检测数据列表
    public static final String Key_test_list_v2 = "patient/test/list-v2";//获取检测数据列表（新版）
    public static final String Key_get_available_service = "personal-doctor/contract/get-available-service";//获取可买服务
    public static final String Key_flash = "app/flash/get";//闪屏信息
    public static final String Key_SysMsg = "push/msg/list";//系统消息列表

    /**
     * Decodes to AddDoctorResp, the same class as Key_find_docotr, whereas Key_info_getbyid_gold
     * decodes to GoldDoctorInfoResp.
     */
    public static final String Key_info_getbyid = "doctor/info/getById";//獲取医生信息
    public static final String Key_find_docotr = "userelation/doctor/find";//查找医生
    public static final String Key_contract_signInfo = "personal-doctor/contract/signInfo"; //查询签约信息
    public static final String Key_doctor_list = "doctor/info/list4patient";//根据城市和科室获取医生列表
    public static final String Key_estimate_questions = "estimate/questions";//视力评估－获取问题
    public static final String Key_estimate_save = "estimate/save";//视力评估－保存结果
    public static final String Key_estimate_query = "estimate/query";//视力评估－查询评估结果
    public static final String Key_skip_bind = "user/auth/skip-bind-login";//跳过绑定直接登录
    public static final String Key_info_getbyid_gold = "doctor/skilled/detail";//查询医生信息
    public static final String Key_gold_doctor_list = "doctor/skilled/list";//获取名医列表
    public static final String Key_login_open = "user/auth/login4open";//注册与登入
    public static final String Key_login_open_v2 = "user/auth/login4open-v2";//注册与登入
    public static final String Key_follow_patient = "follow-up/list-by-patient";//病例复诊列表
    public static final String Key_login_bind = "user/auth/bind-login";//绑定登陆
    /**
     * Decodes to TWWZResp. Key_pay_question_doctorlist decodes to TWWZEmptyResp, and
     * Key_pay_ask_list to the ask package's QAListResp.
     */
    public static final String Key_pay_question_list_v2 = "pay-question/patient/list-v2";//获取收费提问列表
    public static final String Key_pay_question_read = "pay-question/read";//发送问题已读标志
    public static final String Key_pay_question_doctorlist = "pay-question/doctor-list";//查询医护列表
    public static final String Key_payquestion_create4channel = "pay-question/create4channel";//渠道创建提问
    public static final String Key_hospital_list = "hospital/list";//医院列表
    public static final String Key_order_creat = "hospital/order/create";//创建体检订单
    /**
     * Resolved by getAddressByKey and decoded into DiscountResp.
     */
    public static final String Key_order_discount = "hospital/discount";
    public static final String Key_visitor_list = "visitor/list";//就诊人列表
    public static final String Key_order_list = "hospital/order/list";//体检订单列表
    public static final String Key_order_detail = "hospital/order/detail";//体检订单详情
    public static final String Key_visitor_create = "visitor/create";//新增就诊人
    public static final String Key_visitor_update = "visitor/update";//修改就诊人
    public static final String Key_order_items = "hospital/order/items";//体检服务详情
    public static final String Key_order_cancel = "hospital/order/cancel";//取消体检订单
    /**
     * Relative form of the path that AddrInerf.QUESTION_SUMMARY_GET builds as a full URL; parser
     * compares against the full URL, not against this key.
     */
    public static final String Key_summary_get = "question/summary/get";
    public static final String Key_coupon_list = "coupon/list";//可用优惠券列表
    public static final String Key_coupon_list_v2 = "coupon/list-v2";//查询用戶所有优惠卷
    public static final String Key_coupon_use_list = "coupon/use-list";//优惠券使用历史
    public static final String Key_coupon_list_unread = "coupon/list-unread";//查询未看过的优惠券列表
    public static final String Key_coupon_code_use = "coupon/code/use";//使用优惠碼
    public static final String Key_pay_tel_create = "tel-question/create-v2";//电话问询首次付款购买
    public static final String Key_pay_tel_repay = "tel-question/repay";//电话问询重新付款购买
    public static final String Key_pay_record_repay = "pay/record/repay";//订单重新支付
    public static final String Key_updateDeviceId = "user/extra/update";//更新设备标识
    public static final String Key_pay_history = "pay/record/history-v2";//订单支付历史列表（通用）
    /**
     * Decoded into FocusDoctorDataResp.
     */
    public static final String Key_attention_list = "attention/list";
    public static final String Key_reset_pass = "user/auth/resetpass";//找回密码
    public static final String Key_set_pass = "user/auth/setpass";//设置密码
    public static final String Key_set_phone = "user/auth/setphone";//设置手机号
    public static final String Key_hospital_detail = "hospital/detail";//医院详情
    public static final String Key_qa_detail = "selection/question/detail";
    public static final String Key_question_queryByDoctor = "selection/question/list";
    /**
     * Listed in getAddressByKey; parser decodes it in the same GetSummaryResp branch as the full
     * QUESTION_SUMMARY_GET URL.
     */
    public static final String Key_get_question_summary = "question/summary/get-v2";
    public static final String Key_contract_list_v2 = "doctor/info/query-on-service";//获取私人医护列表(全部服务)
    public static final String Key_contract_latest4patient = "personal-doctor/contract/latest4patient";//获取最新一份私人医护服务历史
    public static final String Key_contract_history = "personal-doctor/contract/history";//获取私人医护服务历史
    /**
     * A different path from Key_reset_pass ("reset-pass" against "resetpass"); parser handles both
     * in one BaseResp branch.
     */
    public static final String Key_reset_pass1 = "user/auth/reset-pass";//找回密码
    /**
     * Unlike the Key_ constants, this is a complete URL rather than a relative path, and
     * getAddressByKey does not list it.
     */
    public static final String shareHost = "http://share-host.example/";//分享域名
    public static final String Key_record_list = "archive/list";/*档案列表*/
    public static final String Key_add_record = "archive/add";//新建档案
    public static final String Key_record_del = "archive/del";//删除档案
    public static final String Key_archive_bind = "patient/archive/bind";//绑定档案
    public static final String Key_archive_unbind = "patient/archive/unbind";//解绑档案
    public static final String Key_archive_setdefault = "patient/archive/setdefault";//设置默认档案
    public static final String Key_msg_count = "user-read/count";//获取未读消息数
    public static final String Key_msg_read = "push/msg/read";//设置消息已读
    public static final String Key_msg_readall = "push/msg/read-all";//全部消息设为已读
    public static final String Key_access_readall = "user-read/read/all";//全部设为已读
    public static final String Key_contract_create = "personal-doctor/contract/create-v2";
    /**
     * Decoded into GetContactResp, the same class as Key_contact_list, though through fastjson
     * instead of JsonUtil.
     */
    public static final String Key_new_doctor_list = "userelation/doctor/list";//医护列表
    public static final String Key_new_doctor_delete = "userelation/delete";//删除医护
    public static final String Key_bind_phone = "user/bind-phone";//第三方登陆绑定手机号
    public static final String Key_check_bind = "user/auth/check-bind";//检查绑定
    public static final String Key_send_code = "user/auth/code";//发送验证码
    public static final String Key_schedule_get = "schedule/offline/get-by-patient-v2";//获取线下排班

    public static final String Key_send = "verifycode/send";//發送驗証碼
    public static final String Key_tel_question_info = "tel-question/get-tel-visitInfo";//获取电话问诊的预约时间
    public static final String Key_register_nobind = "user/auth/notbind";//普通游客建立新账户
    public static final String Key_register_bind = "user/auth/bind";//绑定账户
    /**
     * This key and Key_token_init both decode to the same mall init response class.
     */
    public static final String Key_mall_token = "mall/user/login";//获取商城token
    public static final String Key_token_init = "mall/user/initToken";//三方登陆進入商城

    public static final String Key_comment_create = "content/comment/create";//创建評論
    public static final String Key_comment_list = "content/comment/list";//文章評論列表

    /**
     * Builds an instance and drops the reference, so the call has an effect only through what the
     * superclass constructor does with the new object.
     */
    public static final void init() {
        new Service();
    }

    /**
     * Turns a relative key into a full URL by checking it against a fixed allow-list of Key_
     * constants; every listed key gets the same prefix.
     */
    @Override
    public String getAddressByKey(String target) {
        // Default for any target not in the list, which includes null and every full AddrInerf
        // URL. Those URLs hold the "/ieye-appserver/" prefix, which no relative key equals.
        // Callers get an empty string, never null.
        String requestUrl = "";
        // Each test puts the constant on the left, so a null target fails every comparison instead
        // of throwing. Every match returns the same expression, so the order of terms has no
        // effect.
        if (Key_register.equals(target) || Key_login.equals(target)
                || Key_login_code.equals(target) || Key_register_with_code.equals(target)
                || Key_changepass.equals(target) || Key_create.equals(target)
                || Key_send_code.equals(target) || Key_verifycode.equals(target)
                || Key_question_list.equals(target) || Key_question_detail.equals(target)
                || Key_estimate_questions.equals(target) || Key_estimate_save.equals(target)
                || Key_doctor_list.equals(target) || Key_qa_reply.equals(target)
                || Key_find_docotr.equals(target) || Key_upimage_token.equals(target)
                || Key_dryEye_question.equals(target) || Key_test_create.equals(target)
                || Key_check_version.equals(target) || Key_updateDeviceId.equals(target)
                || Key_test_list.equals(target) || Key_test_list_v2.equals(target)
                || Key_flash.equals(target) || Key_SysMsg.equals(target)
                || Key_reset_pass.equals(target) || Key_set_pass.equals(target)
                || Key_reset_pass1.equals(target) || Key_send.equals(target)
                || Key_info_getbyid.equals(target) || Key_info_getbyid_gold.equals(target)
                || Key_estimate_query.equals(target) || Key_login_open.equals(target)
                || Key_login_open_v2.equals(target) || Key_register_open.equals(target)
                || Key_question_read.equals(target) || Key_pay_question_read.equals(target)
                || Key_ask_getTag.equals(target) || Key_register_bind.equals(target)
                || Key_register_nobind.equals(target) || Key_add_record.equals(target)
                || Key_record_list.equals(target) || Key_record_del.equals(target)
                || Key_get_question_byTag.equals(target) || Key_bind_phone.equals(target)
                || Key_set_phone.equals(target) || Key_evaluation_create.equals(target)
                || Key_comment_create.equals(target) || Key_comment_list.equals(target)
                || Key_QA_list.equals(target) || Key_qa_detail.equals(target)
                || Key_order_discount.equals(target) || Key_order_creat.equals(target)
                || Key_order_list.equals(target) || Key_order_items.equals(target)
                || Key_order_cancel.equals(target) || Key_visitor_create.equals(target)
                || Key_visitor_list.equals(target) || Key_visitor_update.equals(target)
                || Key_location_area.equals(target) || Key_hospital_list.equals(target)
                || Key_contact_list.equals(target) || Key_contact_add.equals(target)
                || Key_contact_detailadd.equals(target) || Key_pay_qa_create.equals(target)
                || Key_pay_tel_create.equals(target) || Key_coupon_list.equals(target)
                || Key_coupon_list_v2.equals(target) || Key_coupon_list_unread.equals(target)
                || Key_coupon_use_list.equals(target) || Key_coupon_code_use.equals(target)
                || Key_pay_record_repay.equals(target) || Key_get_available_service.equals(target)
                || Key_pay_ask_list.equals(target) || Key_pay_ask_detail.equals(target)
                || Key_pay_ask_reply.equals(target) || Key_pay_question_list_v2.equals(target)
                || Key_pay_question_doctorlist.equals(target) || Key_new_doctor_list.equals(target)
                || Key_new_doctor_delete.equals(target) || Key_pay_ask_repay.equals(target)
                || Key_pay_tel_repay.equals(target) || Key_pay_history.equals(target)
                || Key_attention_list.equals(target) || Key_contract_list.equals(target)
                || Key_contract_list_v2.equals(target) || Key_gold_doctor_list.equals(target)
                || Key_contract_signInfo.equals(target) || Key_get_question_summary.equals(target)
                || Key_contract_detail.equals(target) || Key_order_detail.equals(target)
                || Key_contract_create.equals(target) || Key_contract_latest4patient.equals(target)
                || Key_contract_list4patient.equals(target) || Key_payquestion_create4channel.equals(target)
                || Key_msg_read.equals(target) || Key_msg_readall.equals(target)
                || Key_msg_count.equals(target) || Key_contract_repay.equals(target)
                || Key_check_bind.equals(target) || Key_personal_contract_list.equals(target)
                || Key_skip_bind.equals(target) || Key_login_bind.equals(target)
                || Key_unread_4patient.equals(target) || Key_hospital_detail.equals(target)
                || Key_question_queryByDoctor.equals(target) || Key_follow_patient.equals(target)
                || Key_access_readall.equals(target) || Key_create4followup.equals(target)
                || Key_mall_token.equals(target) || Key_tel_question_info.equals(target)
                || Key_tel_question_detail.equals(target) || Key_tel_question_list.equals(target)
                || Key_schedule_get.equals(target) || Key_archive_bind.equals(target)
                || Key_archive_unbind.equals(target) || Key_archive_setdefault.equals(target)
                || Key_token_init.equals(target)

        ) {
            // Example: with a base URL B, target "user/auth/login" gives
            // "B/ieye-appserver/user/auth/login". The base URL is read on each call, so a change
            // to CommonConfig affects only URLs built after it.
            return CommonConfig.getBASE_URL() + "/ieye-appserver/" + target;
        }
        return requestUrl;
    }

    /**
     * Decodes the raw response body for one endpoint into its response class. The class is chosen
     * from the target alone; the body's content never decides the branch.
     */
    @Override
    public BaseResp parser(String target, String result) {
        //解析数据
        if (target == null || result == null) {
            // A null target or a null body returns null before any comparison, so callers must
            // read null as "no parsed response", not as an empty BaseResp.
            return null;
        } else if (target.equals(Key_login) || target.equals(Key_login_code) || target.equals(Key_register_with_code)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_create)) {
            return JsonUtil.fromJson(result, CreateAskResp.class);
        } else if (target.equals(Key_register)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.NEW_LIST.getAddr())) {
            return JsonUtil.fromJson(result, ConsultResp.class);
        } else if (target.equals(AddrInerf.USER_GETALL.getAddr())) {
            return JsonUtil.fromJson(result, UserActionResp.class);
        } else if (target.equals(AddrInerf.ATTENTION_INSERT.getAddr())) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.ATTENTION_DEL.getAddr())) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_GET_AVAILABLE.getAddr())) {
            return JsonUtil.fromJson(result, TwResp.class);
        } else if (target.equals(AddrInerf.LATESTDOCTOR4PATIENT.getAddr())) {
            return JsonUtil.fromJson(result, SrysResp.class);
        } else if (target.equals(AddrInerf.QUERYBYCAT.getAddr()) || target.equals(AddrInerf.QUERYBYCAT1.getAddr()) || target.equals(AddrInerf.QUERYBYCAT2.getAddr())) {
            return JsonUtil.fromJson(result, Consult2Resp.class);
        } else if (target.equals(AddrInerf.QUERYBYTYPE.getAddr())) {
            return JsonUtil.fromJson(result, Consult2Resp.class);
        } else if (target.equals(AddrInerf.QUERYBYAUTHOR.getAddr())) {
            return JsonUtil.fromJson(result, Consult2Resp.class);
        } else if (target.equals(AddrInerf.HOME_BANNER_LIST.getAddr())) {
            return JsonUtil.fromJson(result, HomeBannerResp.class);
        } else if (target.equals(AddrInerf.NEW_SEARCH.getAddr())) {
            return JsonUtil.fromJson(result, ConsultResp.class);
        } else if (target.equals(AddrInerf.RESOURCE_LIST.getAddr())) {
            return JsonUtil.fromJson(result, ServiceResp.class);
        } else if (target.equals(AddrInerf.SITE_LIST.getAddr())) {
            return JsonUtil.fromJson(result, SiteResp.class);
        } else if (target.equals(AddrInerf.LOCATION_LIST.getAddr())) {
            return JsonUtil.fromJson(result, LocationResp.class);
        } else if (target.equals(AddrInerf.SITE_DETAIL.getAddr())) {
            return JsonUtil.fromJson(result, SiteDetailResp.class);
        } else if (target.equals(AddrInerf.USERELATION_PROJECT_LIST.getAddr())) {
            return JsonUtil.fromJson(result, PatientProjectListResp.class);
        } else if (target.equals(AddrInerf.USERELATION_CHECK_LIST.getAddr())) {
            return JsonUtil.fromJson(result, PatientCheckListResp.class);
        } else if (target.equals(AddrInerf.PATITENT_INFO_DETAIL.getAddr())) {
            return JsonUtil.fromJson(result, UserResp.class);
        } else if (target.equals(AddrInerf.FEED_BAC_V2.getAddr())) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.ACTION_CREATE4LOGIN.getAddr())) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.PATITENT_INFO_EDIT.getAddr())) {
            return JsonUtil.fromJson(result, UserResp.class);
        } else if (target.equals(AddrInerf.CONTACT_GROUP_GET.getAddr())) {
            return JsonUtil.fromJson(result, GroupResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_INFODETAIL.getAddr())) {
            return JsonUtil.fromJson(result, DoctorInfoStatues.class);
        } else if (target.equals(AddrInerf.PATITENT_INFO_GETEXISTS.getAddr())) {
            return JsonUtil.fromJson(result, UsersResp.class);
        } else if (target.equals(AddrInerf.PATITENT_INFO_BIND.getAddr())) {
            return JsonUtil.fromJson(result, UserResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_AUTHORITY_CHECK.getAddr())) {
            return JsonUtil.fromJson(result, CheckAuthorityResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_QUERY_PAY.getAddr())) {
            return JsonUtil.fromJson(result, DoctorResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_QUERY_POPULAR.getAddr())) {
            return JsonUtil.fromJson(result, DoctorResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_COLLECT.getAddr())) {
            return JsonUtil.fromJson(result, DoctorCollectResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_GET.getAddr())) {
            return JsonUtil.fromJson(result, AgreeResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_AUTHORITY.getAddr())) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.DOCTOR_AUTHORITY_DEL.getAddr())) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_contact_list)) {
            return JsonUtil.fromJson(result, GetContactResp.class);
        } else if (target.equals(Key_contact_add)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_contact_detailadd)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        }else if (target.equals(Key_new_doctor_delete)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(AddrInerf.ATTENTION_CHECK.getAddr())) {
            return JsonUtil.fromJson(result, AttentionResp.class);
        } else if (target.equals(AddrInerf.TEST_LISTE.getAddr())) {
            // From here on, some branches call fastjson's JSON.parseObject directly and others
            // call JsonUtil.fromJson. Each branch keeps its own parser, so moving or merging
            // branches should carry the call along unchanged.
            return JSON.parseObject(result, EyeAdapterResp.class);
        } else if (target.equals(AddrInerf.HOSPITAL_COUNT.getAddr())) {
            return JSON.parseObject(result, HospitalResp.class);
        } else if (target.equals(AddrInerf.HOSPITAL_LIST.getAddr())) {
            return JSON.parseObject(result, HospitalListResp.class);
        } else if (target.equals(Key_send_code)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_verifycode)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_pay_ask_list)) {
            return JsonUtil.fromJson(result, QAListResp.class);
        } else if (target.equals(Key_question_list)) {
            return JsonUtil.fromJson(result, KSTWResp.class);
        } else if (target.equals(Key_question_detail)) {
            return JSON.parseObject(result, QAListDetailResp.class);
        } else if (target.equals(AddrInerf.TEST_CREATE.getAddr())) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_doctor_list)) {
            return JSON.parseObject(result, GetDoctorListResp.class);
        } else if (target.equals(Key_qa_reply)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_find_docotr)) {
            return JSON.parseObject(result, AddDoctorResp.class);
        } else if (target.equals(Key_upimage_token)) {
            return JSON.parseObject(result, UpTokenResp.class);
        } else if (target.equals(Key_check_version)) {
            return JsonUtil.fromJson(result, CheckVersionRespData.class);
        } else if (target.equals(Key_updateDeviceId)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_flash)) {
            return JSON.parseObject(result, FlashResp.class);
        } else if (target.equals(Key_SysMsg)) {
            return JSON.parseObject(result, SysMsgBean.class);
        } else if (target.equals(Key_reset_pass) || target.equals(Key_reset_pass1) || target.equals(Key_set_pass) || target.equals(Key_changepass)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_send)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_info_getbyid)) {
            return JSON.parseObject(result, AddDoctorResp.class);
        } else if (target.equals(Key_info_getbyid_gold)) {
            return JSON.parseObject(result, GoldDoctorInfoResp.class);
        } else if (target.equals(Key_login_open)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_login_open_v2)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_skip_bind)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_login_bind)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_register_open)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_question_read)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_pay_question_read)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_ask_getTag)) {
            return JsonUtil.fromJson(result, GetTagResp.class);
        } else if (target.equals(Key_add_record)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_record_list)) {
            return JsonUtil.fromJson(result, RecordListResp.class);
        } else if (target.equals(Key_record_del)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_get_question_byTag)) {
            return JsonUtil.fromJson(result, GetQuestionByTagResp.class);
        } else if (target.equals(Key_register_bind)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_register_nobind)) {
            return JsonUtil.fromJson(result, UserLoginResp.class);
        } else if (target.equals(Key_bind_phone) || target.equals(Key_set_phone)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_comment_create)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_comment_list)) {
            return JsonUtil.fromJson(result, CommentListResp.class);
        } else if (target.equals(Key_order_discount)) {
            return JsonUtil.fromJson(result, DiscountResp.class);
        } else if (target.equals(Key_order_creat)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_order_list)) {
            return JsonUtil.fromJson(result, OrderListResp.class);
        } else if (target.equals(Key_order_items)) {
            return JsonUtil.fromJson(result, OrderItemResp.class);
        } else if (target.equals(Key_order_cancel)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_visitor_update)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_visitor_create)) {
            return JsonUtil.fromJson(result, BaseResp.class);
        } else if (target.equals(Key_visitor_list)) {
            return JsonUtil.fromJson(result, OrderPatientListResp.class);
        } else if (target.equals(Key_pay_qa_create) || target.equals(Key_pay_tel_create)) {
            return JsonUtil.fromJson(result, PayQACreateResp.class);
        } else if (target.equals(Key_coupon_list)) {
            return JSON.parseObject(result, CouponDataResp.class);
        } else if (target.equals(Key_coupon_list_v2) || target.equals(Key_coupon_use_list) || target.equals(Key_coupon_list_unread)) {
            return JSON.parseObject(result, com.selvador.user.business.coupon.bean.CouponDataResp.class);
        } else if (target.equals(Key_get_available_service)) {
            return JSON.parseObject(result, ServicePriceDataResp.class);
        } else if (target.equals(Key_pay_record_repay)) {
            return JSON.parseObject(result, OrderPriceDataResp.class);
        } else if (target.equals(Key_coupon_code_use)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_pay_ask_reply)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_pay_ask_detail)) {
            return JSON.parseObject(result, QAListDetailResp.class);
        } else if (target.equals(Key_pay_ask_repay) || target.equals(Key_pay_tel_repay)) {
            return JsonUtil.fromJson(result, PayQACreateResp.class);
        } else if (target.equals(Key_new_doctor_list)) {
            return JSON.parseObject(result, GetContactResp.class);
        } else if (target.equals(Key_pay_history)) {
            return JSON.parseObject(result, MyRecordResp.class);
        } else if (target.equals(Key_attention_list)) {
            return JSON.parseObject(result, FocusDoctorDataResp.class);
        } else if (target.equals(Key_contract_signInfo)) {
            return JSON.parseObject(result, SignDoctorResp.class);
        } else if (target.equals(Key_contract_list) || target.equals(Key_contract_list_v2)) {
            return JSON.parseObject(result, MyDoctorResp.class);
        } else if (target.equals(Key_gold_doctor_list)) {
            return JSON.parseObject(result, GoldDoctorResp.class);
        } else if (target.equals(Key_order_detail)) {
            return JSON.parseObject(result, OrderDetailResp.class);
        } else if (target.equals(Key_contract_create)) {
            return JSON.parseObject(result, PayQACreateResp.class);
        } else if (target.equals(Key_contract_latest4patient)) {
            return JSON.parseObject(result, PrivateDoctorDetailResp.class);
        } else if (target.equals(Key_contract_detail)) {
            return JSON.parseObject(result, PrivateDoctorDetailResp.class);
        } else if (target.equals(Key_contract_list4patient)) {
            return JSON.parseObject(result, SRYSResp.class);
        } else if (target.equals(Key_payquestion_create4channel)) {
            return JSON.parseObject(result, PayQACreateResp.class);
        } else if (target.equals(Key_msg_read)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_msg_readall)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_msg_count)) {
            return JSON.parseObject(result, MsgCountResp.class);
        } else if (target.equals(Key_contract_repay)) {
            return JSON.parseObject(result, PayQACreateResp.class);
        } else if (target.equals(Key_check_bind)) {
            return JSON.parseObject(result, CheckBindResp.class);
        } else if (target.equals(Key_personal_contract_list)) {
            return JSON.parseObject(result, PrivateDoctorHistoryResp.class);
        } else if (target.equals(Key_unread_4patient)) {
            return JSON.parseObject(result, UnRead4PatientResp.class);
        } else if (target.equals(Key_hospital_detail)) {
            return JSON.parseObject(result, HospitalDetailResp.class);
        } else if (target.equals(AddrInerf.PATIENT_ARCHIVE_LIST.getAddr())) {
            return JSON.parseObject(result, ArchiveListResp.class);
        } else if (target.equals(AddrInerf.PATIENT_ARCHIVE_CREATE.getAddr())) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(AddrInerf.PATIENT_ARCHIVE_CREATE2.getAddr())) {
            return JSON.parseObject(result, SelfArchiveInfoResp.class);
        } else if (target.equals(AddrInerf.PATIENT_ARCHIVE_UPDATE.getAddr())) {
            return JSON.parseObject(result, SelfArchiveInfoResp.class);
        } else if (target.equals(AddrInerf.PATIENT_ARCHIVE_DEL.getAddr())) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(AddrInerf.PATIENT_ARCHIVE_SELF.getAddr())) {
            return JSON.parseObject(result, SelfArchiveInfoResp.class);
        } else if (target.equals(AddrInerf.PRIVATE_DOCTOR_ASK.getAddr())) {
            return JSON.parseObject(result, GetDoctorPayAskStatusResp.class);
        } else if (target.equals(AddrInerf.SIGNED_RECORD_LIST.getAddr())) {
            return JSON.parseObject(result, SignedRecordListResp.class);
        } else if (target.equals(AddrInerf.PRIVATE_DOCTOR_SIGN.getAddr())) {
            return JSON.parseObject(result, GetDotorSignStatusInfoResp.class);
        } else if (target.equals(AddrInerf.NEW_RED.getAddr())) {
            return JsonUtil.fromJson(result, NewRedResp.class);
        } else if (target.equals(Key_mall_token)) {
            return JSON.parseObject(result, YouzanMallInitResp.class);
        } else if (target.equals(Key_tel_question_info)) {
            return JSON.parseObject(result, VisitInfoResp.class);
        } else if (target.equals(Key_tel_question_detail)) {
            return JSON.parseObject(result, PhoneQuestionDetailResp.class);
        } else if (target.equals(Key_tel_question_list)) {
            return JSON.parseObject(result, DHWZResp.class);
        } else if (target.equals(Key_token_init)) {
            return JSON.parseObject(result, YouzanMallInitResp.class);
        } else if (target.equals(Key_pay_question_list_v2)) {
            return JSON.parseObject(result, TWWZResp.class);
        } else if (target.equals(Key_pay_question_doctorlist)) {
            return JSON.parseObject(result, TWWZEmptyResp.class);
        } else if (target.equals(AddrInerf.QUESTION_SUMMARY_GET.getAddr()) || target.equals(Key_get_question_summary)) {
            return JSON.parseObject(result, GetSummaryResp.class);
        } else if (target.equals(AddrInerf.APP_STARTUP.getAddr())) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_archive_bind) || target.equals(Key_archive_unbind) || target.equals(Key_archive_setdefault)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_estimate_questions)) {
            return JSON.parseObject(result, QuestionResp.class);
        } else if (target.equals(Key_estimate_save)) {
            return JSON.parseObject(result, SaveResultResp.class);
        } else if (target.equals(Key_estimate_query)) {
            return JSON.parseObject(result, QueryResultResp.class);
        } else if (target.equals(Key_dryEye_question)) {
            return JSON.parseObject(result, DryEyeQuestionResp.class);
        } else if (target.equals(Key_test_create)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_test_list)) {
            return JSON.parseObject(result, EyeTestResp.class);
        } else if (target.equals(Key_test_list_v2)) {
            return JSON.parseObject(result, EyeTestRespV2.class);
        } else if (target.equals(Key_evaluation_create)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_QA_list)) {
            return JSON.parseObject(result, com.selvador.user.business.eyeknowledge.bean.QAListResp.class);
        } else if (target.equals(Key_qa_detail)) {
            return JSON.parseObject(result, QADetailResp.class);
        } else if (target.equals(Key_location_area)) {
            return JSON.parseObject(result, AreaBean.class);
        } else if (target.equals(Key_question_queryByDoctor)) {
            return JSON.parseObject(result, com.selvador.user.business.eyeknowledge.bean.QAListResp.class);
        } else if (target.equals(Key_follow_patient)) {
            return JSON.parseObject(result, AccessMsgBean.class);
        } else if (target.equals(Key_access_readall)) {
            return JSON.parseObject(result, BaseResp.class);
        } else if (target.equals(Key_create4followup)) {
            return JSON.parseObject(result, PayQACreateResp.class);
        } else if (target.equals(Key_schedule_get)) {
            return JSON.parseObject(result, ScheduleGetResp.class);
        } else {
            return null;
        }
    }

    /**
     * Endpoints addressed by full URL. Each constant stores a relative path and exposes it joined
     * to the current base URL, and parser matches response targets against that joined form.
     */
    public enum AddrInerf {
        APP_STARTUP("app/startup"),
        USER_GETALL("user/action/getAll"),
        HOSPITAL_COUNT("hospital/count"),
        HOSPITAL_LIST("hospital/list"),
        ACTION_CREATE4LOGIN("user/action/create4login"),
        QUERYBYCAT("content/queryByCat"),
        QUERYBYCAT1("content/queryByCat?"),
        QUERYBYCAT2("content/queryByCat??"),
        QUERYBYTYPE("content/queryByType"),
        QUERYBYAUTHOR("content/queryByAuthor"),
        FEED_BAC_V2("feedback/create-v2"),
        TEST_CREATE("patient/test/create"),
        TEST_LISTE("patient/test/list"),
        NEW_LIST("news/list"),
        HOME_BANNER_LIST("app/cycleplay/list"),
        NEW_SEARCH("news/search"),
        RESOURCE_LIST("resource/list"),
        SITE_LIST("site/list"),
        LOCATION_LIST("location/list"),
        SITE_DETAIL("site/detail"),
        NEW_RED("remind/patient"),
        PATITENT_INFO_DETAIL("patient/info/detail"),
        PATITENT_INFO_GETEXISTS("patient/info/getexists"),
        PATITENT_INFO_BIND("patient/info/bind"),
        PATITENT_INFO_EDIT("patient/info/edit"),
        USERELATION_PROJECT_LIST("userelation/project/list"),
        USERELATION_CHECK_LIST("userelation/check/list"),
        LOGIN_OUT("user/auth/logout"),
        DOCTOR_INFODETAIL("doctor/info/detail4patient"),
        ATTENTION_INSERT("attention/insert"),
        ATTENTION_DEL("attention/del"),
        DOCTOR_GET_AVAILABLE("doctor/service/audit/get-available"),
        LATESTDOCTOR4PATIENT("personal-doctor/contract/latestdoctor4patient"),
        ATTENTION_CHECK("attention/check"),
        DOCTOR_AUTHORITY("userelation/privacy/accept"),
        DOCTOR_AUTHORITY_DEL("userelation/privacy/delete"),
        DOCTOR_AUTHORITY_CHECK("userelation/privacy/check"),
        DOCTOR_QUERY_PAY("doctor/info/query-pay"),
        DOCTOR_QUERY_POPULAR("doctor/info/query-popular"),
        DOCTOR_COLLECT("doctor/info/collect"),
        DOCTOR_GET("doctor/service/audit/get"),
        CONTACT_GROUP_GET("contact/group/get"),
        PATIENT_ARCHIVE_CREATE("patient/archive/create"),
        PATIENT_ARCHIVE_CREATE2("patient/archive/create-v2"),
        PATIENT_ARCHIVE_UPDATE("patient/archive/update-v2"),
        PATIENT_ARCHIVE_LIST("patient/archive/list"),
        PATIENT_ARCHIVE_DEL("patient/archive/del"),
        QUESTION_SUMMARY_GET("question/summary/get"),
        PATIENT_ARCHIVE_SELF("patient/archive/self"),
        PRIVATE_DOCTOR_ASK("personal-doctor/contract/active-question"),
        PRIVATE_DOCTOR_SIGN("personal-doctor/contract/check"),
        /**
         * Same path as Key_contract_list4patient, which parses to SRYSResp for SRYSFragment; this
         * full-URL form parses to SignedRecordListResp for SignedRecordActivity.
         */
        SIGNED_RECORD_LIST("personal-doctor/contract/list4patient");
        /**
         * The constructor replaces this empty initializer for every constant, so it shows only if
         * setAddr later sets an empty string.
         */
        private String addr = "";

        AddrInerf(String addr) {
            this.addr = addr;
        }

        /**
         * Rebuilt on every call, not cached, so the result follows CommonConfig's base URL at that
         * moment. A URL obtained before the base URL changes will no longer equal a later
         * getAddr(), and parser will no longer recognize it.
         */
        public String getAddr() {
            return CommonConfig.getBASE_URL() + "/ieye-appserver/" + addr;
        }

        /**
         * Enum constants are single shared instances, so changing the path here changes it for
         * every caller. It also changes which target parser accepts for that constant.
         */
        public void setAddr(String addr) {
            this.addr = addr;
        }
    }

}
