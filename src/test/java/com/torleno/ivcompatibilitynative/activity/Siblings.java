package com.torleno.ivcompatibilitynative.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torleno.ivcompatibilitynative.db.CompatibilityDaoImpl;
import com.torleno.ivcompatibilitynative.db.DrugSummaryInfo;
import com.torleno.standin.SiblingAppProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * What the host gives the app in the tests and the start: the sibling apps' stand-in providers,
 * an installed interactions app, and the drugs a caller checks with them.
 */
final class Siblings {

    private Siblings() {
    }

    static <T extends SiblingAppProvider> T register(Class<T> providerClass, String contentUri, String... drugIds) {
        T provider = Robolectric.setupContentProvider(providerClass, Uri.parse(contentUri).getAuthority());
        provider.setDrugIds(drugIds);
        return provider;
    }

    static void installInteractionsApp(Context context) throws PackageManager.NameNotFoundException {
        String app = CompatibilityConstants.DRUG_INT_FREE_PACKAGE_NAME;
        ComponentName main = new ComponentName(app, app + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * The content's drugs with their ids and names in the sibling apps, as a caller fills them.
     */
    static ArrayList<DrugSummaryInfo> contentDrugs(Context context) {
        CompatibilityDaoImpl dao = new CompatibilityDaoImpl();
        dao.setContext(context);
        ArrayList<DrugSummaryInfo> drugs = new ArrayList<DrugSummaryInfo>(dao.fetchDrugSummary(CompatibilityDaoImpl.SQL_DRUG_SUMMARY));
        for (DrugSummaryInfo drug : drugs) {
            drug.setDrugId(dao.fetchSelectedDrugId(drug.getAgentId()));
            drug.setDrugName(dao.fetchSelectedDrugName(drug.getId()));
        }
        return drugs;
    }
}
