/*
 * Builds one detailed result entry: a result icon at the top right, a title to its left, and then
 * one indented line per detail string, each placed below the one before. Title and detail strings
 * are rendered as HTML. The title comes from either the solutions field or the Y-site/admixture
 * field, depending on the flag.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenravex.compatibility.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolutionsDetailsView extends RelativeLayout {

    private static final int DRUG_VIEW_ID = 101;
    private static final int DRUG_DETAIL_VIEW_ID = 212;

    private Context context;
    private ImageView indicatorView;
    View view;
    private int VIEW_ID_INDICATOR = 100;

    /**
     * key is result_image from SolutionsDetail, value is the icon resource id.
     */
    private Map<String, Integer> imageMap = new HashMap<String, Integer>();

    public SolutionsDetailsView(Context context, SolutionsDetail solutionsDetail , boolean isSolutions) {
        super(context);
        this.context = context;
        initImageMap();

        LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.indicatorView = new ImageView(context);
        this.indicatorView.setId(VIEW_ID_INDICATOR);
        // The result code must be one of the five keys in imageMap.
        this.indicatorView.setImageResource(imageMap.get(solutionsDetail.getResult_image()));
        lp.setMargins(20, 20, 20, 20);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(this.indicatorView, lp);

        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.LEFT_OF,VIEW_ID_INDICATOR);
        lp.setMargins(15, 0, 0, 0);
        String title = isSolutions ? solutionsDetail.getTitleSolutions() : solutionsDetail.getTitleYSiteAdmix();
        // The title uses DRUG_DETAIL_VIEW_ID (212), which the first detail line anchors to.
        this.addView(createTextView(title, DRUG_DETAIL_VIEW_ID), lp);

        final List<String> solutionDetails = solutionsDetail.getSolutionDetails();
        // Detail ids are multiples of 212: with three details, viewId 2, 3, 4 gives ids 424, 636,
        // 848, each placed BELOW the id before it (212, 424, 636), so the first line sits under
        // the title.
        int viewId = 2;
        for(String detail : solutionDetails) {
            lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.BELOW, (viewId - 1)*DRUG_DETAIL_VIEW_ID) ;
            // Detail lines are indented 50 pixels and spaced 10 pixels apart.
            lp.setMargins(50, 10, 0, 0);
            this.addView(createTextView(detail, DRUG_DETAIL_VIEW_ID * viewId), lp);
            viewId++;
        }
    }

    private TextView createTextView(String text, int id){

        TextView textView = new AppCompatTextView(context);
        textView.setId(id);
        // Html.fromHtml means markup in the strings is rendered rather than shown as text.
        textView.setText(Html.fromHtml(text));
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    private void initImageMap(){
        imageMap.put("C",R.drawable.comp_ic);
        imageMap.put("I",R.drawable.incomp_ic);
        imageMap.put("U",R.drawable.uncert_ic);
        imageMap.put("V",R.drawable.caution_ic);
        imageMap.put("N",R.drawable.nottested_ic);
    }
}
