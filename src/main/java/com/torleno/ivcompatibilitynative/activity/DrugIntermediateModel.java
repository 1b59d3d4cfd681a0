package com.torleno.ivcompatibilitynative.activity;

/**
 * One side of a drug pair's study: the drug's title with its concentration and vehicle.
 */
public class DrugIntermediateModel {

    private String iv_id;
    private String title;
    private String conc;
    private String vehicle;

    public String getIv_id() {
        return iv_id;
    }

    public void setIv_id(String iv_id) {
        this.iv_id = iv_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConc() {
        return conc;
    }

    public void setConc(String conc) {
        this.conc = conc;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}
