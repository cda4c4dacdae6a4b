/*
 * Shows a mixed RecyclerView list in which date-group header rows and per-account rows share one
 * data set of plain Objects. getItemViewType picks the row kind from the exact runtime class of
 * each element. onCreateViewHolder inflates the layout and holder for that kind. onBindViewHolder
 * casts both the holder and the element back to the same pair before filling them. The two
 * view-type constants are the only link between these three steps, so the model classes, the type
 * check and the holder casts must change together.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByAccount;
import com.pelrolio.personalaccounting.database.model.AccTransactionViewByDate;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.CurrencyFormatter;

public class TestRecyclerAdapter extends BaseRecyclerViewAdapter<Object> {

    public Context context;
    /**
     * Row kinds returned by getItemViewType. The value 0 is left for elements of any other class,
     * which no case in the create and bind switches handles.
     */
    public static final int VIEW_HEADERS = 1;
    public static final int VIEW_ITEMS = 2;

    public TestRecyclerAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Matching compares getClass() for equality rather than using instanceof. A subclass of
        // either model class therefore gets type 0 instead of the header or item kind.
        Object o = getDataSet().get(position);
        if(o.getClass() == AccTransactionViewByDate.class)
            return VIEW_HEADERS;
        else if(o.getClass() == AccTransactionViewByAccount.class)
            return VIEW_ITEMS;

        return 0;
    }

    /**
     * Fills a date-group header. The title is always set, and the formatted total is set only when
     * the group does not ask to hide its amount.
     */
    private void setMasterDateViewData(HeaderViewHolder holder, int position) {
        AccTransactionViewByDate dateGroupItem = (AccTransactionViewByDate) getDataSet().get(position);
        holder.txtDate.setText(dateGroupItem.getTitle());

        // Visibility is set on both branches because holders are recycled. Without that, a header
        // that once hid its amount would leave a later header's total hidden too.
        if (dateGroupItem.isHideAmount()) {
            holder.txtAmount.setVisibility(View.GONE);
        } else {
            double totalAmount = dateGroupItem.getAmount();
            holder.txtAmount.setVisibility(View.VISIBLE);
            holder.txtAmount.setText(CurrencyFormatter.formatAmount(totalAmount));
        }
    }

    /**
     * Fills an account row from the element at this position. The icon comes from the account's
     * image id, and the amount is formatted with formatAmount, which is given no currency name.
     */
    private void setTransactionHeader(TransactionViewHolder holder, int position) {
        AccTransactionViewByAccount currentAccGroup = (AccTransactionViewByAccount) getDataSet().get(position);

        holder.imgIcon.setImageById(currentAccGroup.getAccountImageId());

        // Both texts are forced to VISIBLE on every bind, so the row shows them whatever state the
        // recycled view was left in.
        holder.txtAccountName.setVisibility(View.VISIBLE);
        holder.txtAccountName.setText(currentAccGroup.getAccountName());
        holder.txtAmount.setVisibility(View.VISIBLE);

        Double amount = currentAccGroup.getAmount();
        holder.txtAmount.setText(CurrencyFormatter.formatAmount(amount));
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewAdapter.ViewHolder viewHolder, int position) {
        // Dispatch uses the holder's own view type, fixed when the holder was made in
        // onCreateViewHolder. That keeps each cast below in line with the holder class created for
        // that type.
        switch (viewHolder.getItemViewType()) {
            case VIEW_HEADERS:
                setMasterDateViewData((HeaderViewHolder) viewHolder, position);
                break;
            case VIEW_ITEMS:
                setTransactionHeader((TransactionViewHolder) viewHolder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public BaseRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewAdapter.ViewHolder vh = null;
        // Inflates through the adapter's stored context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;

        switch (viewType) {
            case VIEW_HEADERS:
                // attachToRoot is false because the RecyclerView attaches the row itself. The
                // parent is still passed so the row's layout params are read against it.
                view = inflater.inflate(R.layout.list_item_transaction_date_header, parent, false);
                vh = new HeaderViewHolder(view);
                break;
            case VIEW_ITEMS:
                view = inflater.inflate(R.layout.list_item_transaction_detail_account, parent, false);
                vh = new TransactionViewHolder(view);
                break;
            default:
                break;
        }
        return vh;
    }

    /**
     * Holder for account rows. It looks up its views once so binding does not search the view tree
     * again. Of these, setTransactionHeader fills only the icon, the account name and the amount.
     */
    public static final class TransactionViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        public IconImageView imgIcon;

        public TextView txtAccountName, txtNoteDescription, txtAmount;
        public ImageView imgProjectIcon, imgBankIcon, imgPeopleIcon;
        public View vBoxDetail;
        public View mainDivider;
        public View mainView;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            this.mainView = itemView;

            // The cast to IconImageView is needed because binding calls setImageById on this view.
            // The layout must declare this id with that view class.
            imgIcon = (IconImageView) itemView.findViewById(R.id.imgIcon);

            txtAccountName = (TextView) itemView.findViewById(R.id.txtAccountName);
            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtNoteDescription = (TextView) itemView.findViewById(R.id.txtNoteDescription);

            imgProjectIcon = itemView.findViewById(R.id.imgProjectIcon);
            imgBankIcon = itemView.findViewById(R.id.imgBankIcon);
            imgPeopleIcon = itemView.findViewById(R.id.imgPeopleIcon);

            vBoxDetail = itemView.findViewById(R.id.vBoxDetail);
            mainDivider = itemView.findViewById(R.id.mainDivider);

            // Fonts are applied once, when the holder is created, so recycled rows keep them
            // without being styled again on every bind.
            FontHelper.setViewTextStyleTypeFace(txtAccountName);
            FontHelper.setViewTextStyleTypeFace(txtNoteDescription);
            FontHelper.setViewDigitTypeFace(txtAmount);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Holder for date-group headers. It caches the date and total views and sets their fonts once
     * at creation.
     */
    public static class HeaderViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        public TextView txtDate, txtAmount;
        public View mainView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.mainView = itemView;

            txtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);

            FontHelper.setViewTextStyleTypeFace(txtDate);
            FontHelper.setViewDigitTypeFace(txtAmount);
        }
    }
}
