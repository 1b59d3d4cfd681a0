/*
 * Feeds an expandable list with compatibility results. The first constructor builds one group,
 * labelled Y-Site or Admixture by tab type, and the second builds two solution groups. Each group
 * is a list of SingleDrug entries. Entries flagged as footers become SingleFooterView rows and the
 * rest become SingleDrugView rows, and a recycled view is reused only when it has the right class.
 * Group headers are gray text views labelled from groupNames by group position, so groupNames must
 * hold at least as many labels as there are groups.
 */
package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

public class SingleDrugListAdapter extends BaseExpandableListAdapter {
    private static final int VIEW_ID_GROUP_TITLE = 200;
    /**
     * Tab type that selects the Y-Site label; any other value passed to the single-group
     * constructor picks the Admixture label.
     */
    private static final int YSITE_ID = 1;

    private Context context;
    private ArrayList<List<SingleDrug>> mGroups;
    private String solutionsGroupNames[] = { "Common Solutions", "Other Solutions" };
    private String ysiteGroupNames[] = { "Y-Site" };
    private String admixGroupNames[] = { "Admixture" };
    private String[] groupNames = new String[2];
    private TextView groupName;
    /**
     * True only after the two-group constructor; it fixes the footer count at 2 and keeps the
     * drug-drug footer wording from being applied.
     */
    private boolean isSolutions = false;

    public SingleDrugListAdapter(Context context, List<SingleDrug> ysiteResults, int tabType) {
        this.context = context;
        mGroups = new ArrayList<List<SingleDrug>>();
        mGroups.add(ysiteResults);
        groupNames = (tabType == YSITE_ID) ? ysiteGroupNames : admixGroupNames;
    }

    public SingleDrugListAdapter(Context context, List<SingleDrug> commonSolutions ,List<SingleDrug> otherSolutions) {
        this.context = context;
        mGroups = new ArrayList<List<SingleDrug>>();
        mGroups.add(commonSolutions);
        mGroups.add(otherSolutions);
        groupNames = solutionsGroupNames;
        isSolutions = true ;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View innerView = null;
        // Footer entries live inside the child lists, flagged by isFooter, and get a footer view
        // instead of a drug row.
        if (mGroups.get(groupPosition).get(childPosition).isFooter()) {
            // A recycled view is kept only when it is already a footer; otherwise a new one is
            // built, since the list may hand over a SingleDrugView from a drug row.
            if (convertView == null || (convertView != null && !(convertView instanceof SingleFooterView))) {
                // The count chooses the footer text: solutions always pass 2, giving the
                // drug-solution message, while a Y-site or admixture group whose only entry is the
                // footer passes 1, giving the no-results message.
                SingleFooterView singleFooterView = new SingleFooterView(context, isSolutions ? 2 : getChildrenCount(groupPosition));

                // With real results plus the footer, for example 3 entries, the wording switches
                // to drug-drug.
                if(!isSolutions && getChildrenCount(groupPosition) > 1){
                    singleFooterView.updateFooter();
                }

                innerView = singleFooterView;
            } else {
                innerView = convertView;
            }
        } else {
            if (convertView == null || (convertView != null && !(convertView instanceof SingleDrugView))) {
                SingleDrugView singledrugView = new SingleDrugView(context);
                singledrugView.setInfo(mGroups.get(groupPosition).get(childPosition));
                innerView = singledrugView;
            } else {
                ((SingleDrugView) convertView).setInfo(mGroups.get(groupPosition).get(childPosition));
                innerView = convertView;
            }
        }
        return innerView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View currentView = null;
        if (convertView == null) {
            groupName = new AppCompatTextView(context);
            groupName.setId(VIEW_ID_GROUP_TITLE);
            groupName.setTextSize(15) ;
            groupName.setBackgroundColor(Color.GRAY);
            groupName.setTextColor(Color.WHITE);
            groupName.setGravity(Gravity.LEFT);
            groupName .setPadding(20,0,0,0);

            currentView = groupName;
        } else {
            currentView = convertView;
        }
        ((TextView) currentView).setText(groupNames[groupPosition]);
        return currentView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
