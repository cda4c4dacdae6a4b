/*
 * Computes what an amount grows to under simple or compound interest over a chosen date range. The
 * range is counted in weekly, two-week, monthly, three-month, six-month or yearly periods. The
 * amount comes from a calculator bottom sheet and the rate is typed into a field. The date range
 * comes from a period dialog, and the period unit and rate type come from popup menus. Those
 * callbacks only store state: mSelectedDates, mDateType, mIsCompondRate and the text of
 * txtMoneyValue. calculate later reads all of that back, checks it, applies the formula and shows
 * the figures in a result dialog.
 */
package com.pelrolio.personalaccounting.ui.activities;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.bottomSheets.BottomSheet_Calculator;
import com.pelrolio.personalaccounting.ui.dialogs.CustomViewDialog;
import com.pelrolio.personalaccounting.ui.dialogs.DateTimePeriodSelectionDialog;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import persian.calendar.PersianCalendar;

import unnamed.CurrencyFormatter;
import unnamed.DateRangeHelper;
import unnamed.DateTextFormatter;
import unnamed.NumberParser;

public class Activity_InterestRateCalculator extends Activity_GeneralBase {
    public static final int CodeClear = 55006;
    private static final int CodeTripleZero = -2;
    private static final int CodeDelete = -1;
    private static final int CodePlus = 43;
    private static final int CodeSub = 45;
    private static final int CodeEqual = 61;
    private static final int CodeMultiple = 42;
    private static final int CodeDivide = 47;
    //region Views
    public TextView txtMoneyValue;
    public TextView txtCurrencySign;
    public TextView txtMoneyTitle;
    public TextView txtInterestRateTitle;
    public EditText txtInterestRateAmount;
    public TextView txtInterestRateSign;
    public TextView txtDatePeriod;
    public TextView txtDatePeriodTitle;
    public TextView txtDateType;
    public TextView txtDateTypeTitle;
    public TextView txtRateType;
    public TextView txtRateTypeTitle;
    public TextView txtCalculate;
    /**
     * Set in initComponents from the globally active wallet. It supplies the currency sign shown
     * beside the amount.
     */
    public Wallet mActiveWallet;
    /**
     * Holds only the rate-type popup, so onBackPressed can dismiss it. dateTypeClicked builds its
     * own local popup, which this field does not track.
     */
    public QuickAction quick;
    /**
     * Null until a period is picked. calculate expects the start and end times in milliseconds at
     * indexes 0 and 1.
     */
    private long[] mSelectedDates;
    /**
     * false means simple interest. It stays false until the user picks the compound option.
     */
    private boolean mIsCompondRate = false;
    /**
     * Period unit, matching the popup action ids 0 to 5 (weekly through yearly). It defaults to
     * weekly.
     */
    private int mDateType =0;
    //endregion

