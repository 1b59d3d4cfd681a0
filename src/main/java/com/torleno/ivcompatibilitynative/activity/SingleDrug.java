package com.torleno.ivcompatibilitynative.activity;

/**
 * One row of a results list: a solution or partner drug with its result code, or, with fotter
 * set, the footer entry that closes a group.
 */
public class SingleDrug {

    private int solutions_id;
    private String resultImage;
    private String title;
    private int ivId;
    private String drag2_id;
    private int result;
    private boolean fotter;

    public int getSolutions_id() {
        return solutions_id;
    }

    public void setSolutions_id(int solutions_id) {
        this.solutions_id = solutions_id;
    }

    public String getResultImage() {
        return resultImage;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIvId() {
        return ivId;
    }

    public void setIvId(int ivId) {
        this.ivId = ivId;
    }

    public void setDrag2_id(String drag2_id) {
        this.drag2_id = drag2_id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isFotter() {
        return fotter;
    }

    public void setFotter(boolean fotter) {
        this.fotter = fotter;
    }
}
