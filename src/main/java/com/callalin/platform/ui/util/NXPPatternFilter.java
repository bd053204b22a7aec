package com.callalin.platform.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps only typed text that matches the pattern; other input is dropped.
 */
public class NXPPatternFilter implements InputFilter {

    private final Pattern pattern;

    public NXPPatternFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        if (input.length() == 0 || pattern.matcher(input).matches()) {
            return null;
        }
        return "";
    }
}
