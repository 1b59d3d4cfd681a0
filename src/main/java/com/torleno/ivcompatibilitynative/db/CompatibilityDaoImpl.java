/*
 * Serves an IV compatibility screen from a bundled encrypted SQLite database. It also forwards
 * customer-access, subscription and customer-type calls to three helper DAOs that share this
 * object's context and cryptor. Almost every method opens the database, runs a query or update,
 * maps cursor columns by position into model objects, and closes it again. UI state is stored in
 * the same database, in the selected_agents table and numbered app_state rows, and several queries
 * read it back, so the writes (selecting drugs, changing tabs) must come before the fetches that
 * depend on them. Y-site and admixture lists are built in two passes: first the rows and their
 * iv_ids, then a second query for the result images of those ids, merged through a static map.
 */
package com.torleno.ivcompatibilitynative.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torleno.commonandroid.db.ApplicationStateDao;
import com.torleno.commonandroid.db.BaseDaoImpl;
import com.torleno.commonandroid.db.ContentMetadataDao;
import com.torleno.commonandroid.db.CustomerAccessDao;
import com.torleno.commonandroid.db.CustomerAccessDaoImpl;
import com.torleno.commonandroid.db.CustomerPassword;
import com.torleno.commonandroid.db.CustomerTypeDao;
import com.torleno.commonandroid.db.CustomerTypeDaoImpl;
import com.torleno.commonandroid.db.DaoException;
import com.torleno.commonandroid.db.SubscriptionDao;
import com.torleno.commonandroid.db.SubscriptionDaoImpl;
import com.torleno.commonandroid.db.SubscriptionDetails;
import com.torleno.ivcompatibilitynative.activity.DrugIntermediateModel;
import com.torleno.ivcompatibilitynative.activity.SingleDrug;
import com.torleno.ivcompatibilitynative.activity.SolutionDetailComparator;
import com.torleno.ivcompatibilitynative.activity.SolutionsDetail;
import com.torleno.ivcompatibilitynative.activity.VehicleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

/**
 * The cursors and statements come from the SQLCipher packages, and every compatibility query runs
 * on the sqlDb handle inherited from BaseDaoImpl. The customer, subscription and type interfaces
 * are delegated to the helper DAOs built in the constructor.
 */
