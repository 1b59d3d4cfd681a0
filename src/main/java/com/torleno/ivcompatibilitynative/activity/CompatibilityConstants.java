package com.torleno.ivcompatibilitynative.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The Class CompatibilityConstants for the constants used in the application.
 */
public class CompatibilityConstants {

	/** A key for the drug ID. */
	static final String KEY_DRUG_ID = "DrugId";
	/** A key for the IV ID. */
	static final String KEY_IV_ID = "IvId";
	/** A key for the Agent ID. */
	static final String KEY_AGENT_ID = "AgentId";
	/** A key for the Value ID. */
	static final String KEY_VALUE_ID = "ValueId";
	/** A key for the IV drug name. */
	static final String KEY_IV_DRUG_NAME = "IVDrugName";
	/** A key for the selected drug list for interactions. */
	static final String KEY_INT_SELECTED_DRUG_LIST = "SelectedDrugList";
	/** A key for the drug name. */
	static final String KEY_DRUG_NAME = "DrugName";
	/** A key for the drug generic name. */
	static final String KEY_DRUG_GENERIC_NAME = "DrugGenericName";
	/** A key for the multiple agent ID. */
	static final String KEY_MULTIPLE_AGENT_ID = "MultipleAgentId";
	/** A key for the app to start. */
	static final String KEY_APP_TO_START_INT = "appToStartForDrugInt";
	/** A key for the app to start info. */
	static final String KEY_APP_TO_START_INFO = "appToStartForDrugInfo";
	/** A key for the drug summary info list. */
	static final String KEY_DRUG_SUMMARY_INFO_LIST_INT = "DrugSummaryInfoListInt";
	/** A key for the drug summary info list info. */
	static final String KEY_DRUG_SUMMARY_INFO_LIST_INFO = "DrugSummaryInfoListInfo";
	/** A key for the id. */
	static final int ID = 1;
	/** A key for if the drug info is available. */
	static final String KEY_IS_DRUG_INFO_AVAILABLE = "isDrugInfoAvailable";
	/** A key for if the drug interaction is available. */
	static final String KEY_IS_DRUG_INT_AVAILABLE = "isDrugIntAvailable";
	/** The IV compatibility to drug interactions free content URI. */
	static final String IV_COMPATIBILITY_TO_DRUG_INT_FREE_CONTENT_URI = "content://com.torleno.druginteractionsnative.customer.DrugInteractionsProvider";
	/**
	 * Sent in the sort-order argument of interactions provider queries, where the receiving helper
	 * names that argument removeDuplicatesFrom.
	 */
	static final String IV_COMPAT_MULTIPLE_INTERACTIONS = "IV_COMPAT_INTERACTION_RESULTS";
	/** A key for the drug info customer content URI. */
	static final String DRUG_INFO_CUSTOMER_CONTENT_URI = "content://com.torleno.druginfonative.customer.DrugInfoCustProvider";
	/** The Drug Int free package name. */
	static final String DRUG_INT_FREE_PACKAGE_NAME = "com.torleno.druginteractionsnative.customer";
	/** The Drug Info free package name. */
	static final String DRUG_INFO_FREE_PACKAGE_NAME = "com.torleno.druginfonative.customer";

	/**
	 * Checks if the application is installed.
	 * 
	 * @param context
	 *            the application context
	 * @param packageName
	 *            the package name
	 * @return true, if is app installed
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// activity, so an installed app without one counts as not installed. On newer Android
		// versions, a package hidden by package-visibility rules also yields null.
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		if (null == intent) {
			return false;
		}
		return true;
	}

	/**
	 * Instantiates the CompatibilityConstants.
	 */
	private CompatibilityConstants() {

	}
}
