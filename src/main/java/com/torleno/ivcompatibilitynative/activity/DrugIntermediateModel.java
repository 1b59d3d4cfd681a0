package com.torleno.ivcompatibilitynative.activity;

/**
 * One side of a drug pair's study: the drug's title with its concentration and vehicle.
 */
public class DrugIntermediateModel extends VehicleModel {

    private String conc;

    public String getConc() {
        return conc;
    }

    public void setConc(String conc) {
        this.conc = conc;
    }
}
