/*
 * Wraps the backend's user, session and profile endpoints in static blocking calls that each
 * return the parsed JSON reply or throw. Each method checks connectivity first. It then builds a
 * JSONObject body and/or a header map, which usually holds an x-token access token and an
 * app-version tag. These go to a get, post or put helper on the object from
 * RestService.getInstance(), and the method waits on the returned future with a fixed timeout.
 * Failures raised inside that wait come back as plain Exception with a display message: timeouts
 * get a fixed server-communication prefix, a ServerError body supplies the server's "message"
 * field, and anything else gets an "execution" prefix. Lombok's SneakyThrows lets these checked
 * exceptions leave without throws clauses, so callers must catch Exception themselves, and each
 * call blocks its thread until its timeout.
 */
package com.pelrolio.personalaccounting.application.restService;

import android.os.Build;

import com.android.volley.ServerError;
import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.application.cloud.CloudSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConnectivityChecker;

/**
 * Holds no instance state; the only things shared between calls are the URL constants, the
 * application context and the object returned by RestService.getInstance().
 */
public class UserAPI {

    /**
     * Each URL is built once, when the class is initialized, by appending a path to
     * CloudSettings.getBackendAddressV1(). Because these static finals come from a method call,
     * they are not compile-time constants, and a backend address that changes after class loading
     * is not picked up. The private ones are reached only through this class's methods.
     */
    public static final String URL_REGISTER_USER_BY_TELEGRAM = CloudSettings.getBackendAddressV1() + "/users/register-by-telegram";
    public static final String URL_REGISTER_USER_BY_PHONE = CloudSettings.getBackendAddressV1() + "/users/register-by-phone";
    public static final String URL_UPDATE_USER_NAME = CloudSettings.getBackendAddressV1() + "/profiles/update-name";
    public static final String URL_UPDATE_USER_PHONE_NUMBER = CloudSettings.getBackendAddressV1() + "/users/update-phone";
    public static final String URL_CONFIRM_USER_PHONE_NUMBER = CloudSettings.getBackendAddressV1() + "/users/confirm-phone";

    private static final String URL_REGISTER_TEMP_USER = CloudSettings.getBackendAddressV1() + "/users/register-temp";
    private static final String URL_USER_INFO = CloudSettings.getBackendAddressV1() + "/users/user-info";
    public static final String URL_VALIDATE_USER = CloudSettings.getBackendAddressV1() + "/users/validateAndFinish-user";
    public static final String URL_RECOVER_PASSWORD = CloudSettings.getBackendAddressV1() + "/users/recover-password";
    public static final String URL_LOGIN = CloudSettings.getBackendAddressV1() + "/users/login";
    public static final String URL_LOGIN_BY_TOKEN = CloudSettings.getBackendAddressV1() + "/users/login-by-token";
    public static final String URL_LOGOFF = CloudSettings.getBackendAddressV1() + "/users/logoff";
    public static final String URL_IS_VALID_SESSION = CloudSettings.getBackendAddressV1() + "/users/is-valid";
    private static final String URL_USER_ON_SYNC_GATEWAY = CloudSettings.getBackendAddressV1() + "/users/user-on-sync";
    public static final String URL_USER_INSTALLATION_LIST = CloudSettings.getBackendAddressV1() + "/users/user-installations";
    private static final String URL_USER_DEVICE_INFO = CloudSettings.getBackendAddressV1() + "/users/device-info";
    public static final String URL_USER_CHANGES_COUNT = CloudSettings.getBackendAddressV1() + "/users/changes";

    /**
     * Profile reads and writes use different paths: reads GET profiles/show in getUserProfile,
     * writes PUT profile in updateUserProfile.
     */
    public static final String URL_GET_USER_PROFILE = CloudSettings.getBackendAddressV1() + "/profiles/show";
    public static final String URL_PUT_USER_PROFILE = CloudSettings.getBackendAddressV1() + "/profile";

