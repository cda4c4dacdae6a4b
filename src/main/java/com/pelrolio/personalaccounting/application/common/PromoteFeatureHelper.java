/*
 * Picks one of eight app features at random, builds a PromoteFeature from its localized title,
 * description and key string, and opens the promotion screen with it. showPromoteFeature does this
 * only when more than six days have passed since the time stored in GlobalParams. Before opening
 * Activity_PromoteFeature, it saves the current time there and puts the feature on the intent
 * under KEY_PROMOTE_FEATURE.
 */
package com.pelrolio.personalaccounting.application.common;

import android.content.Context;
import android.content.Intent;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.NivoApplication;
import com.pelrolio.personalaccounting.database.model.PromoteFeature;
import com.pelrolio.personalaccounting.ui.activities.Activity_PromoteFeature;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import persian.calendar.PersianCalendar;

import unnamed.DateRangeHelper;

public class PromoteFeatureHelper {

    /**
     * Extra name under which the chosen PromoteFeature goes on the intent; the receiving screen
     * has to read it with this same key.
     */
    public static final String KEY_PROMOTE_FEATURE = "PromoteFeature";

    /**
     * Types of features that can be promoted
     */
    public enum FeatureType {
        INSTALLMENT, DEBT, EXCEL, BUDGET, SAVING, CLOUD_ACCOUNT, WALLET_SHARING, SEVERAL_WALLET;

        /**
         * Built once from values(), so every constant is drawn with equal weight and a new
         * constant joins the draw automatically. setFeatureDetail also needs a case for it, or it
         * gets an empty title, description and key.
         */
        private static final List<FeatureType> VALUES =
                Collections.unmodifiableList(Arrays.asList(values()));
        private static final int valuesSize = VALUES.size();
        /**
         * One Random shared by all draws, so two calls in a row may return the same feature.
         */
        private static final Random randomSelection = new Random();

        /**
         * returning Random {@link FeatureType}
         *
         * @return random {@link FeatureType}
         */
        public static FeatureType randomFeatureType() {
            // nextInt(valuesSize) yields an index from 0 to 7 for the eight constants, so each
            // feature comes up with probability 1/8.
            return VALUES.get(randomSelection.nextInt(valuesSize));
        }
    }

    /**
     * Selecting random {@link FeatureType} and return {@link PromoteFeature} object
     * @return {@link PromoteFeature} object
     */
    public static PromoteFeature selectingRandomFeature(){
        FeatureType featureType = FeatureType.randomFeatureType();
        return setFeatureDetail(featureType);
    }

    /**
     * Setting detail of {@link PromoteFeature}
     * @param featureType type of feature
     * @return {@link PromoteFeature} object
     */
    private static PromoteFeature setFeatureDetail(FeatureType featureType){
        String title = "";
        String description = "";
        String key = "";
        switch (featureType) {
            case INSTALLMENT:
                title = NivoApplication.getAppContext().getString(R.string.installments);
                description = NivoApplication.getAppContext().getString(R.string.description_installments);
                key = "promote_feature_installments";
                break;
            case DEBT:
                title = NivoApplication.getAppContext().getString(R.string.debt_and_demand);
                description = NivoApplication.getAppContext().getString(R.string.description_debt_and_demand);
                key = "promote_feature_debt";
                break;
            case EXCEL:
                title = NivoApplication.getAppContext().getString(R.string.excel_output);
                description = NivoApplication.getAppContext().getString(R.string.description_excel_output);
                key = "promote_feature_excel";
                break;
            case BUDGET:
                title = NivoApplication.getAppContext().getString(R.string.budgeting);
                description = NivoApplication.getAppContext().getString(R.string.description_budgeting);
                key = "promote_feature_budgeting";
                break;
            case SAVING:
                title = NivoApplication.getAppContext().getString(R.string.saving);
                description = NivoApplication.getAppContext().getString(R.string.description_saving);
                key = "promote_feature_saving";
                break;
            case CLOUD_ACCOUNT:
                title = NivoApplication.getAppContext().getString(R.string.cloud_account);
                description = NivoApplication.getAppContext().getString(R.string.description_cloud_account);
                // Unlike the other cases, this key does not follow the promote_feature_ pattern.
                key = "intro_04";
                break;
            case WALLET_SHARING:
                title = NivoApplication.getAppContext().getString(R.string.sharing_wallet);
                description = NivoApplication.getAppContext().getString(R.string.description_sharing_wallet);
                key = "promote_feature_share_wallet";
                break;
            case SEVERAL_WALLET:
                title = NivoApplication.getAppContext().getString(R.string.several_wallet);
                description = NivoApplication.getAppContext().getString(R.string.description_several_wallet);
                key = "promote_feature_several_wallet";
                break;
        }
        return new PromoteFeature(title, description, key);
    }

    /**
     * Starting {@link Activity_PromoteFeature} with new feature data if the last promotion is old enough
     * @param context {@link Context}
     */
    public static void  showPromoteFeature(Context context){
        PersianCalendar persianCalendar = new PersianCalendar();
        // The gap must exceed 6: if daysBetween returns 7 the screen is shown, and if it returns 6
        // nothing happens.
        if (DateRangeHelper.daysBetween(GlobalParams.getLastTimePromoteFeature(),
                System.currentTimeMillis()) > 6) {
            // The time is saved before the activity starts, so a later call within the window does
            // nothing even if starting the screen fails.
            GlobalParams.setLastTimePromoteFeature(System.currentTimeMillis());

            Intent intent = new Intent(context, Activity_PromoteFeature.class);
            // Putting PromoteFeature on the intent as an object requires it to be Serializable or
            // Parcelable.
            intent.putExtra(KEY_PROMOTE_FEATURE, PromoteFeatureHelper.selectingRandomFeature());
            context.startActivity(intent);
        }
    }
}
