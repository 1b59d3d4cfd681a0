/*
 * Tests the two help screens. InfoActivity, opened with a DAO class, a back title and a back
 * activity, shows the about text with the version and returns to the back activity from the home
 * button. LegendActivity shows one row per result icon.
 */
package com.torleno.ivcompatibilitynative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InfoAndLegendActivityTest {

    @Test
    public void infoShowsTheAboutTextAndVersionAndGoesBackUp() {
        // Forces the content database to be unpacked again from the asset.
        new File("/data/data/com.fenravex.compatibility/databases/iMDX.sqlite").delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("extra.compatibility.dao.class", CompatibilityDaoImpl.class)
                .putExtra("extra.back.item", "Compatibility")
                .putExtra("extra.back.activity", SolutionsDetailActivity.class);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();

        // The about text is the first child of the content view.
        TextView shown = (TextView) ((android.view.ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().startsWith("Sample content: invented drugs"));
        assertTrue(shown.getText().toString().endsWith("Version 5.5.6 (503)"));
        // The back item becomes the action bar title.
        assertEquals("Compatibility", info.getActionBar().getTitle());

        // Home starts the back activity and finishes the info screen.
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertEquals(SolutionsDetailActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void legendShowsEachResultIcon() {
        // Built without an Intent, since the legend needs no extras.
        LegendActivity legend = Robolectric.buildActivity(LegendActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) legend.findViewById(android.R.id.content)).getChildAt(0);

        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            // The drawable's source resource id is turned back into its entry name for the check.
            int icon = shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
            shown.append(legend.getResources().getResourceEntryName(icon)).append(' ')
                    .append(((TextView) row.getChildAt(1)).getText()).append(", ");
        }
        // Five rows, in this order, each an icon followed by its label.
        assertEquals("comp_ic Compatible, incomp_ic Incompatible, uncert_ic Uncertain, caution_ic Variable, nottested_ic Not tested, ",
                shown.toString());
    }
}
