package com.torleno.ivcompatibilitynative.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.torleno.commonandroid.util.DeviceUtil;
import com.torleno.ivcompatibilitynative.db.CachedCompatibilityDaoImpl;
import com.torleno.ivcompatibilitynative.db.CompatibilityDao;
import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;

import java.util.List;

public class SolutionsDetailActivity extends CompatibilityBaseActivity {

    private static final float TOGGLE_HEIGHT_DIP = 33;
    private static final int VIEW_ID_TITLE = 200;
    private static final int VIEW_ID_TITLE_SOLUTIONS = 201;
    private static final int VIEW_ID_LIST = 205;
    private static final int VIEW_ID_COPYRIGHT = 206;

    /**
     * Intent extra key holding the second title, which is the solution name or, for drug
     * combinations, a "first - second" pair.
     */
    public static final String CURRENT_SOLUTION_TITLE = "solutions_title";

    private ListView listview;
    String drugName;
    String solutionsName;

    private AppCompatTextView titleDrug;
    private AppCompatTextView titleSolutions;
    private static String TEXT_COPYRIGHT = " Powered by Trissel's\u2122 2 Clinical Pharmaceutics Database.\n \n This app contains the Confidential Information of BAXTER HEALTHCARE CORPORATION. Use of this app or information which it contains by anyone other than an expressed  licensee is strictly prohibited. ";

