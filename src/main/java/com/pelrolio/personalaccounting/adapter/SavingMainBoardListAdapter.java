/*
 * Shows Saving goals as cards with icon, name, remaining days or a no-deadline label, and the
 * saved amount. When a target is set, the card also shows "saved from target". A status line says
 * whether the goal is reached or how much remains. The progress bar is tinted with the goal's
 * account color. Three tap targets report to the shared listener with BTN_SAVING, BTN_DEPOSIT or
 * BTN_SPEND plus the layout position. This lets one onViewTapped method tell a card tap from a
 * deposit or spend tap.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Saving;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.AccountColorHelper;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;

public class SavingMainBoardListAdapter extends BaseRecyclerViewAdapter<Saving> {

    /**
     * These codes are the first argument to onViewTapped, and their distinct values are how the
     * listener tells the three tap targets apart.
     */
    public static final int BTN_SAVING = 100;
    public static final int BTN_DEPOSIT = 200;
    public static final int BTN_SPEND = 300;

    //region Constructor
    public SavingMainBoardListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }
    //endregion

    //region Overridden Methods
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only creates SavingViewHolder.
        SavingViewHolder savingHolder = (SavingViewHolder) holder;
        final Saving saving = getDataSet().get(position);

        savingHolder.imgMainIcon.setImageById(saving.getImageId());
        savingHolder.txtTitle.setText(saving.getSavingName());

        // An end date of 0 means no deadline. Otherwise the remaining days are cut to an int,
        // formatted with a trailing space, and the days-remaining label is appended.
        String dateDurationText = saving.getEndDate() != 0 ? DateTextFormatter.formatText((int) saving.getRemainingDays() + " ") + getContext().getString(R.string.date_days_remaining) : getContext().getString(R.string.without_any_specific_date);
        savingHolder.txtDate.setText(dateDurationText);

        String strSavedAmount = "";
        // A target of 0 means no target. The progress and target boxes are hidden and only the
        // saved amount is shown. Both branches set visibility because holders are reused.
        if (saving.getTargetAmount() != 0) {
            savingHolder.vBox_Progress.setVisibility(View.VISIBLE);
            savingHolder.vBox_Target.setVisibility(View.VISIBLE);

            String formattedSavedAmount = CurrencyFormatter.formatWithCurrency(saving.getSavedAmount(), GlobalParams.getActiveWalletCurrencyFaName()).toString();
            String formattedTargetAmount = CurrencyFormatter.formatWithCurrency(saving.getTargetAmount(), GlobalParams.getActiveWalletCurrencyFaName()).toString();
            // With a target, this reads as the saved amount, the "from" word, then the target,
            // each with the active wallet's currency name.
            strSavedAmount = formattedSavedAmount + " " + getContext().getString(R.string.from) + " " + formattedTargetAmount;
        } else {
            savingHolder.vBox_Progress.setVisibility(View.GONE);
            savingHolder.vBox_Target.setVisibility(View.GONE);

            strSavedAmount = "" + CurrencyFormatter.formatWithCurrency(saving.getSavedAmount(), GlobalParams.getActiveWalletCurrencyFaName());
        }

        savingHolder.txtPaid.setText(strSavedAmount);

        // The checks run in order: over target first, then reached, then still short. They compare
        // only integer parts, so saved 100.7 against target 100.2 counts as equal, not over. A
        // target of 0 with a positive saved amount takes the first branch.
        if (saving.getSavedAmount().intValue() > (int) saving.getTargetAmount()) {
            savingHolder.txtTargetAmount.setText("");
            savingHolder.txtTargetTitle.setText(getContext().getString(R.string.congratulation_you_overreach_your_goal));
        } else if (saving.getRemainingAmount() <= 0) {
            savingHolder.txtTargetAmount.setText("");
            savingHolder.txtTargetTitle.setText(getContext().getString(R.string.congratulation_you_reached_your_goal));
        } else if (saving.getRemainingAmount() > 0) {
            // Only in this branch is the remaining amount shown next to its label. The other
            // branches blank the amount.
            Spanned formattedRemainingAmount = CurrencyFormatter.formatWithCurrency(saving.getRemainingAmount(), GlobalParams.getActiveWalletCurrencyFaName());
            savingHolder.txtTargetAmount.setText(formattedRemainingAmount);
            savingHolder.txtTargetTitle.setText(getContext().getString(R.string.remaining_to_target_with_semi_colon));
        }

        // The tint color comes from the goal's icon id, so a card's bar matches its icon.
        int baseColor = AccountColorHelper.getAccountColor(getContext(), saving.getImageId());

        int percentage = 0;

        // handling over reaching or get exact amount
        if (saving.getSavedAmount().intValue() == (int) saving.getTargetAmount() || saving.getSavedAmount().intValue() > (int) saving.getTargetAmount()) {
            percentage = 100;
        } else {
            // If saved is below target but the remaining amount is not positive, percentage stays
            // 0.
            if (saving.getRemainingAmount() > 0) {
                // The int cast truncates rather than rounds, so a ratio of 0.337 shows 33%.
                percentage = (int) ((saving.getSavedAmount() / saving.getTargetAmount()) * 100);
            }
        }

        savingHolder.txtPercentage.setText(percentage + "%");
        // The source-atop filter paints the bar's existing shape in the goal's color.
        savingHolder.progressSaving.getProgressDrawable().setColorFilter(
                GraphicHelper.createSrcAtopFilter(baseColor)
        );
        savingHolder.progressSaving.setMax(100);
        // Progress goes into secondary progress, and values of 100 or more are capped at the
        // maximum of 100.
        savingHolder.progressSaving.setSecondaryProgress(percentage >= 100 ? 100 : percentage);

        // Only the first card hides its divider. Both branches run because holders are reused.
        if (position == 0) {
            savingHolder.mainDivider.setVisibility(View.GONE);
        } else {
            savingHolder.mainDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_saving, parent, false);
        return new SavingViewHolder(v);
    }
    //endregion

    //region View Holders
    public class SavingViewHolder extends ViewHolder {

        public IconImageView imgMainIcon;
        public TextView txtTitle;
        public TextView txtDate;
        public TextView txtPaid;
        public TextView txtPercentage;
        public TextView txtTargetAmount;
        public TextView txtTargetTitle;
        public View btnSpend;
        public View btnDeposit;
        public View vBox_Progress, vBox_Target;
        public View mainDivider;
        public ProgressBar progressSaving;

        public SavingViewHolder(View itemView) {
            super(itemView);

            imgMainIcon = (IconImageView) itemView.findViewById(R.id.imgMainIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtPaid = (TextView) itemView.findViewById(R.id.txtPaid);
            txtPercentage = (TextView) itemView.findViewById(R.id.txtPercentage);
            txtTargetAmount = (TextView) itemView.findViewById(R.id.txtTargetAmount);
            txtTargetTitle = (TextView) itemView.findViewById(R.id.txtTargetTitle);
            btnSpend = itemView.findViewById(R.id.btnSpend);
            btnDeposit = itemView.findViewById(R.id.btnDeposit);
            vBox_Progress = itemView.findViewById(R.id.vBox_Progress);
            vBox_Target = itemView.findViewById(R.id.vBox_Target);
            mainDivider = itemView.findViewById(R.id.mainDivider);

            progressSaving = (ProgressBar) itemView.findViewById(R.id.progressSaving);

            FontHelper.setViewDigitTypeFace(itemView);

            // A tap anywhere on the card, outside the two buttons, reports BTN_SAVING.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null) {
                        // getLayoutPosition is the position in the current layout, which matches
                        // what the user tapped even if adapter updates are pending.
                        getRecyclerViewEventListener().onViewTapped(BTN_SAVING, getLayoutPosition());
                    }
                }
            });

            // The buttons have their own listeners, so their taps report their own codes instead
            // of the card's BTN_SAVING.
            btnDeposit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(BTN_DEPOSIT, getLayoutPosition());
                    }
                }
            });

            btnSpend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onViewTapped(BTN_SPEND, getLayoutPosition());
                    }
                }
            });
        }
    }
    //endregion
}
