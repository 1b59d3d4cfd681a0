/*
 * Wraps a CompatibilityDaoImpl set through setSourceDao and keeps each answer in a map keyed by
 * method name and arguments, so repeat calls skip the source; entries are never removed.
 */
package com.torleno.ivcompatibilitynative.db;

import com.torleno.ivcompatibilitynative.activity.SolutionsDetail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Asks the source DAO once for each call and its arguments, and answers the same call again from
 * what it kept.
 */
public class CachedCompatibilityDaoImpl implements CompatibilityDao {

    private CompatibilityDaoImpl sourceDao;
    /**
     * Keys are Lists, whose equals compares elements, so ("fetchSelectedDrugId", 5) built twice
     * finds the same entry.
     */
    private final Map<List<Object>, Object> results = new HashMap<List<Object>, Object>();

    public void setSourceDao(CompatibilityDaoImpl sourceDao) {
        this.sourceDao = sourceDao;
    }

    @SuppressWarnings("unchecked")
    private <T> T cached(Supplier<T> query, Object... call) {
        List<Object> key = Arrays.asList(call);
        // Testing containsKey rather than the value means a null answer is kept too and not asked
        // for again.
        if (!results.containsKey(key)) {
            results.put(key, query.get());
        }
        return (T) results.get(key);
    }

    @Override
    public List<DrugSummaryInfo> fetchDrugSummary(String query) {
        return cached(() -> sourceDao.fetchDrugSummary(query), "fetchDrugSummary", query);
    }

    @Override
    public List<DrugSummaryInfo> fetchSelectedDrugSummary(String query) {
        return cached(() -> sourceDao.fetchSelectedDrugSummary(query), "fetchSelectedDrugSummary", query);
    }

    @Override
    public int fetchSelectedDrugId(int agentId) {
        return cached(() -> sourceDao.fetchSelectedDrugId(agentId), "fetchSelectedDrugId", agentId);
    }

    @Override
    public String fetchSelectedDrugName(int agentId) {
        return cached(() -> sourceDao.fetchSelectedDrugName(agentId), "fetchSelectedDrugName", agentId);
    }

    @Override
    public List<SolutionsDetail> fetchSolutionsResult() {
        return cached(() -> sourceDao.fetchSolutionsResult(), "fetchSolutionsResult");
    }

    @Override
    public List<SolutionsDetail> fetchYSiteAdmixResult(String[] titleArray) {
        // The array is wrapped in a List because arrays compare by identity; this way two arrays
        // holding the same titles in the same order share one entry.
        return cached(() -> sourceDao.fetchYSiteAdmixResult(titleArray), "fetchYSiteAdmixResult", Arrays.asList(titleArray));
    }
}
