package com.torleno.ivcompatibilitynative.activity;

/**
 * One row of a results list: a solution or partner drug with its result code, or, with footer
 * set, the footer entry that closes a group.
 */
public class SingleDrug {

    private int solutions_id;
    private String resultImage;
    private String title;
    private int ivId;
    private String drug2_id;
    private int result;
    private boolean footer;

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

    public void setDrug2_id(String drug2_id) {
        this.drug2_id = drug2_id;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }
}
