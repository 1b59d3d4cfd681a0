package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.torleno.ivcompatibilitynative.db.DrugSummaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class CompatibilityIntHelper, a static helper class that queries the drug interactions
 * provider for the selected drugs.
 */
public class CompatibilityIntHelper {
	
	/** The app to start for the interactions. */
	public static String whichAppToStartForInt = "";
	public static ArrayList<DrugSummaryInfo> getConfirmedDrugList = new ArrayList<DrugSummaryInfo>();
	
	/**
	 * Instantiates the CompatibilityIntHelper.
	 */
	private CompatibilityIntHelper() {

	}
	
	/**
	 * Check if interactions available for selected drug list.
	 *
	 * @param mContext the application context 
	 * @param singleDrugList the single drug list
	 * @return the cursor object with interactions status
	 */
	public static Cursor isInteractionsAvailableForSelectedDrugList(Context mContext, List<DrugSummaryInfo> singleDrugList) {
		ArrayList<String> drugIdList = CompatibilityInfoHelper.selectedDrugToDrugSummaryList(singleDrugList, CompatibilityConstants.ID);
		String drugIdsSelected = TextUtils.join(",", drugIdList);
				
		// With two or more IDs the query carries no sort-order marker. Zero or one ID falls
		// through to the marked query.
		if (drugIdList.size() > 1) {
			return getProviderResultsFromInteractions(mContext, drugIdsSelected, null);
		}
		// a single drug is queried with the interaction results sort order
		return getProviderResultsFromInteractions(mContext, drugIdsSelected, CompatibilityConstants.IV_COMPAT_MULTIPLE_INTERACTIONS);
	}

	private static Cursor getProviderResultsFromInteractions(Context mContext, String ids, String removeDuplicatesFrom){
		Cursor mCursor = null;
		// Set before the query, so it changes even when the query throws or returns null.
		whichAppToStartForInt = CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME;
		try {
			// A SecurityException is logged and null is returned, so callers must null-check.
			// Other exceptions propagate.
			mCursor = mContext.getContentResolver().query(Uri.parse(CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI), null, ids, null, removeDuplicatesFrom);
		} catch (SecurityException e) {
			Log.i("content error", "getSingleInteractionResults: " + e);
		}
		return mCursor;
	}
	
	/**
	 * Returns a cursor object with interaction information for a Single Drug.
	 * @param mContext the application context
	 * @param sDrugIds the drug id
	 * @return the single interaction results
	 */
	public static Cursor getSingleInteractionResults(Context mContext, String sDrugIds) {
		// The query runs only when the interactions app has a launch intent. Otherwise null is
		// returned and whichAppToStartForInt is left unchanged.
		if (CompatibilityConstants.isAppInstalled(mContext, CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME)) {
			whichAppToStartForInt = CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME;
			try {
				return mContext.getContentResolver().query(Uri.parse(CompatibilityConstants.IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI),
						null, sDrugIds, null, CompatibilityConstants.IV_COMPAT_MULTIPLE_INTERACTIONS);
		} catch (SecurityException e) {
			Log.i("content error", "getSingleInteractionResults: " + e);
		}
		}
		return null;
	}
	
	/**
	 * Returns a cursor object with interaction information for multiple drugs.
	 * @param mContext the application context
	 * @param sDrugIds the drug ids
	 * @return the multiple interaction results
	 */
	public static Cursor getMultipleInteractionResults(Context mContext, String sDrugIds) {
		// Unlike the single-drug path, this runs with no installation check.
		return getProviderResultsFromInteractions(mContext, sDrugIds, CompatibilityConstants.IV_COMPAT_MULTIPLE_INTERACTIONS);
	}
	
	/**
	 * Sets the drug ID to 0 for every selected drug that is not in the drug interaction cursor.
	 * @param drugIdsInInteraction the cursor with the drug IDs found in interactions
	 * @param mSelectedDrugList the selected drug list
	 * @return the modified selected drug list
	 */
	public static List<DrugSummaryInfo> getSortedList(Cursor drugIdsInInteraction, List<DrugSummaryInfo> mSelectedDrugList) {
		ArrayList<Integer> cursorDrugIdList = new ArrayList<Integer>();
		ArrayList<Integer> checkedDrugList = new ArrayList<Integer>();
		
		// Reading starts from the cursor's current position, and the cursor is not closed here.
		while (drugIdsInInteraction.moveToNext()) {
			cursorDrugIdList.add(drugIdsInInteraction.getInt(0)); 
		}
		
		for (DrugSummaryInfo drug: mSelectedDrugList) {
			checkedDrugList.add(drug.getDrugId());
		}
		
		// Leaves the selected IDs absent from the cursor. For example, selected 5, 7, 9 with
		// cursor row 7 leaves 5 and 9.
		checkedDrugList.removeAll(cursorDrugIdList);
		
		for (DrugSummaryInfo drug: mSelectedDrugList) {
			for (int i = 0; i < checkedDrugList.size(); i++) {
				// ID 0 marks a drug without interactions, so already-zeroed drugs are skipped. In
				// the example above, 5 and 9 become 0.
				if ((drug.getDrugId() == checkedDrugList.get(i)) && (drug.getDrugId() != 0)) {
					drug.setDrugId(0);
				}
			}
		}
		return mSelectedDrugList;
	}
}
