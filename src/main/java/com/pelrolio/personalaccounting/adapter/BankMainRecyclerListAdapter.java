/*
 * Binds Bank records into card-style rows of a RecyclerView and supports drag reordering through
 * the ItemTouchHelperContract callbacks. Which constructor is used sets the mode: deposit-linking,
 * plain listener, or listener with a selection checkbox. setBankData reads these flags on every
 * bind to choose what each row shows. In deposit-linking mode a confirm button saves the chosen
 * deposit on the bank through BankDAO, removes that row, and finishes the activity once no
 * deposits remain. Taps inside each row go to the base adapter's RecyclerViewEventListener when
 * one was given.
 */
package com.pelrolio.personalaccounting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.application.connectToBank.model.GetSessionModel;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.BankDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.SnackBarHelper;
import com.pelrolio.tools.common.GraphicHelper;
import com.pelrolio.tools.ui.view.RoundedCornerLayout;

import java.util.ArrayList;
import java.util.Collections;

import androidx.core.content.ContextCompat;
import unnamed.CurrencyFormatter;
import unnamed.DateTextFormatter;
import unnamed.DrawableLoader;

public class BankMainRecyclerListAdapter extends BaseRecyclerViewAdapter<Bank> implements ItemMoveCallback.ItemTouchHelperContract {
    public static final int VIEW_TYPE_BANK = 0;
    private static final String TAG = "bankadapter";
    public Context context;
    /**
     * When true, rows show and fill the selection checkbox, the connect badge stays hidden, and
     * the card gets extra right margin.
     */
    public boolean visibleCheckbox;
    /**
     * Turns on deposit-linking mode, which hides the card number and shows the deposit spinner
     * with its confirm button; only the first constructor sets it, so the other two leave it
     * false.
     */
    public boolean isConnectDepositToBank;
    /**
     * Its token deposits fill the spinner, and its object id and expiration date are written to a
     * bank when a deposit is linked; it is read only in deposit-linking mode, so it must be
     * non-null there.
     */
    public GetSessionModel getSessionModel;
    /**
     * Hosts error snackbars and is finished once the last deposit has been linked.
     */
    public Activity activity;

    /**
     * Deposit-linking constructor; it passes a null listener, so the row click handlers in
     * BankViewHolder return without acting.
     */
    public BankMainRecyclerListAdapter(Context context, Activity activity, boolean isConnectDepositToBank, GetSessionModel getSessionModel) {
        super(context, null);
        this.context = context;
        this.isConnectDepositToBank = isConnectDepositToBank;
        this.getSessionModel = getSessionModel;
        this.activity = activity;
    }

