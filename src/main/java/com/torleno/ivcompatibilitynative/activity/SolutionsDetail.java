/*
 * Holds one study's values as set from outside and turns them into HTML strings for the detail
 * screen: a title for a solution study, a two-drug title for Y-site or admixture, and a list of
 * labelled detail lines. The two doubles carry the concentrations that SolutionDetailComparator
 * sorts by.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One study shown on the detail screen: a drug in a solution, or a drug pair at Y-site or in an
 * admixture. The title and detail lines are HTML.
 */
public class SolutionsDetail {

    private String iv_id;
    private String name;
    private String name2;
    private String result;
    private String result_image;
    private String storage;
    private String study_period;
    private String container;
    private String compatibility;
    private String stability;
    private String concentration;
    /**
     * Unset concentrations stay 0.0, so details without them sort before any with a positive
     * value.
     */
    private double drugOneConc;
    private double drugTwoConc;
    private String vehicle1;
    private String vehicle2;
    private String resultDosingLabelText1;
    private String resultDosingLabelText2;
    private String test_solution;

    /**
     * A solution study's title: the concentration with its vehicle.
     */
    public String getTitleSolutions() {
        // Returns the concentration string unchanged; neither vehicle field is added, so any
        // vehicle must already be in that string.
        return concentration;
    }

    /**
     * Both drugs, each with its dosing label.
     */
    public String getTitleYSiteAdmix() {
        // With name "A", label "10 mg/mL", and name2 "B" with no label, this gives <b>A</b> 10
        // mg/mL<br/><b>B</b>.
        return "<b>" + name + "</b>" + dosing(resultDosingLabelText1) + "<br/><b>" + name2 + "</b>" + dosing(resultDosingLabelText2);
    }

    private static String dosing(String label) {
        // TextUtils.isEmpty is true for null and for "", so both leave no stray space after the
        // name.
        return TextUtils.isEmpty(label) ? "" : " " + label;
    }

    /**
     * One labelled line for each study detail that is not empty. The test solution comes with its
     * label.
     */
    public List<String> getSolutionDetails() {
        List<String> details = new ArrayList<String>();
        // Lines come in this fixed order with the test solution last; an empty or null value drops
        // its line rather than leaving a bare label.
        addDetail(details, "Storage", storage);
        addDetail(details, "Study period", study_period);
        addDetail(details, "Container", container);
        addDetail(details, "Physical compatibility", compatibility);
        addDetail(details, "Chemical stability", stability);
        if (!TextUtils.isEmpty(test_solution)) {
            details.add(test_solution);
        }
        return details;
    }

    private static void addDetail(List<String> details, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            // E.g. storage "Room temperature" becomes <b>Storage:</b> Room temperature.
            details.add("<b>" + label + ":</b> " + value);
        }
    }

    public void setIv_id(String iv_id) {
        this.iv_id = iv_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult_image() {
        return result_image;
    }

    public void setResult_image(String result_image) {
        this.result_image = result_image;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setStudy_period(String study_period) {
        this.study_period = study_period;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public void setStability(String stability) {
        this.stability = stability;
    }

    public void setConcentration(String concentration) {
        this.concentration = concentration;
    }

    /**
     * Read by SolutionDetailComparator, which orders by this value first and looks at
     * getDrugTwoConc only on a tie.
     */
    public double getDrugOneConc() {
        return drugOneConc;
    }

    public void setDrugOneConc(double drugOneConc) {
        this.drugOneConc = drugOneConc;
    }

    public double getDrugTwoConc() {
        return drugTwoConc;
    }

    public void setDrugTwoConc(double drugTwoConc) {
        this.drugTwoConc = drugTwoConc;
    }

    public void setVehicle1(String vehicle1) {
        this.vehicle1 = vehicle1;
    }

    public void setVehicle2(String vehicle2) {
        this.vehicle2 = vehicle2;
    }

    public void setResultDosingLabelText1(String resultDosingLabelText1) {
        this.resultDosingLabelText1 = resultDosingLabelText1;
    }

    public void setResultDosingLabelText2(String resultDosingLabelText2) {
        this.resultDosingLabelText2 = resultDosingLabelText2;
    }

    public void setTest_solution(String test_solution) {
        this.test_solution = test_solution;
    }
}