    /**
     * Posts the phone number and the received token to the confirm-phone endpoint under the
     * caller's access token and returns the server's reply unchanged. The token is sent exactly as
     * given, with no trimming, unlike in loginByToken.
     */
    @SneakyThrows
    public static JSONObject confirmUserPhoneNumber(String accessToken, String phoneNumber, String token) {
        // Fails fast, before any body is built, when the device reports no connection. This throw
        // sits outside the try, so its message is the network_unavailable string resource with no
        // prefix added.
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        // Empty fallback text for the prefix branches below, so an exception without a message
        // still yields a usable string, e.g. a TimeoutException with a null message gives the
        // server-communication text followed by " : " and nothing else.
        String message = "";
        JSONObject body = new JSONObject();
        // Lowercasing and trimming normalise the number before sending, e.g. " 12345 " is sent as
        // "12345".
        body.put("phoneNumber", phoneNumber.toLowerCase().trim());
        body.put("token", token);

        // The x-token header authenticates the request; passing this map selects the
        // three-argument post overload.
        Map<String, String> header = new HashMap<>();
        header.put("x-token", accessToken);
        // The app-version tag is a fixed literal repeated in every method that sends headers, so
        // changing it means editing each copy.
        String appVersion = "android-12.11.02";
        header.put("app-version", appVersion);

        try {
            // get(25, SECONDS) blocks the calling thread until the Volley future completes or 25
            // seconds pass, which turns the asynchronous request into a synchronous return value.
            return restService.postMethodJsonResult(URL_CONFIRM_USER_PHONE_NUMBER, body, header).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            // On timeout the message becomes a fixed localized server-communication text, then " :
            // ", then the exception's own message, or the empty fallback when it has none.
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            // The future wraps the Volley failure, so the wrapper's message describes the cause.
            // It is kept as the fallback when no server message is found below.
            message = e.getMessage();

            // The check below compares exact classes with ==, so a subclass of ServerError does
            // not match and its response body is not read here.
            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    // Decodes the error body with the platform default charset and expects a JSON
                    // object with a "message" key. A body that is not JSON, or lacks the key,
                    // keeps the wrapper's message.
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            // Only an exact match of the server's credential-failure text is swapped for a
            // localized sentence; any other server message passes through unchanged.
            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            // Keeps the ExecutionException as the cause, so callers can still reach the Volley
            // error and its network response.
            throw new Exception(message, e);
        } catch (InterruptedException e) {
            // An interrupted wait is reported with an "execution interrupted : " prefix before the
            // original message.
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            // Catches everything else raised inside the try, such as a JSONException while reading
            // the reply or an Exception thrown deliberately there, and prefixes it with "execution
            // : ".
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts the email and password to the changes endpoint and returns the integer changesCount
     * from the reply. The email is lowercased and trimmed, but the password is only trimmed, so
     * its case is preserved.
     */
    @SneakyThrows
    public static int getUserChangesCount(String email, String password) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        body.put("email", email.toLowerCase().trim());
        body.put("password", password.trim());

        try {
            // Uses the post overload without headers, so neither x-token nor app-version is sent;
            // the body credentials are the only identification.
            JSONObject result = restService.postMethodJsonResult(URL_USER_CHANGES_COUNT, body).get(25, TimeUnit.SECONDS);
            // A null reply counts as zero changes. A reply without changesCount makes getInt throw
            // a JSONException, which the final catch rethrows with the "execution : " prefix.
            if (result != null) {
                int changesCount = result.getInt("changesCount");
                return changesCount;
            } else {
                return 0;
            }
        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * GETs the user-info endpoint with the access token header and returns the whole reply object,
     * including its error and message wrapper fields.
     */
    @SneakyThrows
    public static JSONObject getUserInfo(String accessToken) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        try {

            HashMap<String, String> headers = new HashMap<>();
            headers.put("x-token", accessToken);
            String appVersion = "android-12.11.02";
            headers.put("app-version", appVersion);

            // This GET carries no body; the access token travels only in the header map.
            JSONObject result = restService.getMethodJsonResult(URL_USER_INFO, headers).get(25, TimeUnit.SECONDS);

            // A reply whose error flag is true becomes a plain Exception carrying the server's
            // message. Because it is thrown inside the try, the final catch prefixes it:
            // {"error":true,"message":"expired"} reaches the caller as "execution : expired". A
            // non-null reply with no error key makes getBoolean throw into the same catch, and a
            // null reply is returned as null.
            if (result != null && result.getBoolean("error")) {
                throw new Exception(result.getString("message"), null);
            }
            return result;
        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * GETs the installation list and returns only the nested result object. When the reply's error
     * flag is true it returns null instead of throwing, unlike getUserInfo.
     */
    @SneakyThrows
    public static JSONObject getUserInstallations(String accessToken) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        Map<String, String> header = new HashMap<>();
        header.put("x-token", accessToken);
        String appVersion = "android-12.11.02";
        header.put("app-version", appVersion);

        try {
            // Waits up to 180 seconds, the longest timeout in this class, before the timeout
            // branch fires.
            JSONObject result = restService.getMethodJsonResult(URL_USER_INSTALLATION_LIST, header).get(180, TimeUnit.SECONDS);
            JSONObject response;

            // The reply must contain the error key; without it getBoolean throws, and the final
            // catch rethrows that with the "execution : " prefix.
            if (!result.getBoolean("error")) {
                response = result.getJSONObject("result");
                return response;
            } else {
                return null;
            }

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            // Two message mappings run here in order. First comes the exact credential-failure
            // text. Then any message containing "authfailureerror", in any case, is replaced by a
            // fixed localized disconnection notice. The second check exists only in this method,
            // and because it runs last it also overrides a server message that happens to contain
            // that word.
            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            //for volley connection error
            if (message.toLowerCase().contains("authfailureerror"))
                message = "ارتباط شما با سرور قطع شده است.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * GETs the user-on-sync endpoint with the access token header and returns the nested result
     * object. An error reply is thrown the same way as in getUserInfo.
     */
    @SneakyThrows
    public static JSONObject getUserOnSyncGateway(String accessToken) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        try {

            HashMap<String, String> headers = new HashMap<>();
            headers.put("x-token", accessToken);
            String appVersion = "android-12.11.02";
            headers.put("app-version", appVersion);

            JSONObject result = restService.getMethodJsonResult(URL_USER_ON_SYNC_GATEWAY, headers).get(25, TimeUnit.SECONDS);

            if (result != null && result.getBoolean("error")) {
                throw new Exception(result.getString("message"), null);
            }
            // Returns only the result member. A reply lacking it makes getJSONObject throw, which
            // surfaces as "execution : " plus the JSON error text.
            return result.getJSONObject("result");
        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * GETs profiles/show with the access token header and returns the nested result object, or
     * null when the reply has no result key. The error flag is never read here, so an error reply
     * without result also yields null.
     */
    @SneakyThrows
    public static JSONObject getUserProfile(String accessToken) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("x-token", accessToken);
            String appVersion = "android-12.11.02";
            headers.put("app-version", appVersion);

            JSONObject result = restService.getMethodJsonResult(URL_GET_USER_PROFILE, headers).get(25, TimeUnit.SECONDS);

            // has() is checked first so that a missing result gives null rather than a
            // JSONException.
            if (!result.has("result")) return null;

            return result.getJSONObject("result");
        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts the session id with no headers and returns the reply unchanged, leaving it to the
     * caller to read validity from that object.
     */
    @SneakyThrows
    public static JSONObject isSessionValid(String sessionId) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        // The id is trimmed but not lowercased, so its case reaches the server as given.
        body.put("sessionId", sessionId.trim());

        try {
            return restService.postMethodJsonResult(URL_IS_VALID_SESSION, body).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            // After the credential mapping, a message containing "ClientError" is replaced by the
            // response's HTTP status code as text, e.g. a 401 reply turns the message into "401"
            // for callers to compare. In Volley, ClientError extends ServerError, so the
            // exact-class check above skips its body while the cast still succeeds.
            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            //for volley connection error
            if (message.contains("ClientError"))
                message = ((ServerError) e.getCause()).networkResponse.statusCode + "";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Logs in with a user id and password and also sends the installation id and a device
     * description, then returns the server reply unchanged.
     */
    @SneakyThrows
    public static JSONObject login(String userId, String password, String installationId) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        // The device name is the manufacturer and model, each uppercased and joined by one space,
        // e.g. manufacturer "abc" and model "d1" give "ABC D1".
        String phoneModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL.toUpperCase();

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        // The user id goes under the email key, lowercased and trimmed; the password is only
        // trimmed.
        body.put("email", userId.toLowerCase().trim());
        body.put("password", password.trim());
        body.put("installationId", installationId);
        body.put("deviceName", phoneModel);
        body.put("deviceType", "android");

        try {
            // No header map is passed, so no x-token or app-version header goes with the login
            // request.
            return restService.postMethodJsonResult(URL_LOGIN, body).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Follows the same flow as login, but identifies the user by phone number and a trimmed token.
     * Its credential-failure mapping produces a localized message about an incorrect entered code
     * instead of the username/password sentence.
     */
    @SneakyThrows
    public static JSONObject loginByToken(String phoneNumber, String token, String installationId) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        // Builds the same uppercase "MANUFACTURER MODEL" device name as login, so both login paths
        // report the device identically.
        String phoneModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL.toUpperCase();

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber.toLowerCase().trim());
        body.put("token", token.trim());
        body.put("installationId", installationId);
        body.put("deviceName", phoneModel);
        body.put("deviceType", "android");

        try {
            return restService.postMethodJsonResult(URL_LOGIN_BY_TOKEN, body).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "کد وارد شده صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts the installation id to the logoff endpoint under the access token header and returns
     * the reply unchanged.
     */
    @SneakyThrows
    public static JSONObject logoff(String accessToken, String installationId) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        Map<String, String> headers = new HashMap<>();
        headers.put("x-token", accessToken);
        String appVersion = "android-12.11.02";
        headers.put("app-version", appVersion);

        JSONObject body = new JSONObject();
        // The installation id is put as given. JSONObject.put with a null value removes the key,
        // so a null id sends an empty body.
        body.put("installationId", installationId);

        try {

            return restService.postMethodJsonResult(URL_LOGOFF, body, headers).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts only the user id, lowercased and trimmed, under the email key with no headers, and
     * returns the reply unchanged.
     */
    @SneakyThrows
    public static JSONObject recoverPassword(String userId) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        body.put("email", userId.toLowerCase().trim());

        try {
            return restService.postMethodJsonResult(URL_RECOVER_PASSWORD, body).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Registers a user bound to this installation without any user-entered credentials. The body
     * holds a fixed password literal, the installation id and the same device description as
     * login, and no headers are sent.
     */
    @SneakyThrows
    public static JSONObject registerTempUser(String installationId) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();
        String message = "";

        String phoneModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL.toUpperCase();

        // Here the body is built inside the try, so a JSONException from put would also end in the
        // final catch with the "execution : " prefix.
        try {
            JSONObject body = new JSONObject();
            // The password is a fixed literal, identical on every call.
            body.put("password", "API_SECRET_PLACEHOLDER");
            body.put("installationId", installationId);
            body.put("deviceName", phoneModel);
            body.put("deviceType", "android");

            return restService.postMethodJsonResult(URL_REGISTER_TEMP_USER, body).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Starts phone registration for a number with a country code. It shares the register-by-phone
     * endpoint with registerUserByIranPhone; the only body difference is the countryCode key,
     * which is lowercased and trimmed like the number.
     */
    @SneakyThrows
    public static JSONObject registerUserByInternationalPhone(String countryCode, String phoneNumber, boolean forcePhoneCall) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        Map<String, String> headers = new HashMap<>();
        // Sends a v2 flag header together with the app-version tag, and no x-token.
        headers.put("v2", "true");
        String appVersion = "android-12.11.02";
        headers.put("app-version", appVersion);

        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber.toLowerCase().trim());
        body.put("countryCode", countryCode.toLowerCase().trim());
        // forcePhoneCall is added only when true. When false, the body carries no forcePhoneCall
        // key at all rather than a false value.
        if (forcePhoneCall) {
            body.put("forcePhoneCall", true);
        }

        try {
            return restService.postMethodJsonResult(URL_REGISTER_USER_BY_PHONE, body, headers).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Sends the same request as the international variant minus countryCode, so the body holds
     * only the normalised phone number and, when requested, the forcePhoneCall flag.
     */
    @SneakyThrows
    public static JSONObject registerUserByIranPhone(String phoneNumber, boolean forcePhoneCall) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        Map<String, String> headers = new HashMap<>();
        headers.put("v2", "true");
        String appVersion = "android-12.11.02";
        headers.put("app-version", appVersion);

        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber.toLowerCase().trim());
        if (forcePhoneCall) {
            body.put("forcePhoneCall", true);
        }

        try {
            return restService.postMethodJsonResult(URL_REGISTER_USER_BY_PHONE, body, headers).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Uses GET with the access token header against the Telegram registration endpoint and returns
     * the nested result object of the reply.
     */
    @SneakyThrows
    public static JSONObject registerUserByTelegram(String accessToken) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        Map<String, String> header = new HashMap<>();
        header.put("x-token", accessToken);
        String appVersion = "android-12.11.02";
        header.put("app-version", appVersion);

        try {
            JSONObject response = restService.getMethodJsonResult(URL_REGISTER_USER_BY_TELEGRAM, header).get(25, TimeUnit.SECONDS);

            // An error reply with a message, and a reply without result, both throw plain
            // Exceptions inside the try, and the final catch prefixes them, e.g. message "used"
            // reaches the caller as "execution : used". An error reply lacking a message key skips
            // this check and is returned if it still has result.
            if (response.has("error") && response.getBoolean("error") && response.has("message"))
                throw new Exception(response.getString("message"));

            if (response.has("result"))
                return response.getJSONObject("result");
            else
                throw new Exception("خطا در ارتباط با سرور.");

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts the new display name under the access token header. The name is lowercased and trimmed
     * first, so "  Ab Cd " is sent as "ab cd".
     */
    @SneakyThrows
    public static JSONObject updateUserName(String accessToken, String name) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        body.put("name", name.toLowerCase().trim());

        Map<String, String> header = new HashMap<>();
        header.put("x-token", accessToken);
        String appVersion = "android-12.11.02";
        header.put("app-version", appVersion);

        try {
            return restService.postMethodJsonResult(URL_UPDATE_USER_NAME, body, header).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts the phone number, lowercased and trimmed, to the update-phone endpoint under the
     * access token header and returns the reply unchanged.
     */
    @SneakyThrows
    public static JSONObject updateUserPhoneNumber(String accessToken, String phoneNumber) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        body.put("phoneNumber", phoneNumber.toLowerCase().trim());

        Map<String, String> header = new HashMap<>();
        header.put("x-token", accessToken);
        String appVersion = "android-12.11.02";
        header.put("app-version", appVersion);

        try {
            return restService.postMethodJsonResult(URL_UPDATE_USER_PHONE_NUMBER, body, header).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * PUTs a partial profile update. Each of name, email and password is added only when non-null,
     * after lowercasing and trimming, so a call with all three null sends an empty object.
     */
    @SneakyThrows
    public static JSONObject updateUserProfile(String accessToken, String name, String email, String password) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        Map<String, String> headers = new HashMap<>();
        headers.put("x-token", accessToken);
        // Content-Type is set explicitly in the header map for the put requests in this class; the
        // post requests do not set it.
        headers.put("Content-Type", "application/json");
        String appVersion = "android-12.11.02";
        headers.put("app-version", appVersion);

        JSONObject body = new JSONObject();
        if (name != null)
            body.put("name", name.toLowerCase().trim());
        if (email != null)
            body.put("email", email.toLowerCase().trim());
        if (password != null)
            body.put("password", password.toLowerCase().trim());

        try {
            return restService.putMethodJsonResult(URL_PUT_USER_PROFILE, body, headers).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            // This method maps a duplicate-email server message to a localized sentence instead of
            // the credential-failure text mapped elsewhere.
            if (message.equals("email already exist."))
                message = "این ایمیل قبلاً قبت شده است";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * PUTs the given device token under the firebase_token key to the device-info endpoint with
     * the access token header, and returns the reply unchanged.
     */
    @SneakyThrows
    public static JSONObject userInfo(String deviceToken, String accessToken) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-token", accessToken);
        headers.put("Content-Type", "application/json");
        String appVersion = "android-12.11.02";
        headers.put("app-version", appVersion);

        JSONObject body = new JSONObject();
        // The token is put as given; JSONObject.put with null removes the key, so a null token
        // sends an empty object.
        body.put("firebase_token", deviceToken);
        try {

            return restService.putMethodJsonResult(URL_USER_DEVICE_INFO, body, headers).get(25, TimeUnit.SECONDS);

        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }

    /**
     * Posts the confirmation value under the email key to the validate endpoint with the access
     * token header, and returns the userId string from the reply's nested result.
     */
    @SneakyThrows
    public static String validateUser(String accessToken, String sixConfirm) {
        if (!ConnectivityChecker.isConnected(NivoApplication.getAppContext()))
            throw new Exception(NivoApplication.getAppContext().getString(R.string.network_unavailable), null);

        RestService restService = RestService.getInstance();

        String message = "";
        JSONObject body = new JSONObject();
        // The value is lowercased and trimmed; a numeric code only loses surrounding spaces, e.g.
        // " 123456 " becomes "123456".
        body.put("email", sixConfirm.toLowerCase().trim());

        try {

            HashMap<String, String> headers = new HashMap<>();
            headers.put("x-token", accessToken);
            String appVersion = "android-12.11.02";
            headers.put("app-version", appVersion);

            JSONObject result = restService.postMethodJsonResult(URL_VALIDATE_USER, body, headers).get(25, TimeUnit.SECONDS);

            // An error reply throws and reaches the final catch with the "execution : " prefix. A
            // success reply must hold result.userId, otherwise getJSONObject or getString throws
            // into the same catch.
            if (result != null && result.getBoolean("error")) {
                throw new Exception(result.getString("message"), null);
            }

            // A null reply gives an empty string rather than null, so callers can test for an
            // empty id.
            return result != null ? result.getJSONObject("result").getString("userId") : "";
        } catch (TimeoutException e) {
            message = "خطا در ارتباط با سرور." + " : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (ExecutionException e) {
            message = e.getMessage();

            Class aClass = e.getCause().getClass();

            if (ServerError.class == aClass) {
                if ((com.android.volley.ServerError) e.getCause() != null && ((com.android.volley.ServerError) e.getCause()).networkResponse != null) {
                    String string = new String(((com.android.volley.ServerError) e.getCause()).networkResponse.data);
                    try {
                        JSONObject json = new JSONObject(string);
                        message = json.getString("message");
                    } catch (JSONException ignored) {
                    }
                }
            }

            if (message.equals("Incorrect email or password!"))
                message = "نام کاربری یا کلمه عبور صحیح نمی باشد.";

            throw new Exception(message, e);
        } catch (InterruptedException e) {
            message = "execution interrupted : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        } catch (Exception e) {
            message = "execution : " + (e.getMessage() != null ? e.getMessage() : message);
            throw new Exception(message, e);
        }
    }
}
