/*
 * Renders SingleDrugListAdapter and compares each group with expected text. group() flattens a
 * group's title view and each child view into one pipe-separated string, and names icons by their
 * resource entry names. setUp deletes the database file and selects agent 104, so the DAO queries
 * in each test return results for that drug. withFooter appends a footer row to each result list,
 * and group() expects it back as a SingleFooterView holding a message rather than a
 * SingleDrugView.
 */
package com.torleno.ivcompatibilitynative.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleDrugListAdapterTest {

    Context context = RuntimeEnvironment.getApplication();
    CompatibilityDaoImpl dao;

    @Before
    public void setUp() {
        // Removing the database file first keeps one test's writes from reaching the next;
        // CompatibilityDaoImplTest expects the file to exist again after the first query.
        new File("/data/data/com.fenravex.compatibility/databases/iMDX.sqlite").delete();
        dao = new CompatibilityDaoImpl();
        dao.setContext(context);
        dao.selectSingleDrug(104, "Zorvamine");
    }

    /**
     * Changes and returns the list it is given, so the caller's list gains the footer as its last
     * element.
     */
    static List<SingleDrug> withFooter(List<SingleDrug> group) {
        SingleDrug footer = new SingleDrug();
        footer.setFooter(true);
        group.add(footer);
        return group;
    }

    String icon(ImageView view) {
        // Maps the drawable back to the resource id Robolectric recorded when it was created, then
        // to that resource's entry name, so icons can be compared as plain words.
        return context.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** The group's title, then each row's name, icon and chevron, or the footer's message. */
    String group(SingleDrugListAdapter adapter, int group) {
        StringBuilder shown = new StringBuilder(((TextView) adapter.getGroupView(group, true, null, null)).getText());
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            Object child = adapter.getChildView(group, i, false, null, null);
            if (child instanceof SingleDrugView) {
                SingleDrugView row = (SingleDrugView) child;
                shown.append(" | ").append(row.nameView.getText()).append(' ').append(icon(row.indicatorView))
                        .append(' ').append(icon(row.chevronView));
            } else {
                // Any child that is not a SingleDrugView is cast to the footer, whose first child
                // must be the message TextView; any other view type would fail the cast here.
                shown.append(" | ").append(((TextView) ((SingleFooterView) child).getChildAt(0)).getText());
            }
        }
        return shown.toString();
    }

    @Test
    public void commonAndOtherSolutions() {
        // Two groups are built, common solutions first, each closed by a footer, so group 0 has 3
        // children (two rows and the footer) and group 1 has 2.
        SingleDrugListAdapter adapter = new SingleDrugListAdapter(context,
                withFooter(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_COMMON_SOLUTIONS)),
                withFooter(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_OTHER_SOLUTIONS)));

        assertEquals(2, adapter.getGroupCount());
        assertEquals("Common Solutions | Aquaven 5% comp_ic blue_chevron_right | Clorisol 0.9% caution_ic blue_chevron_right"
                + " | No other drug-solution combinations have been tested.", group(adapter, 0));
        assertEquals("Other Solutions | Lactiver Ringer uncert_ic blue_chevron_right"
                + " | No other drug-solution combinations have been tested.", group(adapter, 1));
    }

    @Test
    public void ySiteAndAdmixtureGroups() {
        // In the expected text the not-tested row gets a white chevron where the others get the
        // blue one.
        List<SingleDrug> ysite = withFooter(dao.fetchSingleYSiteAdmixResult(CompatibilityDaoImpl.TEST_SQL_SINGLE_YSITE_RESULT, "104", "104"));
        // a code without an icon of its own shows the caution icon
        ysite.get(1).setResultImage(null);

        assertEquals("Y-Site | Bextafol nottested_ic white_chevron | Morindazole caution_ic blue_chevron_right"
                + " | Quelaprine caution_ic blue_chevron_right | No other drug-drug combinations have been tested.",
                group(new SingleDrugListAdapter(context, ysite, 1), 0));
        // The int argument picks the group: 1 gives the Y-Site title and 2 the Admixture title. A
        // list holding only the footer shows a no-results message, not the not-tested text.
        assertEquals("Admixture | No results have been identified",
                group(new SingleDrugListAdapter(context, withFooter(new ArrayList<SingleDrug>()), 2), 0));
    }
}
