package com.torleno.ivcompatibilitynative.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.common.collect.ComparisonChain;
import com.fenravex.compatibility.R;
import com.torleno.commonandroid.util.DeviceUtil;
import com.torleno.ivcompatibilitynative.db.DrugSummaryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Class CompatibilityIntListActivity for the rendering of the view for the initial drugs selection in drug interactions.
 */
public class CompatibilityIntListActivity extends Activity implements AdapterView.OnItemClickListener {

	/** The normal view. */
	private RelativeLayout mRelativeLayout;
	
	/** The list view. */
	private ListView mListView;

	/** The Constant TITLE_TEXTVIEW_ID. */
	private static final int TITLE_TEXTVIEW_ID = 1000;
	
	/** The Constant TITLE_TEXT. */
	private static final String TITLE_TEXT = "Please select one of the drugs screened";
	
	/** The Constant TITLE_TEXT_SIZE. */
	private static final float TITLE_TEXT_SIZE = 14;
	
	/** The compatibility interaction list adapter. */
	private CompatibilityIntListAdapter mIVCompatibilityIntListAdapter;
	
	/** The m drug summary info list. */
	private List<DrugSummaryInfo> mCompatibilityIntList;

	/**
	 * Class CompatibilityIntView.
	 */
	private class CompatibilityIntView extends RelativeLayout {

		/** The drug info. */
		DrugSummaryInfo drugInfo;
		
		/** The name view. */
		AppCompatTextView nameView;
		
		/** The indicator view. */
		ImageView indicatorView;

		/** The Constant ICON_SIZE_DIP. */
		static final float ICON_SIZE_DIP = 24;
		
		/** The Constant MIN_VIEW_HEIGHT_DIP. */
		static final float MIN_VIEW_HEIGHT_DIP = 40;
		
		/** The Constant VIEW_ID_NAME. */
		static final int VIEW_ID_NAME = 100;
		
		/** The Constant VIEW_ID_INDICATOR. */
		static final int VIEW_ID_INDICATOR = 101;
		
		/** The DeviceUtil which is used to convert dips to pixels. */
		DeviceUtil dutil = new DeviceUtil();

		/**
		 * Instantiates a new compatibility interaction view.
		 *
		 * @param context the context
		 */
		public CompatibilityIntView(Context context) {
			super(context);
			// Width and height both come from ICON_SIZE_DIP, so the chevron area is square.
			int width = (int) dutil.convertDeviceIndependentToPhysical(context, ICON_SIZE_DIP);
			int height = (int) dutil.convertDeviceIndependentToPhysical(context, ICON_SIZE_DIP);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			indicatorView = new ImageView(context);
			indicatorView.setImageResource(R.drawable.blue_chevron_right);
			// The ID must be set so the name view's LEFT_OF rule below can refer to
			// VIEW_ID_INDICATOR.
			indicatorView.setId(VIEW_ID_INDICATOR);
			indicatorView.setPadding(0, 0, 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(indicatorView, params);

			nameView = new AppCompatTextView(context);
			nameView.setId(VIEW_ID_NAME);
			nameView.setMinHeight((int) new DeviceUtil().convertDeviceIndependentToPhysical(context, MIN_VIEW_HEIGHT_DIP));
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Keeps long names from running under the chevron.
			params.addRule(RelativeLayout.LEFT_OF, VIEW_ID_INDICATOR);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			// The 15 is raw pixels, not dips.
			params.setMargins(15, 0, 0, 0);
			addView(nameView, params);
		}

		/**
		 * Method to  Set the select drug to information view.
		 *
		 * @param info the DrugSummaryInfo object to be set in the info view.
		 */
		public void setInfo(DrugSummaryInfo info) {
			drugInfo = info;
			// The generic name is added in parentheses only when it differs ignoring case, for
			// example name "X" with generic "Y" shows "X (Y)".
			if (!info.getName().equalsIgnoreCase(info.getGenericName())) {
				nameView.setText(info.getName() + " (" + info.getGenericName() + ")");
			} else {
				nameView.setText(info.getName());
			}
		}

		/**
		 * Method to get the selected drug information.
		 *
		 * @return the info
		 */
		public DrugSummaryInfo getInfo() {
			return drugInfo;
		}
	}

