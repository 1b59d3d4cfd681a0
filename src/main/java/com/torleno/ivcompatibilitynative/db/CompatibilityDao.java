/*
 * Declares the queries the compatibility screens read from the content: drug summaries for a query
 * string, sibling-app id and name lookups, and the solution and Y-site admix details.
 */
package com.torleno.ivcompatibilitynative.db;

import com.torleno.ivcompatibilitynative.activity.SolutionsDetail;

import java.util.List;

/**
 * The compatibility content: the drug lists and the study details.
 */
public interface CompatibilityDao {

    List<DrugSummaryInfo> fetchDrugSummary(String query);

    List<DrugSummaryInfo> fetchSelectedDrugSummary(String query);

    int fetchSelectedDrugId(int agentId);

    String fetchSelectedDrugName(int agentId);

    List<SolutionsDetail> fetchSolutionsResult();

    List<SolutionsDetail> fetchYSiteAdmixResult(String[] titleArray);
}
