package com.selvador.user.payask.privatedoctor;

import android.content.Intent;

import com.selvador.user.R;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.payask.PayAskDetailActivity;
import com.selvador.user.payask.PayTestBase;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorDetailActivity;
import com.selvador.user.payask.privatedoctor.activity.PrivateDoctorRecordActivity;
import com.selvador.user.payask.privatedoctor.activity.SignedRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11–J14: the demo patient's contract with 李华 (seed contract 6001, paid). */
@RunWith(RobolectricTestRunner.class)
public class PrivateDoctorTest extends PayTestBase {

    /** J13 → J11 → J12 → J14: signings list, contract detail, first consultation, history. */
    @Test
    public void contractFromSigningsToHistory() throws Exception {
        login("13800000001");
        SignedRecordActivity records = open(SignedRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignedRecordActivity.class));
        waitForScreen(records, "李华");
        assertTrue(screen(records).contains("进行中"));
        tap(first(records, R.id.textViewGo2Detail));
        Intent toDetail = nextStarted(records);
        assertEquals(PrivateDoctorDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(6001L, toDetail.getLongExtra("contractId", -1));

        PrivateDoctorDetailActivity detail = open(PrivateDoctorDetailActivity.class, toDetail);
        waitForText(detail, R.id.textViewSignedStatus, "进行中");
        assertTrue(text(detail, R.id.textViewSignedPayAskCount).contains("剩余 10 次"));
        assertEquals("儿童近视防控咨询\n每月复查提醒", text(detail, R.id.textViewDescription));

        // No consultation open yet under the contract: a new one is asked on the srys channel.
        click(detail, R.id.textViewGo2PayAsk);
        waitFor("ask screen", startedFrom(detail));
        Intent toAsk = started;
        assertEquals(AskQuestionActivity.class.getName(), toAsk.getComponent().getClassName());
        assertEquals("srys", toAsk.getStringExtra("channel"));
        assertEquals(6001L, toAsk.getLongExtra("contractId", -1));

        // Once one exists, the same button resumes it.
        String questionId = ask("pay-question/create4channel", "{\"channel\":\"srys\",\"contractId\":6001,\"lastOpUserId\":\"20002\","
                + "\"tagCodes\":[],\"content\":[{\"type\":\"text\",\"text\":\"复查结果正常吗\"}]}").getJSONObject("data").getString("questionId");
        click(detail, R.id.textViewGo2PayAsk);
        waitFor("question screen", startedFrom(detail));
        assertEquals(PayAskDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(questionId, started.getStringExtra("questionId"));

        click(detail, R.id.textViewGo2History);
        Intent toHistory = nextStarted(detail);
        assertEquals(PrivateDoctorRecordActivity.class.getName(), toHistory.getComponent().getClassName());
        PrivateDoctorRecordActivity history = open(PrivateDoctorRecordActivity.class, toHistory);
        waitForScreen(history, "复查结果正常吗");
        tap(first(history, R.id.rl_home_mydoctor1));
        Intent toQuestion = nextStarted(history);
        assertEquals(questionId, toQuestion.getStringExtra("questionId"));
    }

    private Intent started;

    private java.util.concurrent.Callable<Boolean> startedFrom(final android.app.Activity activity) {
        return new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                started = nextStarted(activity);
                return started != null;
            }
        };
    }
}
