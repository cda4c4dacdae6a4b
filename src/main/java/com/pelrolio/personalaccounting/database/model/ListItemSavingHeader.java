/*
 * Sums a list of savings into header totals. setAll adds up each saving's target and saved amounts
 * and stores the two sums. The animation value, subtitle and gradient are filled separately
 * through setters for display. equals compares only the two totals.
 */
package com.pelrolio.personalaccounting.database.model;

import com.pelrolio.tools.common.GraphicHelper;

import java.util.List;

/**
* this class hold data for header item for list of savings
*/
public class ListItemSavingHeader {


    private double mAllTargetAmount = 0;
    private double mAllSavedAmount = 0;
    /**
     * Set only through setJsonAnimation, and 0 until then. It has no effect on equality.
     */
    private int jsonAnimation;
    private String subtitle;
    private GraphicHelper.Gradient gradient;

    public ListItemSavingHeader() {
    }

    public ListItemSavingHeader(List<Saving> savings) {
        setAll(savings);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemSavingHeader) {
            ListItemSavingHeader item = (ListItemSavingHeader) obj;
            isTheSame = item.getAllTargetAmount() == getAllTargetAmount() && item.getAllSavedAmount() == getAllSavedAmount();
        }

        return isTheSame;
    }

    public double getAllSavedAmount() {
        return mAllSavedAmount;
    }

    public double getAllTargetAmount() {
        return mAllTargetAmount;
    }

    public GraphicHelper.Gradient getGradient() {
        return gradient;
    }

    public int getJsonAnimation() {
        return jsonAnimation;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Replaces both totals on each call. For example, targets 1000 and 500 with saved amounts 200
     * and 100 give totals of 1500 and 300. A null or empty list returns early and leaves the
     * previous totals in place.
     */
    public void setAll(List<Saving> savings) {
        if (savings == null || savings.size() == 0) {
            return;
        }
        Double target = 0d;
        Double saved = 0d;

        for (Saving s : savings) {
            target += s.getTargetAmount();
            saved += s.getSavedAmount();
        }

        mAllTargetAmount = target;
        mAllSavedAmount = saved;
    }

    public void setAllSavedAmount(double allSavedAmount) {
        mAllSavedAmount = allSavedAmount;
    }

    public void setAllTargetAmount(double allTargetAmount) {
        mAllTargetAmount = allTargetAmount;
    }

    public void setGradient(GraphicHelper.Gradient gradient) {
        this.gradient = gradient;
    }

    public void setJsonAnimation(int jsonAnimation) {
        this.jsonAnimation = jsonAnimation;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
