/*
 * Loads one private-doctor contract by the contractId passed in the intent and shows the doctor,
 * the contract status, the remaining service time and the remaining number of consultations, with
 * the buttons that fit each status. Requests go out through ProcessManager. callBack matches each
 * response by its key and passes successful ones to runCallFunctionInHandler with the code that
 * call() tests for, and call() does the view work. For an unpaid contract a self-reposting Handler
 * redraws a payment countdown once a second while isRuuning is true. The ask button first queries
 * the doctor's ask status, and the result decides which question screen opens.
 */
package com.selvador.user.payask.privatedoctor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.business.contacts.activity.DoctorInfoActivity;
import com.selvador.user.business.contacts.activity.GoldDoctorInfoActivity;
import com.selvador.user.business.contacts.bean.req.CheckDoctorInfoReqData;
import com.selvador.user.business.contacts.bean.resp.GetDoctorPayAskStatusResp;
import com.selvador.user.common.service.http.Service;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.ToastUtils;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.PayServiceActivity;
import com.selvador.user.payask.privatedoctor.req.SignedDoctorDetailReaData;
import com.selvador.user.payask.privatedoctor.resp.PrivateDoctorDetailResp;
import com.selvador.user.payask.privatedoctor.vo.PersonalDoctorConsumeDtosBean;
import com.selvador.user.payask.privatedoctor.vo.SignedInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_signed_doctor_detail)
public class PrivateDoctorDetailActivity extends BaseActivity {


    /**
     * Each code is drawn from the shared counter CommonConstants.FIRST_VAL when the class is
     * initialised, so the five values differ from one another. Two kinds are mixed here: some are
     * passed to call() from callBack, and others are used as startActivityForResult request codes.
     */
    private static final int REQ_FOR_PRIVATEINFO = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_REPAY = CommonConstants.FIRST_VAL++;
    private static final int REQ_FOR_PAYASK_STATUS = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_2PAYASK = CommonConstants.FIRST_VAL++;
    private static final int CALL_FOR_PAYASK_DETAIL = CommonConstants.FIRST_VAL++;

    /**
     * These are MessageFormat patterns rendered through Html.fromHtml. The single quotes act as
     * MessageFormat quoting, so the colour values come out without them. The three status patterns
     * have no placeholders, so formatting them with "" returns their text as is.
     */
    private String TEXTFORSERVICE = "服务期共 {0} 天，剩余<font color='#ff6e6e'> {1} </font>";
    private String TEXTFORPAYASK = "图文问诊共 {0} 次，剩余<font color='#ff6e6e'> {1} </font>次";
    private String TEXTFORSIGNING = "服务状态：<font color='#22b6e7'>进行中</font>";
    private String TEXTFORSIGNUNPAY = "服务状态：<font color='#ff6e6e'>待支付</font>";
    private String TEXTFORSIGNEND = "服务状态：<font color='#b1b1b1'>已关闭</font>";


    @ViewInject(R.id.roundImageDoctor)
    private RoundedImageView roundImageDoctor;//医生头像

    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;

    @ViewInject(R.id.textViewPayTime)
    private TextView textViewPayTime;

    @ViewInject(R.id.textViewDoctorDegree)
    private TextView textViewDoctorDegree;//医生职称信息

    @ViewInject(R.id.textViewSignedStatus)
    private TextView textViewSignedStatus;

    @ViewInject(R.id.textViewSignedInfo)
    private TextView textViewSignedInfo;

    @ViewInject(R.id.textViewGo2PayAsk)
    private TextView textViewGo2PayAsk;//跳转到付费问诊

    @ViewInject(R.id.textViewGo2ReSign)
    private TextView textViewGo2ReSign;//跳转到续签

    @ViewInject(R.id.textViewGo2Pay)
    private TextView textViewGo2Pay;//跳转到支付

    @ViewInject(R.id.textViewGo2History)
    private TextView textViewGo2History;//问诊记录

    @ViewInject(R.id.textViewDoctorServicePrice)
    private TextView textViewDoctorServicePrice;//服务价格


    @ViewInject(R.id.textViewDescription)
    private TextView textViewDescription;

    @ViewInject(R.id.textViewSignedPayAskCount)
    private TextView textViewSignedPayAskCount;//图文问诊次数

    @ViewInject(R.id.linearBottonAction)
    private LinearLayout linearBottonAction;


    /**
     * Gates the countdown loop. It is set true when an unpaid contract is shown, and set false
     * when the contract is paid, when the countdown reaches zero, and in onDestroy.
     */
    private boolean isRuuning = false;//支付倒计时是否运行中

