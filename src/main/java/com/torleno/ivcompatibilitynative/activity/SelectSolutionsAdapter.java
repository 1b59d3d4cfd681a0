package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The detail screen's list: a SolutionsDetailsView for each study.
 */
public class SelectSolutionsAdapter extends ArrayAdapter<SolutionsDetail> {

    private final boolean isSolutions;

    public SelectSolutionsAdapter(Context context, List<SolutionsDetail> details, boolean isSolutions) {
        // No layout resource is given because getView builds its own views.
        super(context, -1, details);
        this.isSolutions = isSolutions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new SolutionsDetailsView(getContext(), getItem(position), isSolutions);
    }
}
