/*
 * Tests SubscriptionServiceClient against a local SubscriptionServer: account registration and
 * update, subscription lookup before and after a feature is granted, purchase activation, password
 * reset, activity logging, and an unreachable server. Each call leaves its outcome in the client's
 * response code and message, which the tests read after the call.
 */
package com.torleno.commonandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import com.torleno.standin.SubscriptionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionServiceClientTest {

    SubscriptionServer server;
    SubscriptionServiceClient client;

    @Before
    public void setUp() throws Exception {
        server = new SubscriptionServer();
        Context context = RuntimeEnvironment.getApplication();
        // The server URL goes into the default preferences under Url, committed synchronously,
        // before the client is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Url", server.getUrl()).commit();
        client = new SubscriptionServiceClient(context);
        // Every test starts with ann registered with password pass and an email.
        client.registerAccount("ann", "pass", "ann@example.org", "IVC");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void accountRegisteredUpdatedAndUnpaidUntilGranted() {
        assertEquals(SubscriptionServiceClient.CODE_SUCCESS, client.getResponseCode());
        // A second registration of the same name fails, even with a different password.
        client.registerAccount("ann", "other", null, "IVC");
        assertEquals(SubscriptionServiceClient.CODE_ACCOUNT_ALREADY_EXISTS, client.getResponseCode());
        assertEquals("Account already exists", client.getResponseCodeMessage());

        client.updateAccount("ann", "pass", "IVC", "ann@example.net");
        assertEquals("ann@example.net", client.getEmail());

        assertNull(client.fetchActiveSubscription("ann", "wrong", "IVC"));
        assertEquals(SubscriptionServiceClient.CODE_WRONG_CREDENTIALS, client.getResponseCode());
        SubscriptionServiceClient.SubscriptionInfo unpaid = client.fetchActiveSubscription("ann", "pass", "IVC");
        // With no feature granted, the lookup still returns an object, with no name and the epoch
        // as its expiration.
        assertNull(unpaid.getName());
        assertEquals(new Date(0), unpaid.getExpiration());

        server.grantFeature("ann", "IV Annual", 1900000000L);
        SubscriptionServiceClient.SubscriptionInfo paid = client.fetchActiveSubscription("ann", "pass", "IVC");
        assertEquals("IV Annual", paid.getName());
        // The grant is given in seconds and the expiration comes back in milliseconds: 1900000000
        // s becomes Date(1900000000000).
        assertEquals(new Date(1900000000000L), paid.getExpiration());
    }

    @Test
    public void purchaseRefusedPasswordResetAndActivityLogged() {
        client.activateSubscription("ann", "pass", "IVC", new Date());
        assertEquals(SubscriptionServiceClient.CODE_INVALID_RECEIPT, client.getResponseCode());
        assertEquals("Error validating purchase", client.getResponseCodeMessage());

        // A reset by email alone, with an empty user name, succeeds; an unknown name with no email
        // does not.
        client.resetPassword("", "ann@example.org", "IVC");
        assertEquals(SubscriptionServiceClient.CODE_SUCCESS, client.getResponseCode());
        client.resetPassword("nobody", null, "IVC");
        assertEquals(SubscriptionServiceClient.CODE_WRONG_CREDENTIALS, client.getResponseCode());

        client.logAppActivity("ann", "IVC", "5.5.6");
        assertEquals(SubscriptionServiceClient.CODE_SUCCESS, client.getResponseCode());
        // The server logs one entry per call: user, app and version joined by spaces.
        assertEquals(Arrays.asList("ann IVC 5.5.6"), server.getActivity());
    }

    @Test
    public void nothingListeningIsACommunicationError() {
        server.stop();
        client.registerAccount("bob", "pass", null, "IVC");
        assertEquals(SubscriptionServiceClient.CODE_SERVER_COMMUNICATION_ERROR, client.getResponseCode());
        assertEquals("Network error communicating with server", client.getResponseCodeMessage());
        // A communication failure leaves no response at all.
        assertNull(client.getResponse());
    }
}
