package com.pelrolio.personalaccounting;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser's part of connecting a bank: the page the app opens (the stand-in's bank panel or
 * router login) is requested, and its login form submitted as a person fills it in.
 */
public final class BankBrowser {
    private BankBrowser() {
    }

    /** Opens the page, fills in its form with the login and submits it; the page that answers. */
    public static String logIn(String pageUrl, String username, String password) throws Exception {
        String page = read((HttpURLConnection) new URL(pageUrl).openConnection());
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        if (!form.find()) {
            throw new AssertionError("no login form on " + pageUrl + ":\n" + page);
        }
        HttpURLConnection submit = (HttpURLConnection) new URL(new URL(pageUrl), form.group(1).replace("&amp;", "&")).openConnection();
        submit.setRequestMethod("POST");
        submit.setDoOutput(true);
        submit.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = submit.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return read(submit);
    }

    /** Posts JSON to the bank service, as another client of it would; the JSON answer. */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(connection));
    }

    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
