/*
 * Sends analytics data to a remote data service over Retrofit in two steps: a token request built
 * from device and app details, then a batch upload of a JSON payload. Both calls run
 * asynchronously through enqueue, and results come back only through the two callback interfaces
 * declared at the bottom. A caller typically asks for tokens first with getBatchToken, then posts
 * data with sendBatchInsertion. Failed calls do not invoke either callback.
 */
package com.pelrolio.personalaccounting.application.restService;

import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.restService.retrofitInterfaces.DataAnalysisGetToken;
import com.pelrolio.personalaccounting.application.restService.retrofitInterfaces.DataAnalysisSendData;
import com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData.DataAnalysisToken;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataAnalysisApi {

    public final static String URL_DATA_SERVER = "https://data-service.example";


    private static final String URL_GET_TOKEN = "https://data-service.example/api/v1/get_token";
    /**
     * These paths are relative, unlike the absolute URLs built from URL_DATA_SERVER.
     */
    public static final String URL_GET_TOKEN_BATCH_INSERTION = "/api/v1/get_token_batch_insertion";

    public final static String URL_POST_PAGE = URL_DATA_SERVER + "/api/v1/sample/page_view";
    public final static String URL_POST_BUTTON_CLICK = URL_DATA_SERVER + "/api/v1/sample/button";
    public final static String URL_POST_EVENT = URL_DATA_SERVER + "/api/v1/sample/event";

    public static final String URL_POST_BATCH_INSERTION = "/api/v1/batch_insertion";



    /**
     * Builds a token request from the given record's wallet id, time and metadata plus device
     * fields read here. It hands the returned token list to the callback on a successful,
     * non-empty response.
     */
    public static void getBatchToken(DataAnalysisToken dataAnalysisList, int action, final GetTokenInterface retrofitCallbackData) {

        String androidId = GlobalParams.getCloudUserId();
        String walletId = dataAnalysisList.getWalletId();
        // The manufacturer and model are joined with a space and upper-cased.
        String deviceModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL.toUpperCase();
        // Integer division turns milliseconds into whole seconds and drops the remainder, so 5999
        // becomes 5.
        long unixTime = dataAnalysisList.getTime() / 1000L;
        String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
        String deviceType = "Android";
        String appVersion = String.valueOf(22110222);
        String appIdentifier = "com.pelrolio.personalaccounting";
        String appMarket = "gPlay";
        String metadata = dataAnalysisList.getMetadata();

        final DataAnalysisToken model = new DataAnalysisToken(androidId,
                walletId,
                deviceModel,
                unixTime,
                deviceType,
                androidVersion,
                appVersion,
                appIdentifier,
                appMarket,
                action,
                metadata);


        DataAnalysisGetToken service = RetrofitApiUtils.dataAnalysisGetToken();


        service.getUserTokenList(model).enqueue(new Callback<DataAnalysisToken>() {
            @Override
            public void onResponse(Call<DataAnalysisToken> call, Response<DataAnalysisToken> response) {
                if (response.isSuccessful() && response.body() != null) {
                    DataAnalysisToken dataAnalysisToken = response.body();
                    ArrayList<String> tokenList = dataAnalysisToken.getTokenList();
                    // The callback receives the list exactly as the response model returns it,
                    // which may be null.
                    retrofitCallbackData.responseGetToken(tokenList);
                }
            }

            @Override
            public void onFailure(Call<DataAnalysisToken> call, Throwable t) {

            }
        });

    }

    /**
     * Posts the payload and reports whether the server's "status" field equals 1.
     */
    public static void sendBatchInsertion(JSONObject jsonObject, final SendBatchInsertionInterface senBatchInsertionInterface) {

        JsonParser parser = new JsonParser();
        // Serializing and reparsing turns the org.json object into a Gson JsonObject, the type the
        // Retrofit service takes.
        JsonObject o = (JsonObject) parser.parse(jsonObject.toString());

        DataAnalysisSendData service = RetrofitApiUtils.dataAnalysisSendUser();
        service.postUserDataAnalysis(o).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A body without "status" produces no callback at all, unlike a status of 0,
                    // which reports false.
                    if (response.body().has("status")) {
                        // Only the integer 1 maps to true, and any other number, such as 0 or 2,
                        // maps to false.
                        senBatchInsertionInterface.responseSendBatchInsertion(response.body().get("status").getAsInt() == 1 ? true : false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }


    public interface GetTokenInterface {

        void responseGetToken(ArrayList<String> response);
    }

    public interface SendBatchInsertionInterface {

        void responseSendBatchInsertion(boolean response);
    }

}