    /**
     * When set, a paid contract triggers a dialog that offers to start a consultation at once.
     */
    private boolean isFromPayService = false; //判断是否支付成功后，跳转到该界面


    /**
     * Only the first entry is read; it supplies the total and the consumed consultation counts.
     */
    private List<PersonalDoctorConsumeDtosBean> personalDoctorConsumeDtos;


    /**
     * This is -1 when the intent carries no extra, and the value is sent to the server unchanged.
     */
    private long contractId; //服务合同编号

    private String doctorUid; //医生编号

    /**
     * Holds the last loaded contract and stays null until the first successful detail response.
     * The pay and avatar clicks read it.
     */
    private SignedInfo model;

    @Override
    public void addAction() {

        addBackAction();
        setTitle("私人医生签约详情");

        // Both extras are read before the request goes out, because the response handling depends
        // on isFromPayService.
        contractId = getIntent().getLongExtra("contractId", -1);
        isFromPayService = getIntent().getBooleanExtra("isFromPayService", false);
        getPrivateDoctorDetail();

        textViewGo2PayAsk.setOnClickListener(this);
        textViewGo2ReSign.setOnClickListener(this);
        textViewGo2Pay.setOnClickListener(this);
        textViewGo2History.setOnClickListener(this);
        roundImageDoctor.setOnClickListener(this);

    }

    /*私人医生详情*/
    private void getPrivateDoctorDetail() {
        // The full-screen progress dialog is closed in callBack for this key on both success and
        // failure.
        showFullProgressDialog(false, 0);
        SignedDoctorDetailReaData reaData = new SignedDoctorDetailReaData();
        reaData.setContractId(contractId);
        // The key must match the string that callBack compares against, or the response is never
        // handled.
        BaseReq baseReq = new BaseReq("personal-doctor/contract/detail", reaData);
        ProcessManager.getInstance().addProcess(PrivateDoctorDetailActivity.this, baseReq, this);
    }

    /*查询是否有问诊的权限*/
    private void checkDocotorInfoAskStatus() {
        // Unlike the detail request, this dialog is closed in call() on success and in callBack
        // only on failure.
        showProgressDialog(false, 0);
        CheckDoctorInfoReqData reqData = new CheckDoctorInfoReqData();
        reqData.setDoctorUid(doctorUid);
        BaseReq baseReq = new BaseReq(Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr(), reqData);
        ProcessManager.getInstance().addProcess(PrivateDoctorDetailActivity.this, baseReq, this, true);
    }


