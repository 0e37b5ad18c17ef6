/*
 * Collects a patient's rating of a doctor for one question: a grade from three radio buttons, tags
 * from a grade-specific list, and free text, all posted under "evaluate/create". Changing the
 * grade swaps the grid adapter and clears the chosen tags. A tag click toggles its checkbox and
 * style and adds or removes its code in tvSelectedTag. Submitting queues the request and logs an
 * analytics event. On success callBack forwards the reply through the handler to call, which shows
 * a toast, sets RESULT_OK and finishes; on failure it closes the dialog and shows the server
 * message.
 */
package com.selvador.user.ask.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.common.bean.req.BaseReq;
import com.vallalor.common.bean.resp.BaseResp;
import com.vallalor.common.server.ProcessManager;
import com.vallalor.common.utils.BitmapHelp;
import com.vallalor.common.utils.CommonConstants;
import com.vallalor.common.utils.Utils;
import com.selvador.user.R;
import com.selvador.user.ask.adapter.EvaluateTagsAdapter;
import com.selvador.user.ask.req.EvaluateCreateReqData;
import com.selvador.user.common.view.BaseActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评价
 */
@ContentView(R.layout.activity_evaluate)
public class EvaluationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Takes the next value of the shared FIRST_VAL counter, so callBack and call agree on this one
     * code.
     */
    private static final int REQ_FOR_EVALUTION_CREATE = CommonConstants.FIRST_VAL++;

    @ViewInject(R.id.radioGrateful)
    private RadioButton radioGrateful;
    @ViewInject(R.id.radioSatisfied)
    private RadioButton radioSatisfied;
    @ViewInject(R.id.radioUnsatisfied)
    private RadioButton radioUnsatisfied;
    @ViewInject(R.id.radioChoice)
    private RadioGroup radioChoice;
    @ViewInject(R.id.evaluationTagGridView)
    private GridView evaluationTagGridView;
    @ViewInject(R.id.editTextEvaluateContent)
    private EditText editTextEvaluateContent;
    @ViewInject(R.id.buttonvaluateSubmit)
    private Button buttonvaluateSubmit;
    @ViewInject(R.id.headImageEvaluate)
    private HeadImageView headImageEvaluate;
    @ViewInject(R.id.textViewDoctorName)
    private TextView textViewDoctorName;
    @ViewInject(R.id.textViewHospital)
    private TextView textViewHospital;

    private EvaluateTagsAdapter tagsAdapter;
    private String gradeStr;
    private String doctorId;
    private String doctorDepart;
    private String doctorAvatar;
    private String doctorName;
    private String questionId;

    /**
     * Holds tag codes such as "G1" or "N4" for the current grade. It is cleared on every grade
     * change, so it never mixes codes from two grades.
     */
    private ArrayList<String> tvSelectedTag = new ArrayList<String>();

    /**
     * These are sent as the grade. getTag compares gradeStr against the same literals to pick the
     * code letter.
     */
    private final static String GRATEFUL = "grateful";
    private final static String SATISFIED = "satisfied";
    private final static String UNSATISFIED = "unsatisfied";

    /**
     * List order fixes the codes: the item at index i gets code letter plus (i + 1), so "态度很好" is
     * G2.
     */
    private List<String> gratefulTag = Arrays.asList("回复很及时", "态度很好", "意见很有用", "非常专业", "非常清楚", "非常认真");
    private List<String> satisfiedTag = Arrays.asList("希望更热情", "希望更细致", "希望更专业", "希望更透彻", "希望回更快");
    private List<String> unsatisfiedTag = Arrays.asList("好久没回复", "完全听不懂", "感觉不专业", "没有帮助", "不细致", "不友好");

    private String questionType;
    /**
     * Appended to the avatar URL as a query suffix before the image is loaded.
     */
    private String headhumbnail = "?imageView2/1/w/128/h/128/interlace/1";

    @Override
    public void addAction() {
        setTitle("问诊评价");
        addBackAction();
        doctorId = getIntent().getStringExtra("doctorId");
        questionId = getIntent().getStringExtra("questionId");
        doctorDepart = getIntent().getStringExtra("doctorDepart");
        doctorAvatar = getIntent().getStringExtra("doctorAvatar");
        doctorName = getIntent().getStringExtra("doctorName");
        questionType = getIntent().getStringExtra("questionType");
        buttonvaluateSubmit.setOnClickListener(this);
        // Checked before the listener is registered, so the listener does not fire here; the grade
        // and adapter for this default are set directly below.
        radioGrateful.setChecked(true);
        evaluationTagGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        radioChoice.setOnCheckedChangeListener(onCheckedChangeListener);

        tagsAdapter = new EvaluateTagsAdapter(gratefulTag, this, onItemClickClass);
        evaluationTagGridView.setAdapter(tagsAdapter);

        if (!Utils.isEmpty(doctorAvatar)) {
            BitmapHelp.getBitmapUtils(this, headImageEvaluate, doctorAvatar + headhumbnail);
        }
        textViewDoctorName.setText(doctorName);
        textViewHospital.setText(doctorDepart);
        gradeStr = GRATEFUL;
    }


    /**
     * Sends the typed content, the grade, the selected tag codes and questionType as the evaluate
     * type. The reply comes back through callBack.
     */
    public void evaluationCreate() {
        showProgressDialog(false, 0);
        EvaluateCreateReqData evaluateCreateReqData = new EvaluateCreateReqData();
        evaluateCreateReqData.setDoctorId(doctorId);
        evaluateCreateReqData.setQuestionId(questionId);
        evaluateCreateReqData.setContent(getTextFromEditText(editTextEvaluateContent));
        evaluateCreateReqData.setGrade(gradeStr);
        evaluateCreateReqData.setTags(tvSelectedTag);
        evaluateCreateReqData.setEvaluateType(questionType);
        BaseReq baseReq = new BaseReq("evaluate/create", evaluateCreateReqData);
        ProcessManager.getInstance().addProcess(this, baseReq, this);
    }

    /**
     * Picks the list and grade from whichever button is checked. If none is checked, the adapter
     * and grade stay as they were, but the selected tags are still cleared.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (radioGrateful.isChecked()) {
                gradeStr = GRATEFUL;
                tagsAdapter = new EvaluateTagsAdapter(gratefulTag, EvaluationActivity.this, onItemClickClass);
            } else if (radioSatisfied.isChecked()) {
                tagsAdapter = new EvaluateTagsAdapter(satisfiedTag, EvaluationActivity.this, onItemClickClass);
                gradeStr = SATISFIED;
            } else if (radioUnsatisfied.isChecked()) {
                tagsAdapter = new EvaluateTagsAdapter(unsatisfiedTag, EvaluationActivity.this, onItemClickClass);
                gradeStr = UNSATISFIED;
            }

            tvSelectedTag.clear();
            tagsAdapter.notifyDataSetChanged();
            evaluationTagGridView.setAdapter(tagsAdapter);
        }
    };


    EvaluateTagsAdapter.OnItemClickClass onItemClickClass = new EvaluateTagsAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(View v, int position, CheckBox tv, TextView textView) {
            if (tv.isChecked()) {
                tv.setChecked(false);
                textView.setBackgroundResource(R.drawable.evaluate_tag_normal);
                textView.setTextColor(getResources().getColor(R.color.w2));
                for (int i = 0; i < tvSelectedTag.size(); i++) {
                    if (removeTag(tvSelectedTag.get(i)) == position) {
                        tvSelectedTag.remove(i);
                    }
                }

            } else {
                tv.setChecked(true);
                textView.setBackgroundResource(R.drawable.evaluate_tag_pressed);
                textView.setTextColor(getResources().getColor(R.color.white));
                tvSelectedTag.add(getTag(position));
            }
        }
    };

    /**
     * Builds a code from the current grade and position. For example, grade "satisfied" and
     * position 2 give "S3". An unmatched grade gives just the number.
     */
    private String getTag(int position) {
        String tagType = "";
        if (gradeStr.equals("grateful")) {
            tagType = "G";
        } else if (gradeStr.equals("satisfied")) {
            tagType = "S";
        } else if (gradeStr.equals("unsatisfied")) {
            tagType = "N";
        }

        return tagType + (position + 1);// 0+1 ； 1+1
    }

    /**
     * Reads the single character after the letter: "S3" gives "3", then 3 - 1 = 2. This works
     * because every tag list has at most six items, so the number is always one digit.
     */
    private int removeTag(String str) {
        String position = String.valueOf(str.substring(1, 2));
        return Integer.parseInt(position) - 1;// 1-1=0
    }

    /**
     * The analytics event is logged right after the request is queued, before any reply arrives.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == buttonvaluateSubmit) {
            evaluationCreate();
            Map<String, String> map = new HashMap<String, String>();
            map.put("my_question_evaluation_ok", "成功提交评价医生:" + doctorName);
            MobclickAgent.onEvent(this, "my_question", map);
        }
    }

    /**
     * Runs only for the success code posted by callBack.
     */
    @Override
    public void call(int what, Object... args) {
        if (REQ_FOR_EVALUTION_CREATE == what) {
            showToastText("评论已提交");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Only "evaluate/create" replies are handled, and the method always returns false. Both
     * failure branches close the loading dialog and toast the server's message.
     */
    @Override
    protected boolean callBack(BaseResp returnObject) {
        if (returnObject.getKey().equals("evaluate/create")) {
            if (returnObject.isOk()) {
                runCallFunctionInHandler(REQ_FOR_EVALUTION_CREATE, returnObject);
            } else if (!Utils.isEmpty(returnObject.getRspInf())) {
                cancelLoadingDialog();
                showToastText(returnObject.getRspInf());
            } else {
                cancelLoadingDialog();
                showToastText(returnObject.getRspInf());
            }
        }
        return false;
    }
}
