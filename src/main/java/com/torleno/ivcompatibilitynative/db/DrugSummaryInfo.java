/*
 * A serializable bean for one drug row, filled from the DAO and then marked by the sibling-app
 * helpers. A list of these is passed between screens as an Intent extra, which is why it
 * implements Serializable.
 */
package com.torleno.ivcompatibilitynative.db;

import java.io.Serializable;

/**
 * A drug of the content's drug list. drugId is its id in the sibling apps and drugName its name
 * there; drugToBeGrayOut marks a drug that a sibling app has content for.
 */
public class DrugSummaryInfo implements Serializable {

    /**
     * Fixed, so the serialized form stays readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String genericName;
    /**
     * Siblings.contentDrugs passes this value to fetchSelectedDrugId to fill drugId.
     */
    private int agentId;
    private String valueId;
    private int drugId;
    private String drugName;
    /**
     * Set by CompatibilityInfoHelper.finalDrugListFromCp. The interactions list shows the flagged
     * drugs first, as its enabled rows.
     */
    private boolean drugToBeGrayOut;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGenericName() {
        return genericName;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getValueId() {
        return valueId;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public boolean isDrugToBeGrayOut() {
        return drugToBeGrayOut;
    }

    public void setDrugToBeGrayOut(boolean drugToBeGrayOut) {
        this.drugToBeGrayOut = drugToBeGrayOut;
    }
}
