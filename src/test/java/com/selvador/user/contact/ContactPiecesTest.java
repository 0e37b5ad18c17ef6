/*
 * Unit checks for MainTab's lookups, the guess message view holder and UserUpdateHelper.update,
 * run on a plain Application rather than the app's own. The tab test walks every MainTab value to
 * show that fromTabIndex maps each fragmentId back to its tab. It also shows that an unknown index
 * or reminder id gives null.
 */
package com.selvador.user.contact;

import android.app.Application;
import android.widget.TextView;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.selvador.user.business.myservice.activity.ServiceFragment;
import com.selvador.user.contact.helper.UserUpdateHelper;
import com.selvador.user.contact.model.MainTab;
import com.selvador.user.contact.reminder.ReminderId;
import com.selvador.user.contact.session.extension.GuessAttachment;
import com.selvador.user.contact.session.viewholder.MsgViewHolderGuess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen's tab table, the guess message row, and the IM profile update helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPiecesTest {

    @Test
    public void tabsAreFoundByIndexAndByReminderId() {
        // Index 2 is the tab whose fragment class is ServiceFragment, and the same tab is found
        // through ReminderId.SERVICE.
        MainTab service = MainTab.fromTabIndex(2);
        assertSame(ServiceFragment.class, service.clazz);
        assertSame(service, MainTab.fromReminderId(ReminderId.SERVICE));
        assertSame(MainTab.HOME_TAB, MainTab.fromReminderId(ReminderId.HOME));
        for (MainTab tab : MainTab.values()) {
            assertSame(tab, MainTab.fromTabIndex(tab.fragmentId));
        }
        // Neither 5 nor 9 matches a tab, so both lookups return null and not a default tab.
        assertNull(MainTab.fromTabIndex(5));
        assertNull(MainTab.fromReminderId(9));
    }

    @Test
    public void aGuessMessageShowsItsDescriptionWithAnExclamation() {
        // A custom message with empty text and a GuessAttachment holding 石头. The holder builds its
        // own view, text1 is looked up before refresh, and refresh fills it with the value
        // followed by "!".
        IMMessage message = MessageBuilder.createCustomMessage("doctor1", SessionTypeEnum.P2P, "",
                new GuessAttachment(new GuessAttachment.Guess("石头")));
        MsgViewHolderGuess holder = new MsgViewHolderGuess();
        TextView text = (TextView) holder.getView(RuntimeEnvironment.getApplication(), null)
                .findViewById(android.R.id.text1);

        holder.refresh(message);

        assertEquals("石头!", text.getText().toString());
    }

    @Test
    public void profileUpdateReturnsWithoutAnswering() {
        // The first commit's update is empty: nothing is sent and the callback is never called.
        final List<Integer> answers = new ArrayList<>();
        // Any code passed to the callback is recorded, and the list is checked at once after
        // update returns.
        UserUpdateHelper.update(UserInfoFieldEnum.Name, "王芳", new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                answers.add(code);
            }
        });
        assertTrue(answers.isEmpty());
    }
}