public class CompatibilityDaoImpl extends BaseDaoImpl implements CompatibilityDao,
        ContentMetadataDao, CustomerAccessDao, SubscriptionDao, ApplicationStateDao, CustomerTypeDao {

    /**
     * Handed to the base class through getDbAssetName and getDbFileName.
     */
    static final String DB_ASSET_NAME = "iMDX.zip";
    static final String DB_FILE_NAME = "iMDX.sqlite";

    /**
     * Placeholder words, not column names. fetchSingleYSiteAdmixResult replaces every occurrence
     * of "agentId" and "valueId" in a query text with the caller's ids, so a query must not use
     * these words anywhere else.
     */
    public static final String AGENT_ID = "agentId";
    public static final String VALUE_ID = "valueId";

    /**
     * Column order is name 0, agent_id 1, checked 2, id 3, value_id 4, and fetchDrugSummaryQuery
     * reads exactly those positions. checked is 1 when the row's id is also present in
     * selected_agents.
     */
    public static final String SQL_DRUG_SUMMARY = "select name, agent_id, (SELECT id IN (SELECT id FROM selected_agents)) checked,id, value_id"
            + " FROM iv_drug_agent_idx order by name COLLATE NOCASE";
    /**
     * The literal "in-clause" is replaced by the text from makeInClause, for example "m.iv_id in
     * (3,7)". The two columns match fetchDict, which reads column 0 as the int key and column 1 as
     * the string value.
     */
    public static final String SQL_MULTIPLE_IMAGE_RESULT = "SELECT" + "  m.iv_id iv_id," + "  vl.value result FROM"
            + "  iv_mono m, iv_value_lookup vl"
            + " WHERE m.iv_id in-clause AND m.value_id = vl.value_id"
            + "   AND m.sub_section_id = 4 AND m.name_id = 1 ";

    /**
     * Keys for fetchKeyValue and persistKeyValue, used by the last-update, EULA and log-activity
     * accessors below.
     */
    static final String KEY_LAST_UPDATE = "last_update";
    static final String KEY_EULA = "asked_eula";
    static final String KEY_LAST_LOG_ACTIVITY = "last_log_activity";

    /**
     * Matched literally by String.replace, so the query text must contain exactly "in-clause".
     */
    static final String IN_CLAUSE_TOKEN = "in-clause";
    static final String OP_TOKEN = "operator";

    /**
     * result appears twice, once as result_image. fetchSingleResult reads columns 0, 2 and 3, so
     * the id, image and title sit at those positions in every SQL_SINGLE_RESULT_* query.
     */
    public static final String SQL_SINGLE_RESULT_ADMIX = "SELECT"
            + "   value_id,"
            + "   result,"
            + "     result as result_image,"
            + "    title"
            + " FROM v_admix_summary";

    /**
     * accessoryType becomes 'disclosureIndicator' only when show_view_button is 1.
     * fetchSingleResult does not read this fifth column.
     */
    public static final String SQL_SINGLE_RESULT_SOLUTIONS = "SELECT"
            + "  solution_id,"
            + " result,"
            + "   result as result_image,"
            + "   title,"
            + " (CASE show_view_button WHEN 1 THEN 'disclosureIndicator' ELSE 'none' END) accessoryType "
            + " FROM v_solution_summary";

    /**
     * Same columns as SQL_SINGLE_RESULT_SOLUTIONS, limited to rows with grouper = 0.
     */
    public static final String SQL_SINGLE_RESULT_COMMON_SOLUTIONS = "SELECT"
            + "  solution_id,"
            + " result,"
            + "   result as result_image,"
            + "   title,"
            + " (CASE show_view_button WHEN 1 THEN 'disclosureIndicator' ELSE 'none' END) accessoryType "
            + " FROM v_solution_summary WHERE grouper = 0";

    /**
     * Same columns again, limited to grouper = 1, so together with the previous query it splits
     * the solution summary into two disjoint sets.
     */
    public static final String SQL_SINGLE_RESULT_OTHER_SOLUTIONS = "SELECT"
            + "  solution_id,"
            + " result,"
            + "   result as result_image,"
            + "   title,"
            + " (CASE show_view_button WHEN 1 THEN 'disclosureIndicator' ELSE 'none' END) accessoryType "
            + " FROM v_solution_summary WHERE grouper = 1";

    /**
     * There is no value_id column here. fetchSelectedDrugSummary reads positions 0, 1 and 3 and
     * leaves valueId unset.
     */
    public static final String SQL_SELECTED_DRUG_SUMMARY = "SELECT name, agent_id, locked, id FROM selected_agents order by name COLLATE NOCASE";

    /**
     * The concentration column merges the solution's concentration with a vehicle value taken from
     * iv_mono rows with name_id 14. The LEFT JOIN keeps solutions that have no such value. For
     * example, "10 mg/mL" with vehicle "saline" gives "10 mg/mL in saline", a null concentration
     * gives " in saline", and no vehicle leaves "10 mg/mL". Columns 0 to 9 are in the order
     * fetchSolutionsResult reads them.
     */
    public static final String SQL_SELECTED_SOLUTIONS = "SELECT "
            + " v.iv_id, v.name, v.result, v.result as result_image, v.storage, v.study_period, v.container,"
            + " v.compatibility, v.stability,"
            + " CASE "
            + " WHEN vl.value IS NULL THEN v.concentration"
            + " ELSE "
            + " CASE "
            + " WHEN v.concentration IS NULL THEN ( ' in ' || vl.value)"
            + " ELSE ((v.concentration || ' in ') || vl.value)"
            + " END"
            + " END concentration"
            + " FROM v_solution_intermediate v"
            + " LEFT JOIN "
            + " (SELECT m.iv_id, vl.value FROM iv_mono m JOIN iv_value_lookup vl ON m.value_id = vl.value_id"
            + " JOIN sv_solution_intermediate_iv_id "
            + "inter ON m.iv_id = inter.iv_id"
            + " WHERE m.sub_section_id IN (1) AND m.name_id = 14 ) vl"
            + " ON v.iv_id = vl.iv_id";

    /**
     * Columns iv_id, value_id and title are read at positions 0, 1 and 2 by
     * fetchSingleYSiteAdmixResult. The ORDER BY on title keeps equal titles adjacent, which that
     * method's consecutive-duplicate skip relies on. A title found in lookup_common_solutions
     * becomes NULL when the scalar COUNT subquery, which yields the first group with more than one
     * row, is non-zero.
     */
    public static final String TEST_SQL_SINGLE_YSITE_RESULT = "SELECT "
            + " mai.iv_id iv_id, vl.value_id value_id, CASE WHEN vl.value in (SELECT title FROM lookup_common_solutions) THEN CASE WHEN (SELECT COUNT(iv_id) FROM sv_ysite_title GROUP BY iv_id HAVING COUNT(iv_id) > 1) THEN NULL ELSE vl.value END ELSE vl.value END title"
            + " FROM "
            + " iv_value_lookup vl, iv_mono m, iv_mono_agent_int mai"
            + " WHERE mai.is_ysite = 1 AND mai.iv_id = m.iv_id AND mai.agent_id ="
            + AGENT_ID
            + " AND vl.value_id = m.value_id"
            + " AND m.sub_section_id in (1,2,3) AND m.name_id = 1 AND vl.value_id !="
            + VALUE_ID + "" + " AND title NOTNULL"
            + " ORDER BY title COLLATE NOCASE";

    /**
     * Same shape as SQL_MULTIPLE_IMAGE_RESULT. fetchSingleYSiteAdmixResult uses it for the second
     * pass, which loads images by iv_id.
     */
    public static final String TEST_SQL_SINGLE_RESULT_IMAGE = "SELECT"
            + " m.iv_id iv_id, vl.value  result FROM"
            + " iv_mono m, iv_value_lookup vl"
            + " WHERE m.iv_id in-clause AND m.value_id = vl.value_id"
            + " AND m.sub_section_id = 4 AND m.name_id = 1 ";

    /**
     * Same three columns as the Y-site variant but filtered on is_admix and sub sections 1 and 2,
     * with no common-solution handling. It is also ordered by title for the adjacent-duplicate
     * skip.
     */
    public static final String TEST_SQL_SINGLE_ADMIX_RESULT = "SELECT "
            + " mai.iv_id iv_id, vl.value_id value_id, vl.value title"
            + " FROM "
            + " iv_value_lookup vl, iv_mono m, iv_mono_agent_int mai"
            + " WHERE mai.is_admix = 1 AND mai.iv_id = m.iv_id AND mai.agent_id ="
            + AGENT_ID
            + " AND vl.value_id = m.value_id"
            + " AND m.sub_section_id in (1,2) AND m.name_id = 1 AND vl.value_id !="
            + VALUE_ID + " ORDER BY title COLLATE NOCASE";

    /**
     * Groups rows per iv_id and keeps only groups with more than one row. GROUP_CONCAT joins their
     * values with " - ", for example "A - B". fetchMultipleResult reads iv_id 0, value_id 1,
     * agent_id 2 and the joined title 3, and createTitleCombinations splits that title back on " -
     * ". Each selected agent's own value_id and all common-solution titles are excluded.
     */
    public static final String SQL_MULTIPLE_YSITE_RESULT = "SELECT DISTINCT mai.iv_id iv_id, vl.value_id value_id,  s.agent_id,"
            + " GROUP_CONCAT( vl.value, ' - ') title"
            + " FROM "
            + " iv_mono_agent_int mai, iv_value_lookup vl, iv_mono m, selected_agents s"
            + " WHERE   mai.is_ysite = 1 AND mai.agent_id = s.agent_id AND mai.iv_id = m.iv_id "
            + " AND m.sub_section_id IN (1,2,3) AND m.name_id = 1 AND vl.value_id = m.value_id AND vl.value_id != s.value_id"
            + " AND NOT vl.value in (SELECT title FROM lookup_common_solutions) GROUP BY "
            + "  mai.iv_id HAVING count(*)>1 ORDER BY title";

    /**
     * Admixture counterpart of the query above: is_admix, sub sections 1 and 2, and no
     * common-solution exclusion. The columns are the same, so fetchMultipleResult can take either.
     */
    public static final String SQL_MULTIPLE_ADMIX_RESULT = "SELECT DISTINCT mai.iv_id iv_id, vl.value_id value_id,  s.agent_id,"
            + " GROUP_CONCAT( vl.value, ' - ') title"
            + " FROM "
            + " iv_mono_agent_int mai, iv_value_lookup vl, iv_mono m, selected_agents s"
            + " WHERE   mai.is_admix = 1 AND mai.agent_id = s.agent_id AND mai.iv_id = m.iv_id "
            + " AND m.sub_section_id IN (1,2) AND m.name_id = 1 AND vl.value_id = m.value_id AND vl.value_id != s.value_id"
            + " GROUP BY mai.iv_id HAVING count(*)>1 ORDER BY title";

    /**
     * Two-column pairs (iv_id, title) for the first drug of each pairing. createDrugTitles reads
     * them at positions 0 and 1.
     */
    public static final String DRUG_1_TITLES = "SELECT"
            + " sv_intermediate_drug1_title.iv_id iv_id,"
            + " title"
            + " from sv_intermediate_drug1_title";

    /**
     * The same pairs for the second drug. fetchYSiteAdmixResult uses both lists as the fallback
     * when no concentration or vehicle rows exist.
     */
    public static final String DRUG_2_TITLES = "SELECT"
            + " sv_intermediate_drug2_title.iv_id iv_id,"
            + " title"
            + " from sv_intermediate_drug2_title";

    /**
     * Three columns iv_id, title, vehicle for createVehiclesList. The inner join drops iv_ids that
     * have no vehicle row.
     */
    public static final String DRUG_1_TITLE_VEHICLE_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, title, vehicle from sv_intermediate_drug1_title, sv_intermediate_drug1_vehicle where sv_intermediate_drug1_title.iv_id = sv_intermediate_drug1_vehicle.iv_id";
    /**
     * Three columns iv_id, title, concentration for createDrugTitleConc. An iv_id with a vehicle
     * but no concentration is missing here, and fetchYSiteAdmixResult adds it back afterwards.
     */
    public static final String DRUG_1_TITLE_CONC_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, title, concentration from sv_intermediate_drug1_title, sv_intermediate_drug1_concentration where sv_intermediate_drug1_title.iv_id = sv_intermediate_drug1_concentration.iv_id";
    public static final String DRUG_2_TITLE_VEHICLE_QUERY = "SELECT sv_intermediate_drug2_title.iv_id iv_id, title, vehicle from sv_intermediate_drug2_title, sv_intermediate_drug2_vehicle where sv_intermediate_drug2_title.iv_id = sv_intermediate_drug2_vehicle.iv_id";
    public static final String DRUG_2_TITLE_CONC_QUERY = "SELECT sv_intermediate_drug2_title.iv_id iv_id, title, concentration from sv_intermediate_drug2_title, sv_intermediate_drug2_concentration where sv_intermediate_drug2_title.iv_id = sv_intermediate_drug2_concentration.iv_id";
    /**
     * This query and the six below each return (iv_id, one detail field) keyed through the drug-1
     * title view. solutionDetailModelObject turns each into a map, and getFormatedYsite looks the
     * details up by the left model's iv_id.
     */
    public static final String DRUG_1_TITLE_RESULT_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, result from sv_intermediate_drug1_title, sv_intermediate_result where sv_intermediate_drug1_title.iv_id = sv_intermediate_result.iv_id";
    public static final String DRUG_1_TITLE_CONTAINER_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, container from sv_intermediate_drug1_title, sv_intermediate_container where sv_intermediate_drug1_title.iv_id = sv_intermediate_container.iv_id";
    public static final String DRUG_1_TITLE_COMPATIBILITY_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, compatibility from sv_intermediate_drug1_title, sv_intermediate_physical_compatibility where sv_intermediate_drug1_title.iv_id = sv_intermediate_physical_compatibility.iv_id";
    public static final String DRUG_1_TITLE_STABILITY_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, stability from sv_intermediate_drug1_title, sv_intermediate_chemical_stability where sv_intermediate_drug1_title.iv_id = sv_intermediate_chemical_stability.iv_id";
    public static final String DRUG_1_TITLE_STORAGE_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, storage from sv_intermediate_drug1_title, sv_intermediate_storage where sv_intermediate_drug1_title.iv_id = sv_intermediate_storage.iv_id";
    public static final String DRUG_1_TITLE_STUDY_PERIOD_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, study_period from sv_intermediate_drug1_title, sv_intermediate_study_period where sv_intermediate_drug1_title.iv_id = sv_intermediate_study_period.iv_id";
    public static final String DRUG_1_TITLE_TEST_SOLUTION_QUERY = "SELECT sv_intermediate_drug1_title.iv_id iv_id, test_solution from sv_intermediate_drug1_title, sv_intermediate_test_solution where sv_intermediate_drug1_title.iv_id = sv_intermediate_test_solution.iv_id";

    /**
     * Builds dosing labels as "concentration in vehicle", or just the concentration when the
     * vehicle is null. test_solution is empty while app_state's current_single_results_tab value
     * is below 2, otherwise it is "Test solution: " plus the value. It is not run by any method in
     * this class.
     */
    public static final String SQL_SELECTED_SOLUTION_YSITE_ADMIX = " SELECT DISTINCT "
            + " drug1_title, "
            + " drug2_title, "
            + " result as result_image,"
            + " storage,"
            + " study_period,"
            + " container,"
            + " compatibility,"
            + " stability,"
            + " CASE "
            + " WHEN drug1_vehicle IS NULL THEN drug1_concentration  "
            + " ELSE ((drug1_concentration || ' in ') || drug1_vehicle) END resultDosingLabelText1,"
            + "CASE  "
            + " WHEN drug2_vehicle IS NULL THEN drug2_concentration "
            + " ELSE ((drug2_concentration || ' in ') || drug2_vehicle) END resultDosingLabelText2,"
            + " CASE "
            + " WHEN (SELECT value FROM app_state WHERE key = 'current_single_results_tab') < 2 THEN ''"
            + " ELSE "
            + "  CASE "
            + "   WHEN test_solution IS NULL THEN ''"
            + "   ELSE 'Test solution: ' || test_solution "
            + " END" + " END" + " test_solution" + " FROM v_drug_drug_intermediate";

    /**
     * Read by getCurrentAgent. fetchSingleResult compares the value with each row's id.
     */
    public static final String CURRENT_AGENT_SELECT_QUERY = "SELECT value FROM app_state WHERE key='current_agent_id'";

    public String getCryptorPackage() {
        return "com.torleno.ivcompatibilitynative";
    }

    /**
     * Contains a %s placeholder for String.format. getDbFilePath returns it unformatted.
     */
    static final String DB_FILE_PATH = "/data/data/%s/databases/";

    /**
     * All three helpers share this object's context and use this class's simple name as their
     * preferences name.
     */
    CustomerAccessDaoImpl customerAccessDao;
    SubscriptionDaoImpl subscriptionDao;
    CustomerTypeDaoImpl customerTypeDao;

    /**
     * The helpers get super.context as it stands right after super(). A later context reaches them
     * only through this class's setContext, which pushes it to all three.
     */
    public CompatibilityDaoImpl() {
        super();

        this.customerAccessDao = new CustomerAccessDaoImpl();
        this.customerAccessDao.setContext(super.context);
        this.customerAccessDao.setPreferencesName(this.getClass().getSimpleName());

        this.subscriptionDao = new SubscriptionDaoImpl();
        this.subscriptionDao.setContext(super.context);
        this.subscriptionDao.setPreferencesName(this.getClass().getSimpleName());

        this.customerTypeDao = new CustomerTypeDaoImpl();
        this.customerTypeDao.setContext(super.context);
        this.customerTypeDao.setPreferencesName(this.getClass().getSimpleName());
    }

    @Override
    protected String getDbAssetName() {
        return DB_ASSET_NAME;
    }

    @Override
    protected String getDbFilePath() {
        return DB_FILE_PATH;
    }

    protected String getDbFileName() {
        return DB_FILE_NAME;
    }

    protected DaoException newDaoException(String message, Throwable cause) {
        return new CompatibilityDaoException(message, cause);
    }

    protected String getAboutTablename() {
        return "app_about";
    }

    /**
     * The base field is set first because the helpers then copy this.context from it.
     */
    public void setContext(Context context) {
        super.setContext(context);
        this.customerAccessDao.setContext(this.context);
        this.subscriptionDao.setContext(this.context);
        this.customerTypeDao.setContext(this.context);
    }

    /**
     * Only the customer-access and subscription helpers receive the cryptor; the customer-type
     * helper gets none. The password and subscription methods below call initCryptor before
     * delegating, so those helpers hold the current cryptor.
     */
    @Override
    protected void initCryptor() {
        super.initCryptor();
        this.customerAccessDao.setCryptor(this.cryptor);
        this.subscriptionDao.setCryptor(this.cryptor);
    }

    /**
     * Static, so all instances share one map. Each two-pass fetch fills it through
     * initResultImage, merges it, and sets it back to null before returning.
     */
    static Map<Integer, String> mapResultImage;

    /**
     * Replaces the shared map with the query's results. fetchDict opens and closes the database
     * itself, so callers must not rely on it staying open.
     */
    void initResultImage(String query) throws SQLiteException {
        mapResultImage = fetchDict(query);
    }

    // maps the iv_id of each row to its result image
    Map<Integer, String> fetchDict(String query) throws SQLiteException {
        // When two rows share an iv_id, the later row's value overwrites the earlier one.
        Map<Integer, String> dict = new HashMap<Integer, String>();
        open();
        Cursor cursor = this.sqlDb.rawQuery(query, null);

        while (cursor.moveToNext()) {

            String strResult = cursor.getString(1);
            int ivId = cursor.getInt(0);
            dict.put(ivId, strResult);
        }

        cursor.close();
        close();

        return dict;
    }

    /**
     * Removes the "in-clause" token entirely before running the query, so a query that carries it
     * runs without the id filter. SQL_DRUG_SUMMARY has no token and passes through unchanged.
     */
    @Override
    public List<DrugSummaryInfo> fetchDrugSummary(final String query) {
        return fetchDrugSummaryQuery(query.replace(IN_CLAUSE_TOKEN, ""));
    }

    /**
     * Joins the ids into SQL text, for example ["3","7","9"] gives " in (3,7,9)". The ids are
     * inserted verbatim rather than bound as parameters. An empty list gives " in ()", which
     * SQLite accepts and which matches no rows.
     */
    String makeInClause(List<String> idList) {
        StringBuilder inClause = new StringBuilder();

        inClause.append(" in (");

        int i = 0;
        for (String id : idList) {
            inClause.append(id);

            // Adds a comma only between items, so the last id is never followed by one.
            if (i < idList.size() - 1) {
                inClause.append(",");
            }
            i++;
        }

        inClause.append(")");

        return inClause.toString();
    }

    /**
     * Expects the column layout of SQL_DRUG_SUMMARY and uses column 0 for both the name and the
     * generic name. If a SQLiteException occurs, the rows read so far are returned and the
     * database is still closed by the finally block.
     */
    List<DrugSummaryInfo> fetchDrugSummaryQuery(final String query) {
        Log.i(this.getClass().getSimpleName(), "summary query= " + query);
        open();

        List<DrugSummaryInfo> result = new ArrayList<DrugSummaryInfo>();
        try {
            Cursor cursor = this.sqlDb.rawQuery(query, null);

            while (cursor.moveToNext()) {
                DrugSummaryInfo item = new DrugSummaryInfo();
                item.setId(cursor.getInt(3));
                item.setName(cursor.getString(0));
                item.setGenericName(cursor.getString(0));
                item.setAgentId(cursor.getInt(1));
                item.setValueId(cursor.getString(4));
                result.add(item);
            }

            cursor.close();

        } catch (SQLiteException ex) {
        } finally {
            close();
        }

        Log.i(this.getClass().getSimpleName(), "drug list size= " + result.size());
        return result;
    }

    /**
     * Replaces the whole selection: deleteAllSelectedDrug clears selected_agents first, then each
     * map becomes one inserted row. Every map must contain a "name" entry, since replaceAll is
     * called on it. The other keys are put even when absent.
     */
    public void addAllSelectedDrugs(ArrayList<HashMap<String, String>> results) {
        deleteAllSelectedDrug();
        open();

        for (HashMap<String, String> hs : results) {
            ContentValues values = new ContentValues();
            values.put("agent_id", hs.get("agent_id"));
            values.put("id", hs.get("id"));
            values.put("name", hs.get("name").replaceAll("'", "'"));
            values.put("value_id", hs.get("value_id"));
            this.sqlDb.insert("selected_agents", null, values);
        }
        close();
    }

    /**
     * Matches the id column, not agent_id, so callers pass the id that the drug summary rows carry
     * at position 3.
     */
    public void deleteSelectedDrug(int id) {
        open();
        this.sqlDb.delete("selected_agents",
            "id = ?",
            new String[] {
                String.valueOf(id)
            });
        close();
    }

    /**
     * Calls closeDB before reopening. A delete with a null where clause removes every row in
     * selected_agents.
     */
    public void deleteAllSelectedDrug() {
        closeDB();
        open();
        this.sqlDb.delete("selected_agents",
            null,
            null);
        close();

    }

    /**
     * Writes to app_state row 4, which selectMultipleDrug and checkCompatibility also write, so
     * whichever runs last decides what that row holds.
     */
    public void selectSingleDrug(int value, String title) {
        open();

        // change data in the database
        ContentValues data = new ContentValues();
        data.put("value", value);
        data.put("title", title.replaceAll("'", "'"));
        this.sqlDb.update("app_state", data, "rowid=4", null);

        close();
    }

    /**
     * Unlike selectSingleDrug, the title goes into the value column of row 6 rather than a title
     * column on row 4.
     */
    public void selectMultipleDrug(int value, String title) {
        open();

        // change data in the database
        ContentValues data = new ContentValues();
        data.put("value", value);
        this.sqlDb.update("app_state", data, "rowid=4", null);

        ContentValues data2 = new ContentValues();
        data2.put("value", title);
        this.sqlDb.update("app_state", data2, "rowid=6", null);

        close();

    }

    /**
     * Only app_state row 7 is changed. Queries reading tab state see the new index after this call
     * returns.
     */
    public void changeTab(int tabIndex) {
        open();

        ContentValues data = new ContentValues();
        data.put("value", tabIndex);
        this.sqlDb.update("app_state", data, "rowid=7", null);

        close();

    }

    /**
     * The caller's key becomes the app_state rowid in the where clause, so any rowid can be
     * targeted.
     */
    public void selectSolutions(int value, String title, int key) {
        open();

        // change data in the database
        ContentValues data = new ContentValues();
        data.put("value", value);
        data.put("title", title.replaceAll("'", "'"));

        String clause = "rowid=" + key;
        this.sqlDb.update("app_state", data, clause, null);

        close();
    }

    /**
     * Copies the first selected agent's name and agent_id into app_state row 4. With LIMIT 1 and
     * no ORDER BY, SQL does not specify which row comes first. A null name is stored as the empty
     * string.
     */
    public void checkCompatibility() {
        open();

        SQLiteStatement nameStatement = this.sqlDb.compileStatement("SELECT name FROM selected_agents LIMIT ?");
        nameStatement.bindLong(1, 1);
        String name = nameStatement.simpleQueryForString();
        if (name != null) {
            name = name.replaceAll("'", "'");
        }
        else {
            name = "";
        }
        nameStatement.close();

        SQLiteStatement agentStatement = this.sqlDb.compileStatement("SELECT agent_id FROM selected_agents LIMIT ?");
        agentStatement.bindLong(1, 1);
        String agentId = agentStatement.simpleQueryForString();
        agentStatement.close();

        SQLiteStatement compatibilityStatement = this.sqlDb
            .compileStatement("UPDATE app_state SET title = ?, value = ? WHERE rowid = ?");
        compatibilityStatement.bindString(1, name);
        compatibilityStatement.bindString(2, agentId);
        compatibilityStatement.bindLong(3, 4);
        compatibilityStatement.execute();
        compatibilityStatement.close();

        close();
    }

    /**
     * Returns -1 when app_state has no current_agent_id row. If several rows match, the last one
     * read wins.
     */
    private int getCurrentAgent() {
        open();
        Cursor cursor = this.sqlDb.rawQuery(CURRENT_AGENT_SELECT_QUERY, null);

        int currentAgent = -1;
        while (cursor.moveToNext()) {
            currentAgent = cursor.getInt(0);
        }
        cursor.close();
        close();
        return currentAgent;
    }

    /**
     * getCurrentAgent opens and closes the database itself, so it must run before the open below.
     * The query must put the id at column 0, the image at 2 and the title at 3, like the
     * SQL_SINGLE_RESULT_* constants. If the current agent is 12, a row whose id is 12 is left out.
     */
    public List<SingleDrug> fetchSingleResult(final String query) {
        int currentAgent = getCurrentAgent();

        open();

        List<SingleDrug> drugList = new ArrayList<SingleDrug>();
        try {

            Cursor cursor = this.sqlDb.rawQuery(query, null);

            while (cursor.moveToNext()) {
                SingleDrug drug = new SingleDrug();
                drug.setSolutions_id(cursor.getInt(0));
                drug.setResultImage(cursor.getString(2));
                drug.setTitle(cursor.getString(3));
                // remove self drug compatibility
                if (currentAgent != drug.getSolutions_id()) {
                    drugList.add(drug);
                }
            }

            cursor.close();
        } catch (SQLiteException ex) {
            Log.e("SQLiteException", "" + ex);
        } finally {
            close();
        }
        return drugList;
    }

    /**
     * First pass: substitutes the two placeholders, reads each row with value_id as the solution
     * id and iv_id kept separately, and collects the iv_ids. Second pass: after closing, it loads
     * images for those ids into the shared map. The two loops below then merge images per title
     * and drop repeated titles. The "I" image set here is replaced in the final loop, with null
     * when a title has no image.
     */
    public List<SingleDrug> fetchSingleYSiteAdmixResult(String ysite_admix_query, String agentId,
            String valueId) {

        open();

        List<SingleDrug> drugList = new ArrayList<SingleDrug>();
        List<SingleDrug> drugListUI = new ArrayList<SingleDrug>();
        List<String> idList = new ArrayList<String>();

        try {

            // For example, agentId "42" turns "mai.agent_id =agentId" into "mai.agent_id =42".
            String query = ysite_admix_query.replace(AGENT_ID, agentId).replace(VALUE_ID, valueId);
            Cursor cursor = this.sqlDb.rawQuery(query, null);

            while (cursor.moveToNext()) {
                SingleDrug drug = new SingleDrug();
                drug.setSolutions_id(cursor.getInt(1));
                drug.setResultImage("I");
                drug.setTitle(cursor.getString(2));
                drug.setIvId(cursor.getInt(0));

                idList.add(cursor.getString(0));
                drugList.add(drug);
            }

            cursor.close();
        } catch (SQLiteException ex) {
            Log.e("SQLiteException", "" + ex);
        } finally {
            close();
        }

        // Runs after the finally block has closed the database, because initResultImage opens its
        // own connection. If the first pass found nothing, the in-clause is empty and the map ends
        // up empty.
        String query = TEST_SQL_SINGLE_RESULT_IMAGE.replace(IN_CLAUSE_TOKEN, makeInClause(idList));
        initResultImage(query);

        Map<String, String> drugResults = new HashMap<String, String>();

        // titles whose iv_ids have differing results are marked "V"
        for (SingleDrug drug : drugList) {
            if (mapResultImage.get(drug.getIvId()) != null) {
                // Keeps the first non-null image per title. For example, iv 5 "C" and iv 8 "I"
                // under title "A" make "A" map to "V", while a title whose ids all share "C" keeps
                // "C". The comparison here is case-sensitive.
                if (drugResults.get(drug.getTitle()) == null) {
                    drugResults.put(drug.getTitle(), mapResultImage.get(drug.getIvId()));
                }
                else if (!mapResultImage.get(drug.getIvId()).equals(
                    drugResults.get(drug.getTitle()))) {
                    drugResults.put(drug.getTitle(), "V");
                }
            }
        }
        // Clears the shared map so that no later call sees this query's images.
        mapResultImage = null;

        String drugOneTitle = "";

        // skip consecutive rows with the same title
        for (SingleDrug drug : drugList) {
            // Only adjacent repeats are skipped, so the query must return rows ordered by title.
            // The first row of each title group is the one shown.
            if (!drugOneTitle.equals(drug.getTitle())) {
                drug.setResultImage(drugResults.get(drug.getTitle()));
                drugOneTitle = drug.getTitle();
                drugListUI.add(drug);
            }
        }

        return drugListUI;
    }

    /**
     * Expects the SQL_MULTIPLE_* column layout. Each row's solution id is the agent_id, and its
     * title is the two joined names normalised by createTitleCombinations. The iv_id is kept in
     * the result field as the key for the image lookup. SQLiteExceptions are ignored, and any rows
     * read before one are kept.
     */
    public List<SingleDrug> fetchMultipleResult(final String sqlQuery, final String imageQuery) {

        open();

        List<SingleDrug> drugList = new ArrayList<SingleDrug>();
        List<SingleDrug> drugListUI = new ArrayList<SingleDrug>();
        List<String> idList = new ArrayList<String>();

        try {

            Cursor cursor = this.sqlDb.rawQuery(sqlQuery, null);

            while (cursor.moveToNext()) {
                SingleDrug drug = new SingleDrug();
                drug.setSolutions_id(cursor.getInt(2));
                drug.setTitle(createTitleCombinations(cursor.getString(3)));

                // A null title means both names were equal ignoring case, so that row contributes
                // no drug and no id.
                if (drug.getTitle() != null) {
                    drug.setDrug2_id(cursor.getString(1));
                    idList.add(cursor.getString(0));

                    drug.setResult(cursor.getInt(0));
                    drugList.add(drug);
                }

            }

            cursor.close();
        } catch (SQLiteException ex) {
        } finally {
            close();
        }

        String query = imageQuery.replace(IN_CLAUSE_TOKEN, makeInClause(idList));
        initResultImage(query);

        Map<String, String> drugResults = new HashMap<String, String>();

        // titles whose iv_ids have differing results are marked "V"
        for (SingleDrug drug : drugList) {

            // Same merge as the single-result variant, except that differing images are compared
            // ignoring case, so "c" and "C" do not produce "V".
            if (mapResultImage.get(drug.getResult()) != null) {

                if (drugResults.get(drug.getTitle()) == null) {
                    drugResults.put(drug.getTitle(), mapResultImage.get(drug.getResult()));
                }
                else if (!mapResultImage.get(drug.getResult()).equalsIgnoreCase(
                    drugResults.get(drug.getTitle()))) {
                    drugResults.put(drug.getTitle(), "V");
                }
            }
        }
        mapResultImage = null;

        // The set removes every later row with a title already seen, not only adjacent ones. This
        // works because "B - A" and "A - B" were both normalised to "A - B".
        Set<String> set = new HashSet<String>();

        for (SingleDrug drug : drugList) {
            drug.setResultImage(drugResults.get(drug.getTitle()));
            boolean add = set.contains(drug.getTitle());
            set.add(drug.getTitle());
            if (!add) {
                drugListUI.add(drug);
            }
        }

        return drugListUI;
    }

    // returns the two names sorted and joined, or null if both are the same
    private String createTitleCombinations(String title) {
        // Only the first two " - " parts are used. A title with no " - " has a single part, so the
        // index 1 access throws ArrayIndexOutOfBoundsException. "x - X" returns null.
        String[] arrayTitleCombinations = title.split(" - ");
        if (arrayTitleCombinations[0].equalsIgnoreCase(arrayTitleCombinations[1])) {
            return null;
        }
        List<String> combination = new ArrayList<String>();
        combination.add(arrayTitleCombinations[0]);
        combination.add(arrayTitleCombinations[1]);
        // Natural String order is case-sensitive, so "beta - Alpha" becomes "Alpha - beta", but
        // "Zeta - alpha" stays "Zeta - alpha" because uppercase letters sort first.
        Collections.sort(combination);
        return combination.get(0) + " - " + combination.get(1);
    }

    /**
     * Maps SQL_SELECTED_SOLUTIONS columns 0 to 9 in select order. No exception is caught here, so
     * a SQLiteException reaches the caller.
     */
    public List<SolutionsDetail> fetchSolutionsResult() {
        open();
        List<SolutionsDetail> detailList = new ArrayList<SolutionsDetail>();
        Cursor cursor = this.sqlDb.rawQuery(SQL_SELECTED_SOLUTIONS, null);

        while (cursor.moveToNext()) {
            SolutionsDetail item = new SolutionsDetail();
            item.setIv_id(cursor.getString(0));
            item.setName(cursor.getString(1));
            item.setResult(cursor.getString(2));
            item.setResult_image(cursor.getString(3));
            item.setStorage(cursor.getString(4));
            item.setStudy_period(cursor.getString(5));
            item.setContainer(cursor.getString(6));
            item.setCompatibility(cursor.getString(7));
            item.setStability(cursor.getString(8));
            item.setConcentration(cursor.getString(9));

            detailList.add(item);

        }

        cursor.close();
        close();
        return detailList;
    }

    /**
     * Every cursor here runs on the one connection opened at the start, and getFormatedYsite runs
     * its own queries on that same handle without opening, so this open() must come first. For
     * each side it reads plain titles and vehicles, then builds concentration models carrying
     * their vehicle. titleArray is passed through for the final name filter.
     */
    public List<SolutionsDetail> fetchYSiteAdmixResult(String[] titleArray) {
        open();

        Cursor drugLeftTitleCursor = this.sqlDb.rawQuery(DRUG_1_TITLES, null);
        ArrayList<DrugIntermediateModel> drugEntityLeftTitle = createDrugTitles(drugLeftTitleCursor);

        Cursor drugRightTitleCursor = this.sqlDb.rawQuery(DRUG_2_TITLES, null);
        ArrayList<DrugIntermediateModel> drugEntityRightTitle = createDrugTitles(drugRightTitleCursor);

        Cursor drugProjectionVehicleCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_VEHICLE_QUERY, null);
        ArrayList<VehicleModel> drugProjectionVehicleList = createVehiclesList(drugProjectionVehicleCursor);

        Cursor drugProjectionLeftCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_CONC_QUERY, null);

        ArrayList<DrugIntermediateModel> drugProjectionLeft = createDrugTitleConc(
            drugProjectionLeftCursor,
            drugProjectionVehicleList);

        // add entries that have a vehicle but no concentration
        if (drugProjectionLeft.size() != drugProjectionVehicleList.size()) {
            for (VehicleModel vehicleModel : drugProjectionVehicleList) {
                boolean exist = false;
                for (DrugIntermediateModel drug : drugProjectionLeft) {
                    if (drug.getIv_id().equalsIgnoreCase(vehicleModel.getIv_id())) {
                        exist = true;
                    }
                }

                if (!exist) {
                    DrugIntermediateModel additionalConc = new DrugIntermediateModel();
                    additionalConc.setIv_id(vehicleModel.getIv_id());
                    additionalConc.setTitle(vehicleModel.getTitle());
                    additionalConc.setVehicle(vehicleModel.getVehicle());
                    drugProjectionLeft.add(additionalConc);
                }
            }
        }

        Cursor drugProjectionRightVehicleCursor = this.sqlDb.rawQuery(DRUG_2_TITLE_VEHICLE_QUERY, null);

        ArrayList<VehicleModel> vehicleModels = createVehiclesList(drugProjectionRightVehicleCursor);

        Cursor drugProjectionRightCursor = this.sqlDb.rawQuery(DRUG_2_TITLE_CONC_QUERY, null);
        ArrayList<DrugIntermediateModel> drugProjectionRight = createDrugTitleConc(
            drugProjectionRightCursor,
            vehicleModels);

        // Mirror of the left-side fill for the second drug, using the right-hand vehicle and
        // concentration lists.
        if (drugProjectionRight.size() != vehicleModels.size()) {
            for (VehicleModel vehicleModel : vehicleModels) {
                boolean exist = false;
                for (DrugIntermediateModel drug : drugProjectionRight) {
                    if (drug.getIv_id().equalsIgnoreCase(vehicleModel.getIv_id())) {
                        exist = true;
                    }
                }

                if (!exist) {
                    DrugIntermediateModel additionalConc = new DrugIntermediateModel();
                    additionalConc.setIv_id(vehicleModel.getIv_id());
                    additionalConc.setTitle(vehicleModel.getTitle());
                    additionalConc.setVehicle(vehicleModel.getVehicle());
                    drugProjectionRight.add(additionalConc);
                }
            }
        }

        // If no left concentration or vehicle data exists, the plain title lists are paired, so
        // every label and concentration stays empty. If only the right side is empty, left
        // projections are paired with right plain titles.
        if (drugProjectionLeft.isEmpty()) {
            return getFormatedYsite(drugEntityLeftTitle, drugEntityRightTitle, titleArray);
        }
        else if (drugProjectionRight.isEmpty()) {
            return getFormatedYsite(drugProjectionLeft, drugEntityRightTitle, titleArray);
        }
        else {
            return getFormatedYsite(drugProjectionLeft, drugProjectionRight, titleArray);
        }

    }

    private List<SolutionsDetail> getFormatedYsite(ArrayList<DrugIntermediateModel> models,
            ArrayList<DrugIntermediateModel> models2, String[] titles) {
        // titles must hold at least two entries. They are the names the result pairs are filtered
        // against.
        String title = titles[0];
        String title2 = titles[1];

        List<SolutionsDetail> detailList = new ArrayList<SolutionsDetail>();
        // The result map and the six detail maps built below are all keyed by iv_id from the
        // drug-1 views, so only the left model's iv_id is used for lookups.
        Cursor drugProjectionResultCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_RESULT_QUERY, null);

        HashMap<String, String> solutionList = solutionDetailModelObject(drugProjectionResultCursor);

        Cursor drugProjectionContainerCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_CONTAINER_QUERY, null);

        Cursor drugProjectionCompatibilityCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_COMPATIBILITY_QUERY, null);

        Cursor drugProjectionStabilityCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_STABILITY_QUERY, null);

        Cursor drugProjectionStorageCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_STORAGE_QUERY, null);

        Cursor drugProjectionStudyPeriodCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_STUDY_PERIOD_QUERY, null);

        Cursor drugProjectionTestCursor = this.sqlDb.rawQuery(DRUG_1_TITLE_TEST_SOLUTION_QUERY, null);

        // Reads the current tab index, which decides below whether a test-solution line is added.
        SQLiteStatement tabStatement = this.sqlDb.compileStatement("SELECT value FROM app_state WHERE key = ?");
        tabStatement.bindString(1, "current_single_results_tab");
        int tabIndex = (int) tabStatement.simpleQueryForLong();
        tabStatement.close();

        HashMap<String, String> testSolutionHash = solutionDetailModelObject(drugProjectionTestCursor);
        HashMap<String, String> studyPeriodHash = solutionDetailModelObject(drugProjectionStudyPeriodCursor);
        HashMap<String, String> storageHash = solutionDetailModelObject(drugProjectionStorageCursor);
        HashMap<String, String> stabilityHash = solutionDetailModelObject(drugProjectionStabilityCursor);
        HashMap<String, String> compatibilityHash = solutionDetailModelObject(drugProjectionCompatibilityCursor);
        HashMap<String, String> containerHash = solutionDetailModelObject(drugProjectionContainerCursor);

        // Nested loop that pairs every right model with every left model sharing its iv_id,
        // ignoring case. Two left models with the same iv_id therefore produce two pairs for one
        // right model.
        for (DrugIntermediateModel drugIntermediateModelRight : models2) {
            for (DrugIntermediateModel drugIntermediateModelLeft : models) {
                if (drugIntermediateModelLeft.getIv_id().equalsIgnoreCase(
                    drugIntermediateModelRight.getIv_id())) {
                    SolutionsDetail solutionsDetailObject = new SolutionsDetail();

                    solutionsDetailObject = bindOtherSolutionDetails(
                        solutionsDetailObject,
                        drugIntermediateModelLeft,
                        drugIntermediateModelRight);

                    solutionsDetailObject.setName(drugIntermediateModelLeft.getTitle());
                    solutionsDetailObject.setName2(drugIntermediateModelRight.getTitle());
                    solutionsDetailObject.setResult_image(solutionList
                        .get(drugIntermediateModelLeft.getIv_id()));
                    solutionsDetailObject.setStorage(storageHash.get(drugIntermediateModelLeft
                        .getIv_id()));
                    solutionsDetailObject.setStudy_period(studyPeriodHash
                        .get(drugIntermediateModelLeft.getIv_id()));
                    solutionsDetailObject.setContainer(containerHash.get(drugIntermediateModelLeft
                        .getIv_id()));
                    solutionsDetailObject.setCompatibility(compatibilityHash
                        .get(drugIntermediateModelLeft.getIv_id()));
                    String stability = stabilityHash.get(drugIntermediateModelLeft.getIv_id());
                    // Stability is set only when present, while the other details are set even
                    // when their lookup returns null.
                    if (stability != null) {
                        solutionsDetailObject.setStability(stability);
                    }

                    // From tab index 1 upward, a non-empty test solution becomes "Test solution:
                    // X". At tab 0 the field stays unset.
                    if (tabIndex >= 1
                            && !TextUtils
                                .isEmpty(testSolutionHash.get(drugIntermediateModelLeft.getIv_id()))) {
                        solutionsDetailObject.setTest_solution("Test solution: "
                                + testSolutionHash.get(drugIntermediateModelLeft.getIv_id()));
                    }

                    // Double check Name and name2
                    if ((title.contains(solutionsDetailObject.getName())
                            && title2.contains(solutionsDetailObject.getName2()) || (title2
                        .contains(solutionsDetailObject.getName()) && title.contains(solutionsDetailObject
                        .getName2())))) {
                        // A pair is kept when each name is a substring of one of the two titles,
                        // in either order. For example, titles ["Alpha injection","Beta"] with
                        // left name "Beta" and right name "Alpha" pass through the second branch.
                        detailList.add(solutionsDetailObject);
                    }
                }
            }
        }

        // Final order is decided by SolutionDetailComparator, not by query or loop order.
        Collections.sort(detailList, new SolutionDetailComparator());

        return detailList;
    }

    private SolutionsDetail bindOtherSolutionDetails(SolutionsDetail solutionsDetailObject,
            DrugIntermediateModel drugIntermediateModelLeft,
            DrugIntermediateModel drugIntermediateModelRight) {
        // Parses the first space-separated token of the concentration: "10 mg/mL" gives 10.0,
        // while "10mg/mL" or "" fail to parse and give 0.0. A null concentration leaves
        // drugOneConc untouched.
        String drug1Conc = drugIntermediateModelLeft.getConc();
        String vehicle1 = drugIntermediateModelLeft.getVehicle();

        if (drug1Conc != null) {
            String[] objectOneTitleArray = drug1Conc.split(" ");

            double concentration = 0.0;
            try {
                concentration = Double.parseDouble(objectOneTitleArray[0]);
                solutionsDetailObject.setDrugOneConc(concentration);
            } catch (NumberFormatException es) {
                concentration = 0.0;
                solutionsDetailObject.setDrugOneConc(concentration);
            }
        }
        solutionsDetailObject.setVehicle1(vehicle1);
        // Labels: "10 mg/mL" with vehicle "saline" gives "10 mg/mL in saline", a null
        // concentration with "saline" gives " in saline", and a null or empty vehicle makes the
        // label the raw concentration, which may itself be null.
        String resultDosingLabelText = (drug1Conc == null) ? "" : drug1Conc;

        if (vehicle1 != null && vehicle1.length() > 0) {
            resultDosingLabelText = resultDosingLabelText + " in " + vehicle1;
            solutionsDetailObject.setResultDosingLabelText1(resultDosingLabelText);
        }
        else {
            solutionsDetailObject.setResultDosingLabelText1(drug1Conc);

        }

        // Same parsing and labelling for the second drug, stored in the drug-two fields. The
        // object passed in is changed and returned.
        String drug2Conc = drugIntermediateModelRight.getConc();
        String vehicle2 = drugIntermediateModelRight.getVehicle();

        if (drug2Conc != null) {
            String[] objectOneTitleArray = drug2Conc.split(" ");

            double concentration = 0.0;
            try {
                concentration = Double.parseDouble(objectOneTitleArray[0]);
                solutionsDetailObject.setDrugTwoConc(concentration);
            } catch (NumberFormatException es) {
                concentration = 0.0;
                solutionsDetailObject.setDrugTwoConc(concentration);
            }
        }

        solutionsDetailObject.setVehicle2(vehicle2);
        String resultDosingLabelText2 = (drug2Conc == null) ? "" : drug2Conc;

        if (vehicle2 != null && vehicle2.length() > 0) {
            resultDosingLabelText2 = resultDosingLabelText2 + " in " + vehicle2;
            solutionsDetailObject.setResultDosingLabelText2(resultDosingLabelText2);
        }
        else {
            solutionsDetailObject.setResultDosingLabelText2(drug2Conc);

        }
        return solutionsDetailObject;

    }

    /**
     * Maps column 0 (iv_id as a string) to column 1, with later rows overwriting earlier ones for
     * the same iv_id. The cursor is fully consumed and closed, so it cannot be reused.
     */
    private HashMap<String, String> solutionDetailModelObject(
            Cursor drugProjectionStorageStudyPeriodCursor) {

        HashMap<String, String> solutionList = new HashMap<String, String>();

        while (drugProjectionStorageStudyPeriodCursor.moveToNext()) {
            solutionList.put(drugProjectionStorageStudyPeriodCursor.getString(0),
                drugProjectionStorageStudyPeriodCursor.getString(1));
        }

        drugProjectionStorageStudyPeriodCursor.close();
        return solutionList;
    }

    /**
     * Builds one model per concentration row, with the vehicle of its iv_id, or "" when it has
     * none.
     */
    private ArrayList<DrugIntermediateModel> createDrugTitleConc(
            Cursor drugProjectionLeftCursor,
            ArrayList<VehicleModel> drugProjectionVehicleList) {
        ArrayList<DrugIntermediateModel> drugIntermediateModels = new ArrayList<DrugIntermediateModel>();

        while (drugProjectionLeftCursor.moveToNext()) {
            DrugIntermediateModel drugIntermediateModel = new DrugIntermediateModel();
            drugIntermediateModel.setTitle(drugProjectionLeftCursor.getString(1));
            drugIntermediateModel.setConc(drugProjectionLeftCursor.getString(2));
            drugIntermediateModel.setIv_id(drugProjectionLeftCursor.getString(0));
            // The empty string is the default. The scan below overwrites it for each vehicle with
            // a matching iv_id, so the last match wins.
            drugIntermediateModel.setVehicle("");

            for (VehicleModel vehicleModel : drugProjectionVehicleList) {
                if (drugIntermediateModel.getIv_id().equalsIgnoreCase(vehicleModel.getIv_id())) {
                    drugIntermediateModel.setVehicle(vehicleModel.getVehicle());
                }
            }
            drugIntermediateModels.add(drugIntermediateModel);
        }

        drugProjectionLeftCursor.close();
        return drugIntermediateModels;
    }

    /**
     * Reads the iv_id, title, vehicle layout of the DRUG_x_TITLE_VEHICLE_QUERY constants and
     * closes the cursor once done.
     */
    private ArrayList<VehicleModel> createVehiclesList(Cursor drugProjectionLeftVehicleCursor) {
        ArrayList<VehicleModel> vehicleModelList = new ArrayList<VehicleModel>();

        while (drugProjectionLeftVehicleCursor.moveToNext()) {
            VehicleModel vehicle = new VehicleModel();
            vehicle.setIv_id(drugProjectionLeftVehicleCursor.getString(0));
            vehicle.setTitle(drugProjectionLeftVehicleCursor.getString(1));
            vehicle.setVehicle(drugProjectionLeftVehicleCursor.getString(2));
            vehicleModelList.add(vehicle);
        }

        drugProjectionLeftVehicleCursor.close();
        return vehicleModelList;

    }

    /**
     * Concentration and vehicle stay unset on these models, so bindOtherSolutionDetails sets both
     * dosing labels to null for pairs built from them.
     */
    private ArrayList<DrugIntermediateModel> createDrugTitles(Cursor drugLeftTitleCursor) {
        ArrayList<DrugIntermediateModel> drugIntermediateModels = new ArrayList<DrugIntermediateModel>();
        while (drugLeftTitleCursor.moveToNext()) {
            DrugIntermediateModel drugIntermediateModel = new DrugIntermediateModel();
            drugIntermediateModel.setTitle(drugLeftTitleCursor.getString(1));
            drugIntermediateModel.setIv_id(drugLeftTitleCursor.getString(0));
            drugIntermediateModels.add(drugIntermediateModel);
        }

        drugLeftTitleCursor.close();
        return drugIntermediateModels;
    }

    public String fetchLastUpdate() {
        return fetchKeyValue(KEY_LAST_UPDATE);
    }

    public void persistLastUpdate(String value) {
        // Passes the currently stored value along with the new one.
        persistKeyValue(KEY_LAST_UPDATE, value, fetchLastUpdate());
    }

    /**
     * initCryptor runs before each delegated password or subscription call so that the helper
     * holds the current cryptor.
     */
    public String fetchCurrentPassword() {
        this.initCryptor();
        return this.customerAccessDao.fetchCurrentPassword();
    }

    public void persistCurrentPassword(String encryptedPassword) {
        this.initCryptor();
        this.customerAccessDao.persistCurrentPassword(encryptedPassword);
    }

    /**
     * A null password returns null without opening the database. Otherwise the helper works on
     * this object's open handle, and a SQLiteException is rethrown as CompatibilityDaoException
     * after the finally block closes the database.
     */
    public CustomerPassword fetchPasswordDetail(String encryptedPassword) {
        if (encryptedPassword == null) {
            return null;
        }

        open();

        CustomerPassword password = null;

        try {
            password = this.customerAccessDao.fetchPasswordDetail(this.sqlDb, encryptedPassword);
        } catch (SQLiteException ex) {
            throw new CompatibilityDaoException("fetch password detail", ex);
        } finally {
            close();
        }

        return password;
    }

    /**
     * A null password is ignored without touching the database. Failures are rethrown as
     * CompatibilityDaoException and the database is still closed.
     */
    public void persistPasswordExpiration(String encryptedPassword) {
        if (encryptedPassword == null) {
            return;
        }

        open();

        try {
            this.customerAccessDao.persistPasswordExpiration(this.sqlDb, encryptedPassword);
        } catch (SQLiteException ex) {
            throw new CompatibilityDaoException("persist password expiration for "
                    + encryptedPassword, ex);
        } finally {
            close();
        }
    }

    public SubscriptionDetails fetchSubscription() {
        this.initCryptor();
        return this.subscriptionDao.fetchSubscription();
    }

    public void persistSubscription(SubscriptionDetails sub) {
        this.initCryptor();
        this.subscriptionDao.persistSubscription(sub);
    }

    /**
     * Only the exact stored string "true" counts. Null, "TRUE" or anything else gives false.
     */
    public boolean fetchAskedAboutEula() {
        String value = fetchKeyValue(KEY_EULA);

        if (value != null && value.equals(String.valueOf(true))) {
            return true;
        }

        return false;
    }

    public void persistAskedAboutEula(boolean didAsk) {
        // Stores the flag as "true" or "false" text, which fetchAskedAboutEula compares back
        // against String.valueOf(true).
        persistKeyValue(KEY_EULA, String.valueOf(didAsk), fetchKeyValue(KEY_EULA));
    }

    public String fetchLastLogActivity() {
        return fetchKeyValue(KEY_LAST_LOG_ACTIVITY);
    }

    public void persistLastLogActivity(String value) {
        persistKeyValue(KEY_LAST_LOG_ACTIVITY, value, fetchKeyValue(KEY_LAST_LOG_ACTIVITY));
    }

    /**
     * Every call returns a new empty list; the same holds for fetchWhatsNewDeleted.
     */
    public List<String> fetchWhatsNewAdded() {
        return new ArrayList<String>();
    }

    public List<String> fetchWhatsNewDeleted() {
        return new ArrayList<String>();
    }

    /**
     * No initCryptor call here, since the customer-type helper is never given a cryptor.
     */
    public String fetchCustomerType() {
        return this.customerTypeDao.fetchCustomerType();
    }

    public void persistCustomerType(String customerType) {
        this.customerTypeDao.persistCustomerType(customerType);
    }

    /**
     * Expects the SQL_SELECTED_DRUG_SUMMARY layout and reads columns 0, 1 and 3. Unlike
     * fetchDrugSummaryQuery, it rethrows failures as CompatibilityDaoException and never sets
     * valueId.
     */
    @Override
    public List<DrugSummaryInfo> fetchSelectedDrugSummary(String query) {
        Log.i(this.getClass().getSimpleName(), "summary query= " + query);
        open();

        List<DrugSummaryInfo> result = new ArrayList<DrugSummaryInfo>();

        try {
            Cursor cursor = this.sqlDb.rawQuery(query, null);

            while (cursor.moveToNext()) {
                DrugSummaryInfo item = new DrugSummaryInfo();
                item.setId(cursor.getInt(3));
                item.setName(cursor.getString(0));
                item.setGenericName(cursor.getString(0));
                item.setAgentId(cursor.getInt(1));
                result.add(item);
            }

            cursor.close();

        } catch (SQLiteException ex) {
            throw new CompatibilityDaoException("fetch drug summary", ex);
        } finally {
            close();
        }

        Log.i(this.getClass().getSimpleName(), "drug list size= " + result.size());
        return result;
    }

    /**
     * Delegates with the caller's context rather than this object's, after refreshing the cryptor.
     */
    public boolean wasExpirationTextShownToday(Context context) {
        this.initCryptor();
        return this.customerAccessDao.wasExpirationTextShownToday(context);
    }

    public void markExpirationTextShownToday(Context context) {
        this.initCryptor();
        this.customerAccessDao.markExpirationTextShownToday(context);
    }

    @Override
    public int fetchSelectedDrugId(int agentId) {
        // The number is quoted, so 42 produces "agent_id ='42'". The result is 0 when no row
        // matches, and the last row's drug_id when several match.
        String query = IV_AGENT_ID_DRUG_ID_XREF_SELECT_QUERY + "'" + agentId + "'";
        open();
        int result = 0;
        try {
            Cursor cursor = this.sqlDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        } catch (SQLiteException ex) {
            throw new CompatibilityDaoException("fetch Selected DrugId ", ex);
        } finally {
            close();
        }

        Log.i(this.getClass().getSimpleName(), "selected drug id = " + result);
        return result;
    }

    @Override
    public String fetchSelectedDrugName(int agentId) {
        String result = "";
        // The number is appended unquoted and matched against iv_drug_agent_idx's id column, so 42
        // gives "where id = 42". The result is "" when no row matches.
        String query = DRUG_NAME_SELECT_QUERY + agentId;
        open();

        try {
            Cursor cursor = this.sqlDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (SQLiteException ex) {
            throw new CompatibilityDaoException("fetch Selected DrugId ", ex);
        } finally {
            close();
        }

        Log.i(this.getClass().getSimpleName(), "selected drug name = " + result);
        return result;
    }

    /**
     * Both query prefixes end right before the value, and the calling methods append the number
     * directly to them.
     */
    private static final String DRUG_NAME_SELECT_QUERY = "select name from iv_drug_agent_idx where id = ";
    private static final String IV_AGENT_ID_DRUG_ID_XREF_SELECT_QUERY =
            "select drug_id from iv_agent_id_drug_id_xref where  agent_id =";

}
