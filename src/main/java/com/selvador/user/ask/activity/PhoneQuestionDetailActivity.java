/*
 * Shows one phone-consultation order to the patient and offers whatever next step its status
 * allows. addAction reads the question id from the intent and calls postData, which sends a detail
 * request. callBack takes a successful reply and passes it under REQ_FOR_DETAIL to call, which
 * fills in the doctor, price, schedule, question text and up to six image thumbnails;
 * setProcessStatus then sets the title, tip and bottom button for the status. onClick reads the
 * bottom button's text to open either a new question or the payment screen, and onActivityResult
 * refreshes the page, finishes it or marks the order evaluated, depending on which screen
 * returned. A closed order also gets a popup menu for evaluation or summary, and a button that
 * plays the call recording through a MediaPlayer that is created on first use and released in
 * onDestroy.
 */
package com.selvador.user.ask.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.req.PhoneCreateReqData;
import com.selvador.user.ask.resp.PhoneQuestionDetailResp;
import com.selvador.user.business.explorer.activity.ImgsShowActivity;
import com.selvador.user.common.utils.CodeJsonUtil;
import com.selvador.user.common.utils.UIUtils;
import com.selvador.user.common.view.ActionView;
import com.selvador.user.common.view.BaseActivity;
import com.selvador.user.payask.PayServiceActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 电话问诊详情
 */
@ContentView(R.layout.activity_phone_question_detail)
public class PhoneQuestionDetailActivity extends BaseActivity {

    /**
     * Each code takes the current value of the shared counter CommonConstants.FIRST_VAL and then
     * increments it, so the four codes here are distinct and consecutive in declaration order.
     * REQ_FOR_DETAIL is not an activity request code; it is the value callBack passes on and call
     * checks.
     */
    private static final int REQ_FOR_DETAIL= CommonConstants.FIRST_VAL++;

    /**
     * Request code for the payment screen; when it returns RESULT_OK, onActivityResult fetches the
     * detail again.
     */
    public static int REQ_GO_PAY = CommonConstants.FIRST_VAL++;
    /**
     * Request code for a new phone question; when it returns RESULT_OK, this screen passes
     * RESULT_OK to its own caller and finishes.
     */
    public static int REQ_GO_CREATE = CommonConstants.FIRST_VAL++;
    /**
     * Request code for the evaluation screen; when it returns RESULT_OK, only the local evaluated
     * flag is set, with no refetch.
     */
    public static int COME_TO_EVALUATE = CommonConstants.FIRST_VAL++;

    /**
     * Read from the "questionId" extra, 0 if absent; sent in the detail request and passed as a
     * string to the pay, evaluate and summary screens.
     */
    private long questionId;
    /**
     * Filled from the response's lastOpUserId and stays 0 until the first successful reply;
     * forwarded as a string to the new-question and evaluation screens.
     */
    private long doctorId;

    private PopupWindow mPopupWindow;
    /**
     * Becomes true when the server reports the order evaluated or when the evaluation screen
     * returns OK; after that, the popup's evaluate entry only shows a toast.
     */
    private boolean evaluateStatus;
    public static long summaryId=  -1;
    /**
     * Copied from the latest response and forwarded unchanged to EvaluationActivity.
     */
    private String doctorName;
    private String doctorDepart;
    private String doctorAvatar;

    /**
     * Created on the first tap of the recording button and reused on later taps; null again only
     * if loading the recording fails.
     */
    private MediaPlayer mp;