	/**
	 * Method called when the activity is started. This method creates the interface for the drug interactions view.
	 *
	 * @param savedInstanceState the bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//	Create a RelativeLayout as the root view container for the activity
		mRelativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		//Create the Title TextView View
		AppCompatTextView titleTextView = new AppCompatTextView(this);
		titleTextView.setTextSize(TITLE_TEXT_SIZE);
		// The ID is needed so the list's BELOW rule can anchor to this view.
		titleTextView.setId(TITLE_TEXTVIEW_ID);
		titleTextView.setText(TITLE_TEXT);
		titleTextView.setTypeface(null, Typeface.BOLD);
		Drawable titleTextDrawable = new ColorDrawable(Color.argb(255, 200, 200, 200));
		titleTextView.setBackgroundDrawable(titleTextDrawable);
		titleTextView.setPadding(20, 0, 0, 0);
		// 110 is raw pixels, so the title's height does not scale with density.
		titleTextView.setHeight(110);
		titleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		titleTextView.setLayoutParams(tParams);
		mRelativeLayout.addView(titleTextView);

		// Create a tParams to position view below titleListTextView
		tParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tParams.addRule(RelativeLayout.BELOW, titleTextView.getId());

		// Get the selected drug list from the initial activity.
		mCompatibilityIntList = (List<DrugSummaryInfo>) getIntent().getSerializableExtra(CompatibilityConstants.KEY_INT_SELECTED_DRUG_LIST);

		// Sorting in place before building the adapter keeps adapter positions equal to the list
		// indices used in onItemClick.
		Collections.sort(mCompatibilityIntList, new DrugSummaryComparator());

		mIVCompatibilityIntListAdapter = new CompatibilityIntListAdapter(this, mCompatibilityIntList);

		// Create the ListView to display the search results
		mListView = new ListView(this);
		mListView.setAdapter(mIVCompatibilityIntListAdapter);
		mListView.setOnItemClickListener(this);

		mRelativeLayout.addView(mListView, tParams);
		setContentView(mRelativeLayout);
	}

	/**
	 * Class CompatibilityIntListAdapter.
	 */
	private class CompatibilityIntListAdapter extends ArrayAdapter<DrugSummaryInfo> {

		/** The context. */
		Context context;

		/**
		 * Instantiates a new compatibility interaction list adapter.
		 *
		 * @param context the context
		 * @param data the data
		 */
		public CompatibilityIntListAdapter(Context context, List<DrugSummaryInfo> data) {
			// No layout resource is given because getView always builds its own views.
			super(context, -1, data);
			this.context = context;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the ListView ask isEnabled for each row.
			return false;
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#isEnabled(int)
		 */
		@Override
		public boolean isEnabled(int position) {
			DrugSummaryInfo item = this.getItem(position);
			// A row is enabled only when the flag is true, meaning the drug was found by the
			// provider.
			return item.isDrugToBeGrayOut();
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DrugSummaryInfo dInfo = this.getItem(position);
			CompatibilityIntView myView = null;
			// Only a recycled view of this class is reused.
			if (convertView == null || !(convertView instanceof CompatibilityIntView)) {
				myView = new CompatibilityIntView(this.context);
			}
			else {
				myView = (CompatibilityIntView) convertView;
			}

			// set the view information for this interaction info
			myView.setInfo(dInfo);
			
			// Both branches must set background and indicator, since a recycled view keeps its
			// previous state.
			if (!dInfo.isDrugToBeGrayOut()) {
				//Change the look of the View to disabled view, on a scrolling listview
				myView.setBackgroundColor(Color.argb(255, 200, 200, 200));
				myView.indicatorView.setVisibility(View.GONE);
			} else {
				myView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				myView.indicatorView.setVisibility(View.VISIBLE);
			}
			return myView;
		}
	}
	