    //region initComponents
    private void initComponents() {
        // Fetched before initTxtMoneyValue runs, because that method reads the wallet's currency
        // sign.
        mActiveWallet = GlobalParams.getActiveWallet();

        txtMoneyValue = findViewById(R.id.txtMoneyValue);
        txtCurrencySign = findViewById(R.id.txtCurrencySign);
        txtMoneyTitle = findViewById(R.id.txtMoneyTitle);
        txtInterestRateTitle = findViewById(R.id.txtInterestRateTitle);
        txtInterestRateAmount = findViewById(R.id.txtInterestRateAmount);
        txtInterestRateSign = findViewById(R.id.txtInterestRateSign);
        txtDatePeriod = findViewById(R.id.txtDatePeriod);
        txtDatePeriodTitle = findViewById(R.id.txtDatePeriodTitle);
        txtDateType = findViewById(R.id.txtDateType);
        txtDateTypeTitle = findViewById(R.id.txtDateTypeTitle);
        txtRateType = findViewById(R.id.txtRateType);
        txtRateTypeTitle = findViewById(R.id.txtRateTypeTitle);
        txtCalculate = findViewById(R.id.txtCalculate);

        // Applies the regular typeface to the whole content tree first. The digit typeface set on
        // the three numeric views below overrides it because it is applied later.
        FontHelper.setViewTextStyleTypeFace(((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)));

        FontHelper.setViewDigitTypeFace(txtMoneyValue);
        FontHelper.setViewDigitTypeFace(txtCurrencySign);
        FontHelper.setViewDigitTypeFace(txtInterestRateAmount);

        txtCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              calculate();
            }
        });

        txtDatePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePeriodClicked();
            }
        });

        txtDateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTypeClicked();
            }
        });

        txtRateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateTypeClicked();
            }
        });

        txtDatePeriod.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());
        txtDateType.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());
        txtRateType.setOnTouchListener(TouchListenerHelper.getSpinnerViewTouchListener());

        // Restricts the rate field to decimal-number input, which NumberParser reads in calculate.
        txtInterestRateAmount.setFilters(new InputFilter[]{UiHelper.getDoubleNumberFieldInputFilter()});

        initTxtMoneyValue();
    }
    //endregion

    //region initTxtMoneyValue
    private void initTxtMoneyValue() {
        // Starts at "0", so an untouched amount is rejected by calculate's zero-amount check.
        txtMoneyValue.setText("0");
        txtCurrencySign.setText(mActiveWallet.getCurrencyType().getCurrencySign());
        txtMoneyValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAmount();
            }
        });
    }
    //endregion

    //region calculate
    private void calculate() {
        // A missing or incomplete range is rejected here. This check also protects
        // getNumberOfPeriods, which reads indexes 0 and 1 without checking.
        if(mSelectedDates == null || mSelectedDates.length < 2){
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_date_period_incorrect));
            return;
        }

        // A range shorter than one period unit can give zero, for example a same-day range. A zero
        // period count would make the interest zero, so it is rejected.
        if(getNumberOfPeriods() == 0){
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_date_period_incorrect));
            return;
        }
        // Parses back the text that selectAmount formatted with CurrencyFormatter, so NumberParser
        // has to accept that format.
        double moneyValue = NumberParser.parseDouble(txtMoneyValue.getText().toString());
        if(moneyValue==0){
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_zero_amount));
            return;
        }

        // The rate is a percentage per period, so 10 means 10 percent.
        double rate = NumberParser.parseDouble(txtInterestRateAmount.getText().toString());
        if(rate==0){
            SnackBarHelper.showSnack(UiHelper.getActivityRootView(this), SnackBarHelper.SnackState.Warning, getString(R.string.error_msg_zero_interest_rate));
            return;
        }
        double totalAmount = moneyValue;

        double periodCount = getNumberOfPeriods();

        // Compound case: amount × (1 + rate/100)^periods. For 1000 at 10 percent over 2 periods
        // this gives 1000 × 1.21 = 1210. Fractional period counts, such as 30 days weekly =
        // 4.2857, are used directly as the exponent.
        if (mIsCompondRate) {
            totalAmount *= (Math.pow((1 + rate / 100.0), periodCount));
        } else {
            // Simple case: amount × (rate/100 × periods + 1). For 1000 at 10 percent over 2
            // periods this gives 1000 × 1.2 = 1200.
            totalAmount *= ((rate / 100.0) * periodCount + 1);
        }
        // The result dialog shows the principal, the interest (the total minus the principal), the
        // period count and the total, each formatted with CurrencyFormatter.
        View view = getLayoutInflater().inflate(R.layout.dialog_interest_rate_calculation_result, null);
        FontHelper.setViewTextStyleTypeFace(view);
        FontHelper.setViewDigitTypeFace(view.findViewById(R.id.txtMoneyValue));
        FontHelper.setViewDigitTypeFace(view.findViewById(R.id.txtTotalInterestAmount));
        FontHelper.setViewDigitTypeFace(view.findViewById(R.id.txtPeriodCount));
        FontHelper.setViewDigitTypeFace(view.findViewById(R.id.txtTotalAmount));
        ((TextView)view.findViewById(R.id.txtMoneyValue)).setText(CurrencyFormatter.format(moneyValue, GlobalParams.getActiveWalletCurrencyFaName()));
        ((TextView)view.findViewById(R.id.txtTotalInterestAmount)).setText(CurrencyFormatter.format((totalAmount-moneyValue), GlobalParams.getActiveWalletCurrencyFaName()));
        ((TextView)view.findViewById(R.id.txtPeriodCount)).setText(CurrencyFormatter.format(periodCount));
        ((TextView)view.findViewById(R.id.txtTotalAmount)).setText(CurrencyFormatter.format(totalAmount, GlobalParams.getActiveWalletCurrencyFaName()));
        CustomViewDialog.getNewInstance(0, getString(R.string.result), "", getString(R.string.dialog_close_button_title), null,view,true)
                .show(getSupportFragmentManager(), "interest_rate_calc_result");

    }
    //endregion

    //region getNumberOfPeriods
    private double getNumberOfPeriods() {
        // Both day and month counts are taken from these calendars, set from the selected dates.
        PersianCalendar startDate = new PersianCalendar();
        PersianCalendar endDate = new PersianCalendar();
        startDate.setTimeInMillis(mSelectedDates[0]);
        endDate.setTimeInMillis(mSelectedDates[1]);
        // The whole-day count feeds the weekly and two-week units. The other units use month
        // counts from the same calendars.
        int daysBetween = DateRangeHelper.daysBetween(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        switch (mDateType) {
            case 0:
                // Weekly periods are days/7 and may be fractional, for example 30 days gives
                // 4.2857. Zero days gives 0.
                return daysBetween == 0 ? 0 : ((double) daysBetween / 7);
            case 1:
                return daysBetween == 0 ? 0 : ((double) daysBetween / 14);
            case 2:
                // Monthly and longer units divide the month count, for example 9 months / 3.0
                // gives 3 three-month periods. An unknown mDateType returns 0, which calculate
                // rejects.
                return DateRangeHelper.monthsBetween(startDate, endDate);
            case 3:
                return DateRangeHelper.monthsBetween(startDate, endDate) / 3.0d;
            case 4:
                return DateRangeHelper.monthsBetween(startDate, endDate) / 6.0d;
            case 5:
                return DateRangeHelper.monthsBetween(startDate, endDate) / 12.0d;
            default:
                return 0;
        }
    }
    //endregion

    //region datePeriodClicked
    private void datePeriodClicked() {
        // The current mSelectedDates is passed in as the dialog's starting selection.
        DateTimePeriodSelectionDialog.getNewInstance(0, getString(R.string.date_period_selection),
                new DateTimePeriodSelectionDialog.OnDateTimePeriodSelectionDialogResultListener() {
                    @Override
                    public void OnCancelDialog(int transactionDialogCode) {

                    }

                    @Override
                    public void OnPeriodSelected(int period, long[] selectedDates) {
                        // Stored even when it does not hold exactly two dates. calculate's length
                        // check rejects that case later.
                        mSelectedDates = selectedDates;
                        if (mSelectedDates.length == 2) {
                            // Builds a "from X to Y" label from the two dates in Persian short
                            // form, then passes it through DateTextFormatter.
                            String title = getString(R.string.from_date_title) + " ";
                            PersianCalendar calendar = new PersianCalendar();
                            calendar.setTimeInMillis(mSelectedDates[0]);
                            String selectedDate = calendar.getPersianShortDate();
                            title += selectedDate;
                            title += " " + getString(R.string.to_date_title) + " ";
                            calendar = new PersianCalendar();
                            calendar.setTimeInMillis(mSelectedDates[1]);
                            selectedDate = calendar.getPersianShortDate();
                            title += selectedDate;
                            txtDatePeriod.setText(DateTextFormatter.format(title));

                        } else {
                            txtDatePeriod.setText("------");
                        }
                    }
                }, mSelectedDates, false, false, true
        ).show(getSupportFragmentManager(), "");
    }
    //endregion

    //region dateTypeClicked
    private void dateTypeClicked() {
        QuickAction quick = new QuickAction(this, 1, false);
        quick.addActionItem(new ActionItem(0, getResources().getString(R.string.date_period_type_weekly), null));
        quick.addActionItem(new ActionItem(1, DateTextFormatter.format(getResources().getString(R.string.date_period_type_2weeks)), null));
        quick.addActionItem(new ActionItem(2, getResources().getString(R.string.date_period_type_monthly), null));
        quick.addActionItem(new ActionItem(3, DateTextFormatter.format(getResources().getString(R.string.date_period_type_3months)), null));
        quick.addActionItem(new ActionItem(4, DateTextFormatter.format(getResources().getString(R.string.date_period_type_6month)), null));
        quick.addActionItem(new ActionItem(5, getResources().getString(R.string.date_period_type_yearly), null));

        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, final int actionId) {
                //here we can filter which action item was clicked with pos or actionId parameter
                mDateType = actionId;
                String periodName = "";
                switch (actionId) {
                    case 0:
                        periodName = getString(R.string.date_period_type_weekly);
                        break;
                    case 1:
                        periodName = getString(R.string.date_period_type_2weeks);
                        break;
                    case 2:
                        periodName = getString(R.string.date_period_type_monthly);
                        break;
                    case 3:
                        periodName = getString(R.string.date_period_type_3months);
                        break;
                    case 4:
                        periodName = getString(R.string.date_period_type_6month);
                        break;
                    case 5:
                        periodName = getString(R.string.date_period_type_yearly);
                        break;
                }
                txtDateType.setText(DateTextFormatter.format(periodName));

            }
        });

        quick.show(txtDateType);
    }
    //endregion

    //region rateTypeClicked
    private void rateTypeClicked() {
        // Kept in the field rather than a local variable so onBackPressed can close this popup.
        quick = new QuickAction(this, 1, false);
        quick.addActionItem(new ActionItem(0, getResources().getString(R.string.interest_rate_simple), null));
        quick.addActionItem(new ActionItem(1, getResources().getString(R.string.interest_rate_compond), null));
        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, final int actionId) {
                //here we can filter which action item was clicked with pos or actionId parameter

                switch (actionId) {
                    case 0:
                        mIsCompondRate = false;
                        txtRateType.setText(getString(R.string.interest_rate_simple));
                        break;
                    case 1:
                        mIsCompondRate = true;
                        txtRateType.setText(getString(R.string.interest_rate_compond));
                        break;
                    default:
                        break;
                }
            }
        });

        quick.show(txtRateType);
    }
    //endregion

    //region selectAmount
    private void selectAmount() {
        // The chosen value is written into txtMoneyValue as formatted currency text. calculate
        // later parses that text back.
        BottomSheet_Calculator.getNewInstance(0, new BottomSheet_Calculator.OnAmountSelectionDialogResultListener() {
                    @Override
                    public void OnAmountSelected(int bottomSheetCode, double value) {
                        txtMoneyValue.setText(CurrencyFormatter.format(value, GlobalParams.getActiveWalletCurrencyFaName()));
                    }
                }, "", 0
                , true, false, true).show(getSupportFragmentManager(), "amount");
    }
    //endregion

    @Override
    public String getActionBarTitle() {
        return getString(R.string.title_activity_interest_rate_calculator);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_interest_rate_calculator;
    }

    @Override
    public void onActivityFirstInit() {
        initComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open rate-type popup. Only when none is showing does it leave the
        // screen.
        if (quick != null && quick.mWindow.isShowing()) {
            quick.dismiss();
        } else {
            super.onBackPressed();
        }
    }

}
