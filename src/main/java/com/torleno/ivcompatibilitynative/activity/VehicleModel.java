/*
 * Holds a drug's iv_id, title and vehicle as plain strings, all null until set;
 * DrugIntermediateModel extends it with a concentration.
 */
package com.torleno.ivcompatibilitynative.activity;

/**
 * The vehicle of one drug in a study.
 */
public class VehicleModel {

    private String iv_id;
    private String title;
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

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}
