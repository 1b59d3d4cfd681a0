/*
 * Drives CompatibilityIntListActivity with the content's drugs, marked by the info provider for
 * 5002 and 5004. It checks the row order, the grey disabled rows, and the Intent a tap sends to
 * the interactions app. A tap on a disabled row, or on any row while that app is not installed,
 * starts nothing.
 */
package com.torleno.ivcompatibilitynative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torleno.ivcompatibilitynative.db.DrugSummaryInfo;
import com.torleno.standin.SiblingAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityIntListActivityTest {

    @Test
    public void drugsWithInteractionsFirstAndATapHandsOneOnToTheInteractionsApp() throws Exception {
        // Removing the unpacked database makes the content come from the asset again, so the run
        // starts from the shipped drugs.
        new File("/data/data/com.fenravex.compatibility/databases/iMDX.sqlite").delete();
        Context context = RuntimeEnvironment.getApplication();
        Siblings.register(SiblingAppProvider.class, CompatibilityConstants.DRUG_INFO_CUSTOMER_CONTENT_URI, "5002", "5004");
        List<DrugSummaryInfo> drugs = CompatibilityInfoHelper.finalDrugListFromCp(context, Siblings.contentDrugs(context));

        Intent intent = new Intent(context, CompatibilityIntListActivity.class)
                .putExtra(CompatibilityConstants.KEY_INT_SELECTED_DRUG_LIST, new ArrayList<DrugSummaryInfo>(drugs))
                .putExtra(CompatibilityConstants.KEY_APP_TO_START_INT, CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME);
        CompatibilityIntListActivity activity = Robolectric.buildActivity(CompatibilityIntListActivity.class, intent).setup().get();
        // The list is the second child of the parent of the view with id 1000.
        ListView list = (ListView) ((RelativeLayout) activity.findViewById(1000).getParent()).getChildAt(1);
        ListAdapter adapter = list.getAdapter();

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((DrugSummaryInfo) adapter.getItem(i)).getName() + (adapter.isEnabled(i) ? "" : " (grey)"));
        }
        // Flagged drugs come first as enabled rows; the unflagged rest follow as disabled rows.
        assertEquals(Arrays.asList("Morindazole", "Zorvamine", "Bextafol (grey)", "Quelaprine (grey)", "Talvucept (grey)"), names);
        RelativeLayout grey = (RelativeLayout) adapter.getView(2, null, list);
        // Disabled rows get an opaque grey background, 0xFFC8C8C8 (200, 200, 200).
        assertEquals(0xFFC8C8C8, ((ColorDrawable) grey.getBackground()).getColor());

        // Row 2 is disabled, so the tap starts nothing.
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // without the interactions app installed, an enabled row starts nothing
        list.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Siblings.installInteractionsApp(context);
        // Row 1 is Zorvamine, the last enabled row.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME, started.getComponent().getPackageName());
        // The Intent carries FLAG_ACTIVITY_NEW_TASK, so the other app opens in its own task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The drug goes as a Bundle under the list key, with each value wrapped in a one-element
        // list: its sibling id and names as strings, its agent id as an integer and again as the
        // value-id string, and its IV id.
        Bundle drug = started.getBundleExtra(CompatibilityConstants.KEY_INT_SELECTED_DRUG_LIST);
        assertEquals(Arrays.asList("5004"), drug.getStringArrayList(CompatibilityConstants.KEY_DRUG_ID));
        assertEquals(Arrays.asList("Zorvamine"), drug.getStringArrayList(CompatibilityConstants.KEY_DRUG_NAME));
        assertEquals(Arrays.asList("Zorvamine"), drug.getStringArrayList(CompatibilityConstants.KEY_IV_DRUG_NAME));
        assertEquals(Arrays.asList(104), drug.getIntegerArrayList(CompatibilityConstants.KEY_AGENT_ID));
        assertEquals(Arrays.asList("104"), drug.getStringArrayList(CompatibilityConstants.KEY_VALUE_ID));
        assertEquals(Arrays.asList(4), drug.getIntegerArrayList(CompatibilityConstants.KEY_IV_ID));
        // A single drug carries no multiple-agent key.
        assertFalse(drug.containsKey(CompatibilityConstants.KEY_MULTIPLE_AGENT_ID));
    }
}
