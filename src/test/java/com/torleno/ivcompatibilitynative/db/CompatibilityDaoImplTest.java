/*
 * Drives CompatibilityDaoImpl against its database. Each test deletes the database file, then
 * picks drugs, a tab or a solution and checks what the fetch methods return for that state.
 * Results are reduced to short strings, either name plus agent id or row title '=' result code, so
 * a whole list is checked in one assertion. The DAO keeps the picked drug, tab and solution
 * between calls, so each fetch depends on the selection calls made before it. The last test wraps
 * a DAO in CachedCompatibilityDaoImpl and counts how often the wrapped one is asked.
 */
package com.torleno.ivcompatibilitynative.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torleno.ivcompatibilitynative.activity.SingleDrug;
import com.torleno.ivcompatibilitynative.activity.SolutionsDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CompatibilityDaoImplTest {

    /**
     * Shared with CompatibilityDaoAccessTest, which deletes the same file before each test.
     */
    static final File DB_FILE = new File("/data/data/com.fenravex.compatibility/databases/iMDX.sqlite");

    CompatibilityDaoImpl dao;

    @Before
    public void setUp() {
        DB_FILE.delete();
        dao = new CompatibilityDaoImpl();
        dao.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a row in the form addAllSelectedDrugs takes: the list id, the name, and the agent id
     * stored under both agent_id and value_id.
     */
    static HashMap<String, String> drug(String id, String name, String agentId) {
        HashMap<String, String> drug = new HashMap<String, String>();
        drug.put("id", id);
        drug.put("name", name);
        drug.put("agent_id", agentId);
        drug.put("value_id", agentId);
        return drug;
    }

    void selectThreeDrugs() {
        dao.addAllSelectedDrugs(new ArrayList<HashMap<String, String>>(Arrays.asList(
                drug("2", "Morindazole", "102"), drug("3", "Quelaprine", "103"), drug("4", "Zorvamine", "104"))));
    }

    /**
     * Name and agent id run together, so a name with agent id 102 gives the name followed by 102;
     * entries are space-separated with no trailing space.
     */
    static String names(List<DrugSummaryInfo> drugs) {
        StringBuilder names = new StringBuilder();
        for (DrugSummaryInfo drug : drugs) {
            names.append(drug.getName()).append(drug.getAgentId()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Each row becomes title=code followed by ', ', so an empty list gives an empty string.
     */
    static String rows(List<SingleDrug> drugs) {
        StringBuilder rows = new StringBuilder();
        for (SingleDrug drug : drugs) {
            rows.append(drug.getTitle()).append('=').append(drug.getResultImage()).append(", ");
        }
        return rows.toString();
    }

    @Test
    public void drugListInstalledFromTheAssetOnFirstOpen() {
        // The summary comes back in name order, not agent id order: agent 105 comes before 104.
        // The fifth entry has list id 4 and value id 104, the same pairing drug() uses.
        List<DrugSummaryInfo> drugs = dao.fetchDrugSummary(CompatibilityDaoImpl.SQL_DRUG_SUMMARY);

        assertTrue(DB_FILE.exists());
        assertEquals("Bextafol101 Morindazole102 Quelaprine103 Talvucept105 Zorvamine104", names(drugs));
        assertEquals(4, drugs.get(4).getId());
        assertEquals("104", drugs.get(4).getValueId());
    }

    @Test
    public void selectedDrugsAddedDeletedAndCleared() {
        selectThreeDrugs();
        assertEquals("Morindazole102 Quelaprine103 Zorvamine104", names(dao.fetchSelectedDrugSummary(CompatibilityDaoImpl.SQL_SELECTED_DRUG_SUMMARY)));

        // deleteSelectedDrug takes the list id: deleting 3 removes the agent 103 drug, and the
        // rest keep their own ids, so the second entry still has id 4.
        dao.deleteSelectedDrug(3);
        List<DrugSummaryInfo> selected = dao.fetchSelectedDrugSummary(CompatibilityDaoImpl.SQL_SELECTED_DRUG_SUMMARY);
        assertEquals("Morindazole102 Zorvamine104", names(selected));
        assertEquals(4, selected.get(1).getId());

        dao.deleteAllSelectedDrug();
        assertTrue(dao.fetchSelectedDrugSummary(CompatibilityDaoImpl.SQL_SELECTED_DRUG_SUMMARY).isEmpty());
    }

    @Test
    public void selectedDrugIdAndName() {
        // An agent id with no match gives 0 here and an empty string from the name lookup. The
        // name lookup answers 4 with the drug whose list id is 4 in the summary test.
        assertEquals(5004, dao.fetchSelectedDrugId(104));
        assertEquals(0, dao.fetchSelectedDrugId(999));
        assertEquals("Zorvamine", dao.fetchSelectedDrugName(4));
        assertEquals("", dao.fetchSelectedDrugName(999));
    }

    @Test
    public void singleResultsFollowTheSelectedDrug() {
        dao.selectSingleDrug(104, "Zorvamine");
        // The all-solutions rows are the common rows followed by the other rows, here 2 plus 1.
        assertEquals("Aquaven 5%=C, Clorisol 0.9%=V, Lactiver Ringer=U, ", rows(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_SOLUTIONS)));
        assertEquals("Aquaven 5%=C, Clorisol 0.9%=V, ", rows(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_COMMON_SOLUTIONS)));
        assertEquals("Lactiver Ringer=U, ", rows(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_OTHER_SOLUTIONS)));
        // the drug's own admixture row is left out
        assertEquals("Morindazole=V, Quelaprine=C, ", rows(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_ADMIX)));

        // Selecting another drug replaces the first, so the same query now yields only its one
        // row.
        dao.selectSingleDrug(102, "Morindazole");
        assertEquals("Aquaven 5%=C, ", rows(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_SOLUTIONS)));
    }

    @Test
    public void checkCompatibilitySelectsTheFirstSelectedDrug() {
        // checkCompatibility takes no drug; with one drug selected, the single results become that
        // drug's solution rows.
        dao.addAllSelectedDrugs(new ArrayList<HashMap<String, String>>(Arrays.asList(drug("2", "Morindazole", "102"))));
        dao.checkCompatibility();
        assertEquals("Aquaven 5%=C, ", rows(dao.fetchSingleResult(CompatibilityDaoImpl.SQL_SINGLE_RESULT_SOLUTIONS)));
    }

    @Test
    public void singleYSiteAndAdmixResultsMergeDifferingStudiesToV() {
        dao.selectSingleDrug(104, "Zorvamine");
        // the common solution in a Y-site study is not a partner
        assertEquals("Bextafol=N, Morindazole=C, Quelaprine=V, ",
                rows(dao.fetchSingleYSiteAdmixResult(CompatibilityDaoImpl.TEST_SQL_SINGLE_YSITE_RESULT, "104", "104")));
        // Compared with the Y-site list, the admixture list has no N row and the codes of the two
        // partners swap; both calls pass the agent id as both string arguments.
        assertEquals("Morindazole=V, Quelaprine=C, ",
                rows(dao.fetchSingleYSiteAdmixResult(CompatibilityDaoImpl.TEST_SQL_SINGLE_ADMIX_RESULT, "104", "104")));
    }

    /**
     * Keys the rows by title in sorted order, so the check does not depend on the order in which
     * the DAO returns pairs; the size check fails if two rows share a title, which the map would
     * merge.
     */
    static Map<String, String> pairs(List<SingleDrug> drugs) {
        Map<String, String> pairs = new TreeMap<String, String>();
        for (SingleDrug drug : drugs) {
            pairs.put(drug.getTitle(), drug.getResultImage());
        }
        assertEquals(drugs.size(), pairs.size());
        return pairs;
    }

    @Test
    public void multipleResultsPairTheSelectedDrugs() {
        selectThreeDrugs();
        // Three selected drugs make three pairs, each titled with both names joined by ' - ', the
        // earlier name first.
        assertEquals("{Morindazole - Quelaprine=U, Morindazole - Zorvamine=C, Quelaprine - Zorvamine=V}",
                pairs(dao.fetchMultipleResult(CompatibilityDaoImpl.SQL_MULTIPLE_YSITE_RESULT, CompatibilityDaoImpl.TEST_SQL_SINGLE_RESULT_IMAGE)).toString());
        assertEquals("{Morindazole - Quelaprine=C, Morindazole - Zorvamine=V, Quelaprine - Zorvamine=C}",
                pairs(dao.fetchMultipleResult(CompatibilityDaoImpl.SQL_MULTIPLE_ADMIX_RESULT, CompatibilityDaoImpl.SQL_MULTIPLE_IMAGE_RESULT)).toString());
    }

    @Test
    public void solutionsResultOfThePickedSolution() {
        // Result details need the drug, the tab and the solution picked first; tab 0 is the one
        // the activity test shows as Solutions.
        dao.selectSingleDrug(104, "Zorvamine");
        dao.changeTab(0);
        dao.selectSolutions(202, "Clorisol 0.9%", 5);
        List<SolutionsDetail> details = dao.fetchSolutionsResult();

        assertEquals(2, details.size());
        // Detail lines carry HTML bold labels, which the activity shows as plain text.
        assertEquals("2 mg/mL", details.get(0).getTitleSolutions());
        assertEquals("C", details.get(0).getResult_image());
        assertEquals(Arrays.asList("<b>Storage:</b> Room temperature", "<b>Study period:</b> 24 hours",
                "<b>Physical compatibility:</b> No visible change"), details.get(0).getSolutionDetails());
        // This study has no concentration, so its title starts with the space before 'in'.
        assertEquals(" in Aquaven 5%", details.get(1).getTitleSolutions());
        assertEquals("I", details.get(1).getResult_image());

        // Picking another solution for the same drug and tab changes which studies are fetched.
        dao.selectSolutions(203, "Lactiver Ringer", 5);
        assertEquals("4 mg/mL in Clorisol 0.9%", dao.fetchSolutionsResult().get(0).getTitleSolutions());
    }

    @Test
    public void ySiteAndAdmixResultsOfThePairOrderedByConcentration() {
        dao.selectSingleDrug(104, "Zorvamine");
        dao.changeTab(1);
        // The two tests pass the pair in opposite orders, and in both the picked drug's name comes
        // first in each title.
        List<SolutionsDetail> ysite = dao.fetchYSiteAdmixResult(new String[] { "Morindazole", "Zorvamine" });

        assertEquals(2, ysite.size());
        // Rows follow the picked drug's concentration, 1 mg/mL before 4 mg/mL; the test solution
        // line has no bold label, unlike the other detail lines.
        assertEquals("<b>Zorvamine</b> 1 mg/mL in Aquaven 5%<br/><b>Morindazole</b> 2 mg/mL", ysite.get(0).getTitleYSiteAdmix());
        assertEquals(Arrays.asList("<b>Storage:</b> Room temperature", "<b>Physical compatibility:</b> No visible change",
                "Test solution: Aquaven 5%"), ysite.get(0).getSolutionDetails());
        assertEquals("<b>Zorvamine</b> 4 mg/mL<br/><b>Morindazole</b> 2 mg/mL in Clorisol 0.9%", ysite.get(1).getTitleYSiteAdmix());
        assertEquals("C", ysite.get(1).getResult_image());

        // Only the tab changes and the selected drug stays, so the same pair now gives admixture
        // studies.
        dao.changeTab(2);
        List<SolutionsDetail> admix = dao.fetchYSiteAdmixResult(new String[] { "Zorvamine", "Morindazole" });
        assertEquals(2, admix.size());
        assertEquals("<b>Zorvamine</b> 1 mg/mL<br/><b>Morindazole</b> 0.5 mg/mL", admix.get(0).getTitleYSiteAdmix());
        assertEquals("I", admix.get(1).getResult_image());
        assertEquals("Test solution: Clorisol 0.9%", admix.get(1).getSolutionDetails().get(1));
    }

    /**
     * Either call throwing CompatibilityDaoException satisfies the test. If fetchDrugSummary
     * returns instead, it must return an empty list, and then fetchSelectedDrugSummary must throw.
     */
    @Test(expected = CompatibilityDaoException.class)
    public void failingQueries() {
        assertTrue(dao.fetchDrugSummary("SELECT name FROM no_such_table").isEmpty());
        dao.fetchSelectedDrugSummary("SELECT name FROM no_such_table");
    }

    @Test
    public void cachedDaoAsksItsSourceOnce() {
        // A one-element array so the anonymous subclass can count calls.
        final int[] calls = new int[1];
        CompatibilityDaoImpl source = new CompatibilityDaoImpl() {
            @Override
            public String fetchSelectedDrugName(int agentId) {
                calls[0]++;
                return super.fetchSelectedDrugName(agentId);
            }
        };
        source.setContext(RuntimeEnvironment.getApplication());
        // The cache gets the counting DAO as its source. A repeated id is answered without asking
        // the source again, while a new id asks it once more, so the count goes from 1 to 2.
        CachedCompatibilityDaoImpl cached = new CachedCompatibilityDaoImpl();
        cached.setSourceDao(source);

        assertEquals("Zorvamine", cached.fetchSelectedDrugName(4));
        assertEquals("Zorvamine", cached.fetchSelectedDrugName(4));
        assertEquals(1, calls[0]);
        assertEquals("Quelaprine", cached.fetchSelectedDrugName(3));
        assertEquals(2, calls[0]);
    }
}
