/*
 * Feeds a RecyclerView with a mixed list of section headers, current loans and archived loans,
 * choosing each row's layout from the item's exact class and filling it from the item's Loan.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the same three type
 * codes, because binding casts both the holder and the item according to that code. Loan rows
 * report taps to the shared event listener with their type code and current position.
 * getHeaderItemDecoration adds a sticky header that reuses the in-list header layout and binding,
 * and finds each row's header through the position stored in the loan list item.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.ListItemLoanArchive;
import com.pelrolio.personalaccounting.database.model.ListItemLoanCurrent;
import com.pelrolio.personalaccounting.database.model.ListItemSearchHeader;
import com.pelrolio.personalaccounting.database.model.Loan;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import unnamed.AccountColorHelper;
import unnamed.CurrencyFormatter;

/**
 * Items are typed as Object so that one list can hold headers and both kinds of loan item.
 */
public class LoanMasterMainBoardListAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * These codes are returned by getItemViewType and also passed to onViewTapped, so the listener
     * can tell which kind of loan row was tapped.
     */
    public static final int VIEW_TYPE_HEADER = 0;

    public static final int VIEW_TYPE_CURRENT_LOAN = 1;

    public static final int VIEW_TYPE_ARCHIVE_LOAN = 2;

    public LoanMasterMainBoardListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public int getItemViewType(int position) {
        final Object obj = getDataSet().get(position);

        // Matching is by exact class, not instanceof, so only these two classes become loan rows;
        // every other item, subclasses included, is typed as a header and must then be a
        // ListItemSearchHeader for the cast in onBindViewHolder to succeed.
        if (obj.getClass() == ListItemLoanCurrent.class)
            return VIEW_TYPE_CURRENT_LOAN;
        else if (obj.getClass() == ListItemLoanArchive.class)
            return VIEW_TYPE_ARCHIVE_LOAN;

        return VIEW_TYPE_HEADER;// for ListItemSearchHeader
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CURRENT_LOAN) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loan_current, parent, false);
            return new CurrentLoanViewHolder(view);
        } else if (viewType == VIEW_TYPE_ARCHIVE_LOAN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loan_archive, parent, false);
            return new ArchiveLoanViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category_header, parent, false);

        return new HeaderViewHolder(view);
    }

    /**
     * Fills a current-loan row with the loan's icon, name, paid-count text, total amount and a
     * progress bar tinted in the loan's colour.
     */
    private void setCurrentLoanViewData(CurrentLoanViewHolder viewHolder, ListItemLoanCurrent listItemCurrentLoan, int position) {
        Loan loan = listItemCurrentLoan.getLoan();

        viewHolder.imgLoan.setImageById(loan.getImageId());
        viewHolder.txtLoanName.setText(loan.getLoanName());

        // The text is built from localized words, e.g. 3 paid of 12 installments reads as 3, the
        // from string, 12, then the loan string, separated by single spaces.
        String s = loan.getTotalPaidInstallmentsCount() + " " + getContext().getString(R.string.from)
                + " " + loan.getTotalInstallmentsCount() + " " + getContext().getString(R.string.loan);

        viewHolder.txtPaymentStatus.setText(s);

        String loanAmount = CurrencyFormatter.formatAmount(loan.getTotalAmount());
        viewHolder.txtLoanAmount.setText(loanAmount);

        // The colour is looked up from the loan's image id, so the progress bar matches the loan's
        // icon colour.
        int loanColorId = AccountColorHelper.getIconColor(getContext(), loan.getImageId());

        // If the amounts are floating-point, 250 paid of 1000 gives 0.25 * 100 = 25, so the bar
        // fills a quarter and the label reads "25%"; the int cast drops any fraction, so 33.9
        // becomes 33.
        int percentage = (int) ((loan.getTotalAmountPaidInstallments() / loan.getTotalAmount()) * 100);
        // With a maximum of 100 the percentage can be used directly as the bar's progress.
        viewHolder.progressBarLoan.setMax(100);
        viewHolder.progressBarLoan.setProgress(percentage);
        Drawable progressDrawable = viewHolder.progressBarLoan.getProgressDrawable();
        progressDrawable.setColorFilter(GraphicHelper.createSrcAtopFilter(loanColorId));

        String percentageString = String.valueOf(percentage) + "%";
        viewHolder.txtPercentage.setText(percentageString);

        // The divider appears only when the row above is also a current loan, so the first loan
        // under a header has no line above it.
        viewHolder.divider.setVisibility(getItem(position - 1) instanceof ListItemLoanCurrent ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills an archived-loan row the same way as a current-loan row, but without a progress bar or
     * percentage.
     */
    private void setArchiveLoanViewData(ArchiveLoanViewHolder viewHolder, ListItemLoanArchive listItemArchiveLoan, int position) {
        Loan loan = listItemArchiveLoan.getLoan();

        viewHolder.imgLoan.setImageById(loan.getImageId());
        viewHolder.txtLoanName.setText(loan.getLoanName());

        String s = loan.getTotalPaidInstallmentsCount() + " " + getContext().getString(R.string.from)
                + " " + loan.getTotalInstallmentsCount() + " " + getContext().getString(R.string.loan);

        viewHolder.txtPaymentStatus.setText(s);

        String loanAmount = CurrencyFormatter.formatAmount(loan.getTotalAmount());
        viewHolder.txtLoanAmount.setText(loanAmount);

        // Same divider rule as current loans: shown only after another archived loan.
        viewHolder.divider.setVisibility(getItem(position - 1) instanceof ListItemLoanArchive ? View.VISIBLE : View.GONE);
    }

    /**
     * Static so that the sticky header decoration, which has no adapter instance of its own, can
     * bind with it as well.
     */
    private static void setHeaderViewData(HeaderViewHolder viewHolder, ListItemSearchHeader listItemSearchHeader) {
        viewHolder.txtTitle.setText(listItemSearchHeader.getTitle());

        // Both branches set the visibility because holders are recycled; GONE also removes the
        // space the amount would take.
        if (listItemSearchHeader.isHaveAmount()) {
            viewHolder.txtAmount.setVisibility(View.VISIBLE);
            viewHolder.txtAmount.setText(CurrencyFormatter.formatHeaderAmount(listItemSearchHeader.getAmount()));
        } else
            viewHolder.txtAmount.setVisibility(View.GONE);

        if (listItemSearchHeader.isExpandable())
            viewHolder.btnCollapseExpand.setVisibility(View.VISIBLE);
        else
            viewHolder.btnCollapseExpand.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder's type is the code getItemViewType returned when the holder was created, so
        // the casts below match the layout that was inflated.
        if (holder.getItemViewType() == VIEW_TYPE_CURRENT_LOAN) {
            CurrentLoanViewHolder currentLoanViewHolder = (CurrentLoanViewHolder) holder;
            ListItemLoanCurrent listItemCurrentLoan = (ListItemLoanCurrent) getItem(position);
            setCurrentLoanViewData(currentLoanViewHolder, listItemCurrentLoan, position);
        } else if (holder.getItemViewType() == VIEW_TYPE_ARCHIVE_LOAN) {
            ArchiveLoanViewHolder archiveLoanViewHolder = (ArchiveLoanViewHolder) holder;
            ListItemLoanArchive listItemArchiveLoan = (ListItemLoanArchive) getItem(position);
            setArchiveLoanViewData(archiveLoanViewHolder, listItemArchiveLoan, position);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            ListItemSearchHeader listItemSearchHeader = (ListItemSearchHeader) getItem(position);
            setHeaderViewData(headerViewHolder, listItemSearchHeader);
        }
    }

    /**
     * Static so that getHeaderItemDecoration can build one around the sticky header view without
     * an enclosing adapter.
     */
    public static class HeaderViewHolder extends ViewHolder {

        private ImageButton btnCollapseExpand;

        private TextView txtTitle;

        private TextView txtAmount;

        private View mainView;

        public HeaderViewHolder(View v) {
            super(v);
            mainView = v;

            txtTitle = (TextView) mainView.findViewById(R.id.txtTitle);

            txtAmount = (TextView) mainView.findViewById(R.id.txtAmount);

            btnCollapseExpand = (ImageButton) mainView.findViewById(R.id.btnCollapseExpand);

            FontHelper.setViewTextStyleTypeFace(txtTitle);

            FontHelper.setViewDigitTypeFace(txtAmount);

            btnCollapseExpand.setOnClickListener(v1 -> {

            });
        }
    }

    /**
     * Not static, because its click listener calls the adapter's getRecyclerViewEventListener.
     */
    public class CurrentLoanViewHolder extends ViewHolder {

        public IconImageView imgLoan;

        public View divider;

        public TextView txtLoanName;

        public TextView txtPaymentStatus;

        public TextView txtLoanAmount;

        public TextView txtPercentage;

        public ProgressBar progressBarLoan;

        public CurrentLoanViewHolder(View v) {
            super(v);

            divider = v.findViewById(R.id.divider);
            imgLoan = (IconImageView) v.findViewById(R.id.imgLoan);
            txtLoanName = (TextView) v.findViewById(R.id.txtLoanName);
            txtPaymentStatus = (TextView) v.findViewById(R.id.txtPaymentStatus);
            txtLoanAmount = (TextView) v.findViewById(R.id.txtLoanAmount);
            txtPercentage = (TextView) v.findViewById(R.id.txtPercentage);
            progressBarLoan = (ProgressBar) v.findViewById(R.id.progressLoan);

            // getAdapterPosition is read at tap time, so the reported position follows any moves
            // made after the row was bound.
            v.setOnClickListener(v1 -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_CURRENT_LOAN, getAdapterPosition());
            });

            // The digit typeface is applied from the row's root view.
            FontHelper.setViewDigitTypeFace(v);
        }
    }

    public class ArchiveLoanViewHolder extends ViewHolder {

        public IconImageView imgLoan;

        public View divider;

        public TextView txtLoanName;

        public TextView txtPaymentStatus;

        public TextView txtLoanAmount;

        public ArchiveLoanViewHolder(View v) {
            super(v);

            divider = v.findViewById(R.id.divider);
            imgLoan = (IconImageView) v.findViewById(R.id.imgLoan);
            txtLoanName = (TextView) v.findViewById(R.id.txtLoanName);
            txtPaymentStatus = (TextView) v.findViewById(R.id.txtPaymentStatus);
            txtLoanAmount = (TextView) v.findViewById(R.id.txtLoanAmount);

            v.setOnClickListener(v1 -> {
                if (getRecyclerViewEventListener() != null)
                    getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_ARCHIVE_LOAN, getAdapterPosition());
            });

            FontHelper.setViewDigitTypeFace(v);
        }
    }


    /**
     * Builds a sticky-header decoration whose callbacks read the adapter's current data set on
     * each call, so later list changes are picked up without rebuilding it.
     */
    public static RecyclerView.ItemDecoration getHeaderItemDecoration(RecyclerView recyclerView, final LoanMasterMainBoardListAdapter adapter) {
        return new HeaderItemDecoration(recyclerView, new HeaderItemDecoration.StickyHeaderInterface() {

            @Override
            public boolean isHeader(int itemPosition) {
                // A null adapter is treated as having no headers.
                if (adapter == null)
                    return false;

                return adapter.getDataSet().get(itemPosition) instanceof ListItemSearchHeader;
            }

            @Override
            public int getHeaderPositionForItem(int itemPosition) {
                if (adapter == null)
                    return 0;

                // Loan items carry the position of their own header; the decoration uses it to
                // decide which header to pin above them.
                Object listitem = adapter.getDataSet().get(itemPosition);

                if (listitem instanceof ListItemLoanCurrent) {
                    ListItemLoanCurrent listItemLoanCurrent = (ListItemLoanCurrent) adapter.getDataSet().get(itemPosition);

                    return listItemLoanCurrent.getHeaderPosition();
                } else if (listitem instanceof ListItemLoanArchive) {
                    ListItemLoanArchive listItemLoanArchive = (ListItemLoanArchive) adapter.getDataSet().get(itemPosition);

                    return listItemLoanArchive.getHeaderPosition();
                }

                // Headers, and any item of another kind, count as their own header.
                return itemPosition;
            }

            @Override
            public int getHeaderLayout(int headerPosition) {
                // This is the same layout the list uses for headers, so HeaderViewHolder finds the
                // same view ids in it.
                return R.layout.list_item_category_header;
            }

            @Override
            public void bindHeaderData(View header, int headerPosition) {
                if (adapter == null)
                    return;

                // A new holder is built around the supplied view on each bind; its constructor
                // also reapplies the fonts.
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(header);

                // The type is checked before casting, so a non-header position leaves the pinned
                // view unchanged.
                if (adapter.getDataSet().get(headerPosition) instanceof ListItemSearchHeader) {
                    ListItemSearchHeader listItemSearchHeader = (ListItemSearchHeader) adapter.getDataSet().get(headerPosition);

                    if (listItemSearchHeader != null)
                        setHeaderViewData(headerViewHolder, listItemSearchHeader);
                }
            }

            @Override
            public void onClickListener(int headerPosition) {

            }

        });
    }
}
