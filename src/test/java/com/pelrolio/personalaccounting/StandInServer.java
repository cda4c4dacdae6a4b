package com.pelrolio.personalaccounting;

import com.pelrolio.personalaccounting.application.GlobalParams;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server (stubs/server) for a test or the start, as a rule: started on
 * 127.0.0.1:443 before the test, once it accepts connections, and stopped after it, failed or
 * not (and with this JVM, whose end closes the server's input). Its log
 * (target/stand-in/server.log) holds what it "sends": the SMS codes and the mails.
 */
public class StandInServer extends ExternalResource {
    private static final File LOG = new File("target/stand-in/server.log");
    private Process process;
    private final Thread stopAtExit = new Thread(this::stop);
    private final Map<String, String> environment = new HashMap<>();

    /** The server started with this variable in its environment, e.g. APP_CONFIG: a test's own app config file. */
    public StandInServer with(String name, String value) {
        environment.put(name, value);
        return this;
    }

    @Override
    public void before() throws IOException, InterruptedException {
        LOG.delete();
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js", "target/stand-in/server.p12", "443")
                .redirectErrorStream(true).redirectOutput(LOG);
        builder.environment().put("STAND_IN_STOP_WITH_INPUT", "1");
        builder.environment().putAll(environment);
        process = builder.start();
        Runtime.getRuntime().addShutdownHook(stopAtExit);
        long end = System.currentTimeMillis() + 20_000;
        while (!log().contains("listening on")) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                stop();
                throw new IllegalStateException("the stand-in server did not start:\n" + log());
            }
            Thread.sleep(50);
        }
    }

    @Override
    public void after() {
        stop();
        System.out.println("== the stand-in server's log\n" + log());
        Runtime.getRuntime().removeShutdownHook(stopAtExit);
    }

    private void stop() {
        if (process == null) {
            return;
        }
        process.destroy();
        try {
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
        }
        process = null;
    }

    /** The server's log so far. */
    public String log() {
        try {
            return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last sign-in code the server sent by SMS to the phone number. */
    public String code(String phoneNumber) {
        return last("SMS to " + phoneNumber + ": your sign-in code is (\\d+)");
    }

    /** The last value the log shows for the first group of the pattern. */
    public String last(String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(log());
        String found = null;
        while (matcher.find()) {
            found = matcher.group(1);
        }
        if (found == null) {
            throw new AssertionError("not in the server's log: " + regex + "\n" + log());
        }
        return found;
    }

    /**
     * Calls the pfm host (or the full https URL given) as another client of the server would (the
     * session, if any, in x-token).
     */
    public JSONObject call(String method, String path, JSONObject body, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL((path.startsWith("https:") ? "" : "https://pfm.service.example") + path).openConnection();
        connection.setRequestMethod(method);
        if (session != null) {
            connection.setRequestProperty("x-token", session);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /**
     * Reads the sync database at /acc as the replicator does, the session in its cookie: the
     * document or feed at the path, or null where the server gives this session none.
     */
    public JSONObject sync(String path, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://pfm.service.example/acc/" + path).openConnection();
        connection.setRequestProperty("Cookie", "SyncGatewaySession=" + session);
        if (connection.getResponseCode() >= 400) {
            return null;
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /** Signs a phone number in on an installation, as a device does; the login's answer. */
    public JSONObject signInByPhone(String phoneNumber, String installationId, String deviceName) throws Exception {
        call("POST", "/api/v1/users/register-by-phone", new JSONObject().put("phoneNumber", phoneNumber), null);
        return call("POST", "/api/v1/users/login-by-token", new JSONObject().put("phoneNumber", phoneNumber)
                .put("token", code(phoneNumber)).put("installationId", installationId)
                .put("deviceName", deviceName).put("deviceType", "android"), null);
    }

    /**
     * Signs a phone number in on this install and keeps the login as the app does (a registered
     * cloud user with its session and user id); the login's answer.
     */
    public JSONObject signInThisInstall(String phoneNumber) throws Exception {
        JSONObject login = signInByPhone(phoneNumber, GlobalParams.getInstallationID(), "This phone");
        GlobalParams.setIsRegisteredCloudUser(true);
        GlobalParams.setCloudSessionId(login.getString("sessionId"));
        GlobalParams.setCloudUserId(login.getString("userId"));
        return login;
    }
}
