/*
 * Tests CompatibilityInfoHelper and CompatibilityIntHelper against sibling providers registered
 * through Siblings. They check which drugs are marked or kept, which sort order each query sends,
 * and that cursors are closed. They also check that the helpers record the app to start in their
 * static fields, and that a provider refusing access yields null or an empty list instead of an
 * exception.
 */
package com.torleno.ivcompatibilitynative.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torleno.ivcompatibilitynative.db.DrugSummaryInfo;
import com.torleno.standin.SiblingAppProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityHelpersTest {

    /** Records the queries it answers and the cursors it gives. */
    public static class RecordingProvider extends SiblingAppProvider {
        /**
         * One entry per query, in call order, so a test can count the queries and read the sort
         * order each one sent.
         */
        final List<String> sortOrders = new ArrayList<String>();
        final List<Cursor> cursors = new ArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            sortOrders.add(sortOrder);
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * Throws on every query, as a provider without read permission would.
     */
    public static class RefusingProvider extends SiblingAppProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            throw new SecurityException("no read permission");
        }
    }

    Context context = RuntimeEnvironment.getApplication();
    List<DrugSummaryInfo> drugs;

    /**
     * Only name and drugId are set; the helpers match drugs by drugId.
     */
    static DrugSummaryInfo drug(String name, int drugId) {
        DrugSummaryInfo drug = new DrugSummaryInfo();
        drug.setName(name);
        drug.setDrugId(drugId);
        return drug;
    }

    static List<Integer> drugIds(List<DrugSummaryInfo> drugs) {
        List<Integer> ids = new ArrayList<Integer>();
        for (DrugSummaryInfo drug : drugs) {
            ids.add(drug.getDrugId());
        }
        return ids;
    }

    /**
     * Returns the row count and closes the cursor, so no cursor from the helpers is left open.
     */
    static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Before
    public void setUp() {
        drugs = new ArrayList<DrugSummaryInfo>(Arrays.asList(drug("Morindazole", 5002), drug("Quelaprine", 5003), drug("Zorvamine", 5004)));
        // The helpers keep these fields static across tests, so each test resets them to empty.
        CompatibilityInfoHelper.whichAppToStartForInfo = "";
        CompatibilityIntHelper.whichAppToStartForInt = "";
    }

    @Test
    public void infoHelperMarksTheDrugsTheInfoAppHas() {
        RecordingProvider provider = Siblings.register(RecordingProvider.class, CompatibilityConstants.DRUG_INFO_CUSTOMER_CONTENT_URI, "5002", "5004");

        // The same list comes back, marked in place.
        assertSame(drugs, CompatibilityInfoHelper.finalDrugListFromCp(context, drugs));
        // The helper closes the cursor it asked for.
        assertTrue(provider.cursors.get(0).isClosed());
        assertTrue(drugs.get(0).isDrugToBeGrayOut());
        assertFalse(drugs.get(1).isDrugToBeGrayOut());
        assertTrue(drugs.get(2).isDrugToBeGrayOut());
        assertEquals(CompatibilityConstants.DRUG_INFO_FREE_PACKAGE_NAME, CompatibilityInfoHelper.whichAppToStartForInfo);
    }

    @Test
    public void infoHelperWithNothingFoundOrNothingToAsk() {
        // The provider knows only 9999, which matches none of 5002, 5003 or 5004.
        RecordingProvider provider = Siblings.register(RecordingProvider.class, CompatibilityConstants.DRUG_INFO_CUSTOMER_CONTENT_URI, "9999");

        // No match gives an empty list and leaves the app to start unset.
        assertTrue(CompatibilityInfoHelper.finalDrugListFromCp(context, drugs).isEmpty());
        assertEquals("", CompatibilityInfoHelper.whichAppToStartForInfo);
        assertEquals(1, provider.sortOrders.size());

        // An empty input list returns at once without asking the provider, so the query count
        // stays at one.
        assertTrue(CompatibilityInfoHelper.finalDrugListFromCp(context, new ArrayList<DrugSummaryInfo>()).isEmpty());
        assertEquals(1, provider.sortOrders.size());
    }

    @Test
    public void interactionsAskedWithTheSortOrderForOneDrugOnly() {
        RecordingProvider provider = Siblings.register(RecordingProvider.class,
                CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI, "5002", "5004");

        // A single drug is asked with IV_COMPAT_MULTIPLE_INTERACTIONS as the sort order, and
        // several drugs with none. The cursors hold the matches: 5002 alone, then 5002 and 5004.
        assertEquals(1, count(CompatibilityIntHelper.isInteractionsAvailableForSelectedDrugList(context, drugs.subList(0, 1))));
        assertEquals(2, count(CompatibilityIntHelper.isInteractionsAvailableForSelectedDrugList(context, drugs)));
        assertEquals(Arrays.asList(CompatibilityConstants.IV_COMPAT_MULTIPLE_INTERACTIONS, null), provider.sortOrders);
        assertEquals(CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME, CompatibilityIntHelper.whichAppToStartForInt);
    }

    @Test
    public void singleInteractionsOnlyFromAnInstalledApp() throws Exception {
        Siblings.register(SiblingAppProvider.class, CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI, "5004");
        // The provider has 5004, but with no interactions app installed the single lookup returns
        // null and sets no app.
        assertNull(CompatibilityIntHelper.getSingleInteractionResults(context, "5004"));
        assertEquals("", CompatibilityIntHelper.whichAppToStartForInt);

        Siblings.installInteractionsApp(context);
        assertEquals(1, count(CompatibilityIntHelper.getSingleInteractionResults(context, "5004")));
        assertEquals(CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME, CompatibilityIntHelper.whichAppToStartForInt);
    }

    @Test
    public void drugsWithoutInteractionsGetIdZero() {
        // Only 5003 has interactions here.
        Siblings.register(SiblingAppProvider.class, CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI, "5003");
        Cursor found = CompatibilityIntHelper.getMultipleInteractionResults(context, "5002,5003,5004");

        // getSortedList updates the list in place: drugs absent from the cursor get drugId 0, so
        // 5002, 5003, 5004 becomes 0, 5003, 0.
        assertSame(drugs, CompatibilityIntHelper.getSortedList(found, drugs));
        assertEquals(Arrays.asList(0, 5003, 0), drugIds(drugs));
        found.close();
    }

    @Test
    public void refusedProviderGivesNothing() throws Exception {
        Siblings.register(RefusingProvider.class, CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI);
        Siblings.register(RefusingProvider.class, CompatibilityConstants.DRUG_INFO_CUSTOMER_CONTENT_URI);
        Siblings.installInteractionsApp(context);

        // No SecurityException escapes: the interaction helper gives null cursors and the info
        // helper an empty list.
        assertNull(CompatibilityIntHelper.isInteractionsAvailableForSelectedDrugList(context, drugs));
        assertNull(CompatibilityIntHelper.getSingleInteractionResults(context, "5004"));
        assertEquals(Collections.emptyList(), CompatibilityInfoHelper.finalDrugListFromCp(context, drugs));
    }
}
