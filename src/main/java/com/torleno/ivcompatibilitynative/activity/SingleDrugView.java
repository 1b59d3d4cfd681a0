/*
 * Draws one compatibility result row: the drug name on the left, a result icon next to it and a
 * chevron at the right edge, placed by RelativeLayout rules that refer to each other's ids. The
 * constructor builds the child views once, and setInfo rebinds them to a SingleDrug, which lets
 * the list adapter reuse a row for other entries. The entry's result code picks the icon through
 * imageMap.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.torleno.commonandroid.R;
import com.torleno.commonandroid.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class SingleDrugView extends RelativeLayout {

    static final int VIEW_ID_NAME = 100;
    static final int VIEW_ID_CHEVRON = 102;
    static final int VIEW_ID_INDICATOR = 101;

    static final float MIN_VIEW_HEIGHT_DIP = 40.0f;
    static final float ICON_SIZE_DIP = 24.0f;
    /**
     * Maps one-letter result codes to icon resources; filled per instance by initImageMap before
     * any binding.
     */
    private Map<String, Integer> imageMap = new HashMap<String, Integer>();

    DeviceUtil dutil = new DeviceUtil();
    SingleDrug drugInfo;

    TextView nameView;
    ImageView indicatorView;
    ImageView chevronView;
    Typeface typeface;

    public SingleDrugView(Context context) {
        super(context);

        initImageMap();

        // Icon width and height are both the 24-dip size passed through DeviceUtil's conversion.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)dutil.convertDeviceIndependentToPhysical(context,
                ICON_SIZE_DIP), (int)dutil.convertDeviceIndependentToPhysical(context, ICON_SIZE_DIP));

        typeface = ResourcesCompat.getFont(context, R.font.app_font);

        // the chevron view goes on the right hand side of the view
        chevronView = new ImageView(context);
        chevronView.setId(VIEW_ID_CHEVRON);
        chevronView.setPadding(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        chevronView.setImageResource(com.fenravex.compatibility.R.drawable.blue_chevron_right);
        addView(chevronView, layoutParams);


        // Fresh params are needed for each child, since the rules already added for the chevron
        // would otherwise carry over to the indicator.
        layoutParams = new RelativeLayout.LayoutParams((int)dutil.convertDeviceIndependentToPhysical(context, ICON_SIZE_DIP), (int)dutil.convertDeviceIndependentToPhysical(context, ICON_SIZE_DIP));

        // to the left of the chevron is the indicator
        indicatorView = new ImageView(context);
        indicatorView.setId(VIEW_ID_INDICATOR);
        layoutParams.setMargins(10, 10, 10, 10);
        // The indicator finds its place through VIEW_ID_CHEVRON, so changing that id breaks the
        // row layout.
        layoutParams.addRule(RelativeLayout.LEFT_OF, VIEW_ID_CHEVRON);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(indicatorView, layoutParams);

        // drug name to the left of the indicator
        nameView = new AppCompatTextView(context);
        nameView.setId(VIEW_ID_NAME);
        nameView.setTextColor(Color.BLACK);
        nameView.setMinHeight((int)(new DeviceUtil()).convertDeviceIndependentToPhysical(context, MIN_VIEW_HEIGHT_DIP));
        nameView.setGravity(Gravity.CENTER_VERTICAL);

        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned both to the left edge and to the left of the indicator, the name gets the space
        // between them, so long names wrap instead of running under the icons.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, VIEW_ID_INDICATOR);
        layoutParams.setMargins(15, 0, 0, 0);

        addView(nameView, layoutParams);
    }

    private void initImageMap(){
        imageMap.put("C",com.fenravex.compatibility.R.drawable.comp_ic);
        imageMap.put("I",com.fenravex.compatibility.R.drawable.incomp_ic);
        imageMap.put("U",com.fenravex.compatibility.R.drawable.uncert_ic);
        imageMap.put("V",com.fenravex.compatibility.R.drawable.caution_ic);
        imageMap.put("N",com.fenravex.compatibility.R.drawable.nottested_ic);
    }

    public void setInfo(SingleDrug drugInfo) {
        this.drugInfo = drugInfo;
        nameView.setText(drugInfo.getTitle());
        nameView.setTypeface(typeface);
        // A result code with no map entry, including null, falls back to the caution icon.
        indicatorView.setImageResource(imageMap.get(drugInfo.getResultImage()) == null ? com.fenravex.compatibility.R.drawable.caution_ic: imageMap.get(drugInfo.getResultImage()));

        // Code N gets the white chevron and every other code the blue one; both branches set it
        // because a reused row may still carry the other image.
        if ("N".equals(drugInfo.getResultImage())) {
            chevronView.setImageResource(com.fenravex.compatibility.R.drawable.white_chevron);
        } else{
            chevronView.setImageResource(com.fenravex.compatibility.R.drawable.blue_chevron_right);
        }
    }

}
