/*
 * Sends XML requests to a subscription server over pinned HTTPS and keeps the outcome of the last
 * request in fields. Each public operation formats an XML body by hand. processRequest then
 * rebuilds the OkHttp client, posts to the stored server URL plus "/android/" and the service
 * name, and pulls Code, Cause and Email out of the reply with a plain substring search. Callers
 * read the response getters after a call, and every request resets those values, so they describe
 * only the most recent request.
 */
package com.torleno.commonandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Subscription service request client
 * 
 */
public class SubscriptionServiceClient {

	/**
	 * Result codes found in the server's Code element. Only some of them have text in
	 * codeMessages; for the rest, the server's Cause text becomes the code message.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_VALIDATION_ERROR = 1;
	public static final int CODE_DATA_ACCESS_ERROR = 2;
	public static final int CODE_ACCOUNT_ALREADY_EXISTS = 3;
	public static final int CODE_UNKNOWN_APPLICATION_ID = 4;
	public static final int CODE_WRONG_CREDENTIALS = 5;
	public static final int CODE_MAIL_TRANSPORT_ERROR = 6;
	public static final int CODE_INVALID_RECEIPT = 7;
	public static final int CODE_RECEIPT_ALREADY_USED = 8;
	/**
	 * Never sent by the server: processRequest sets it first and it stays when the post fails or
	 * the reply has no number in its Code element.
	 */
	public static final int CODE_SERVER_COMMUNICATION_ERROR = -1;
	public static final int CODE_MAX_DEVICES_COUNT_REACHED = 9;
	public static final int CODE_PROMO_CODE_WRONG = 10;
	public static final int CODE_ACCOUNT_LIMIT_FOR_DEVICE_REACHED = 11;
	public static final int CODE_CAN_NOT_CONNECT_APPLE = 12;
	public static final int CODE_ACCOUNT_DEACTIVATED = 13;
	public static final int CODE_INVALID_ANDROID_PRODUCT_ID = 14;
	public static final int CODE_INVALID_ACTIVATION_TIME = 15;
	public static final int CODE_EMAIL_ALREADY_EXISTS = 16;
	public static final int CODE_SERVER_SERVICE_NOT_AVAILABLE = 18;
    public static final int CODE_SERVER_SERVICE_EMAIL_EXISTING_USER = 19;

    /**
     * The preference key the constructor reads the server base URL from. It is an instance field,
     * but its initializer runs before the constructor body, so the key is already set when it is
     * read.
     */
    public String URL = "Url";

    /**
     * Overwritten by every processRequest that gets a reply, and set to null when that reply has
     * no Email element.
     */
    public String email;

    String serverUrl;

	/**
	 * Maps result codes to user-facing text. The mapped codes are 0, -1, 2 to 7, and 9 to 11.
	 */
	Map<Integer, String> codeMessages;
	/**
	 * Outcome fields of the last request: the numeric code, its text, the server's Cause text and
	 * the raw reply body.
	 */
	int responseCode;
	String responseCodeMessage;
	String responseMessage;
    String response;
	final static String MESSAGE_INTERNAL_SERVER_ERROR = "Subscription service error";
	public final static MediaType XML = MediaType.parse("text/xml");
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	Context context;
	DeviceUtil deviceUtil;

	public String getEmail() {
		return email;
	}

