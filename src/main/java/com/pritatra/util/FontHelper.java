/*
 * Walks a view tree recursively and gives each TextView it finds one Typeface, loaded from assets
 * on first use and kept in a static field. applyFont and overrideFonts do the same thing, and
 * applyBold forces bold. The class also holds a digit converter and a spinner adapter that runs
 * applyFont on every row it returns.
 */
package com.pritatra.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Puts the app's asset font on every TextView under a view. A null view or context is ignored.
 */
public class FontHelper {

    private static final String FONT_NAME = "Pritatra-Regular.ttf";
    private static Typeface typeface;

    public static void applyFont(Context context, View view) {
        apply(context, view, false);
    }

    public static void applyBold(Context context, View view) {
        apply(context, view, true);
    }

    public static void overrideFonts(Context context, View view) {
        apply(context, view, false);
    }

    private static void apply(Context context, View view, boolean bold) {
        if (context == null || view == null) {
            return;
        }
        if (typeface == null) {
            // Created once per process; later calls reuse it whatever context they pass.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_NAME);
        }
        // A ViewGroup's children are handled recursively; the group itself gets no font.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(context, group.getChildAt(i), bold);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // Non-bold calls keep the view's current style, so an italic label stays italic in the
            // new font.
            int style = bold ? Typeface.BOLD : (current == null ? Typeface.NORMAL : current.getStyle());
            textView.setTypeface(typeface, style);
        }
    }

    /**
     * Turns Arabic-Indic and Extended Arabic-Indic digits into ASCII digits.
     */
    public static String convertfromArabic(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') {
                // Each digit maps by its offset within the block, so U+0663 becomes '3'; every
                // other character is copied unchanged.
                c = (char) ('0' + (c - '\u0660'));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * ArrayAdapter whose rows and drop-down rows use the app font.
     */
    public static class MySpinnerAdapter extends ArrayAdapter<String> {

        public MySpinnerAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Applied on every call because the base adapter may return a newly inflated row.
            applyFont(getContext(), view);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            applyFont(getContext(), view);
            return view;
        }
    }
}
