package com.torleno.ivcompatibilitynative.activity;

import com.google.common.collect.ComparisonChain;

import java.util.Comparator;

/**
 * Orders Y-site and admixture details by the first drug's concentration, then the second's.
 */
public class SolutionDetailComparator implements Comparator<SolutionsDetail> {

    @Override
    public int compare(SolutionsDetail d1, SolutionsDetail d2) {
        return ComparisonChain.start()
                .compare(d1.getDrugOneConc(), d2.getDrugOneConc())
                .compare(d1.getDrugTwoConc(), d2.getDrugTwoConc())
                .result();
    }
}