    public BankMainRecyclerListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
        this.context = context;
    }

    public BankMainRecyclerListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener, boolean visibleCheckbox) {
        super(context, recyclerViewEventListener);
        this.context = context;
        this.visibleCheckbox = visibleCheckbox;
    }


    /**
     * Only a key equal to the string form of BankKey.PARSIAN matches; equals is called on value,
     * so a bank with a null key would throw here.
     */
    private boolean containInBankList(String value) {

        return value.equals(BankKeyHelper.BankKey.PARSIAN.toString());
    }

    /**
     * Fills one recycled row from a bank: the connect badge, the checkbox, name, currency, amount,
     * card number, the layout margins, the deposit controls in linking mode, and the gradient
     * background image.
     */
    private void setBankData(BankViewHolder bankViewHolder, Bank bank) {
        Log.d(TAG, "setBankData: " + bank.getIsConnectedToBank());



        // The badge appears only outside checkbox mode and for keys that containInBankList
        // accepts; its icon and text follow the bank's stored connection flag.
        if (!visibleCheckbox && containInBankList(bank.getBankKey())) {
            bankViewHolder.bankConnectView.setVisibility(View.VISIBLE);
            Log.d(TAG, "getIsConnectedToBank: " + bank.getIsConnectedToBank());
            if (bank.getIsConnectedToBank()) {
                bankViewHolder.bankConnectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ab_agree));
                bankViewHolder.bankConnectTxt.setText(context.getString(R.string.connecting_to_bank));
            } else {
                bankViewHolder.bankConnectIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back));
                bankViewHolder.bankConnectTxt.setText(context.getString(R.string.connect_to_bank));
            }
        } else
            bankViewHolder.bankConnectView.setVisibility(View.GONE);

        int margin = (int) GraphicHelper.getDimensionValue(getContext(), R.dimen.medium_margin, false);
        int boxHeight = (int) GraphicHelper.getDimensionValue(getContext(), R.dimen.xxlarge_size, false);
        // Checkbox mode adds 30 pixels to the right margin; if medium_margin resolved to 16px, the
        // box would get 16 on the left and 46 on the right.
        int deleteIconMargin = 0;
        if (visibleCheckbox) {
            deleteIconMargin = 30;
            bankViewHolder.chSelectedCard.setVisibility(View.VISIBLE);
            bankViewHolder.chSelectedCard.setChecked(bank.getIsSelected());
        }


        bankViewHolder.txtBankName.setText(bank.getBankName());
        bankViewHolder.txtAmountType.setText(GlobalParams.getActiveWallet().getCurrencyType().getFaName());
        bankViewHolder.txtTotalAmount.setText(CurrencyFormatter.format(bank.getTotalAmount().doubleValue(), true));

        bankViewHolder.vBoxContainer.setNeedRefresh(true);

        // Each dash in the card number becomes two spaces before formatting, so "1234-5678" is
        // passed on as "1234  5678".
        bankViewHolder.txtCardNo.setText(DateTextFormatter.format(bank.getBankCardNo().replaceAll("-", "  ")));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, boxHeight);
        layoutParams.setMargins(margin, 0, margin + deleteIconMargin, 0);
        bankViewHolder.vBoxContainer.setLayoutParams(layoutParams);

        if (!isConnectDepositToBank) {
            // Type 1 banks get INVISIBLE rather than GONE, so the card number's space in the
            // layout is kept.
            if (bank.getBankType() == 1) {
                bankViewHolder.txtCardNo.setVisibility(View.INVISIBLE);
            } else
                bankViewHolder.txtCardNo.setVisibility(View.VISIBLE);
        } else {
            bankViewHolder.txtCardNo.setVisibility(View.GONE);
            bankViewHolder.depositsListContainer.setVisibility(View.VISIBLE);


            ArrayList<String> depositsName;

            // A null deposit list from the session token becomes an empty list, which leaves the
            // spinner empty.
            if (getSessionModel.getTokenObject().getDeposits() == null)
                depositsName = new ArrayList<>();
            else
                depositsName = getSessionModel.getTokenObject().getDeposits();

            if (depositsName == null) {
                SnackBarHelper.showSnackOnUiThread(activity, SnackBarHelper.SnackState.Error, context.getString(R.string.error_get_info));
                return;
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_deposit_list, R.id.txtDepositNumber, depositsName);

            bankViewHolder.dropdownDepositsList.setAdapter(arrayAdapter);
            // The confirm handler does nothing when no deposit is selected. Otherwise it stores
            // the selected deposit as the account number, marks the bank connected, copies the
            // session's id and expiry onto it, and persists it with BankDAO.update.
            bankViewHolder.btnConfirm.setOnClickListener(v -> {
                if (bankViewHolder.dropdownDepositsList.getSelectedItem() == null)
                    return;

                bank.setBankAccountNo(bankViewHolder.dropdownDepositsList.getSelectedItem().toString());
                bank.setIsConnectedToBank(true);
                bank.setBankToken(getSessionModel.getObjectId());
                bank.setExpirationDateToken(getSessionModel.getExpirationDate());
                boolean result = BankDAO.update(bank);
                // Only a successful update removes the deposit from the spinner and the row from
                // the list. The position is read at click time, so it stays correct after earlier
                // rows have moved. With no deposits left, the activity finishes.
                if (result)
                {
                    arrayAdapter.remove(bankViewHolder.dropdownDepositsList.getSelectedItem().toString());
                    arrayAdapter.notifyDataSetChanged();
                    removeItem(bankViewHolder.getAdapterPosition());
                    notifyDataSetChanged();
                    if (arrayAdapter.getCount() == 0) {
                        activity.finish();
                    }
                }
            });

        }

        // An image id containing '#' keeps the Sky_Mint gradient and the undefined background. Any
        // other id takes both from BankKeyHelper's image id type.
        GraphicHelper.Gradient gradient = GraphicHelper.Gradient.Sky_Mint;

        String imageIdString = "icon_b_c_undefined";
        if (!bank.getImageId().contains("#")) {
            BankKeyHelper.ImageIdType imageIdType = BankKeyHelper.getImageIdType(bank.getImageId());
            imageIdString = imageIdType.getBackgroundImageId();
            gradient = imageIdType.getGradient();
        }

        bankViewHolder.vBoxContainer.setBackground(GraphicHelper.createFlatGradientDrawable(getContext(), gradient, 1F));
        Drawable drawerBG = DrawableLoader.getDrawableByName(getContext(), imageIdString);
        bankViewHolder.imgBackgroundBank.setImageDrawable(drawerBG);
    }

    /**
     * Every position returns 0, the value of VIEW_TYPE_BANK, so onCreateViewHolder only ever
     * inflates list_item_bank.
     */
    @Override
    public int getItemViewType(int position) {

        Bank obj = getDataSet().get(position);


        return 0;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only BankViewHolder instances.
        BankViewHolder bankViewHolder = (BankViewHolder) holder;
        Bank bank = getDataSet().get(position);

        setBankData(bankViewHolder, bank);
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewHolder;

        viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank, parent, false);
        return new BankViewHolder(viewHolder);

    }


    /**
     * Selecting a dragged row and clearing it both set a white background.
     */
    @Override
    public void onRowSelected(BankViewHolder myViewHolder) {
        myViewHolder.rowView.setBackgroundColor(Color.WHITE);

    }

    @Override
    public void onRowClear(BankViewHolder myViewHolder) {

        myViewHolder.rowView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Moves the item with adjacent swaps, so every item in between shifts one step. For example,
     * moving 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), which gives [A,C,D,B]; then one move
     * notification is sent.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        Log.d(TAG, "onRowMoved: ");
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getDataSet(), i, i + 1);

            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getDataSet(), i, i - 1);

            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Looks up the row's views, applies the fonts, and routes taps to the adapter's event
     * listener.
     */
    public class BankViewHolder extends BaseRecyclerViewAdapter.ViewHolder {

        private final View rowView;
        public TextView txtBankName;
        public RoundedCornerLayout vBoxContainer;
        public TextView txtTotalAmount;
        public TextView txtAmountType;
        public TextView txtCardNo;
        public ImageView imgBackgroundBank;
        public CheckBox chSelectedCard;
        public View depositsListContainer;
        public Spinner dropdownDepositsList;
        public TextView btnConfirm;
        public View btnConnectToBank;
        public View bankConnectView;
        public ImageView bankConnectIcon;
        public ProgressBar bankConnectProgress;
        public TextView bankConnectTxt;

        public BankViewHolder(View itemView) {
            super(itemView);

            txtBankName = itemView.findViewById(R.id.txtBankName);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            txtAmountType = itemView.findViewById(R.id.txtAmountType);
            txtCardNo = itemView.findViewById(R.id.txtCardNo);
            imgBackgroundBank = itemView.findViewById(R.id.imgBackgroundBank);
            depositsListContainer = itemView.findViewById(R.id.deposits_list_container);
            dropdownDepositsList = itemView.findViewById(R.id.dropdown_deposits_list);
            btnConfirm = itemView.findViewById(R.id.btn_confirm);
            btnConnectToBank = itemView.findViewById(R.id.btnConnectToBank);

            //bankConnectStatus
            bankConnectView = itemView.findViewById(R.id.bankConnectView);
            bankConnectIcon = itemView.findViewById(R.id.bankConnectIcon);
            bankConnectProgress = itemView.findViewById(R.id.bankConnectProgress);
            bankConnectTxt = itemView.findViewById(R.id.bankConnectTxt);

            // The root view is kept so that onRowSelected and onRowClear can recolor the whole
            // row.
            rowView = itemView;
            chSelectedCard = itemView.findViewById(R.id.chSelectedCard);
            FontHelper.setViewTextStyleTypeFace(itemView);
            FontHelper.setViewDigitTypeFace(txtTotalAmount);
            FontHelper.setViewDigitTypeFace(txtCardNo);
            FontHelper.setViewDigitTypeFace(bankConnectTxt);
            FontHelper.setViewTextBoldStyleTypeFace(txtAmountType);
            FontHelper.setViewDigitTypeFace(dropdownDepositsList);

            // A row tap reports onViewTapped, flips the checkbox, and reports the new checked
            // state. Without a listener nothing happens, and the checkbox is not flipped either.
            itemView.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() == null)
                    return;
                getRecyclerViewEventListener().onViewTapped(0, getAdapterPosition());
                chSelectedCard.setChecked(!chSelectedCard.isChecked());
                getRecyclerViewEventListener().onItemSelectionChanged(getAdapterPosition(), chSelectedCard.isChecked());
            });

            // The checkbox has already toggled itself on click, so this handler only reports its
            // state.
            chSelectedCard.setOnClickListener(view -> {

                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onItemSelectionChanged(getAdapterPosition(), chSelectedCard.isChecked());
            });

            // The connect button reports onDataChanged with 0 and the row's current position.
            btnConnectToBank.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onDataChanged(0, getAdapterPosition());
            });
        }
    }
}