    @Override
    public void call(int callFuction, Object... args) {

        if (callFuction == REQ_FOR_PRIVATEINFO) {

            // args[0] is the BaseResp that callBack passed on, cast to the type of this request.
            PrivateDoctorDetailResp resp = (PrivateDoctorDetailResp) (args[0]);
            if (resp.getData() != null) {

                model = resp.getData();

                doctorUid = resp.getData().getDoctorUid();

                //状态不为正常时，禁用问诊、续签和支付按钮

                String doctorStatus = resp.getData().getDoctorStatus(); //医生状态
                // A null status counts as normal, and so does any status containing "normal". This
                // decision is made first and can be overridden later: the paid branch re-enables
                // the ask button, and a used-up consultation count disables it again.
                if (doctorStatus == null || doctorStatus.contains("normal")) {
                    textViewGo2PayAsk.setEnabled(true);
                    textViewGo2ReSign.setEnabled(true);
                    textViewGo2Pay.setEnabled(true);
                } else {
                    textViewGo2PayAsk.setEnabled(false);
                    textViewGo2ReSign.setEnabled(false);
                    textViewGo2Pay.setEnabled(false);
                }


                // CodeJsonUtil turns the title code into a readable title, which is shown after
                // the name with three spaces between them.
                textViewDoctorName.setText(resp.getData().getDoctorName() + "   " + CodeJsonUtil.getTitleName(PrivateDoctorDetailActivity.this, resp.getData().getTitleCode()));
                textViewDoctorDegree.setText(resp.getData().getDoctorDepart());//医生科室信息


                textViewDoctorServicePrice.setText("¥" + resp.getData().getPrice());

                // Only the four statuses paid, init, closed and timeout change the views; any
                // other value leaves the buttons and panels as they were laid out.
                if ("paid".equals(resp.getData().getStatus())) {// 已支付，服务进行中；从支付成功跳转过来时，弹窗询问是否进入问诊

                    textViewSignedStatus.setText(Html.fromHtml(MessageFormat.format(TEXTFORSIGNING, "")));

                    // This dialog is shown only on the load that follows a payment; choosing the
                    // right-hand option runs the same ask-status check as the ask button.
                    if (isFromPayService) {
                        ToastUtils.askToast(PrivateDoctorDetailActivity.this, "签约成功", "是否立即向医生发起咨询？", new ToastUtils.ToalstListener() {
                            @Override
                            public void clickLeft(AlertDialog alertDialog) {
                                alertDialog.cancel();
                            }

                            @Override
                            public void clickRight(AlertDialog alertDialog) {
                                alertDialog.cancel();
                                checkDocotorInfoAskStatus();

                            }
                        }, false);

                    }


                    //按钮处理，仅显示问诊按钮
                    textViewGo2PayAsk.setVisibility(View.VISIBLE);
                    textViewGo2ReSign.setVisibility(View.GONE);
                    textViewGo2Pay.setVisibility(View.GONE);
                    // This runs after the doctor-status check above, so a paid contract keeps the
                    // ask button enabled whatever the doctor status was.
                    textViewGo2PayAsk.setEnabled(true);

                    // This clears a countdown left over from an earlier load, for example when the
                    // detail is reloaded after a repayment, so the loop stops at its next tick.
                    isRuuning = false;
                    textViewPayTime.setVisibility(View.GONE);
                    textViewSignedInfo.setVisibility(View.VISIBLE);
                    textViewSignedPayAskCount.setVisibility(View.VISIBLE);
                    textViewGo2History.setVisibility(View.VISIBLE);

                } else if ("init".equals(resp.getData().getStatus())) { //待支付
                    textViewSignedStatus.setText(Html.fromHtml(MessageFormat.format(TEXTFORSIGNUNPAY, "")));
                    //按钮处理，仅显示支付按钮
                    textViewGo2PayAsk.setVisibility(View.GONE);
                    textViewGo2ReSign.setVisibility(View.GONE);
                    textViewGo2Pay.setVisibility(View.VISIBLE);
                    // payTimeOut is in seconds and createTime is in milliseconds. With payTimeOut
                    // 900, the expiry is createTime + 900,000 ms, that is, 15 minutes after
                    // creation.
                    final long expiredTime = resp.getData().getPayTimeOut() * 1000L + resp.getData().getCreateTime(); //倒计时信息

                    // The countdown is drawn once at once, so the text is filled before the first
                    // one-second tick.
                    showExpiredTime(expiredTime);


                    // The no-argument Handler binds to the looper of the thread running call().
                    // Each tick redraws the countdown and posts a new message one second later,
                    // for as long as isRuuning stays true.
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            if (isRuuning) {
                                showExpiredTime(expiredTime);
                                // 继续给自己发送消息
                                sendMessageDelayed(Message.obtain(this, msg.what), 1000);
                            }
                        }
                    };

                    // The flag must be true before the first message is handled, or the loop would
                    // stop after its first tick.
                    isRuuning = true;
                    mHandler.sendEmptyMessageDelayed(0, 1000);

                    textViewSignedInfo.setVisibility(View.GONE);
                    textViewSignedPayAskCount.setVisibility(View.GONE);

                    textViewPayTime.setVisibility(View.VISIBLE);
                    textViewGo2History.setVisibility(View.GONE);

                } else if ("closed".equals(resp.getData().getStatus())) { //关闭合同
                    textViewSignedStatus.setText(Html.fromHtml(MessageFormat.format(TEXTFORSIGNEND, "")));
                    //按钮处理，隐藏问诊和支付按钮
                    textViewGo2PayAsk.setVisibility(View.GONE);
                    textViewGo2ReSign.setVisibility(View.VISIBLE);
                    textViewGo2Pay.setVisibility(View.GONE);

                    // A closed contract hides the whole bottom action bar but leaves the history
                    // button visibility as it was; timeout below also hides that button.
                    linearBottonAction.setVisibility(View.GONE);
                } else if ("timeout".equals(resp.getData().getStatus())) { //服务超时

                    textViewSignedStatus.setText(Html.fromHtml(MessageFormat.format(TEXTFORSIGNEND, "")));
                    //按钮处理，隐藏问诊和支付按钮
                    textViewGo2PayAsk.setVisibility(View.GONE);
                    textViewGo2ReSign.setVisibility(View.VISIBLE);
                    textViewGo2Pay.setVisibility(View.GONE);

                    textViewGo2History.setVisibility(View.GONE);
                    linearBottonAction.setVisibility(View.GONE);
                }

                String description = resp.getData().getDescription();

                // Each comma in the description becomes a line break; a contract without one shows
                // none.
                textViewDescription.setText(description == null ? "" : description.replace(",", "\n"));


                // Only the largest nonzero unit of the remaining service time is shown. For
                // example, 2 days 5 hours gives "2 天", and 0 days 3 hours gives "3 小时". A past
                // expiry makes every part zero or negative, which gives "0 分钟".
                long[] actime = calculateTime(resp.getData().getExpiredTime());

                StringBuilder strForDayCount = new StringBuilder();

                // calculateTime always returns four elements, so this guard always passes.
                if (actime != null && actime.length >= 4) {
                    if (actime[0] > 0) { //当大于1天的时候，精确到天数即可

                        strForDayCount.append(actime[0] + " 天");

                    } else {
                        if (actime[1] > 0) {//当大于1个小时的时候，精确到小时数

                            strForDayCount.append(actime[1] + " 小时");


                        } else {//否则精确到分钟数

                            if (actime[2] > 0) {
                                strForDayCount.append(actime[2] + " 分钟");
                            } else {
                                strForDayCount.append("0 分钟");
                            }
                        }
                    }
                }

                //重新计算服务期
                textViewSignedInfo.setText(Html.fromHtml(MessageFormat.format(TEXTFORSERVICE, resp.getData().getValidDays(), strForDayCount.toString())));

                // Without an avatar URL, the image view keeps whatever the layout gave it.
                if (!Utils.isEmpty(resp.getData().getDoctorAvatar())) {
                    ImageLoader.getInstance().displayImage(resp.getData().getDoctorAvatar(), roundImageDoctor, UIUtils.optionshead2);
                }

                personalDoctorConsumeDtos = resp.getData().getPersonalDoctorConsumeDtos();
                // The remaining count is the total minus the consumed count. For example, 10 total
                // and 3 consumed leaves 7. A result of zero or less disables the ask button even
                // in the paid state.
                if (personalDoctorConsumeDtos != null && personalDoctorConsumeDtos.size() > 0) {
                    long allT = personalDoctorConsumeDtos.get(0).getTotalTimes();
                    long nowCount = personalDoctorConsumeDtos.get(0).getConsumeTimes();

                    long remainTimes = allT - nowCount;

                    textViewSignedPayAskCount.setText(Html.fromHtml(MessageFormat.format(TEXTFORPAYASK, personalDoctorConsumeDtos.get(0).getTotalTimes(), remainTimes)));

                    if (remainTimes <= 0) {
                        textViewGo2PayAsk.setEnabled(false);
                    }


                }
            }
        } else if (callFuction == REQ_FOR_PAYASK_STATUS) {
            cancelLoadingDialog();
            GetDoctorPayAskStatusResp resp = (GetDoctorPayAskStatusResp) (args[0]);
            // If there is an active question with a null questionId, nothing opens; only the
            // progress dialog closes.
            if (resp.getData().isHasActive()) {

                if (resp.getData().getQuestionId() != null) {//进入进行中的问诊
                    Intent intent = new Intent(PrivateDoctorDetailActivity.this, PayAskDetailActivity.class);
                    intent.putExtra("questionId", resp.getData().getQuestionId());
                    intent.putExtra("doctorId", doctorUid);
                    intent.putExtra("isPay", true);
                    startActivityForResult(intent, CALL_FOR_PAYASK_DETAIL);
                }


            } else {
                //进入问诊服务界面
                Intent intent = new Intent(PrivateDoctorDetailActivity.this, AskQuestionActivity.class);
                intent.putExtra("from", "wz");
                intent.putExtra("channel", "srys");
                intent.putExtra("contractId", contractId);
                intent.putExtra("isPay", true);
                intent.putExtra("DoctorID", doctorUid);
                intent.putExtra("isPay", true);
                startActivityForResult(intent, CALL_FOR_2PAYASK);
            }
        }
    }

    /**
     * Builds text such as "1 小时5 秒". Days, hours and minutes appear only when they are positive,
     * while seconds always appear. Once every part is zero or less, the loop is stopped and the
     * method returns before setting any text, so the last text drawn stays on screen.
     */
    private void showExpiredTime(long time) {
        long[] actime = calculateTime(time);

        StringBuilder strForCountDown = new StringBuilder();

        if (actime != null && actime.length >= 4) {
            for (int i = 0; i < actime.length; i++) {
                if (i == 0) {
                    if (actime[i] > 0) {
                        strForCountDown.append("").append(actime[i]).append(" 天");
                    }
                } else if (i == 1) {
                    if (actime[i] > 0) {
                        strForCountDown.append("").append(actime[i]).append(" 小时");
                    }
                } else if (i == 2) {
                    if (actime[i] > 0) {
                        strForCountDown.append("").append(actime[i]).append(" 分钟");
                    }
                } else if (i == 3) {
                    strForCountDown.append("").append(actime[i]).append(" 秒");
                }
            }

            if (actime[0] <= 0 && actime[1] <= 0 && actime[2] <= 0 && actime[3] <= 0) { //倒计时结束，停止刷新
                isRuuning = false;
                return;
            }

        }


        textViewPayTime.setText(strForCountDown.toString() + "未支付，服务关闭");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A message already queued is still delivered once, but it sees the flag false and does
        // not repost.
        isRuuning = false;
    }

    /**
     * The time left until the given instant in milliseconds is truncated to whole seconds and
     * split into days, hours, minutes and seconds. For example, 93,784 s gives 1, 2, 3, 4. A past
     * instant gives parts that are zero or negative, because Java's / and % keep the sign.
     */
    public long[] calculateTime(long time) {
        long res = (time - System.currentTimeMillis()) / 1000;

        long[] nn = new long[4];

        nn[0] = (res / 60 / 60) / 24; //天
        nn[1] = ((res / 60 / 60) % 24); //小时
        nn[2] = (res / 60) % 60; //分
        nn[3] = res % 60; //秒


        return nn;
    }


    @Override
    protected boolean callBack(BaseResp baseResp) {

        // For the detail key the progress dialog is closed whatever the outcome. A failure shows
        // the server message only when it is non-empty and does not clear the current views.
        if ("personal-doctor/contract/detail".equals((baseResp.getKey()))) {
            cancelLoadingDialog();
            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PRIVATEINFO, baseResp);
            } else {
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                }
            }
        } else if (Service.AddrInerf.PRIVATE_DOCTOR_ASK.getAddr().equals(baseResp.getKey())) {

            if (baseResp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_PAYASK_STATUS, baseResp);
            } else {
                cancelLoadingDialog();
                if (!Utils.isEmpty(baseResp.getRspInf())) {
                    showToastText(baseResp.getRspInf());
                }
            }

        }
        return false;
    }

    /**
     * The pay button reads model without a null check, so it relies on a detail load having
     * succeeded; the avatar branch checks for null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == textViewGo2PayAsk) {//跳转到图文问诊
            checkDocotorInfoAskStatus();
        } else if (v == textViewGo2ReSign) {//续签
            Intent intent = new Intent(PrivateDoctorDetailActivity.this, SignedDoctorActivity.class);
            intent.putExtra("doctorUid", doctorUid);
            startActivity(intent);
        } else if (v == textViewGo2Pay) {//支付

            Intent intent = new Intent(PrivateDoctorDetailActivity.this, PayServiceActivity.class);
            intent.putExtra("price", model.getPrice());
            intent.putExtra("doctorUid", model.getDoctorUid());
            intent.putExtra("serviceType", "srys");
            intent.putExtra("isRepay", true);
            intent.putExtra("contractId", model.getId());
            startActivityForResult(intent, REQ_FOR_REPAY);

        } else if (v == roundImageDoctor && model != null) {

            // Doctors at level "skilled" open the gold profile screen; every other level, or none,
            // opens the standard profile screen.
            if ("skilled".equals(model.getLevelCode())) { //金牌医生
                GoldDoctorInfoActivity.start(PrivateDoctorDetailActivity.this, doctorUid + "");
            } else {
                DoctorInfoActivity.start(PrivateDoctorDetailActivity.this, doctorUid + "");
            }

        } else if (v == textViewGo2History) {
            Intent intent = new Intent(PrivateDoctorDetailActivity.this, PrivateDoctorRecordActivity.class);
            // The uid string is parsed to a long because the record screen reads DOCTOR_UID with
            // getLongExtra.
            intent.putExtra("DOCTOR_UID", Long.parseLong(doctorUid + ""));
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Only a successful repayment reloads the detail, so the status, buttons and countdown are
        // rebuilt. Results for the other request codes are ignored.
        if (RESULT_OK == resultCode && requestCode == REQ_FOR_REPAY) {
            getPrivateDoctorDetail();
        }

    }
}