    /**
     * Both are rebuilt by configureSSL before each request, so the pins in use are always those
     * set there.
     */
    CertificatePinner certPinner;
    OkHttpClient okHttpClient;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Reads the server base URL once through PrefUtil, so a later change to that preference takes
     * effect only in a new instance.
     */
    public SubscriptionServiceClient(Context context) {
        codeMessages = new HashMap<Integer, String>();
        codeMessages.put(CODE_SUCCESS, "Request completed");
        codeMessages.put(CODE_SERVER_COMMUNICATION_ERROR, "Network error communicating with server");
        codeMessages.put(CODE_DATA_ACCESS_ERROR, MESSAGE_INTERNAL_SERVER_ERROR);
        codeMessages.put(CODE_ACCOUNT_ALREADY_EXISTS, "Account already exists");
        codeMessages.put(CODE_UNKNOWN_APPLICATION_ID, MESSAGE_INTERNAL_SERVER_ERROR);
        codeMessages.put(CODE_WRONG_CREDENTIALS, "Account not found or account credentials are incorrect");
        codeMessages.put(CODE_MAIL_TRANSPORT_ERROR, "Error attempting to send email");
        codeMessages.put(CODE_INVALID_RECEIPT, "Error validating purchase");
        codeMessages.put(CODE_MAX_DEVICES_COUNT_REACHED, "Maximum number of devices");
        codeMessages.put(CODE_PROMO_CODE_WRONG, "Invalid promotional code");
        codeMessages.put(CODE_ACCOUNT_LIMIT_FOR_DEVICE_REACHED, "Maximum number of accounts for device");
        deviceUtil = new DeviceUtil();

        serverUrl = PrefUtil.getStringValue(context, URL);
        this.context = context;

    }

