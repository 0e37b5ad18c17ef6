/*
 * Follows the demo patient's seeded paid contract 6001 from the signings list to its detail, the
 * consult button and the history. The consult button is tapped twice. The first tap, with no
 * question yet under the contract, opens a new ask on the srys channel. Then a question is created
 * directly on the server, and the second tap resumes that question. The history list must show it
 * too and open it.
 */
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

/** The demo patient's contract with 李华 (seed contract 6001, paid). */
@RunWith(RobolectricTestRunner.class)
public class PrivateDoctorTest extends PayTestBase {

    /** Signings list, contract detail, first consultation, history. */
    @Test
    public void contractFromSigningsToHistory() throws Exception {
        // The demo patient's phone skips registration in login, so the seeded contract belongs to
        // the signed-in account.
        login("13800000001");
        SignedRecordActivity records = open(SignedRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignedRecordActivity.class));
        waitForScreen(records, "李华");
        assertTrue(screen(records).contains("进行中"));
        // first returns the first matching view in the window, here the detail link of the first
        // signing row.
        driver.click(first(records, R.id.textViewGo2Detail));
        PrivateDoctorDetailActivity detail = driver.current(PrivateDoctorDetailActivity.class);
        assertEquals(6001L, detail.getIntent().getLongExtra("contractId", -1));

        waitForText(detail, R.id.textViewSignedStatus, "进行中");
        // The seeded contract shows 10 consultations remaining.
        assertTrue(text(detail, R.id.textViewSignedPayAskCount).contains("剩余 10 次"));
        assertEquals("儿童近视防控咨询\n每月复查提醒", text(detail, R.id.textViewDescription));

        // No consultation open yet under the contract: a new one is asked on the srys channel.
        driver.click(R.id.textViewGo2PayAsk);
        Intent toAsk = driver.current(AskQuestionActivity.class).getIntent();
        assertEquals("srys", toAsk.getStringExtra("channel"));
        assertEquals(6001L, toAsk.getLongExtra("contractId", -1));
        // Going back returns to the contract detail so the same button can be tapped again.
        driver.click(R.id.viewBack);

        // Once one exists, the same button resumes it.
        String questionId = ask("pay-question/create4channel", "{\"channel\":\"srys\",\"contractId\":6001,\"lastOpUserId\":\"20002\","
                + "\"tagCodes\":[],\"content\":[{\"type\":\"text\",\"text\":\"复查结果正常吗\"}]}").getJSONObject("data").getString("questionId");
        driver.click(R.id.textViewGo2PayAsk);
        assertEquals(questionId, driver.current(PayAskDetailActivity.class).getIntent().getStringExtra("questionId"));
        driver.click(R.id.viewBack);

        driver.click(R.id.textViewGo2History);
        PrivateDoctorRecordActivity history = driver.current(PrivateDoctorRecordActivity.class);
        waitForScreen(history, "复查结果正常吗");
        // rl_home_mydoctor1 matches the first history row, which opens the same question.
        driver.click(first(history, R.id.rl_home_mydoctor1));
        assertEquals(questionId, driver.current(PayAskDetailActivity.class).getIntent().getStringExtra("questionId"));
    }
}