    /**
     * When true, the top-right action gets neither the menu icon nor the click listener that opens
     * the popup.
     */
    private boolean isFromSummary;
    /**
     * Latest price from the response; shown formatted in tv_price and passed as a double to the
     * payment screen.
     */
    private double price;
    /**
     * ll_phone_record is the recording row and is shown only for a closed order.
     */
    @ViewInject(R.id.ll_phone_record)
    private LinearLayout ll_phone_record;
    @ViewInject(R.id.viewAction)
    private ActionView viewAction;
    @ViewInject(R.id.tv_name_depart)
    private TextView tv_name_depart;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    /**
     * Shows the recording length, the playing state or the expired state, and starts playback when
     * tapped.
     */
    @ViewInject(R.id.bt_call_time)
    private Button bt_call_time;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_time_tip)
    private TextView tv_time_tip;
    @ViewInject(R.id.tv_service_time)
    private TextView tv_service_time;
    @ViewInject(R.id.iv_avatar)
    private RoundedImageView iv_avatar;
    @ViewInject(R.id.item_content)
    private TextView item_content;
    @ViewInject(R.id.ll_item_img)
    private LinearLayout ll_item_img;
    /**
     * Six fixed thumbnail slots filled in order by the image items of the content; any image past
     * the sixth gets no slot but is still passed to the viewer.
     */
    @ViewInject(R.id.iv_noctice_img1)
    private ImageView iv_noctice_img1;
    @ViewInject(R.id.iv_noctice_img2)
    private ImageView iv_noctice_img2;
    @ViewInject(R.id.iv_noctice_img3)
    private ImageView iv_noctice_img3;
    @ViewInject(R.id.iv_noctice_img4)
    private ImageView iv_noctice_img4;
    @ViewInject(R.id.iv_noctice_img5)
    private ImageView iv_noctice_img5;
    @ViewInject(R.id.iv_noctice_img6)
    private ImageView iv_noctice_img6;

    /**
     * Its label, set in setProcessStatus, is what onClick compares to choose between a new
     * question and payment.
     */
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;
    @ViewInject(R.id.item_content_line)
    private View item_content_line;
    @ViewInject(R.id.item_content_line1)
    private View item_content_line1;

    /**
     * The back action and commit listener are registered before the fetch starts, so they are in
     * place whatever the reply turns out to be.
     */
    @Override
    public void addAction() {
        addBackAction();
        tv_commit.setOnClickListener(this);

        isFromSummary = getIntent().getBooleanExtra("isFromSummary", false);
        if (!isFromSummary) {
            // The click listener opens mPopupWindow, which initPopWin creates only for a closed
            // order; that is also the only case where initEvaluateBtn makes this view visible.
            viewAction.updateView(2,"", getResources().getDrawable(R.drawable.btn_confi_more));
            viewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.showAsDropDown(v);
                }
            });
        }

        // Must be read before postData, because the request carries this id.
        questionId = getIntent().getLongExtra("questionId", 0);
        postData();
    }

    /**
     * Stops and releases the player so playback does not continue after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mp !=null){
            mp.stop();
            mp.release();
        }
    }

    /**
     * b is the server's evaluated flag and s the order status; for "closed" the popup is rebuilt
     * on every reply, replacing any earlier one.
     */
    public void initEvaluateBtn(boolean b, String s){
        setEvaluateStatus(b);
        if("closed".equals(s))
        {
            initPopWin();
            viewAction.setVisibility(View.VISIBLE);
        }else{
            viewAction.setVisibility(View.GONE);
        }
    }

    /**
     * Stored rather than applied to a view, because the popup reads the flag only when its
     * evaluate entry is clicked.
     */
    private void setEvaluateStatus(boolean b) {
        evaluateStatus = b;
    }

    /**
     * Inflates the two-entry menu: the evaluation entry, guarded by evaluateStatus, and the
     * summary entry, which opens AskSummaryActivity for this question with type "dhwz".
     */
    private void initPopWin(){

        View contentView = getLayoutInflater().inflate(R.layout.layout_popupwindow,null);

        LinearLayout linear2Eva = (LinearLayout) contentView.findViewById(R.id.linear2Evaluate);
        LinearLayout linear2Sum = (LinearLayout) contentView.findViewById(R.id.linear2Summary);

        linear2Eva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so an evaluation just finished through onActivityResult
                // blocks a second one without a refetch.
                if(evaluateStatus){
                    showToastText("此服务已评价");
                }else {
                    Intent intent2Evaluate = new Intent(PhoneQuestionDetailActivity.this,EvaluationActivity.class);
                    intent2Evaluate.putExtra("doctorName",doctorName);
                    intent2Evaluate.putExtra("doctorDepart",doctorDepart);
                    intent2Evaluate.putExtra("doctorAvatar",doctorAvatar);
                    // Both ids are sent as strings through +"", unlike the long they are stored
                    // as.
                    intent2Evaluate.putExtra("questionId",questionId+"");
                    intent2Evaluate.putExtra("questionType","dhwz");
                    intent2Evaluate.putExtra("doctorId",doctorId+"");
                    startActivityForResult(intent2Evaluate, COME_TO_EVALUATE);
                }
            }
        });

        linear2Sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskSummaryActivity.start(PhoneQuestionDetailActivity.this,questionId+"","dhwz",false);
            }
        });

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height; the final true
        // makes the popup focusable, so it receives the touches and the back key while shown.
        mPopupWindow = new PopupWindow(contentView, -2,-2,true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background together with outside-touchable lets a tap outside the menu
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * The base handling runs first; then the commit button's action is picked by its current
     * label, so a label other than the two set in setProcessStatus does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v == tv_commit){
            if("再次发起提问".equals(tv_commit.getText().toString()))
            {
                // Only doctorId is passed, so the new question goes to the same doctor as this
                // order.
                Intent intent2Create = new Intent(this, PhoneQuestionActivity.class);
                intent2Create.putExtra("doctorId",doctorId+"");

                startActivityForResult(intent2Create, REQ_GO_CREATE);
            }else if("去支付".equals(tv_commit.getText().toString())){
                // Repays this existing order: question id, last loaded price and service type
                // "dhwz" are forwarded with isRepay set.
                Intent intent2Pay = new Intent(this, PayServiceActivity.class);
                intent2Pay.putExtra("questionId",questionId+"");
                intent2Pay.putExtra("price", price);
                intent2Pay.putExtra("serviceType","dhwz");
                intent2Pay.putExtra("isRepay",true);
                startActivityForResult(intent2Pay,REQ_GO_PAY);
            }
        }
    }

    /**
     * Any other request code, or a cancelled result, is ignored and the screen keeps its current
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQ_GO_PAY && resultCode == Activity.RESULT_OK){
            // A successful payment changes the server status, so the detail is fetched again to
            // move the page off the unpaid state.
            postData();
        }else if(requestCode == REQ_GO_CREATE && resultCode == Activity.RESULT_OK){
            //关闭当前页面
            setResult(Activity.RESULT_OK);
            // setResult must come before finish so the caller receives RESULT_OK.
            this.finish();
        }else if(requestCode == COME_TO_EVALUATE && resultCode == Activity.RESULT_OK){
            // Marks the order evaluated so the popup blocks another evaluation; no refetch
            // follows.
            setEvaluateStatus(true);
        }
    }

    /**
     * Shows the progress dialog, wraps questionId in PhoneCreateReqData and queues the request
     * under the key "tel-question/patient/detail". callBack matches the reply by that same string,
     * so the two literals must stay equal.
     */
    private void postData() {
        showProgressDialog(false,0);
        PhoneCreateReqData data = new PhoneCreateReqData();
        data.setQuestionId(questionId);
        BaseReq req = new BaseReq("tel-question/patient/detail", data);
        ProcessManager.getInstance().addProcess(this, req, this);
    }

    /**
     * Dismisses the loading dialog first, so it closes even when the data turns out to be null;
     * only REQ_FOR_DETAIL is handled, with objects[0] being the response that callBack passed on.
     */
    @Override
    public void call(int i, Object... objects) {
        cancelLoadingDialog();
        if (REQ_FOR_DETAIL == i) {
            final PhoneQuestionDetailResp resp = (PhoneQuestionDetailResp) objects[0];
            // With no data the views keep whatever an earlier reply put there.
            if(resp.getData() == null )
                return;
            //设置医生的信息
            doctorId = resp.getData().getLastOpUserId();
            // The doctor fields are stored as well as shown, because the evaluation screen needs
            // them later; name and department are joined with three spaces.
            doctorName = resp.getData().getDoctorName();
            doctorDepart = CodeJsonUtil.getTitleName(this,resp.getData().getDoctorDepart());
            doctorAvatar = resp.getData().getDoctorAvatar();

            tv_name_depart.setText(doctorName+"   "+doctorDepart);
            // "#0.##" drops trailing zeros and keeps at most two decimals: 30.0 shows as "30",
            // 12.5 as "12.5" and 0.5 as "0.5".
            DecimalFormat dfmPrice = new DecimalFormat("#0.##");
            price = resp.getData().getPrice();
            // Html.fromHtml renders the font tag, so only the amount and its unit are drawn in the
            // given colour.
            tv_price.setText(Html.fromHtml(String.format("本次收费：<font color='#ff6e6e'>%s元</font>" , dfmPrice.format(price))));

            tv_address.setText(resp.getData().getSiteName());

            // Runs before the images are handled; it decides from the evaluated flag and the
            // status whether the menu exists.
            initEvaluateBtn(resp.getData().isEvaluated(),resp.getData().getStatus());

            //头像
            String tag = (String) iv_avatar.getTag();
            // The tag holds the avatar URL of the last started or finished load, so a refresh with
            // the same avatar, for example after a payment, skips reloading. A null avatar loads
            // nothing and leaves the view as it is.
            if (tag == null || !tag.equals(resp.getData().getDoctorAvatar())) {
                //头像都是缩略
                if (resp.getData().getDoctorAvatar() != null) {//医生可能默认头像，没有真实头像
                    // The thumbnail suffix is appended to the stored URL, while the tag keeps the
                    // bare URL so the comparison above still matches.
                    ImageLoader.getInstance().displayImage(resp.getData().getDoctorAvatar() + "?imageView2/1/w/128/h/128/interlace/1", iv_avatar, UIUtils.optionshead2, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {
                            iv_avatar.setTag(resp.getData().getDoctorAvatar());
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed or cancelled load resets the tag, so the next refresh no
                            // longer matches and tries again.
                            iv_avatar.setTag("");
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            iv_avatar.setTag(resp.getData().getDoctorAvatar());
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            iv_avatar.setTag("");
                        }
                    });
                }
            }

            // Only the start carries the date; the end is formatted as time only, so the line
            // reads as one date followed by a start-end time range.
            String startTileStr = Utils.changeDate(resp.getData().getOrderStartTime(), "yyyy-MM-dd HH:mm");
            String endTimeStr = Utils.changeDate(resp.getData().getOrderEndTime(), "HH:mm");
            tv_time.setText(startTileStr+"-"+endTimeStr);
            tv_time_tip.setText(resp.getData().getCallRemark());
            tv_service_time.setText(String.format("服务时长 %d 分钟", resp.getData().getMaxCallDuration()));

            //默认需要问的是看不见的，根据答案是否有图片来判断
            iv_noctice_img1.setVisibility(View.GONE);
            // Every slot is hidden again before the loop, so a refresh with fewer images does not
            // leave older thumbnails showing.
            iv_noctice_img2.setVisibility(View.GONE);
            iv_noctice_img3.setVisibility(View.GONE);
            iv_noctice_img4.setVisibility(View.GONE);
            iv_noctice_img5.setVisibility(View.GONE);
            iv_noctice_img6.setVisibility(View.GONE);

            // Each slot passes a fixed index from 0 to 5. gotoShowImg counts image items in the
            // same order that fills the slots, so slot k opens the k-th image.
            iv_noctice_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowImg(resp.getData(), 0);
                }
            });
            iv_noctice_img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowImg(resp.getData(), 1);
                }
            });
            iv_noctice_img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowImg(resp.getData(), 2);
                }
            });
            iv_noctice_img4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowImg(resp.getData(), 3);
                }
            });
            iv_noctice_img5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowImg(resp.getData(), 4);
                }
            });
            iv_noctice_img6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowImg(resp.getData(), 5);
                }
            });

            // The text view stays hidden unless a text item shows it; picCount counts image items
            // and decides the slots and the strip.
            item_content.setVisibility(View.GONE);
            int picCount = 0;
            if (resp.getData().getContent() != null) {
                for (final PhoneQuestionDetailResp.DataBean.ContentBean contentBean : resp.getData().getContent()) {
                    // Every text item overwrites the previous one, so the last text item wins:
                    // non-empty text shows it, empty text hides it again.
                    if ("text".equals(contentBean.getType())) {
                        if (Utils.isEmpty(contentBean.getText())) {
                            item_content.setVisibility(View.GONE);
                        } else {
                            item_content.setVisibility(View.VISIBLE);
                            item_content.setText(contentBean.getText());
                        }

                    } else if ("image".equals(contentBean.getType())) {
                        //默认view是隐藏的
                        if(picCount == 0){
                            iv_noctice_img1.setVisibility(View.VISIBLE);
                            String tag1 = (String) iv_noctice_img1.getTag();
                            // Same tag cache as the avatar: an unchanged file URL is not loaded
                            // again on refresh.
                            if (tag1 == null || !tag1.equals(contentBean.getFile())) {
                                ImageLoader.getInstance().displayImage(contentBean.getFile() + "?imageView2/1/w/128/h/128/interlace/1", iv_noctice_img1, UIUtils.options_bg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_noctice_img1.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_noctice_img1.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_noctice_img1.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_noctice_img1.setTag("");
                                    }
                                });
                            }

                        }else if(picCount == 1){
                            iv_noctice_img2.setVisibility(View.VISIBLE);
                            String tag1 = (String) iv_noctice_img2.getTag();
                            if (tag1 == null || !tag1.equals(contentBean.getFile())) {
                                ImageLoader.getInstance().displayImage(contentBean.getFile() + "?imageView2/1/w/128/h/128/interlace/1", iv_noctice_img2, UIUtils.options_bg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_noctice_img2.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_noctice_img2.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_noctice_img2.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_noctice_img2.setTag("");
                                    }
                                });
                            }
                        }else if(picCount == 2){
                            iv_noctice_img3.setVisibility(View.VISIBLE);
                            String tag1 = (String) iv_noctice_img3.getTag();
                            if (tag1 == null || !tag1.equals(contentBean.getFile())) {
                                ImageLoader.getInstance().displayImage(contentBean.getFile() + "?imageView2/1/w/128/h/128/interlace/1", iv_noctice_img3, UIUtils.options_bg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_noctice_img3.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_noctice_img3.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_noctice_img3.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_noctice_img3.setTag("");
                                    }
                                });
                            }
                        }else if(picCount == 3){
                            iv_noctice_img4.setVisibility(View.VISIBLE);
                            String tag1 = (String) iv_noctice_img4.getTag();
                            if (tag1 == null || !tag1.equals(contentBean.getFile())) {
                                ImageLoader.getInstance().displayImage(contentBean.getFile() + "?imageView2/1/w/128/h/128/interlace/1", iv_noctice_img4, UIUtils.options_bg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_noctice_img4.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_noctice_img4.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_noctice_img4.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_noctice_img4.setTag("");
                                    }
                                });
                            }
                        }else if(picCount == 4){
                            iv_noctice_img5.setVisibility(View.VISIBLE);
                            String tag1 = (String) iv_noctice_img5.getTag();
                            if (tag1 == null || !tag1.equals(contentBean.getFile())) {
                                ImageLoader.getInstance().displayImage(contentBean.getFile() + "?imageView2/1/w/128/h/128/interlace/1", iv_noctice_img5, UIUtils.options_bg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_noctice_img5.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_noctice_img5.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_noctice_img5.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_noctice_img5.setTag("");
                                    }
                                });
                            }
                        }else if(picCount == 5){
                            iv_noctice_img6.setVisibility(View.VISIBLE);
                            String tag1 = (String) iv_noctice_img6.getTag();
                            if (tag1 == null || !tag1.equals(contentBean.getFile())) {
                                ImageLoader.getInstance().displayImage(contentBean.getFile() + "?imageView2/1/w/128/h/128/interlace/1", iv_noctice_img6, UIUtils.options_bg, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        iv_noctice_img6.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        iv_noctice_img6.setTag("");
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        iv_noctice_img6.setTag(contentBean.getFile());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        iv_noctice_img6.setTag("");
                                    }
                                });
                            }
                        }
                        // Counts every image, even past the sixth: with 8 images picCount ends at
                        // 8, slots 1-6 are shown and the strip is visible.
                        picCount++;
                    }
                }
            }

            // With no images, the whole strip and its divider are hidden, not just the empty
            // slots.
            if(picCount == 0){
                ll_item_img.setVisibility(View.GONE);
                item_content_line.setVisibility(View.GONE);
            }else{
                ll_item_img.setVisibility(View.VISIBLE);
                item_content_line.setVisibility(View.VISIBLE);
            }
            // Runs last so its per-status text can override what was set above, such as the price
            // line for pending and processing, or hiding it when closed.
            setProcessStatus(resp.getData().getStatus(), resp.getData());
        }
    }

    /**
     * Rebuilds the list of image file URLs in content order, including images that had no slot,
     * and opens the viewer at index with isFromPhone set.
     */
    private void gotoShowImg( PhoneQuestionDetailResp.DataBean bean,int index){
        ArrayList<String> arrayList = new ArrayList<String>();
        for (final PhoneQuestionDetailResp.DataBean.ContentBean contentBean : bean.getContent()) {
            if ("image".equals(contentBean.getType())) {
                arrayList.add(contentBean.getFile());
            }
        }
        Intent intent = new Intent(this, ImgsShowActivity.class);
        intent.putStringArrayListExtra("datas", arrayList);
        intent.putExtra("index",index);
        intent.putExtra("isFromPhone",true);
        startActivity(intent);
    }

    /**
     * Maps the status to a title, a tip and the bottom button: "closed" enables the recording,
     * "init" asks for payment before the deadline, "pending" and "processing" only wait, and any
     * other status is shown as closed with its own tip.
     */
    private void setProcessStatus(String status,final PhoneQuestionDetailResp.DataBean data){
        if ("closed".equals(status)) {
            setTitle("电话问诊（已关闭）");
            //显示问题 ，关闭可以评价
            tv_price.setVisibility(View.GONE);
            tv_commit.setVisibility(View.VISIBLE);
            tv_commit.setText("再次发起提问");
            ll_phone_record.setVisibility(View.VISIBLE);
            item_content_line1.setVisibility(View.VISIBLE);
            // The difference of the two times is treated as milliseconds: 125000 ms gives "2 分钟5
            // 秒", used both in the tip and on the button.
            final String timeStr = getRecordTime(data.getEndTime() - data.getStartTime());
            tv_tip.setText("通话时长 "+timeStr);
            // An overdue recording leaves the button disabled with the expired label and attaches
            // no click listener.
            if(data.getIfOverdue()){
                //录音已过期，不能播放
                bt_call_time.setText("通话录音已过期");
                bt_call_time.setEnabled(false);
            } else {
                bt_call_time.setEnabled(true);
                bt_call_time.setText("通话录音  "+timeStr);
                bt_call_time.setVisibility(View.VISIBLE);
                bt_call_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The player is created and prepared synchronously only on the first tap.
                        // If setDataSource or prepare throws IOException, the player is released
                        // and set back to null, so the next tap starts over with a new one.
                        if(mp==null) {
                            mp = new MediaPlayer();
                            try {
                                mp.setDataSource(data.getRecordUrl());
                                mp.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                mp.release();
                                mp = null;
                                showToastText("通话录音加载失败");
                                return;
                            }
                        }
                        // Disabling the button during playback keeps a second tap from calling
                        // start again while audio is playing.
                        bt_call_time.setText("通话录音播放中");
                        bt_call_time.setEnabled(false);
                        // These listeners are set again on every tap, each time replacing the
                        // previous ones on the same player.
                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                bt_call_time.setText("通话录音播放中");
                                bt_call_time.setEnabled(false);
                            }
                        });
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                bt_call_time.setText("通话录音  "+timeStr);
                                bt_call_time.setEnabled(true);
                            }
                        });
                        //出现错误时恢复按钮的初始状态，然后返回false
                        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                bt_call_time.setText("通话录音  "+timeStr);
                                bt_call_time.setEnabled(true);
                                // Returning false makes MediaPlayer also call the
                                // OnCompletionListener, which restores the same label.
                                return false;
                            }
                        });
                        // After a playback has completed, start on the same prepared player plays
                        // the recording again from the beginning.
                        mp.start();
                    }
                });
            }
        }else if("init".equals(status)){
            // Unpaid: the button becomes "去支付", which onClick maps to the payment screen, and the
            // tip shows the payment deadline from paidCloseTime.
            setTitle("电话问诊（待支付）");
            //未支付 ，未关闭 可以去支付
            tv_commit.setVisibility(View.VISIBLE);
            tv_commit.setText("去支付");
            tv_tip.setText("请在"+Utils.changeDate(data.getPaidCloseTime(),"yyyy-MM-dd HH:mm")+"前支付");
        }else if("pending".equals(status)){
            // The price line is replaced by the waiting text, and the bottom button is hidden so
            // onClick has nothing to act on.
            setTitle("电话问诊（待接诊）");
            //只能等着
            tv_commit.setVisibility(View.GONE);
            tv_price.setText("等待医生接诊");
            tv_tip.setText("等待医生接诊");
        }else if("processing".equals(status)){
            setTitle("电话问诊（进行中）");
            tv_commit.setVisibility(View.GONE);
            tv_price.setText("等待医生回拨");
            tv_tip.setText("等待医生回拨");
        }else{
            // Fallback for every other status: shown as closed with the new-question label;
            // "expired" gets the unpaid-timeout tip and all other statuses the refund tip.
            setTitle("电话问诊（已关闭）");
            tv_price.setVisibility(View.GONE);
            tv_commit.setText("再次发起提问");

            if("expired".equals(status)){
                tv_tip.setText("服务订单超时未支付");
            }else if("unconfirmed".equals(status)||"unthrough".equals(status)||"nothrough".equals(status)){
                tv_tip.setText("已退款");
            }else{
                tv_tip.setText("已退款");
            }
        }
    }

    /**
     * Builds the text from the days, hours, minutes and seconds of calculateTime, leaving out zero
     * leading parts with no separator between them: 3725000 ms gives [0,1,2,5] and "1 小时2 分钟5 秒".
     */
    private String getRecordTime(long millisecond) {
        long[] array = calculateTime(millisecond);

        if(array != null && array.length >= 4){
            String s = "";
            for (int i = 0; i < array.length; i++) {
                if (i == 0) {
                    if (array[i] > 0) {
                        s += array[i] + " 天";
                    }
                } else if (i == 1) {
                    if (array[i] > 0) {
                        s += array[i] + " 小时";
                    }
                } else if (i == 2) {
                    if (array[i] > 0) {
                        s += array[i] + " 分钟";
                    }
                } else if (i == 3) {
                    // Seconds are always appended, so a zero duration already gives "0 秒" from the
                    // loop.
                    s += array[i] + " 秒";
                }
            }
            // Catches negative durations: -5000 ms gives [0,0,0,-5], the loop builds "-5 秒", and
            // this check replaces it with "0 秒".
            if (array[0] <= 0 && array[1] <= 0 && array[2] <= 0
                    && array[3] <= 0) {
                s = "0 秒";
            }

            return s;
        }else {
            return "0 秒";
        }

    }

    /**
     * Integer division drops the milliseconds, then seconds, minutes and hours are taken modulo
     * 60, 60 and 24: 90061000 ms gives 90061 s and [1,1,1,1]. Negative input gives components of
     * zero or below, because Java's % keeps the sign.
     */
    public long[] calculateTime(long time) {
        long countTime = time / 1000;
        long[] array = new long[4];

        long minute = countTime / 60;
        long hour = minute / 60;

        array[3] = countTime % 60;
        array[2] = minute % 60;
        array[1] = hour % 24;
        array[0] = hour / 24;
        // 返回天 时 分 秒
        return array;
    }

    /**
     * Only replies with the detail key are handled. Success passes the response to
     * runCallFunctionInHandler under REQ_FOR_DETAIL, the code call checks; failure closes the
     * loading dialog and shows the server message only if it is non-empty. The method returns
     * false in every case.
     */
    @Override
    protected boolean callBack(BaseResp resp) {
        if ("tel-question/patient/detail".equals(resp.getKey())) {
            if (resp.isOk()) {
                runCallFunctionInHandler(REQ_FOR_DETAIL, resp);
            } else {
                if (!Utils.isEmpty(resp.getRspInf())) {
                    cancelLoadingDialog();
                    showToastText(resp.getRspInf());
                }else {
                    cancelLoadingDialog();
                }
            }
        }
        return false;
    }
}
