/*
 * Wraps a fixed text and lets callers mark every occurrence of a word with a tap handler, a colour
 * or a text appearance. All three methods use find to list where the word starts, then set one
 * span per occurrence covering the word's length. Spans from earlier calls stay in place, so
 * styles stack on the same words.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with styled or tappable words. A TextView showing it needs a LinkMovementMethod for the
 * taps (CommonDialog sets one).
 */
public class MySpannableString extends SpannableString {

    public interface OnClickListener {
        void onClick(View v);
    }

    public MySpannableString(String text) {
        super(text);
    }

    /** Makes each occurrence of word tappable. */
    public void setTextClick(String word, final OnClickListener listener) {
        // Each occurrence gets its own ClickableSpan, and all of them call the same listener.
        for (int i : find(word)) {
            setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides without calling super, so the word gets neither the default
                    // underline nor the link colour.
                    ds.setUnderlineText(false);
                }
            }, i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Colours each occurrence of the words. */
    public void setTextStyle(int color, String[] words) {
        for (String word : words) {
            for (int i : find(word)) {
                setSpan(new ForegroundColorSpan(color), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Gives each occurrence of word the text appearance styleId. */
    public void setFontStyle(Context context, int styleId, String word) {
        for (int i : find(word)) {
            setSpan(new TextAppearanceSpan(context, styleId), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private List<Integer> find(String word) {
        List<Integer> found = new ArrayList<>();
        String text = toString();
        if (word != null && !word.isEmpty()) {
            // Each search restarts after the previous match, so matches never overlap: in "aaaa",
            // the word "aa" is found at 0 and 2, not at 1. A null or empty word finds nothing,
            // which also keeps this loop from running forever.
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
                found.add(i);
            }
        }
        return found;
    }
}
