/*
 * Shows a debt board as one mixed list of section headers, current-debt rows and archived-debt
 * rows, choosing the row kind from the exact runtime class of each data-set item. getItemViewType
 * maps the class to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the item at that position and fills the row. Taps go to the base
 * adapter's event listener with the row's view type and its adapter position; the pay button sends
 * ACTION_ID_PAY instead. A static factory builds a sticky-header decoration that finds each row's
 * header through the header position stored in the item, and binds it with the same setter the
 * list headers use.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.GlobalParams;
import com.pelrolio.personalaccounting.database.model.ListItemDebtArchive;
import com.pelrolio.personalaccounting.database.model.ListItemDebtCurrent;
import com.pelrolio.personalaccounting.database.model.ListItemSearchDebt;
import com.pelrolio.personalaccounting.database.model.ListItemSearchHeader;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.tools.common.GraphicHelper;

import androidx.core.content.ContextCompat;
import unnamed.CurrencyFormatter;

public class DebtMainBoardListAdapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * View type values returned by getItemViewType; the current and archive values are also passed
     * to onViewTapped, so the listener can tell which kind of row was tapped.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_CURRENT_DEBT = 1;
    public static final int VIEW_TYPE_ARCHIVE_DEBT = 2;

    /**
     * Action id passed to onContextMenuTapped when the pay button of a current-debt row is
     * pressed.
     */
    public static final int ACTION_ID_PAY = 101;

    public DebtMainBoardListAdapter(Context context, RecyclerViewEventListener recyclerViewEventListener) {
        super(context, recyclerViewEventListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than current or archive, including VIEW_TYPE_HEADER, falls through
        // to the header layout and holder.
        if (viewType == VIEW_TYPE_CURRENT_DEBT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_debt_current, parent, false);
            return new CurrentDebtViewHolder(view);
        } else if (viewType == VIEW_TYPE_ARCHIVE_DEBT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_debt_archive, parent, false);
            return new ArchiveDebtViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each cast depends on getItemViewType having classified the same position, so the item's
        // class must match the holder's view type.
        if (holder.getItemViewType() == VIEW_TYPE_CURRENT_DEBT) {
            setCurrentDebtViewData((CurrentDebtViewHolder) holder, (ListItemDebtCurrent) getItem(position), position);
        } else if (holder.getItemViewType() == VIEW_TYPE_ARCHIVE_DEBT) {
            setArchiveDebtViewData((ArchiveDebtViewHolder) holder, (ListItemDebtArchive) getItem(position), position);
        } else {
            setHeaderViewData((HeaderViewHolder) holder, (ListItemSearchHeader) getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares exact classes, so a subclass of either debt item type is treated as a header,
        // and onBindViewHolder then casts it to ListItemSearchHeader.
        Class<?> t = getDataSet().get(position).getClass();
        if (t == ListItemDebtCurrent.class) {
            return VIEW_TYPE_CURRENT_DEBT;
        } else if (t == ListItemDebtArchive.class) {
            return VIEW_TYPE_ARCHIVE_DEBT;
        } else {
            return VIEW_TYPE_HEADER;
        }
    }

    /**
     * Fills a current-debt row, where the sign of the total amount picks the wording, text color
     * and pay-button background.
     */
    private void setCurrentDebtViewData(final CurrentDebtViewHolder holder, ListItemDebtCurrent debtListItem, int position) {
        ListItemSearchDebt item = debtListItem.getTransaction();
        GlobalParams.getActiveWallet().getCurrencyType();
        String name = item.getPeopleName();
        double amount = item.getTotalAmount();

        // Trimming before the blank test makes a whitespace-only name show the "someone" string;
        // the trimmed name also seeds the icon color below.
        name = name.trim();
        holder.txtName.setText(name.equals("") ? getContext().getString(R.string.someone) : name);

        holder.txtAmount.setText(CurrencyFormatter.formatCurrency(amount));

        // A total of exactly zero hides both the subtitle and the pay button, because there is
        // nothing left to settle.
        if (amount == 0) {
            holder.vBox_subTitle.setVisibility(View.GONE);
            holder.btnPay.setVisibility(View.GONE);
        } else {
            String debt, pay;
            int debtColor;
            int payBackground;
            holder.vBox_subTitle.setVisibility(View.VISIBLE);
            holder.btnPay.setVisibility(View.VISIBLE);
            // Example: a total of 50 shows "your debt", the give label, ruby text and the red
            // button; a total of -50 shows "your request", the give-back label, sea text and the
            // blue button. Visibility is set in both branches because a recycled holder may still
            // show the other state.
            if (amount > 0) {
                debt = getContext().getString(R.string.your_debt);
                pay = getContext().getString(R.string.debt_give);
                debtColor = ContextCompat.getColor(getContext(), R.color.ruby);
                payBackground = R.drawable.btn_rer_empty_red;
            } else {
                debt = getContext().getString(R.string.your_request);
                pay = getContext().getString(R.string.debt_give_back);
                debtColor = ContextCompat.getColor(getContext(), R.color.sea);
                payBackground = R.drawable.btn_rer_empty_blue;
            }
            holder.txtDebt.setText(debt);
            holder.txtDebt.setTextColor(debtColor);
            holder.txtPay.setText(pay);
            holder.txtPay.setTextColor(debtColor);
            holder.btnPay.setBackgroundResource(payBackground);

        }

        // The color filter is derived from the name string, so rows with the same trimmed name get
        // the same icon tint.
        holder.imgMainIcon.setColorFilter(GraphicHelper.getPaletteColorFilter(getContext(), name));

        // show divider only when the previous item is also a current debt
        Object previousItem = getItem(position - 1);
        if (previousItem instanceof ListItemDebtCurrent) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

    }

    /**
     * Archived rows show only the name and the divider; no amount, subtitle or icon tint is set
     * for them.
     */
    private void setArchiveDebtViewData(final ArchiveDebtViewHolder holder, ListItemDebtArchive debtListItem, int position) {
        ListItemSearchDebt item = debtListItem.getTransaction();
        String name = item.getPeopleName();

        name = name.trim();
        holder.txtName.setText(name.equals("") ? getContext().getString(R.string.someone) : name);

        // show divider only when the previous item is also an archived debt
        Object previousItem = getItem(position - 1);
        if (previousItem instanceof ListItemDebtArchive) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

    }

    /**
     * Static so the sticky-header decoration can call it with a holder built around its own
     * inflated view. The amount is shown only when the header reports one, and the expand button
     * only when the header is expandable.
     */
    private static void setHeaderViewData(final HeaderViewHolder holder, ListItemSearchHeader headerItem) {

        holder.txtTitle.setText(headerItem.getTitle());
        if (headerItem.isHaveAmount()) {
            holder.txtAmount.setVisibility(View.VISIBLE);
            holder.txtAmount.setText(CurrencyFormatter.formatAmount(headerItem.getAmount()));
        } else {
            holder.txtAmount.setVisibility(View.GONE);
        }
        if (headerItem.isExpandable()) {
            holder.btnCollapseExpand.setVisibility(View.VISIBLE);
        } else {
            holder.btnCollapseExpand.setVisibility(View.GONE);
        }
    }


    /**
     * The callbacks read the adapter's data set each time they are called, so they follow later
     * changes to the list.
     */
    public static RecyclerView.ItemDecoration getHeaderItemDecoration(RecyclerView rcyLstItems, DebtMainBoardListAdapter adapter) {
        return new HeaderItemDecoration(rcyLstItems, new HeaderItemDecoration.StickyHeaderInterface() {
            @Override
            public int getHeaderPositionForItem(int itemPosition) {
                // Debt items carry the position of their own section header; any other item, such
                // as a header, yields its own position. With a null adapter the result is 0.
                int headerPosition = 0;
                if (adapter != null) {
                    int i = itemPosition;
                    Object itemInList = adapter.getDataSet().get(itemPosition);
                    if (itemInList instanceof ListItemDebtCurrent) {
                        i = ((ListItemDebtCurrent) adapter.getDataSet().get(itemPosition)).getHeaderPosition();
                    } else if (itemInList instanceof ListItemDebtArchive) {
                        i = ((ListItemDebtArchive) adapter.getDataSet().get(itemPosition)).getHeaderPosition();
                    }
                    headerPosition = i;
                }
                return headerPosition;
            }

            @Override
            public int getHeaderLayout(int headerPosition) {
                return R.layout.list_item_category_header;
            }

            @Override
            public void bindHeaderData(View header, int headerPosition) {
                if (adapter != null) {
                    HeaderViewHolder holder = new HeaderViewHolder(header);
                    // Binds only when the item at that position is a header; otherwise the
                    // inflated layout is drawn with no data set on it.
                    if (adapter.getDataSet().get(headerPosition) instanceof ListItemSearchHeader) {
                        ListItemSearchHeader headerItem = (ListItemSearchHeader) adapter.getDataSet().get(headerPosition);
                        if (headerItem != null) {
                            setHeaderViewData(holder, headerItem);
                        }
                    }
                }
            }

            @Override
            public boolean isHeader(int itemPosition) {
                // With a null adapter no position counts as a header, so the decoration draws
                // nothing.
                if (adapter != null && adapter.getDataSet().get(itemPosition) instanceof ListItemSearchHeader)
                    return true;
                else
                    return false;
            }

            @Override
            public void onClickListener(int itemPosition) {

            }

        });
    }

    /**
     * Static so the decoration can build one from a header view without an adapter instance.
     */
    public static class HeaderViewHolder extends ViewHolder {

        private TextView txtTitle;

        private TextView txtAmount;
        private ImageButton btnCollapseExpand;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            btnCollapseExpand = itemView.findViewById(R.id.btnCollapseExpand);

            FontHelper.setViewTextStyleTypeFace(txtTitle);
            FontHelper.setViewDigitTypeFace(txtAmount);

            // tapping the collapse/expand button does nothing
            btnCollapseExpand.setOnClickListener(view -> {
            });

        }

    }

    /**
     * Inner class, so its click listeners can reach the adapter's event listener.
     */
    public class CurrentDebtViewHolder extends ViewHolder {

        public TextView txtName;
        public TextView txtAmount;
        public TextView txtDebt;
        public TextView txtPay;
        public ImageView imgMainIcon;

        public View vBoxContainer;

        public View vBox_subTitle;
        public View btnPay;
        public View divider;

        public CurrentDebtViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDebt = itemView.findViewById(R.id.txtDebt);
            txtPay = itemView.findViewById(R.id.txtPay);
            imgMainIcon = itemView.findViewById(R.id.imgMainIcon);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            vBox_subTitle = itemView.findViewById(R.id.vBox_subTitle);
            btnPay = itemView.findViewById(R.id.btnPay);
            divider = itemView.findViewById(R.id.divider);

            FontHelper.setViewTextStyleTypeFace(itemView);

            // getAdapterPosition is read at tap time rather than bind time, so the reported
            // position stays current after rows move.
            vBoxContainer.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_CURRENT_DEBT, getAdapterPosition());
                }
            });

            // The pay tap goes through onContextMenuTapped with the position first and
            // ACTION_ID_PAY as the action.
            btnPay.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onContextMenuTapped(getAdapterPosition(), ACTION_ID_PAY);
                }
            });
        }

    }

    public class ArchiveDebtViewHolder extends ViewHolder {

        public TextView txtName;
        public ImageView imgMainIcon;

        public View vBoxContainer;
        public View divider;

        public ArchiveDebtViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            imgMainIcon = itemView.findViewById(R.id.imgMainIcon);
            vBoxContainer = itemView.findViewById(R.id.vBoxContainer);
            divider = itemView.findViewById(R.id.divider);

            FontHelper.setViewTextStyleTypeFace(itemView);

            // Archived rows only report taps on the whole row, tagged with the archive view type.
            vBoxContainer.setOnClickListener(view -> {
                if (getRecyclerViewEventListener() != null) {
                    getRecyclerViewEventListener().onViewTapped(VIEW_TYPE_ARCHIVE_DEBT, getAdapterPosition());
                }
            });
        }

    }

}
