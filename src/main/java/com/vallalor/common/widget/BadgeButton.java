/*
 * Draws a red circle holding white centred text at the button's top right corner, on top of the
 * normal button drawing. The badge text is held in one field; setBadgeText stores it and
 * invalidates. onDraw sizes the circle from the measured text and skips the badge when the text is
 * null or empty.
 */
package com.vallalor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button with a small red badge and its text (e.g. a count) at its top right corner; no badge
 * while the badge text is empty.
 */
public class BadgeButton extends Button {

    private String badgeText;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeButton(Context context) {
        this(context, null);
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public BadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 9 sp, scaled to pixels by the display's density and font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getResources().getDisplayMetrics()));
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null || badgeText.length() == 0) {
            return;
        }
        float textWidth = textPaint.measureText(badgeText);
        // At least 0.8 of the text size, or wider for long text. With a 27 px text size, a 15 px
        // wide text gives max(21.6, 7.5 + 8.1) = 21.6.
        float radius = Math.max(textPaint.getTextSize() * 0.8f, textWidth / 2 + textPaint.getTextSize() * 0.3f);
        // Centre placed one radius in from the right and top, so the circle touches both edges.
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean puts the glyphs'
        // middle on cy.
        canvas.drawText(badgeText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
