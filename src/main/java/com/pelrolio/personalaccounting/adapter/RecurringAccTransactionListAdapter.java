/*
 * Fills a ListView with recurring transactions. Each row shows the linked account's icon and name,
 * looked up through AccountDAO, and the next occurrence as a long Persian calendar date. A menu
 * button opens a QuickAction popup with an edit action (id 1) and a delete action (id 2). The
 * chosen id is sent with the row's item to menuItemClickListner. Rows reuse views through a
 * ViewHolder kept in the view's tag. When the account is no longer found, the row shows a
 * placeholder icon and a deleted-account message.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.DAO.AccountDAO;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.RecurringAccTransaction;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import persian.calendar.PersianCalendar;

public class RecurringAccTransactionListAdapter extends BaseListAdapter<RecurringAccTransaction> {

    /**
     * The listener can be null, and then menu choices are dropped.
     */
    public UiHelper.OnContextMenuItemClickListener menuItemClickListner;

    public RecurringAccTransactionListAdapter(Context context, UiHelper.OnContextMenuItemClickListener onContextMenuItemClickListener) {
        super(context);

        setMenuItemClickListner(onContextMenuItemClickListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // mItemsList comes from the base adapter. The item is final so the popup callback below
        // keeps the item of this bind.
        final RecurringAccTransaction currentItem = mItemsList.get(position);
        ViewHolder holder;
        // A new row is inflated only when the ListView has no view to recycle. Otherwise the
        // holder is read back from the tag set below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent means layout parameters declared on the layout's root are
            // not applied.
            convertView = inflater.inflate(R.layout.list_item_recurring_acc_transaction, null);

            holder = new ViewHolder();
            holder.imgIcon = (IconImageView) convertView.findViewById(R.id.imgIcon);
            holder.vBoxContainer = (RelativeLayout) convertView.findViewById(R.id.vBoxContainer);
            holder.imgMenuIcon = (ImageButton) convertView
                    .findViewById(R.id.imgMenuIcon);
            holder.txtAccountName = (TextView) convertView.findViewById(R.id.txtAccountName);
            holder.txtNextDateOccurrence = (TextView) convertView.findViewById(R.id.txtNextDateOccurrence);

            ((RelativeLayout) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            FontHelper.setViewTextStyleTypeFace(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind, not only on inflate, because a recycled view must point
        // at the item it now shows.
        holder.imgMenuIcon.setOnTouchListener(TouchListenerHelper.getMoreOptionTouchListener());

        // An anonymous class can capture only a final local, so the holder is copied into one.
        final ViewHolder finalHolder = holder;
        holder.imgMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionItem editAction = new ActionItem(1, "ویرایش     ", context.getResources().getDrawable(
                        R.drawable.ic_edit));
                ActionItem deleteAction = new ActionItem(2, "حذف        ", context.getResources().getDrawable(
                        R.drawable.ic_delete));

                // A new popup is built on each tap and stored in the inherited quick field.
                quick = new QuickAction(context, 1, false);
                quick.addActionItem(editAction);
                quick.addActionItem(deleteAction);
                quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {
                        // actionId is the ActionItem id chosen above, 1 for edit and 2 for delete,
                        // passed with this row's item.
                        if (menuItemClickListner != null)
                            menuItemClickListner.contextMenuItemClicked(currentItem, actionId);
                    }
                });

                quick.show(finalHolder.imgMenuIcon);
            }
        });


        // The account is fetched by id on every bind, so the row shows the account's current name
        // and icon.
        Account targetAccount = AccountDAO.selectByAccountID(currentItem.getAccTransactionAccountId());
        if (targetAccount != null) {
            PersianCalendar calendar = new PersianCalendar();
            // The next occurrence is held in epoch milliseconds and turned into a Persian date for
            // display.
            calendar.setTimeInMillis(currentItem.getNextOccurringDate());
            // The label and the date are split across two lines.
            holder.txtNextDateOccurrence.setText(context.getString(R.string.next_date_occurrence) + "\n" + calendar.getPersianLongDate());
            holder.imgIcon.setImageById(targetAccount.getImageId());
            holder.txtAccountName.setText(targetAccount.getAccountName());
        } else {
            // A reused row would otherwise keep the previous item's date, so the text is cleared.
            holder.txtNextDateOccurrence.setText("");
            holder.imgIcon.setImageResource(R.drawable.ic_sign_not_selected);
            holder.txtAccountName.setText(context.getString(R.string.account_is_deleted));
        }

        return convertView;
    }

    public void setMenuItemClickListner(UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        this.menuItemClickListner = menuItemClickListner;
    }

    public class ViewHolder {
        public IconImageView imgIcon;
        public RelativeLayout vBoxContainer;
        public ImageButton imgMenuIcon;
        public TextView txtAccountName;
        public TextView txtNextDateOccurrence;

        /**
         * A private constructor means only this adapter creates holders.
         */
        private ViewHolder() {
        }
    }
}
