/*
 * Runs the app's screens one after another in a single test. A CompatibilityDaoImpl first records
 * a drug, a tab and a solution before each detail screen is opened. The Info and Legend screens
 * are then built from the Intents the detail menu starts. Next the sibling providers and an
 * installed interactions app are set up, and the interactions list is opened and tapped. Each
 * screen's visible text and icons are printed as an indented tree.
 */
package com.torleno.ivcompatibilitynative.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravex.compatibility.R;
import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;
import com.torleno.ivcompatibilitynative.db.DrugSummaryInfo;
import com.torleno.standin.SiblingAppProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: Robolectric plays Android and opens the screens with the intents their callers
 * send, on the shipped content, and prints what each shows. Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * The Robolectric application, used by every step and for resource names.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // a fresh install: the content database is unpacked from the asset on first open
        new File("/data/data/com.fenravex.compatibility/databases/iMDX.sqlite").delete();
        // the screens load their content in an AsyncTask: run it on this thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // what a results screen writes before it opens a detail
        CompatibilityDaoImpl dao = new CompatibilityDaoImpl();
        // The context is set first, before any selection is written.
        dao.setContext(context);
        dao.selectSingleDrug(104, "Zorvamine");
        dao.changeTab(0);
        dao.selectSolutions(202, "Clorisol 0.9%", 5);
        // The detail is kept so its menu can start Info and Legend below.
        SolutionsDetailActivity solutions = openDetail("Zorvamine", "Clorisol 0.9%", "Solutions", true);

        // Tab 1 is opened as the Y-Site detail, with solutions false.
        dao.changeTab(1);
        dao.selectSolutions(102, "Morindazole", 5);
        openDetail("Zorvamine", "Morindazole", "Y-Site", false);

        shadowOf(solutions).clickMenuItem(R.id.action_info);
        // The Intent the menu item started is fed straight to buildActivity, so the screen sees
        // the caller's extras.
        print("Info", Robolectric.buildActivity(InfoActivity.class, shadowOf(solutions).getNextStartedActivity()).setup().get());
        shadowOf(solutions).clickMenuItem(R.id.action_legend);
        print("Legend", Robolectric.buildActivity(LegendActivity.class, shadowOf(solutions).getNextStartedActivity()).setup().get());

        // the host: the sibling apps' providers, and an installed interactions app
        Siblings.register(SiblingAppProvider.class, CompatibilityConstants.DRUG_INFO_CUSTOMER_CONTENT_URI, "5002", "5004");
        // Both providers know 5002 and 5004.
        Siblings.register(SiblingAppProvider.class, CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI, "5002", "5004");
        Siblings.installInteractionsApp(context);
        List<DrugSummaryInfo> drugs = CompatibilityInfoHelper.finalDrugListFromCp(context, Siblings.contentDrugs(context));
        System.out.println("drug info app: " + CompatibilityInfoHelper.whichAppToStartForInfo);
        // The count is printed and the cursor closed.
        android.database.Cursor interactions = CompatibilityIntHelper.isInteractionsAvailableForSelectedDrugList(context, drugs);
        System.out.println("interactions app: " + CompatibilityIntHelper.whichAppToStartForInt + ", drugs it has: " + interactions.getCount());
        interactions.close();

        // The app name the interaction helper just recorded goes along with the list.
        Intent intent = new Intent(context, CompatibilityIntListActivity.class)
                .putExtra(CompatibilityConstants.KEY_INT_SELECTED_DRUG_LIST, new ArrayList<DrugSummaryInfo>(drugs))
                .putExtra(CompatibilityConstants.KEY_APP_TO_START_INT, CompatibilityIntHelper.whichAppToStartForInt);
        CompatibilityIntListActivity list = Robolectric.buildActivity(CompatibilityIntListActivity.class, intent).setup().get();
        print("Interactions drug list", list);

        ListView listView = (ListView) ((ViewGroup) list.findViewById(1000).getParent()).getChildAt(1);
        // Finds the first enabled row. At least one row must be enabled, or the index runs past
        // the list.
        int first = 0;
        while (!listView.getAdapter().isEnabled(first)) {
            first++;
        }
        // The tap starts the interactions app, and its Intent is read back from the shadow.
        listView.performItemClick(null, first, first);
        Intent sent = shadowOf(list).getNextStartedActivity();
        System.out.println("== Tap on row " + first + ": started " + sent.getComponent().flattenToShortString());
        Bundle drug = sent.getBundleExtra(CompatibilityConstants.KEY_INT_SELECTED_DRUG_LIST);
        // A TreeSet prints the Bundle keys sorted, so the output is the same on every run.
        for (String key : new java.util.TreeSet<String>(drug.keySet())) {
            System.out.println("  " + key + " = " + drug.get(key));
        }
    }

    /**
     * Opens a detail through SolutionsDetailActivityTest.open and prints it under its action bar
     * subtitle.
     */
    SolutionsDetailActivity openDetail(String title, String solutionsTitle, String tabTitle, boolean solutions) {
        SolutionsDetailActivity activity = SolutionsDetailActivityTest.open(title, solutionsTitle, tabTitle, solutions);
        print("Detail: " + activity.getActionBar().getSubtitle(), activity);
        return activity;
    }

    void print(String screen, Activity activity) {
        System.out.println("== " + screen);
        print(activity.findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints a view tree depth first, skipping any view that is not visible together with its
     * children.
     */
    void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Newlines become " / " so each text stays on one line.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int icon = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + "[" + context.getResources().getResourceEntryName(icon) + "]");
        }
        // Adapter rows are printed from adapter.getView, one fresh view per row with an indent two
        // spaces deeper, rather than from the list's children.
        if (view instanceof AdapterView) {
            ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println(indent + "row " + i + (adapter.isEnabled(i) ? "" : " (not enabled)") + ":");
                print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            // Plain children keep the parent's indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
