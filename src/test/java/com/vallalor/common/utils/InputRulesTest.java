/*
 * Exercises ValidateUtils, Utils and CommonConfig directly, with no screen involved. checkPass and
 * validateIDCard return 0 when the input is valid, otherwise a string resource id naming the
 * failed rule. The date helpers are checked against a birthday computed from the current clock, so
 * the age stays correct whenever the test runs. The last test reads the server address from the
 * app.base_url property and clears it afterwards.
 */
package com.vallalor.common.utils;

import android.app.Application;

import com.vallalor.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that login, registration, archives and orders lean on: phone, password and ID card
 * checks, birthday and age arithmetic, number text, and the server address setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputRulesTest {

    @After
    public void clearBaseUrl() {
        // Clears the property after each test so later tests see the default address.
        System.clearProperty("app.base_url");
    }

    @Test
    public void phoneAndPasswordRules() {
        assertTrue(ValidateUtils.checkMblNo("13800001111"));
        // Ten digits fail, and so does eleven digits starting with 2.
        assertFalse(ValidateUtils.checkMblNo("1380000111"));
        assertFalse(ValidateUtils.checkMblNo("23800001111"));

        // Each case fails one rule in turn: empty, too short, containing a space, too easy (a run
        // or repeated character); a mixed password returns 0.
        assertEquals(R.string.vallalor_err_pass_empty, ValidateUtils.checkPass(""));
        assertEquals(R.string.vallalor_err_pass_length, ValidateUtils.checkPass("ab12"));
        assertEquals(R.string.vallalor_err_pass_format, ValidateUtils.checkPass("ab12 34"));
        assertEquals(R.string.vallalor_err_pass_easy_query_error, ValidateUtils.checkPass("123456"));
        assertEquals(R.string.vallalor_err_pass_easy_query_error, ValidateUtils.checkPass("aaaaaa"));
        assertEquals(0, ValidateUtils.checkPass("eye2024care"));
    }

    @Test
    public void idCardRules() {
        // An upper or lower case X check digit, embedded spaces and the 15-digit form are all
        // accepted.
        assertEquals(0, ValidateUtils.validateIDCard("11010519491231002X"));
        assertEquals(0, ValidateUtils.validateIDCard("110105 19491231 002x"));
        assertEquals(0, ValidateUtils.validateIDCard("110105491231002"));
        // Same number with the check digit changed fails the check rule; month 13 fails the
        // birthday rule; ten digits fail the length rule.
        assertEquals(R.string.vallalor_err_idcard_check, ValidateUtils.validateIDCard("110105194912310021"));
        assertEquals(R.string.vallalor_err_idcard_birthday, ValidateUtils.validateIDCard("11010519491331002X"));
        assertEquals(R.string.vallalor_err_idcard_length, ValidateUtils.validateIDCard("1101051949"));
    }

    @Test
    public void birthdayTextAgeAndHalfDays() throws Exception {
        Calendar birth = Calendar.getInstance();
        // Thirty years back, then two days forward, so this year's birthday is still ahead and the
        // age is 29, not 30.
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_YEAR, 2);
        String day = Utils.changeDate(birth.getTimeInMillis(), "yyyy-MM-dd");
        // The picker's date travels as epoch milliseconds and comes back as the same day.
        String millis = Utils.dateToStr(day);
        assertEquals(day, Utils.changeDate(Long.parseLong(millis), "yyyy-MM-dd"));
        assertEquals(29, Utils.getAge(millis));
        // An empty birthday gives age 0 rather than an error.
        assertEquals(0, Utils.getAge(""));

        // 08:00 maps to the morning label and 14:00 to the afternoon label.
        assertEquals("2030-05-06 上午", Utils.changeHalfDate("2030-05-06 08:00:00"));
        assertEquals("2030-05-06 下午", Utils.changeHalfDate("2030-05-06 14:00:00"));
        // Comma grouping is accepted when parsing number text.
        assertEquals(1234.5, Utils.StringToNumber("1,234.5").doubleValue(), 0.0001);
        // The middle four digits of a mobile number are masked with asterisks.
        assertEquals("138****1111", Utils.ChangeMobileNum("13800001111"));
    }

    @Test
    public void serverAddressComesFromTheSetting() {
        // Without the property a default local address is used; a trailing slash on the property
        // is dropped.
        assertEquals("http://localhost:8080", CommonConfig.getBASE_URL());
        System.setProperty("app.base_url", "http://localhost:4567/");
        assertEquals("http://localhost:4567", CommonConfig.getBASE_URL());
        // isSameHost matches a URL on the configured host and port, and rejects another host.
        assertTrue(CommonConfig.isSameHost("http://localhost:4567/page?a=1"));
        assertFalse(CommonConfig.isSameHost("http://app-share.example/x"));
    }
}
