/*
 * Builds the footer row shown at the end of a result group: a centered status sentence, a thin
 * light-gray divider, a small gray notice text and a white spacer. The constructor's count picks
 * the sentence and its style, and updateFooter can later swap the sentence for the drug-drug
 * wording. Children are stacked with RelativeLayout BELOW rules on the two text ids.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.torleno.commonandroid.R;
import com.torleno.commonandroid.util.DeviceUtil;

public class SingleFooterView extends RelativeLayout {
    /**
     * These ids need to be unique only inside this layout, where the BELOW rules look them up.
     */
    private static final int VIEW_ID_OTHER_TEXT = 101;
    private static final int VIEW_ID_COPYRIGHT_TEXT = 102;

    private TextView otherTextView;
    private TextView copyrightTextView;
    DeviceUtil dutil = new DeviceUtil();

    public SingleFooterView(Context context, int childcount) {
        super(context);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Header
        otherTextView = new AppCompatTextView(context);
        otherTextView.setId(VIEW_ID_OTHER_TEXT);
        Typeface type = ResourcesCompat.getFont(context, R.font.app_font);
        otherTextView.setTypeface(type);
        // More than one entry means real results exist alongside the footer, so a gray note is
        // shown; a count of 0 or 1 gives the bold black no-results line.
        if (childcount > 1) {
            otherTextView.setText("No other drug-solution combinations have been tested.");
            otherTextView.setTextColor(Color.GRAY);
        } else {
            otherTextView.setText("No results have been identified");
            otherTextView.setTextColor(Color.BLACK);
            otherTextView.setTypeface(type, Typeface.BOLD) ;
        }
        otherTextView.setTextSize(15);
        otherTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Margins here are raw pixels, not dips.
        layoutParams.setMargins(30, 30, 30, 30);

        addView(otherTextView, layoutParams);

        // add a horizontal-ish divider
        View dividerView1 = new View(context);
        dividerView1.setBackgroundColor(Color.LTGRAY);
        layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                2);
        // The divider is 2 pixels high and sits directly under the status text.
        layoutParams.addRule(RelativeLayout.BELOW, VIEW_ID_OTHER_TEXT);
        addView(dividerView1, layoutParams);

        // footer
        layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        copyrightTextView = new AppCompatTextView(context);
        copyrightTextView.setId(VIEW_ID_COPYRIGHT_TEXT);
        final String text = " Powered by Trissel's\u2122 2 Clinical Pharmaceutics Database.\n \n This app contains the Confidential Information of BAXTER HEALTHCARE CORPORATION. Use of this app or information which it contains by anyone other than an expressed  licensee is strictly prohibited. ";
        copyrightTextView.setText(text);
        copyrightTextView.setTextColor(Color.GRAY);
        copyrightTextView.setTextSize(10);
        copyrightTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        copyrightTextView.setTypeface(type);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The notice text is also placed below the status text, not below the divider, so the
        // divider lies within its 30-pixel top margin.
        layoutParams.addRule(RelativeLayout.BELOW, VIEW_ID_OTHER_TEXT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layoutParams.setMargins(30, 30, 30, 30);

        addView(copyrightTextView, layoutParams);

        // add a horizontal divider at the bottom
        View dividerView2 = new View(context);
        dividerView2.setBackgroundColor(Color.WHITE);
        layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                15);
        // A white 15-pixel spacer under the notice separates this footer from whatever follows.
        layoutParams.addRule(RelativeLayout.BELOW, VIEW_ID_COPYRIGHT_TEXT);
        addView(dividerView2, layoutParams);
    }

    public void updateFooter() {
        // Only the text changes, keeping the color and weight set by the constructor; the adapter
        // calls this only when the count is above 1, where that styling is gray and normal weight.
        otherTextView.setText("No other drug-drug combinations have been tested.");
    }
}
