/*
 * Runs a tip calculator. The user enters a bill amount through a calculator bottom sheet and picks
 * the number of people and a tip percentage, either on two rating bars or through number dialogs.
 * Both inputs write into peopleCount and tipCount and refresh their labels. calculate reads these
 * fields and the amount text, shows the split in a result dialog, and can hand the per-person
 * share on to the transaction editor before closing.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.activities.cu.ActivityCU_Transaction;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.dialogs.CustomViewDialog;
import com.pelrolio.personalaccounting.ui.dialogs.NumberSelectionDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;

import unnamed.CurrencyFormatter;
import unnamed.NumberParser;


public class Activity_TipCalculator extends Activity_GeneralBase {

    public static final int CodeClear = 55006;
    private static final int CodePlus = 43;
    private static final int CodeSub = 45;
    private static final int CodeMultiple = 42;
    private static final int CodeDivide = 47;
    private static final int CodeEqual = 61;
    private static final int CodeTripleZero = -2;
    private static final int CodeDelete = -1;


    public TextView txtMoneyValue, txtCurrencySign, txtExtraPeopleCount, txtTipCount, txtExtraTipCount, txtPeopleCount, txtCalculate;
    public ImageView imgMorePeople, imgMoreTip;
    public Wallet mActiveWallet;
    public RatingBar ratePeople;
    public RatingBar rateTip;

    /**
     * Number of people the bill is split over. The people bar or dialog sets it, it starts at 4
     * once the activity is built, and calculate refuses to run while it is 0.
     */
    public long peopleCount = 0;
    /**
     * Tip as a percentage of the bill, so 15 means 15%. The tip bar sets it as stars times 5, and
     * the tip dialog sets it directly.
     */
    public double tipCount = 0;

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_tip_calculator;
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_activity_tip_calculator);
    }

    /**
     * Checks people before amount, so only one warning appears at a time. The division further
     * down runs only after the zero-people check has returned early.
     */
    private void calculate() {
        // The text is either the initial "0" or whatever selectAmount last wrote into the field.
        double moneyValue = NumberParser.parseDouble(txtMoneyValue.getText().toString());

        if (peopleCount == 0) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, "تعداد نفرات را فراموش کرده اید.");
            return;
        }

        if (moneyValue == 0) {
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, "مبلغ را فراموش کرده اید.");
            return;
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_tip_calculation_result, null);

        FontHelper.setViewTextStyleTypeFace(dialogView);
        FontHelper.setViewDigitTypeFace(dialogView.findViewById(R.id.txtAmountPerPerson));
        FontHelper.setViewDigitBoldStyleTypeFace(dialogView.findViewById(R.id.txtTotalAmount));
        FontHelper.setViewDigitTypeFace(dialogView.findViewById(R.id.txtTotalInterestAmount));
        FontHelper.setViewDigitTypeFace(dialogView.findViewById(R.id.txtPeriodCount));

        // Worked example: an amount of 200, a tip of 15 and 4 people give tipMoney 30, totalAmount
        // 230 and resultPerPerson 57.5.
        double tipMoney = moneyValue * tipCount / 100;
        double totalAmount = tipMoney + moneyValue;
        double resultPerPerson = totalAmount / peopleCount;
        ((TextView) dialogView.findViewById(R.id.txtAmountPerPerson)).setText(CurrencyFormatter.format(resultPerPerson, GlobalParams.getActiveWalletCurrencyFaName()));
        ((TextView) dialogView.findViewById(R.id.txtTotalAmount)).setText(CurrencyFormatter.format(totalAmount, GlobalParams.getActiveWalletCurrencyFaName()));
        ((TextView) dialogView.findViewById(R.id.txtTotalInterestAmount)).setText(CurrencyFormatter.format(tipMoney, GlobalParams.getActiveWalletCurrencyFaName()));
        ((TextView) dialogView.findViewById(R.id.txtPeriodCount)).setText(String.valueOf(peopleCount));

        ((Button) dialogView.findViewById(R.id.btnSubmitTransaction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_TipCalculator.this, ActivityCU_Transaction.class);
                // The per-person share is sent negated, so 57.5 is passed as -57.5.
                // resultPerPerson is effectively final, so the click listener can capture it.
                intent.putExtra("MoneyValue", -1 * resultPerPerson);
                intent.putExtra("ActivityState", 2);
                startActivity(intent);
                // Closes the calculator so the transaction editor replaces it rather than stacking
                // above it.
                finish();
            }
        });
        ((Button) dialogView.findViewById(R.id.btnSubmitTransaction)).setOnTouchListener(TouchListenerHelper.getBasicViewTouchListener());

        CustomViewDialog.getNewInstance(0, "", "", "", null, dialogView, true).show(getSupportFragmentManager(), "tip_calc_result");
    }

    private void initComponents() {
        // Must run before initTxtMoneyValue, which reads the currency sign from this wallet.
        mActiveWallet = GlobalParams.getActiveWallet();

        txtMoneyValue = (TextView) findViewById(R.id.txtMoneyValue);
        txtCurrencySign = (TextView) findViewById(R.id.txtCurrencySign);
        txtExtraPeopleCount = (TextView) findViewById(R.id.txtExtraPeopleSign);
        txtExtraTipCount = (TextView) findViewById(R.id.txtExtraTipSign);
        txtPeopleCount = (TextView) findViewById(R.id.txtPeopleCount);
        txtTipCount = (TextView) findViewById(R.id.txtTipCount);
        txtPeopleCount = (TextView) findViewById(R.id.txtPeopleCount);
        ratePeople = (RatingBar) findViewById(R.id.ratePeople);
        rateTip = (RatingBar) findViewById(R.id.rateTip);
        imgMorePeople = (ImageView) findViewById(R.id.imgMorePeople);
        imgMoreTip = (ImageView) findViewById(R.id.imgMoreTip);
        txtCalculate = (TextView) findViewById(R.id.txtCalculate);
        // Applies the text typeface to the whole content view. The money field is then given the
        // digit typeface by the call that follows.
        FontHelper.setViewTextStyleTypeFace((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        FontHelper.setViewDigitTypeFace(txtMoneyValue);

        imgMorePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumberSelectionDialog.getNewInstance(0, getString(R.string.number_of_people),
                        new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnNumberSelected(int mDialogCode, double number) {
                                // On the people bar one star stands for one person, so the count
                                // is used as the rating unchanged. Casting to long drops any
                                // fraction, so 3.7 becomes 3.
                                ratePeople.setRating(peopleCount = ((long) number));
                                peopleCount = (long) number;
                                txtPeopleCount.setText("تعداد " + number + " نفر");
                                // A "+" is shown when the count goes past 5.
                                txtExtraPeopleCount.setText(number > 5 ? "+" : "");
                            }

                            @Override
                            public void OnCancelDialog(int mDialogCode) {
                                // Do Nothing
                            }
                        }, peopleCount, false, false, false).show(getSupportFragmentManager(), "people_number");
            }
        });

        // Open number selection dialog to set tip number
        imgMoreTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NumberSelectionDialog.getNewInstance(0, getString(R.string.number_of_people),
                        new NumberSelectionDialog.OnNumberSelectionDialogResultListener() {
                            @Override
                            public void OnNumberSelected(int mDialogCode, double number) {
                                // On the tip bar each star is worth 5%, so the percentage is
                                // divided by 5. For example, 20 gives a rating of 4.
                                rateTip.setRating((float) number / 5);
                                tipCount = number;
                                txtTipCount.setText("انعام " + tipCount + "%");
                                // A "+" is shown when the tip goes past 25%, matching the 5% step
                                // used on the bar.
                                txtExtraTipCount.setText(tipCount > 25 ? "+" : "");
                            }

                            @Override
                            public void OnCancelDialog(int mDialogCode) {
                                // Do Nothing
                            }
                        }, (long) tipCount, false, false, false).show(getSupportFragmentManager(), "tip_number");
            }
        });

        // Set selected tip number
        rateTip.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingNumber, boolean b) {
                // Turns stars into a percentage: 3 stars become 15%. The label shows the value
                // truncated to a whole number.
                tipCount = (ratingNumber * 5);
                txtTipCount.setText("انعام " + ((long) tipCount) + "%");
                txtExtraTipCount.setText(tipCount > 25 ? "+" : "");
            }
        });

        ratePeople.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingNumber, boolean b) {
                // Drops any fractional rating, so 2.5 stars count as 2 people.
                peopleCount = (long) ratingNumber;
                txtPeopleCount.setText("تعداد " + peopleCount + " نفر");
                txtExtraPeopleCount.setText(peopleCount > 5 ? "+" : "");
            }
        });

        // Calculate tip
        txtCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate();
            }
        });

        // Default state: no tip and 4 people. The fields are set directly as well as through the
        // bars, so calculate has valid values even before the user touches anything.
        tipCount = 0;
        peopleCount = 4;
        rateTip.setRating(0);
        ratePeople.setRating(4);


        initTxtMoneyValue();
    }

    private void initTxtMoneyValue() {
        txtMoneyValue.setText("0");
        // The sign comes from the active wallet's currency. The text colour is set to red.
        txtCurrencySign.setText(mActiveWallet.getCurrencyType().getCurrencySign());
        txtCurrencySign.setTextColor(getResources().getColor(R.color.red));
        txtMoneyValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAmount();
            }
        });
    }

    private void selectAmount() {
        // The calculator's result is formatted with the active wallet's currency name and written
        // into the amount field, where calculate later parses it back.
        BottomSheet_Calculator.getNewInstance(0, (mDialogCode, value) -> {
            txtMoneyValue.setText(CurrencyFormatter.format(value, GlobalParams.getActiveWalletCurrencyFaName()));
        }, "", 0, true, false, true).show(getSupportFragmentManager(), "amount");
    }
}
