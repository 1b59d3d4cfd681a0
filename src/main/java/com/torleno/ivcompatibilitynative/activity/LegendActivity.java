/*
 * Builds the legend in code: one horizontal row per icon, the icon then its meaning in black,
 * stacked vertically with 20-pixel padding.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenravex.compatibility.R;

/**
 * The result icons with their meanings.
 */
public class LegendActivity extends Activity {

    /**
     * ICONS and MEANINGS pair by index, so both must keep the same order and length; the loop runs
     * over ICONS, so a shorter MEANINGS would throw.
     */
    private static final int[] ICONS = { R.drawable.comp_ic, R.drawable.incomp_ic, R.drawable.uncert_ic,
            R.drawable.caution_ic, R.drawable.nottested_ic };
    private static final String[] MEANINGS = { "Compatible", "Incompatible", "Uncertain", "Variable", "Not tested" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout legend = new LinearLayout(this);
        legend.setOrientation(LinearLayout.VERTICAL);
        legend.setPadding(20, 20, 20, 20);
        for (int i = 0; i < ICONS.length; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(this);
            icon.setImageResource(ICONS[i]);
            row.addView(icon);
            AppCompatTextView meaning = new AppCompatTextView(this);
            meaning.setText(MEANINGS[i]);
            meaning.setTextColor(Color.BLACK);
            // Padding is in raw pixels, not dips, so the gap between icon and text looks smaller
            // on denser screens.
            meaning.setPadding(20, 0, 0, 0);
            row.addView(meaning);
            legend.addView(row);
        }
        setContentView(legend);
    }
}