    public String getResponse() {
        return response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseCodeMessage() {
        return responseCodeMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void registerAccount(String login, String password, String email, String appCode) {

        StringBuilder req = new StringBuilder();

        req.append(String.format("<Registration>\n" + "  <Credentials>\n" + "    <UserName>%s</UserName>\n" + "    <Password>%s</Password>\n"
                + "    <AppName>%s</AppName>\n" + "  </Credentials>\n" + "  <UserInfo></UserInfo>\n", login, password, appCode));
        // Email is optional here: with a null email the Email element is left out entirely.
        if (email != null) {
            req.append(String.format("  <Email>%s</Email>\n", email));
        }
        req.append(String.format("  <DeviceId>%s</DeviceId>\n" + "</Registration>\n", ""));

        Log.e(getClass().getSimpleName(), "register");

        processRequest("register", req.toString());
    }

    public void activateSubscription(String login, String password, String appCode, Date transactionTime) {

        StringBuilder req = new StringBuilder();
        // PurchaseDate is sent in whole seconds: getTime() gives milliseconds and integer division
        // drops the rest, so 1500 ms becomes 1.
        req.append(String
                .format("<ActivateFeature>\n"
                        + "  <Credentials>\n"
                        + "    <UserName>%s</UserName>\n"
                        + "    <Password>%s</Password>\n"
                        + "    <AppName>%s</AppName>\n"
                        + "  </Credentials>\n"
                        + "  <UserInfo></UserInfo>\n"
                        + "  <PurchaseDate>%s</PurchaseDate>\n"
                        + "</ActivateFeature>\n", login, password, appCode, transactionTime.getTime()/ 1000));

        Log.e(getClass().getSimpleName(), "activatefeature");

        processRequest("activatefeature", req.toString());
    }

    public void updateAccount(String login, String password, String appCode, String email) {

        StringBuilder req = new StringBuilder();
        req.append(String.format("<UpdateAccount>\n" +
                "  <Credentials>\n" +
                "    <UserName>%s</UserName>\n" +
                "    <Password>%s</Password>\n" +
                "    <AppName>%s</AppName>\n" +
                "  </Credentials>\n" +
                "  <Email>%s</Email>\n" +
                "</UpdateAccount>\n", login, password, appCode, email));

        Log.e(getClass().getSimpleName(), "UpdateAccount");

        processRequest("updateaccount", req.toString());
    }

    /**
     * Returns null unless the server answered with code 0. On success the name is the FeatureName
     * text, which is null if that element is absent.
     */
    public SubscriptionInfo fetchActiveSubscription(String login, String password, String appCode) {
        StringBuilder req = new StringBuilder();
        req.append(String
                .format("<GetActiveFeatures>\n" + "  <Credentials>\n" + "    <UserName>%s</UserName>\n"
                        + "    <Password>%s</Password>\n" + "    <AppName>%s</AppName>\n" + "  </Credentials>\n"
                        + "  <DeviceId>0</DeviceId>\n" + "</GetActiveFeatures>\n", login, password, appCode));

        Log.e(getClass().getSimpleName(), "getactivefeatures");

        processRequest("getactivefeatures", req.toString());

        SubscriptionInfo subInfo = null;
        if (responseCode == CODE_SUCCESS) {
            subInfo = new SubscriptionInfo();

            String subName = getElementContent(response, "FeatureName");
            subInfo.setName(subName);

            Calendar cal = Calendar.getInstance();

            try {
                // ExpirationDate is read as seconds and turned into milliseconds, so "60" gives
                // 60000 ms. A missing element gives null, and Long.parseLong(null) throws
                // NumberFormatException.
                long expTimeSec = Long.parseLong(getElementContent(response, "ExpirationDate"));
                cal.setTimeInMillis(expTimeSec * 1000);
            } catch (NumberFormatException e) {
                Log.i(getClass().getSimpleName(), "expired subscription");
                // Without a readable expiration the date falls back to the epoch, which makes the
                // subscription look expired.
                cal.setTimeInMillis(0);
            }

            subInfo.setExpiration(cal.getTime());
        }

        return subInfo;
    }

    /**
     * The user name takes precedence: the email address is sent only when the login is null or
     * empty, and when both are, neither element is sent.
     */
    public void resetPassword(String login, String emailAddress, String appCode) {
        StringBuilder req = new StringBuilder("<RestorePassword>\n");

        if (login != null && !login.equals("")) {
            req.append(String.format("  <UserName>%s</UserName>\n", login));
        } else if (emailAddress != null && !emailAddress.equals("")) {
            req.append(String.format("  <EmailAddress>%s</EmailAddress>\n", emailAddress));
        }

        req.append(String.format("  <AppName>%s</AppName>\n" + "</RestorePassword>\n", appCode));

        processRequest("restorepassword", req.toString());
    }

    public void logAppActivity(String login, String appCode, String appVersion) {
        StringBuilder req = new StringBuilder();
        // Date is the current time in whole seconds, while UniqueId, DeviceType and OsName come
        // from the device helpers below.
        req.append(String.format("<AppActivity>\n" + "  <Date>%d</Date>\n" + "  <UniqueId>%s</UniqueId>\n" + "  <UserName>%s</UserName>\n"
                + "  <DeviceType>%s</DeviceType>\n" + "  <OsName>%s</OsName>\n" + "  <AppName>%s</AppName>\n" + "  <AppVersion>%s</AppVersion>\n"
                + "</AppActivity>\n", Calendar.getInstance().getTime().getTime() / 1000, getDeviceId(), login, getDeviceType(), getOsName(), appCode, appVersion));

        Log.e(getClass().getSimpleName(), "appactivity" + req.toString());

        processRequest("appactivity", req.toString());
    }

    /**
     * Leaves its result in the response fields instead of returning it. Network and HTTP failures
     * are logged, not thrown, and show up only as CODE_SERVER_COMMUNICATION_ERROR.
     */
    void processRequest(String service, String req) {

        if( !configureSSL()) {
            try {
                throw(new IOException());
            } catch (IOException e) {
            }
        }

        // The fields are reset before the call so that an exception never leaves values from an
        // earlier request behind.
        responseCode = CODE_SERVER_COMMUNICATION_ERROR;
        responseCodeMessage = codeMessages.get(CODE_SERVER_COMMUNICATION_ERROR);
        responseMessage = null;
        response = null;

        try {
            String url = serverUrl + "/android";

            // For the service "register" the request goes to the base URL plus
            // "/android/register".
            response = httpPost(url+"/"+service, req);

            String codeString = getElementContent(response, "Code");

            // A missing Code element or one that is not a number leaves responseCode at -1, the
            // communication error.
            if (codeString != null) {
                try {
                    responseCode = Integer.parseInt(getElementContent(response, "Code"));
                } catch (NumberFormatException e) {
                    Log.i(getClass().getSimpleName(), "invalid response code: " + codeString);
                }
            }
            // For unmapped codes the lookup gives null. Code 13, for example, has no entry, so the
            // fallback below replaces it with the Cause text.
            responseCodeMessage = codeMessages.get(responseCode);

            responseMessage = getElementContent(response, "Cause");

            try {
                email = getElementContent(response, "Email");
            } catch (Exception e) {
            }

            if (responseCodeMessage == null) {
                responseCodeMessage = responseMessage;
            }

        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "subscription server request error", e);
            Log.e(getClass().getSimpleName(), "exception: " + Log.getStackTraceString(e));
            Log.e(getClass().getSimpleName(), "command= " + service);
        }
    }

    /**
     * Builds a new pinner and client on every call. Returns false only if building either one
     * throws, and in that case okHttpClient keeps its earlier value.
     */
    public boolean configureSSL() {
        try {
            certPinner= new CertificatePinner.Builder()
                    .add("www.service.example", "sha256/QvVdBtw4zkdnmIjOj2jODfqTLpHdHF38/81BQo2p3go=",
                            "sha256/C6dZuS7l8mF7LWsJ20mTsxbZNzI+HnkHtatPlz5Lglw=")
                    .add("dev.service.example", "sha256/QvVdBtw4zkdnmIjOj2jODfqTLpHdHF38/81BQo2p3go=",
                            "sha256/C6dZuS7l8mF7LWsJ20mTsxbZNzI+HnkHtatPlz5Lglw=")
                    .add("maint.service.example", "sha256/QvVdBtw4zkdnmIjOj2jODfqTLpHdHF38/81BQo2p3go=")
                    .add("test.service.example", "sha256/QvVdBtw4zkdnmIjOj2jODfqTLpHdHF38/81BQo2p3go=",
                            "sha256/C6dZuS7l8mF7LWsJ20mTsxbZNzI+HnkHtatPlz5Lglw=")
                    .add("stage.service.example", "sha256/QvVdBtw4zkdnmIjOj2jODfqTLpHdHF38/81BQo2p3go=",
                            "sha256/C6dZuS7l8mF7LWsJ20mTsxbZNzI+HnkHtatPlz5Lglw=")
                    .build();
            okHttpClient =  new OkHttpClient.Builder().certificatePinner(certPinner).build();
        }catch (Exception ce) {
            return false;
        }
        return true;
    }


    /**
     * Posts body as XML and returns the reply body as text. try-with-resources closes the Response
     * after the body has been read into a String.
     */
    String httpPost(String url, String body) throws IOException {

        RequestBody requestBody = RequestBody.create(XML, body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("content-type", "application/xml")
                .addHeader("accept", "application/xml")
                .build();

        try (Response response  = okHttpClient.newCall(request).execute()) {

            // Any status outside 2xx becomes an IOException, which processRequest turns into the
            // communication-error state.
            if (!response.isSuccessful()) {
                throw new IOException("Failed to download file: " );
            }

            return response.body().string();
        }
    }

    /**
     * Returns the text between the first start tag and the first end tag, or null. With
     * "<Code>0</Code>", i1 is 0, the start tag is 6 characters long and i2 is 7, giving
     * substring(6, 7) = "0".
     */
    String getElementContent(String content, String tag) {
        String start = "<" + tag + ">";
        int i1 = content.indexOf(start);
        if (i1 >= 0) {
            String end = "</" + tag + ">";
            // The end tag is searched from the start of the content, not after i1, so an end tag
            // that comes before the first start tag makes the method return null.
            int i2 = content.indexOf(end);
            if (i2 > i1) {
                return content.substring(i1 + start.length(), i2);
            }
        }
        return null;
    }

    String getDeviceId() {
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * Joins manufacturer and model with a comma, as in "maker, model".
     */
    String getDeviceType() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append(", ").append(Build.MODEL);
        return sb.toString();
    }

    /**
     * Gives "android " followed by the platform's release string.
     */
    String getOsName() {
        StringBuilder sb = new StringBuilder();
        sb.append("android ").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Value holder filled by fetchActiveSubscription. When no usable ExpirationDate was sent, the
     * expiration is the epoch.
     */
    public static class SubscriptionInfo {
        String name;
        Date expiration;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Date getExpiration() {
            return expiration;
        }

        public void setExpiration(Date expiration) {
            this.expiration = expiration;
        }

    }

}