	/**
	 * Method called when the user clicks on the a particular drug. Sends the selected drug list to the calling application using bundle extra.
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ArrayList<String> drugIdList = new ArrayList<String>();
		ArrayList<String> stringList = new ArrayList<String>();
		ArrayList<String> stringGenList = new ArrayList<String>();
		ArrayList<String> stringNameList = new ArrayList<String>();
		ArrayList<Integer> agentIdList = new ArrayList<Integer>();
		ArrayList<String> valueIdList = new ArrayList<String>();
		ArrayList<Integer> ivIdList = new ArrayList<Integer>();

		// position indexes mCompatibilityIntList directly, which holds because the adapter wraps this
		// same list with no header rows.
		DrugSummaryInfo drugItem = mCompatibilityIntList.get(position);
		// Disabled rows do not normally deliver clicks, and this check repeats that rule.
		if (drugItem.isDrugToBeGrayOut()) {
			drugIdList.add(String.valueOf(drugItem.getDrugId()));
			stringList.add(drugItem.getName());
			stringGenList.add(drugItem.getGenericName());
			stringNameList.add(drugItem.getDrugName());
			agentIdList.add(drugItem.getAgentId());
			valueIdList.add(drugItem.getValueId());
			ivIdList.add(drugItem.getId());
			
			// When the named package is not installed or has no launch intent, the tap starts
			// nothing.
			Intent mIntent = getPackageManager().getLaunchIntentForPackage(this.getIntent().getStringExtra(CompatibilityConstants.KEY_APP_TO_START_INT));
			if (mIntent == null) {
				return;
			}
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The bundle is nested under KEY_INT_SELECTED_DRUG_LIST, and each list in it holds
			// exactly one element.
			mIntent.putExtra(CompatibilityConstants.KEY_INT_SELECTED_DRUG_LIST, getBundleExtras(drugIdList, stringList, stringGenList, stringNameList, agentIdList, valueIdList, ivIdList));
			this.startActivity(mIntent);
		}
	}
	
	
	/**
	 * Packs the parallel lists under the shared keys, where index i in every list describes the
	 * same drug. KEY_DRUG_NAME carries getName while KEY_IV_DRUG_NAME carries getDrugName.
	 */
	private Bundle getBundleExtras(ArrayList<String> drugIdList, ArrayList<String> stringList, ArrayList<String> stringGenList,
			ArrayList<String> stringNameList, ArrayList<Integer> agentIdList, ArrayList<String> valueIdList, ArrayList<Integer> ivIdList ) {
		Bundle intentExtras = new Bundle();
		intentExtras.putStringArrayList(CompatibilityConstants.KEY_DRUG_ID, drugIdList);
		intentExtras.putStringArrayList(CompatibilityConstants.KEY_DRUG_NAME, stringList);
		intentExtras.putStringArrayList(CompatibilityConstants.KEY_DRUG_GENERIC_NAME, stringGenList);
		intentExtras.putIntegerArrayList(CompatibilityConstants.KEY_IV_ID, ivIdList);
		intentExtras.putIntegerArrayList(CompatibilityConstants.KEY_AGENT_ID, agentIdList);
		intentExtras.putStringArrayList(CompatibilityConstants.KEY_VALUE_ID, valueIdList);
		intentExtras.putStringArrayList(CompatibilityConstants.KEY_IV_DRUG_NAME, stringNameList);
		return intentExtras;
	}

	/**
	 * Comparator that orders the drugs by grayed out status first and then by name
	 * for the list view.
	 */
	public class DrugSummaryComparator implements Comparator<DrugSummaryInfo>{  

		@Override  
		public int compare(DrugSummaryInfo s1, DrugSummaryInfo s2) {  
			// Negating the flag puts selectable rows (flag true) first, since false sorts before
			// true. Ties are ordered by name.
			return 	ComparisonChain.start()
					.compare(!s1.isDrugToBeGrayOut(), !s2.isDrugToBeGrayOut())
					.compare(s1.getName(), s2.getName())
					.result();
		}	
	}
}
