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
 * The Class CompatibilityInfoHelper, a static helper class for the creation of the drug
 * list checked against the drug information provider.
 */
public class CompatibilityInfoHelper {

	/** The app to start for info. */
	public static String whichAppToStartForInfo = "";

	/**
	 * Instantiates the CompatibilityInfoHelper.
	 */
	private CompatibilityInfoHelper() {
	}

	/**
	 * The method to get the final drug list from the CP
	 *
	 * @param mContext
	 *            the context
	 * @param selectedDrugList
	 *            the selected drug list
	 * @return the final drug list to be rendered
	 */
	public static List<DrugSummaryInfo> finalDrugListFromCp(Context mContext, List<DrugSummaryInfo> selectedDrugList) {
		return checkSelectedDrugWithCP(mContext, selectedDrugList);
	}

	/**
	 * The method to check if infos are available for selected drug. Creates a cursor
	 * object and sends it to the method which returns the modified drug list to
	 * activity once infos are available.
	 *
	 * @param mContext
	 *            the context
	 * @param selectedDrugList
	 *            the selected drug list
	 * @return the list of drugs after checking with CP
	 */
	private static List<DrugSummaryInfo> checkSelectedDrugWithCP(Context mContext,
			List<DrugSummaryInfo> selectedDrugList) {
		// IDs are joined with commas, for example drugs 12 and 40 give "12,40". An empty list
		// gives "", which skips the query below.
		String drugIdsSelected = TextUtils.join(",", selectedDrugToDrugSummaryList(selectedDrugList, CompatibilityConstants.ID));
		return cursorResultsforSelectedDrugs(mContext, drugIdsSelected, selectedDrugList);
	}

	/**
	 * The method to check if drug information is available for selected drug list.
	 *
	 * @param mContext
	 *            the context
	 * @param ids
	 *            the Ids selected
	 * @param selectedDrugList
	 *            the selected drug list
	 * @return the list of drugs after CP check
	 */
	private static List<DrugSummaryInfo> cursorResultsforSelectedDrugs(Context mContext, String ids,
			List<DrugSummaryInfo> selectedDrugList) {
		Cursor mCursor = null;
		ArrayList<Long> drugIDsList = new ArrayList<Long>();
		try {
			// An empty ID string sends no query and falls through to an empty result list.
			if (!ids.isEmpty()) {
				try {
					// The comma-separated IDs go in the selection argument rather than a where
					// clause, so the provider decides how to read them.
					mCursor = mContext.getContentResolver().query(
							Uri.parse(CompatibilityConstants.DRUG_INFO_CUSTOMER_CONTENT_URI), null, ids, null, null);
				} catch (SecurityException e) {
					Log.i("content error", "getSingleInteractionResults: " + e);
				}
				if (null != mCursor) {
					if (mCursor.getCount() > 0) {
						// Set only when at least one row comes back. This static value is never
						// reset here, so it keeps the result of an earlier call otherwise.
						whichAppToStartForInfo = CompatibilityConstants.DRUG_INFO_FREE_PACKAGE_NAME;
						while (mCursor.moveToNext()) {
							// Column 0 of each row is read as a drug ID.
							drugIDsList.add(mCursor.getLong(0));
						}
					}
				}
			}
		} catch (SecurityException e) {
			// Query failed on the content permission or no read permission.
		} finally {
			if (null != mCursor) {
				mCursor.close();
			}
		}
		return finalDrugSummaryList(drugIDsList, selectedDrugList);
	}

	/**
	 * Method to mark the drugs found in the provider as grayed out in the
	 * original list.
	 *
	 * @param idsInCP
	 *            the IDs in CP
	 * @param selectedDrugList
	 *            the selected drug list
	 * @return the modified selected drug list, or an empty list if no IDs were found
	 */
	private static List<DrugSummaryInfo> finalDrugSummaryList(ArrayList<Long> idsInCP,
			List<DrugSummaryInfo> selectedDrugList) {
		// When nothing matched, a new empty list is returned rather than the caller's list.
		if (idsInCP.isEmpty()) {
			return new ArrayList<DrugSummaryInfo>();
		}

		for (int i = 0; i < selectedDrugList.size(); i++) {
			DrugSummaryInfo info = selectedDrugList.get(i);
			for (Long idInCP : idsInCP) {
				if (idInCP.longValue() == info.getDrugId()) {
					// This mutates the caller's objects in place and never clears the flag. True
					// marks a drug found in the provider, and the list activity treats such rows
					// as selectable.
					info.setDrugToBeGrayOut(true);
				}
			}
		}
		return selectedDrugList;
	}

	/**
	 * The method to get the list of selected drug IDs as a String array of IDs
	 * to be sent to the provider.
	 *
	 * @param mSelectedDrugList
	 *            the selected drugs list
	 * @param displayParameter
	 *            if value is 1 return the IDs as string for sending it to the
	 *            data provider
	 * @return the list of selected drug IDs as strings, or an empty list if
	 *         displayParameter is not 1
	 */
	public static ArrayList<String> selectedDrugToDrugSummaryList(List<DrugSummaryInfo> mSelectedDrugList,
			int displayParameter) {
		ArrayList<String> selectedDrugListForCursor = new ArrayList<String>();
		for (DrugSummaryInfo drug : mSelectedDrugList) {
			// Any displayParameter other than 1 yields an empty list, whatever the input size.
			if (displayParameter == CompatibilityConstants.ID) {
				selectedDrugListForCursor.add(String.valueOf(drug.getDrugId()));
			}
		}
		return selectedDrugListForCursor;
	}
}
