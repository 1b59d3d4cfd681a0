/*
 * Stand-in for the subscription server, the sign-in and billing service that
 * SubscriptionServiceClient posts XML to, which cannot be had here. It runs on the JDK's HTTP
 * server bound to 127.0.0.1 on a free port and keeps its accounts in memory. It answers unpaid:
 * an account has no feature unless the caller's own grantFeature gave it one, and a purchase the
 * app reports is refused.
 */
package com.torleno.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscriptionServer {

    /** Codes of SubscriptionServiceClient. */
    static final int CODE_SUCCESS = 0;
    static final int CODE_ACCOUNT_ALREADY_EXISTS = 3;
    static final int CODE_WRONG_CREDENTIALS = 5;
    static final int CODE_INVALID_RECEIPT = 7;

    static class Account {
        String password;
        String email;
        String featureName;
        long expirationSeconds;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final List<String> activity = new ArrayList<String>();

    public SubscriptionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/android/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Gives an account a paid feature; only a test's or a run's own call does this. */
    public void grantFeature(String userName, String featureName, long expirationSeconds) {
        Account account = accounts.get(userName);
        account.featureName = featureName;
        account.expirationSeconds = expirationSeconds;
    }

    /** The app activity logged, a line a request: user name, app name and version. */
    public synchronized List<String> getActivity() {
        return new ArrayList<String>(activity);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String service = exchange.getRequestURI().getPath().substring("/android/".length());
        String reply = answer(service, request);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = ("<Response>" + reply + "</Response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    private String answer(String service, String request) {
        String userName = element(request, "UserName");
        Account account = userName == null ? null : accounts.get(userName);
        boolean signedIn = account != null && account.password.equals(element(request, "Password"));
        switch (service) {
            case "register":
                if (account != null) {
                    return code(CODE_ACCOUNT_ALREADY_EXISTS, "Account already exists");
                }
                account = new Account();
                account.password = element(request, "Password");
                account.email = element(request, "Email");
                accounts.put(userName, account);
                return code(CODE_SUCCESS, null);
            case "updateaccount":
                if (!signedIn) {
                    return code(CODE_WRONG_CREDENTIALS, "Wrong credentials");
                }
                account.email = element(request, "Email");
                return code(CODE_SUCCESS, null) + "<Email>" + account.email + "</Email>";
            case "getactivefeatures":
                if (!signedIn) {
                    return code(CODE_WRONG_CREDENTIALS, "Wrong credentials");
                }
                return code(CODE_SUCCESS, null) + (account.featureName == null ? "" : "<FeatureName>" + account.featureName
                        + "</FeatureName><ExpirationDate>" + account.expirationSeconds + "</ExpirationDate>");
            case "restorepassword":
                String emailAddress = element(request, "EmailAddress");
                for (Map.Entry<String, Account> each : accounts.entrySet()) {
                    if (each.getKey().equals(userName) || (emailAddress != null && emailAddress.equals(each.getValue().email))) {
                        return code(CODE_SUCCESS, null);
                    }
                }
                return code(CODE_WRONG_CREDENTIALS, "Account not found");
            case "appactivity":
                synchronized (this) {
                    activity.add(userName + " " + element(request, "AppName") + " " + element(request, "AppVersion"));
                }
                return code(CODE_SUCCESS, null);
            case "activatefeature":
                return code(CODE_INVALID_RECEIPT, "Purchase could not be validated");
            default:
                return null;
        }
    }

    private static String code(int code, String cause) {
        return "<Code>" + code + "</Code>" + (cause == null ? "" : "<Cause>" + cause + "</Cause>");
    }

    private static String element(String content, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(content);
        return matcher.find() ? matcher.group(1) : null;
    }
}
