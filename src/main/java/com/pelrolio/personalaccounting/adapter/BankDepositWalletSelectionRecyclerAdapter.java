/*
 * Binds each Bank in the list to a card row showing the bank's icon, name, formatted balance,
 * account number and Sheba code, together with the wallet the bank is linked to. Each bind looks
 * up that wallet through WalletDAO by the bank's wallet id. When no wallet is found, the row shows
 * a white-tinted placeholder icon and a "select wallet" hint instead. The card background is a
 * rounded gradient chosen from the bank's image id. Tapping a row reports its adapter position to
 * the shared event listener as a context-menu tap.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.application.thirdPartyGateway.BankKeyHelper;
import com.pelrolio.personalaccounting.database.DAO.WalletDAO;
import com.pelrolio.personalaccounting.database.model.Bank;
import com.pelrolio.personalaccounting.database.model.Wallet;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.DrawableLoader;
import unnamed.CurrencyFormatter;

public class BankDepositWalletSelectionRecyclerAdapter extends BaseRecyclerViewAdapter<Bank> {
    /**
     * Returned for every position, so all rows share one layout and onBindViewHolder can cast
     * without checking the type.
     */
    public static final int VIEW_TYPE_BANK_DEPOSIT = 0x1;
    public BankDepositWalletSelectionRecyclerAdapter(Context context, RecyclerViewEventListener mRecyclerViewEventListener) {
        super(context, mRecyclerViewEventListener);
    }

    private void setBankDepositWalletSelectionData(BankDepositWalletSelectionRecyclerAdapter.BankDepositWalletSelectionViewHolder viewHolder, int position) {
        Bank selectedBank = getItem(position);
        Drawable d ;
        // Runs a database lookup on every bind; a null result is treated as "no wallet chosen" and
        // takes the placeholder branch.
        Wallet selectedWallet = WalletDAO.selectByWalletID(selectedBank.getWalletId());
        // Both branches set the wallet icon and the wallet name, so a recycled holder never keeps
        // the previous row's wallet when the new bank has none.
        if (selectedWallet != null) {
            viewHolder.imgWalletIcon.setImageById(selectedWallet.getImageId());
            viewHolder.txtWalletName.setText(selectedWallet.getWalletName());
        }
        else{
            // Placeholder path: the not-selected icon gets a color filter built from the white
            // color resource before it is shown.
            d = DrawableLoader.loadDrawable(getContext(), R.drawable.ic_sign_not_selected);
            d.setColorFilter(GraphicHelper.createSrcAtopFilterFromResource(getContext(), R.color.white));
            viewHolder.imgWalletIcon.setImageDrawable(d);
            viewHolder.txtWalletName.setText(getContext().getString(R.string.hint_select_wallet));
        }
        viewHolder.imgBankIcon.setImageById(selectedBank.getImageId());
        viewHolder.txtBankName.setText(selectedBank.getBankName());
        // The balance is converted to double before formatting, so getBalance must return a
        // non-null value here.
        viewHolder.txtBalanceAmount.setText(CurrencyFormatter.format(selectedBank.getBalance().doubleValue()));
        viewHolder.txtAccountNo.setText(selectedBank.getBankAccountNo());
        viewHolder.txtShebaCode.setText(selectedBank.getSheba());
        // The gradient depends only on the image-id type, so banks with the same image type get
        // the same card colors; the corner radius is read from the medium_size dimension.
        BankKeyHelper.ImageIdType imageIdType =  BankKeyHelper.getImageIdType(selectedBank.getImageId());
        float cornerRadius = GraphicHelper.getDimensionValue(getContext(), R.dimen.medium_size, true);
        viewHolder.vBoxContainer.setBackground(GraphicHelper.createFlatGradientDrawable(getContext(), imageIdType.getGradient(),cornerRadius));
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_BANK_DEPOSIT;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds this holder type whatever the view type
        // is.
        setBankDepositWalletSelectionData((BankDepositWalletSelectionRecyclerAdapter.BankDepositWalletSelectionViewHolder) holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BankDepositWalletSelectionRecyclerAdapter.BankDepositWalletSelectionViewHolder viewHolder = null;
        int resourceId;
        resourceId = R.layout.list_item_bank_deposit_wallet_selection;
        // Passing the parent with attachToRoot false applies the row's layout params from the
        // RecyclerView but leaves attaching the view to the RecyclerView.
        view = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        viewHolder = new BankDepositWalletSelectionViewHolder(view);
        return viewHolder;
    }

    public class BankDepositWalletSelectionViewHolder extends ViewHolder {
        public IconImageView imgWalletIcon;
        public TextView txtWalletName;
        public IconImageView imgBankIcon;
        public TextView txtBankName;
        public TextView txtBalanceAmount;
        public TextView txtAccountNo;
        public TextView txtShebaCode;
        public View vBoxWallet;
        public View vBoxContainer;
        public BankDepositWalletSelectionViewHolder(View itemView) {
            super(itemView);
            imgWalletIcon = (IconImageView) itemView.findViewById(R.id.imgWalletIcon);
            imgBankIcon = (IconImageView) itemView.findViewById(R.id.imgBankIcon);
            txtBankName = (TextView) itemView.findViewById(R.id.txtBankName);
            txtWalletName = (TextView) itemView.findViewById(R.id.txtWalletName);
            txtBalanceAmount = (TextView) itemView.findViewById(R.id.txtBalanceAmount);
            txtAccountNo = (TextView) itemView.findViewById(R.id.txtAccountNo);
            txtShebaCode = (TextView) itemView.findViewById(R.id.txtShebaCode);
            vBoxWallet = itemView.findViewById(R.id.vBoxWallet);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);

            FontHelper.setViewTextStyleTypeFace(itemView);
            // The digit typeface is set on the three numeric fields after the row-wide style call,
            // so these fields end up with the digit typeface.
            FontHelper.setViewDigitTypeFace(txtShebaCode);
            FontHelper.setViewDigitTypeFace(txtAccountNo);
            FontHelper.setViewDigitTypeFace(txtBalanceAmount);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getRecyclerViewEventListener() != null) {
                        // The position is read at tap time, so it reflects moves since binding; it
                        // can be RecyclerView.NO_POSITION (-1) while the data is changing. The
                        // second argument is always 0.
                        getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(),0);
                    }
                }
            });
        }
    }

}