    SingleDrugListAdapter mListAdapter;
    private Class compatibilityDaoClass;
    private CompatibilityDao compatibilityDao;
    private fetchSolutionsAsyncTask fetchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = this.getIntent();
        // Extras are read first because initDatabase needs the data-access class they provide, and
        // the task needs the tab flag.
        boolean isCurrentTab = getIntentWithExtras(intent);
        initDatabase();
        fetchTask = new fetchSolutionsAsyncTask(isCurrentTab);
        // No content view is set here; the layout appears only in onPostExecute, so the progress
        // dialog is all that shows while loading.
        fetchTask.execute();
    }

    /**
     * A load still running is cancelled, so its result never reaches this screen, and its dialog
     * is closed with it.
     */
    @Override
    protected void onDestroy() {
        fetchTask.cancel(false);
        fetchTask.dialog.dismiss();
        super.onDestroy();
    }

    private boolean getIntentWithExtras(Intent intent) {
        // The extra must name a class that can be created reflectively and is a
        // CompatibilityDaoImpl, or initDatabase fails.
        compatibilityDaoClass = (Class) intent.getExtras().get("extra.compatibility.dao.class");
        drugName = intent.getStringExtra("title");
        solutionsName = intent.getStringExtra(CURRENT_SOLUTION_TITLE);

        String gbTitle = intent.getStringExtra("current_tab_title");
        // The tab title "Admix" is shown as "Admixture"; other titles pass through unchanged,
        // wrapped in a white font tag for the action bar subtitle.
        gbTitle = gbTitle.equals("Admix") ? "Admixture" : gbTitle;
        getActionBar().setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + gbTitle + " </font>"));
        // Defaults to true, which loads the solutions result when the extra is absent.
        return intent.getBooleanExtra("current_tab", true);
    }

    /**
     * Called from onPostExecute, after getSelectedDrugAndSolutionArray may have rewritten drugName
     * and solutionsName, so the title bars show the split names.
     */
    private RelativeLayout createLayout() {
        DeviceUtil dUtil = new DeviceUtil();
        float toggleHeight = dUtil.convertDeviceIndependentToPhysical(this, TOGGLE_HEIGHT_DIP);

        RelativeLayout drugLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lpDrug = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        drugLayout.setBackgroundColor(Color.LTGRAY);
        titleDrug = createTitleView(drugName, VIEW_ID_TITLE, Color.GRAY);
        lpDrug.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpDrug.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        drugLayout.addView(titleDrug, lpDrug);

        RelativeLayout.LayoutParams lpSolutions = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleSolutions = createTitleView(solutionsName, VIEW_ID_TITLE_SOLUTIONS, Color.argb(255, 150, 150, 150));
        lpSolutions.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpSolutions.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Stacking order: drug title at the top, solutions title below it, list below that; both
        // titles stretch to full width through the left and right rules.
        lpSolutions.addRule(RelativeLayout.BELOW, VIEW_ID_TITLE);
        drugLayout.addView(titleSolutions, lpSolutions);

        // creating layout params for listview.
        RelativeLayout.LayoutParams lpListView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listview = new ListView(this);
        listview.setId(VIEW_ID_LIST);
        listview.setBackgroundColor(Color.WHITE);
        // adding layout params to the listview
        lpListView.addRule(RelativeLayout.BELOW, VIEW_ID_TITLE_SOLUTIONS);
        lpListView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpListView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        drugLayout.addView(listview, lpListView);

        ColorDrawable color = new ColorDrawable(Color.LTGRAY);
        listview.setDivider(color);
        listview.setDividerHeight(20);
        // The footer goes in before setAdapter is called in onPostExecute, the order older
        // platform versions require for list footers; it scrolls with the results.
        listview.addFooterView(createCopyrightView());

        return drugLayout;
    }

    private AppCompatTextView createTitleView(String text, int id, int color) {

        final AppCompatTextView titleText = new AppCompatTextView(this);
        titleText.setId(id);
        titleText.setText(text);
        titleText.setTextSize(19);
        titleText.setBackgroundColor(color);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.LEFT);
        titleText.setPadding(20, 0, 0, 0);
        // Titles are cut to one line with an ellipsis, while the click handler passes the full,
        // untruncated text to showMessageDialog.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(text);
            }
        });

        return titleText;
    }

    private AppCompatTextView createCopyrightView() {

        final AppCompatTextView copyRightText = new AppCompatTextView(this);
        copyRightText.setId(VIEW_ID_COPYRIGHT);
        copyRightText.setText(TEXT_COPYRIGHT);

        copyRightText.setTextSize(10);
        copyRightText.setBackgroundColor(Color.LTGRAY);
        copyRightText.setTextColor(Color.BLACK);
        copyRightText.setGravity(Gravity.CENTER_HORIZONTAL);
        copyRightText.setPadding(20, 60, 20, 20);
        copyRightText.setClickable(false);
        copyRightText.setSelected(false);

        return copyRightText;
    }

    /**
     * Runs the query off the main thread: onPreExecute opens the dialog, doInBackground queries,
     * and onPostExecute builds and fills the screen, then closes the dialog. onDestroy reads the
     * dialog field, so it relies on onPreExecute having run.
     */
    private class fetchSolutionsAsyncTask extends AsyncTask<String, Integer, List<SolutionsDetail>> {
        private boolean isSolutions;
        private ProgressDialog dialog;

        public fetchSolutionsAsyncTask(boolean isSolutions) {
            this.isSolutions = isSolutions;
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(SolutionsDetailActivity.this, "", "Content loading...");
        }

        @Override
        protected List<SolutionsDetail> doInBackground(String... params) {
            // Runs on a worker thread and may change the activity's drugName and solutionsName
            // through getSelectedDrugAndSolutionArray.
            return loadSolutionsFromDatabase(isSolutions);
        }

        @Override
        protected void onPostExecute(List<SolutionsDetail> list) {
            RelativeLayout drugLayout = createLayout();
            setContentView(drugLayout);
            listview.setAdapter(new SelectSolutionsAdapter(SolutionsDetailActivity.this, list, this.isSolutions));
            dialog.dismiss();
        }

        /**
         * Builds the two names for a Y-site or admixture query. When the first title is "Drug
         * Combinations" in any case, the second title is split on " - ": "Alpha - Beta" gives
         * ["Alpha", "Beta"], both stored back into drugName and solutionsName. Parts past the
         * second are ignored, and a title without the separator leaves the second slot null.
         * Otherwise both titles are used as they are, and for solutions both slots stay null.
         */
        private String[] getSelectedDrugAndSolutionArray() {
            String[] selectedDrugs = new String[2];
            if (!this.isSolutions) {
                if (drugName.equalsIgnoreCase("Drug Combinations")) {
                    String[] selectedDrugStrings = solutionsName.split(" - ");
                    for (int i = 0; i < selectedDrugStrings.length; i++) {
                        if (i == 0) {
                            drugName = selectedDrugStrings[i].trim();
                            selectedDrugs[i] = drugName;
                        } else if (i == 1) {
                            solutionsName = selectedDrugStrings[i].trim();
                            selectedDrugs[i] = solutionsName;
                        }
                    }
                } else {
                    // drugName is actually y-site drug name and solutionsName is ysite solution name
                    selectedDrugs[0] = drugName;
                    selectedDrugs[1] = solutionsName;
                }
            }
            return selectedDrugs;
        }

        private List<SolutionsDetail> loadSolutionsFromDatabase(boolean isSolutions) {
            return (isSolutions) ? compatibilityDao.fetchSolutionsResult() : compatibilityDao.fetchYSiteAdmixResult(getSelectedDrugAndSolutionArray());
        }
    }

    void initDatabase() {
        try {
            // Created through its no-argument constructor, given this activity as context, then
            // wrapped by the cached implementation, which is the only object the rest of the class
            // queries.
            CompatibilityDaoImpl compatibilityDaoImpl = (CompatibilityDaoImpl) compatibilityDaoClass.newInstance();
            CachedCompatibilityDaoImpl cachedCompatibilityDaoImpl = new CachedCompatibilityDaoImpl();
            compatibilityDaoImpl.setContext(this);
            cachedCompatibilityDaoImpl.setSourceDao(compatibilityDaoImpl);
            compatibilityDao = cachedCompatibilityDaoImpl;
        } catch (IllegalAccessException e) {
            // Reflection failures become unchecked exceptions, which end onCreate.
            throw new RuntimeException("dao creation", e);
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("dao creation", e);
        }
    }

    protected Class getInfoActivityClass() {
        return InfoActivity.class;
    }

    @Override
    protected void showInfo() {
        final Intent intent = new Intent(this, getInfoActivityClass());
        // The info screen gets the same data-access class, plus a back label and this activity's
        // class under the back extras.
        intent.putExtra("extra.compatibility.dao.class", compatibilityDaoClass);
        intent.putExtra("extra.back.item", "Compatibility");
        intent.putExtra("extra.back.activity", getClass());
        startActivity(intent);
    }

    @Override
    protected void showLegend() {
        // Starts the legend from the application context, handing on the same data-access class.
        final Intent intent = new Intent(getApplicationContext(), LegendActivity.class);
        intent.putExtra("extra.compatibility.dao.class", compatibilityDaoClass);
        startActivity(intent);
    }
}
