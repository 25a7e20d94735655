/*
 * Clickable text span drawn in a fixed opaque RGB colour, optionally bold and never underlined;
 * subclasses supply onClick.
 */
package com.fentevio.appMain.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class SpanForText extends ClickableSpan {
	
	private int r;
	private int g;
	private int b;
	private boolean isBold;
	
	/**
	 * r, g and b stay 0 and isBold stays false, so the text draws black.
	 */
	public SpanForText() {}
	
	public SpanForText(boolean isBold) {
		this(0xFF000000, isBold);
	}
	
	/**
	 * Splits a packed colour int into channels and drops alpha, so 0xFF102030 gives r=16, g=32,
	 * b=48.
	 */
	public SpanForText(int c, boolean isBold) {
		r = (c >> 16) & 0xFF;
		g = (c >> 8) & 0xFF;
		b = c  & 0xFF;
		this.isBold = isBold;
	}
	
	public SpanForText(Integer r, Integer g, Integer b, boolean isBold) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.isBold = isBold;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(tp.linkColor);
		if (isBold)
			tp.setTypeface(Typeface.DEFAULT_BOLD);
		// This replaces the linkColor set above, so the drawn colour always comes from r, g and b.
		tp.setARGB(255, r, g, b);
		tp.setUnderlineText(false);
	}
}
