/*
 * Each test starts from a deleted database file and a new DAO. It writes a value through a persist
 * method and reads it back through the matching fetch method, and it checks the empty read before
 * the first write. Some values are looked up in the shared preferences file named
 * CompatibilityDaoImpl, to show that plain secret text is not stored there. The password test
 * instead writes a row straight into the customer_password table, after open() and close() have
 * created the database.
 */
package com.torleno.ivcompatibilitynative.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torleno.commonandroid.db.CustomerPassword;
import com.torleno.commonandroid.db.SubscriptionDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The app state, customer access and subscription kept through CompatibilityDaoImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class CompatibilityDaoAccessTest {

    /**
     * Milliseconds in a day, made a long so that 30 * DAY, about 2.59 billion, does not overflow
     * int.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    Context context = RuntimeEnvironment.getApplication();
    CompatibilityDaoImpl dao;

    @Before
    public void setUp() {
        CompatibilityDaoImplTest.DB_FILE.delete();
        dao = new CompatibilityDaoImpl();
        dao.setContext(context);
    }

    /**
     * Dumps every stored preference key and value as one string, for the contains checks.
     */
    String storedPreferences() {
        return context.getSharedPreferences("CompatibilityDaoImpl", Context.MODE_PRIVATE).getAll().toString();
    }

    @Test
    public void appStateInsertedThenUpdated() {
        // A second persist replaces the first value, and fetch returns only the newer one.
        assertNull(dao.fetchLastUpdate());
        dao.persistLastUpdate("2026-01-01");
        assertEquals("2026-01-01", dao.fetchLastUpdate());
        dao.persistLastUpdate("2026-02-01");
        assertEquals("2026-02-01", dao.fetchLastUpdate());

        assertFalse(dao.fetchAskedAboutEula());
        dao.persistAskedAboutEula(true);
        assertTrue(dao.fetchAskedAboutEula());
        dao.persistAskedAboutEula(false);
        assertFalse(dao.fetchAskedAboutEula());

        dao.persistLastLogActivity("100");
        dao.persistLastLogActivity("200");
        assertEquals("200", dao.fetchLastLogActivity());
    }

    @Test
    public void currentPasswordKeptEncrypted() {
        assertNull(dao.fetchCurrentPassword());
        dao.persistCurrentPassword("sealed-password");

        assertEquals("sealed-password", dao.fetchCurrentPassword());
        // The key is stored but the plain text is not, so the DAO must store an encoded form that
        // fetch turns back into the plain text.
        assertTrue(storedPreferences().contains("current_password"));
        assertFalse(storedPreferences().contains("sealed-password"));
    }

    @Test
    public void passwordExpiresItsValidDaysAfterFirstUse() {
        // open() then close() leaves a database file holding the customer_password table. A
        // separate connection fills it with one row that has 30 valid days and no expiration.
        dao.open();
        dao.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(CompatibilityDaoImplTest.DB_FILE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO customer_password VALUES ('sealed', 30, NULL)");
        db.close();

        // A null or unknown password gives null, and persisting an expiration for null leaves the
        // row unchanged.
        assertNull(dao.fetchPasswordDetail(null));
        assertNull(dao.fetchPasswordDetail("other"));
        dao.persistPasswordExpiration(null);
        CustomerPassword unused = dao.fetchPasswordDetail("sealed");
        assertEquals(30, unused.getValidDays());
        assertNull(unused.getExpirationDate());

        // The expiration must fall between the time before the call plus 30 days and the time
        // after it plus 30 days.
        long before = System.currentTimeMillis();
        dao.persistPasswordExpiration("sealed");
        Date expiration = dao.fetchPasswordDetail("sealed").getExpirationDate();
        assertTrue(expiration.getTime() >= before + 30 * DAY && expiration.getTime() <= System.currentTimeMillis() + 30 * DAY);

        // A second persist keeps the first expiration, so the countdown starts only at the first
        // use.
        dao.persistPasswordExpiration("sealed");
        assertEquals(expiration, dao.fetchPasswordDetail("sealed").getExpirationDate());
    }

    @Test
    public void expirationTextShownToday() {
        assertFalse(dao.wasExpirationTextShownToday(context));
        dao.markExpirationTextShownToday(context);
        assertTrue(dao.wasExpirationTextShownToday(context));
    }

    @Test
    public void subscriptionKeptEncryptedAndCustomerTypeKept() {
        assertNull(dao.fetchSubscription());
        SubscriptionDetails sub = new SubscriptionDetails();
        sub.setUserName("ann");
        sub.setPassword("pass-word");
        sub.setEmail("ann@example.org");
        sub.setFeatureName("IV Annual");
        sub.setExpiration(new Date(1900000000000L));
        dao.persistSubscription(sub);

        SubscriptionDetails kept = dao.fetchSubscription();
        // All five fields are checked in one comparison; the expiration goes through
        // Date.toString, which drops milliseconds.
        assertEquals("ann pass-word ann@example.org IV Annual " + new Date(1900000000000L), kept.getUserName() + " "
                + kept.getPassword() + " " + kept.getEmail() + " " + kept.getFeatureName() + " " + kept.getExpiration());
        // As with the password, the stored form must not contain the plain password.
        assertFalse(storedPreferences().contains("pass-word"));

        assertNull(dao.fetchCustomerType());
        dao.persistCustomerType("hospital");
        assertEquals("hospital", dao.fetchCustomerType());
    }
}
