/*
 * Starts SolutionsDetailActivity through Robolectric with the intent extras it reads, after
 * putting the DAO into a selection state of drug, tab and solution. It then checks the title
 * views, the action bar subtitle, the list rows and the menu navigation. The screen fills its list
 * from an AsyncTask, so setUp makes that task run on the calling thread, and open() idles the main
 * looper so the posted result is applied before any assertion. The last test instead holds the
 * task back, to check what happens when the screen closes while loading.
 */
package com.torleno.ivcompatibilitynative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenravex.compatibility.R;
import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolutionsDetailActivityTest {

    CompatibilityDaoImpl dao;

    @Before
    public void setUp() {
        new File("/data/data/com.fenravex.compatibility/databases/iMDX.sqlite").delete();
        dao = new CompatibilityDaoImpl();
        dao.setContext(RuntimeEnvironment.getApplication());
        // the content loads in an AsyncTask: run it at once, its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * setup() takes the activity through create, start and resume but does not idle the main
     * looper, so a result posted there is not applied yet. The DAO is passed as a Serializable
     * class extra next to the titles and the tab flag.
     */
    static ActivityController<SolutionsDetailActivity> build(String title, String solutionsTitle, String tabTitle, boolean solutions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolutionsDetailActivity.class)
                .putExtra("extra.compatibility.dao.class", CompatibilityDaoImpl.class)
                .putExtra("title", title)
                .putExtra(SolutionsDetailActivity.CURRENT_SOLUTION_TITLE, solutionsTitle)
                .putExtra("current_tab_title", tabTitle)
                .putExtra("current_tab", solutions);
        return Robolectric.buildActivity(SolutionsDetailActivity.class, intent).setup();
    }

    static SolutionsDetailActivity open(String title, String solutionsTitle, String tabTitle, boolean solutions) {
        SolutionsDetailActivity activity = build(title, solutionsTitle, tabTitle, solutions).get();
        // Applies what the load posted to the main looper; without this the list would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String row(ListView list, int position) {
        // Asks the adapter for a fresh view with no convertView; child 0 must be an ImageView and
        // every later child a TextView, or the casts fail.
        SolutionsDetailsView view = (SolutionsDetailsView) list.getAdapter().getView(position, null, list);
        int icon = shadowOf(((ImageView) view.getChildAt(0)).getDrawable()).getCreatedFromResId();
        StringBuilder row = new StringBuilder(view.getResources().getResourceEntryName(icon));
        for (int i = 1; i < view.getChildCount(); i++) {
            row.append(" | ").append(((TextView) view.getChildAt(i)).getText());
        }
        return row.toString();
    }

    @Test
    public void solutionsOfTheDrugInThePickedSolution() {
        // The selection is made through this test's own DAO instance, while the activity gets only
        // the DAO class in its intent, so these calls must leave state that a new instance can
        // read.
        dao.selectSingleDrug(104, "Zorvamine");
        dao.changeTab(0);
        dao.selectSolutions(202, "Clorisol 0.9%", 5);
        SolutionsDetailActivity activity = open("Zorvamine", "Clorisol 0.9%", "Solutions", true);

        // The subtitle ends in a space and does not just echo the extra: in the admixture test the
        // tab title Admix shows as Admixture.
        assertEquals("Solutions ", activity.getActionBar().getSubtitle().toString());
        TextView drugTitle = activity.findViewById(200);
        assertEquals("Zorvamine", drugTitle.getText().toString());
        assertEquals("Clorisol 0.9%", ((TextView) activity.findViewById(201)).getText().toString());
        ListView list = activity.findViewById(205);
        // two studies, then the notice below the list
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("comp_ic | 2 mg/mL | Storage: Room temperature | Study period: 24 hours | Physical compatibility: No visible change", row(list, 0));
        assertEquals("incomp_ic | in Aquaven 5% | Storage: Room temperature | Physical compatibility: Precipitate formed"
                + " | Chemical stability: Over 10% loss in 4 hours", row(list, 1));
        // The last item is a plain TextView rather than a SolutionsDetailsView, so row() cannot
        // read it.
        assertTrue(((TextView) list.getAdapter().getView(2, null, list)).getText().toString().contains("Powered by"));

        // Clicking the drug title opens an alert dialog whose message is the drug's name.
        drugTitle.performClick();
        assertEquals("Zorvamine", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Both menu items start activities, and the info screen receives the same DAO class extra.
        shadowOf(activity).clickMenuItem(R.id.action_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(CompatibilityDaoImpl.class, info.getSerializableExtra("extra.compatibility.dao.class"));
        shadowOf(activity).clickMenuItem(R.id.action_legend);
        assertEquals(LegendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ySiteStudiesOfTheDrugAndItsPartner() {
        dao.selectSingleDrug(104, "Zorvamine");
        dao.changeTab(1);
        dao.selectSolutions(102, "Morindazole", 5);
        ListView list = open("Zorvamine", "Morindazole", "Y-Site", false).findViewById(205);

        assertEquals(3, list.getAdapter().getCount());
        // The DAO gives this title as HTML with bold names and a br tag (see
        // CompatibilityDaoImplTest); on screen the bold is gone and the br becomes a line break.
        assertEquals("comp_ic | Zorvamine 1 mg/mL in Aquaven 5%\nMorindazole 2 mg/mL | Storage: Room temperature"
                + " | Physical compatibility: No visible change | Test solution: Aquaven 5%", row(list, 0));
        assertEquals("comp_ic | Zorvamine 4 mg/mL\nMorindazole 2 mg/mL in Clorisol 0.9% | Study period: 24 hours", row(list, 1));
    }

    @Test
    public void admixtureOfADrugCombination() {
        // The combination's title joins both names with ' - ', the form the multiple-result rows
        // take in CompatibilityDaoImplTest.
        dao.selectMultipleDrug(104, "Morindazole - Zorvamine");
        dao.changeTab(2);
        SolutionsDetailActivity activity = open("Drug Combinations", "Morindazole - Zorvamine", "Admix", false);
        ListView list = activity.findViewById(205);

        assertEquals("Admixture ", activity.getActionBar().getSubtitle().toString());
        assertEquals(3, list.getAdapter().getCount());
        // Only the start of each row is compared; the rest of the row is not pinned down here.
        assertTrue(row(list, 0).startsWith("comp_ic | Zorvamine 1 mg/mL\nMorindazole 0.5 mg/mL"));
        assertTrue(row(list, 1).startsWith("incomp_ic | Zorvamine 4 mg/mL\nMorindazole 0.5 mg/mL"));
    }

    @Test
    public void leavingWhileLoadingCancelsTheLoadAndClosesItsDialog() {
        List<Runnable> loads = new ArrayList<Runnable>();
        // This time the executor only collects the task, so the load stays pending while the
        // screen is torn down.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<SolutionsDetailActivity> screen = build("Zorvamine", "Clorisol 0.9%", "Solutions", true);
        // The loading dialog is already showing once setup() has started the load.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Destroying the activity must close the dialog without any other call.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The held task is run late and the looper idled, yet the list view never appears, so a
        // result that arrives after destroy is not applied.
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().findViewById(205));
    }
}
