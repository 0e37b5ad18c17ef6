/*
 * Checks three custom widgets under Robolectric with native graphics, so that drawing produces
 * real pixels: the amount field's grouping, parsing, count-up and hint size, the round image's
 * circular clip and ring, and the water view's level. One helper measures, lays out and draws each
 * view into a bitmap, and the tests compare single pixels of that bitmap. Animations are moved
 * forward by idling the main looper for a set span of time, so each check sees a fixed point of
 * the animation without real waiting.
 */
package com.vallalor.common.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.selvador.user.R;
import com.vallalor.common.widget.image.BillowView;
import com.vallalor.common.widget.image.RoundImageView;
import com.vallalor.common.widget.text.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The amount field, the round avatar and the water-level view, no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayWidgetsTest {

    /**
     * EXACTLY specs force the view to w by h whatever its own sizing, and layout at the origin
     * gives it those bounds before it draws. The new ARGB_8888 bitmap starts fully transparent, so
     * any pixel the view does not paint reads back as 0, which the tests rely on.
     */
    private static Bitmap draw(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void moneyFieldGroupsTheAmountAndCountsUpToIt() {
        MoneyEditText money = new MoneyEditText(RuntimeEnvironment.getApplication());
        // Three decimals go in, and the text shows thousands separators and two decimals, yet
        // getMoney still returns 1234567.891, so the shown text and the returned number differ.
        money.setText("1234567.891");
        assertEquals("1,234,567.89", money.getText().toString());
        assertEquals(1234567.891, money.getMoney(), 1e-9);

        money.setText("1000");
        // startAnim counts the shown text up towards the set 1000. After only 15 ms of looper time
        // the text holds a smaller, intermediate value rather than the amount.
        money.startAnim();
        assertTrue(money.isAnim());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        assertEquals("47", money.getText().toString());
        // One more second of looper time ends the count: the text is the full amount with its
        // separator, and isAnim is false again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1,000", money.getText().toString());
        assertFalse(money.isAnim());

        // The hint comes back as spanned text. setHintSize(20) puts an AbsoluteSizeSpan over the
        // two hint characters, sized 20 in dip units since getDip is true.
        money.setHint("金额");
        money.setHintSize(20);
        AbsoluteSizeSpan[] spans = ((Spanned) money.getHint()).getSpans(0, 2, AbsoluteSizeSpan.class);
        assertEquals(20, spans[0].getSize());
        assertTrue(spans[0].getDip());
    }

    @Test
    public void roundImageIsClippedToACircleWithARing() {
        // Border colour and width arrive as attributes, as a layout file would give them; the
        // width 4px is in raw pixels.
        RoundImageView avatar = new RoundImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.riv_borderColor, "#ff0000ff").addAttribute(R.attr.riv_borderWidth, "4px").build());
        avatar.setImageDrawable(new ColorDrawable(Color.RED));

        Bitmap bitmap = draw(avatar, 100, 100);

        // On the 100 by 100 view the centre shows the red drawable. The corner point (3,3) lies
        // outside the circle and stays transparent. The point (50,1) at the top edge falls inside
        // the 4 px ring, which is blue with no red.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(0, bitmap.getPixel(3, 3));
        assertEquals(0, Color.red(bitmap.getPixel(50, 1)));
        assertTrue(Color.blue(bitmap.getPixel(50, 1)) > 0);
        // A new border colour shows on the next draw: the same ring pixel then has green.
        avatar.setBorderColor(Color.GREEN);
        assertTrue(Color.green(draw(avatar, 100, 100).getPixel(50, 1)) > 0);
    }

    @Test
    public void waterRisesToTheSetPercentage() {
        // The water colour is given as an opaque pure green attribute, so drawn water pixels can
        // be compared with Color.GREEN exactly.
        BillowView water = new BillowView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bvColor, "#ff00ff00").build());
        draw(water, 100, 200);

        // The level is a quarter of the height, 0.25 × 200 = 50 px, so its top lies near y 150.
        // The draw right after setPercentage shows green at y 190 but not at y 170, so the water
        // rises over time rather than jumping. After two seconds of looper time y 170 is green,
        // and y 120, above the level, is still transparent.
        water.setPercentage(0.25f);
        Bitmap before = draw(water, 100, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bitmap after = draw(water, 100, 200);

        assertEquals(0, before.getPixel(50, 170));
        assertEquals(Color.GREEN, before.getPixel(50, 190));
        assertEquals(Color.GREEN, after.getPixel(50, 170));
        assertEquals(0, after.getPixel(50, 120));
    }
}
