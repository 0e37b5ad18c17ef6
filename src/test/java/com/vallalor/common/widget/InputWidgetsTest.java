/*
 * Checks two formatted input fields under Robolectric on a plain Application. The phone field
 * shows its digits grouped 3-4-4 and hands getMobileNo and its TextWatch the bare digits. The ID
 * card field shows its keyboard after a tap, drops spaces and upper-cases a trailing x in
 * getIDCardNo, and hides the keyboard again when it is detached.
 */
package com.vallalor.common.widget;

import android.app.Application;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;

import com.vallalor.common.widget.text.IDCardEditText;
import com.vallalor.common.widget.text.MobileEditText;
import com.vallalor.common.widget.text.TextWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The phone field of the login, register and archive screens, and the ID card field of the
 * archive and order screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputWidgetsTest {

    @Test
    public void phoneFieldGroupsDigitsAndReportsThemWithoutSpaces() {
        MobileEditText phone = new MobileEditText(RuntimeEnvironment.getApplication());
        // seen collects every string the TextWatch receives. Only its last entry is checked, so
        // the test holds however many callbacks one setText produces.
        final List<String> seen = new ArrayList<>();
        phone.setTextWatch(new TextWatch() {
            @Override
            public void onTextChanged(String mobileNo) {
                seen.add(mobileNo);
            }
        });

        // The eleven digits show as 138 0000 1111, three then four then four, while getMobileNo
        // and the last callback give them without spaces.
        phone.setText("13800001111");

        assertEquals("138 0000 1111", phone.getText().toString());
        assertEquals("13800001111", phone.getMobileNo());
        assertEquals("13800001111", seen.get(seen.size() - 1));
    }

    @Test
    public void idCardFieldOpensItsKeyboardAndGivesTheNumberWithoutSpaces() {
        IDCardEditText idCard = new IDCardEditText(RuntimeEnvironment.getApplication());
        // A real KeyboardView built with no attributes is hidden first, so the VISIBLE check below
        // passes only if the field itself shows it.
        KeyboardView keyboard = new KeyboardView(RuntimeEnvironment.getApplication(), null);
        keyboard.setVisibility(View.GONE);
        idCard.setKeyboardView(keyboard);

        // A down and then an up at (5,5), 10 ms apart, make a tap. They are passed straight to the
        // field's onTouchEvent, not dispatched through a window.
        idCard.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idCard.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // The input has spaces and a lower-case x; getIDCardNo gives the 18 characters, 6 + 8 + 4,
        // without spaces and with X upper-case.
        idCard.setText("110105 19491231 002x");

        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals("11010519491231002X", idCard.getIDCardNo());
        // Setting the keyboard to null hides the one set before, so a detached field leaves no
        // keyboard showing.
        idCard.setKeyboardView(null);
        assertEquals(View.GONE, keyboard.getVisibility());
    }
}
