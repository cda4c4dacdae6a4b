/*
 * Feeds a ListView that mixes Account rows and AccountHeader rows in one Object list and picks the
 * layout in getView by each item's exact runtime class. Unlocked accounts get a menu icon that
 * opens a QuickAction popup with edit (id 1) and delete (id 2); the chosen id is passed with the
 * item to the OnContextMenuItemClickListener. Header rows are tinted red for the expense group and
 * blue for any other group, using colors read once in the constructor. Child accounts show a tree
 * marker and drop the right alignment their icon has at the top level.
 */
package com.pelrolio.personalaccounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.application.common.IconImageView;
import com.pelrolio.personalaccounting.database.model.Account;
import com.pelrolio.personalaccounting.database.model.AccountHeader;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;
import com.pelrolio.personalaccounting.ui.helper.TouchListenerHelper;
import com.pelrolio.personalaccounting.ui.helper.UiHelper;
import com.pelrolio.personalaccounting.ui.helper.popup.ActionItem;
import com.pelrolio.personalaccounting.ui.helper.popup.QuickAction;

import androidx.core.content.ContextCompat;

/**
 * List of account in main view
 *
 */
public class AccountMainViewListAdapter extends BaseListAdapter<Object> {

    /**
     * Receives the clicked item and the popup's action id; while it is null popup choices have no
     * effect.
     */
    public UiHelper.OnContextMenuItemClickListener menuItemClickListner;
    public LayoutInflater mInflater;
    /**
     * Colors are resolved once from resources in the constructor so getView doesn't look them up
     * for every row.
     */
    public int currencyRed = 0;
    public int currencyBlue = 0;

    public void setMenuItemClickListner(UiHelper.OnContextMenuItemClickListener menuItemClickListner) {
        this.menuItemClickListner = menuItemClickListner;
    }

    public AccountMainViewListAdapter(Context context, UiHelper.OnContextMenuItemClickListener onContextMenuItemClickListener) {
        super(context);
        currencyRed = ContextCompat.getColor(context, R.color.red);
        currencyBlue = ContextCompat.getColor(context, R.color.blue);
        setMenuItemClickListner(onContextMenuItemClickListener);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object data = mItemsList.get(position);
        // The exact class comparison means a subclass of Account or AccountHeader matches neither
        // branch, and convertView is then returned as it was passed in.
        if (data.getClass() == Account.class) {
            final Object currentItem = data;
            // A new row is inflated on every call and the holder is not kept as a tag, so
            // convertView is never reused and each row starts from the layout's defaults.
            convertView = mInflater.inflate(R.layout.list_item_account_main_view, null);
            ViewHolderAccount holderAccount = new ViewHolderAccount();
            holderAccount.imgTree = convertView.findViewById(R.id.imgTree);
            holderAccount.imgMainIcon = convertView.findViewById(R.id.imgMainIcon);
            holderAccount.txtAccountName = convertView.findViewById(R.id.txtName);
            holderAccount.imgMenuIcon = convertView.findViewById(R.id.imgMenuIcon);

            FontHelper.setViewTextStyleTypeFace(holderAccount.txtAccountName);
            Account account = ((Account) data);

            // Locked accounts get no click listener and a non-clickable menu icon, so they cannot
            // be edited or deleted from this list.
            if (!account.isLocked()) {
                holderAccount.imgMenuIcon.setOnTouchListener(TouchListenerHelper.getMoreOptionTouchListener());

                holderAccount.imgMenuIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Action ids 1 and 2 are what contextMenuItemClicked receives as actionId,
                        // so the listener must treat 1 as edit and 2 as delete.
                        ActionItem edit = new ActionItem(1, "ویرایش     ", context.getResources().getDrawable(R.drawable.ic_edit));
                        ActionItem delete = new ActionItem(2, "حذف        ", context.getResources().getDrawable(R.drawable.ic_delete));
                        // A fresh popup is built on every click and stored in the inherited quick
                        // field, replacing any earlier one.
                        quick = new QuickAction(context, 1, false);
                        quick.addActionItem(edit);
                        quick.addActionItem(delete);
                        quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                            @Override
                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                if (menuItemClickListner != null) {
                                    menuItemClickListner.contextMenuItemClicked(currentItem, actionId);

                                }

                            }
                        });
                        // The popup is anchored to this row's menu icon, which the click listener
                        // captures from the enclosing getView call.
                        quick.show(holderAccount.imgMenuIcon);
                    }

                });
            } else {
                holderAccount.imgMenuIcon.setClickable(false);
            }

            // Top-level accounts hide the tree marker with INVISIBLE, which keeps its space, and a
            // nonzero rule value pins the icon to the parent's right edge; for child accounts the
            // marker is shown and value 0 clears that rule so the icon sits by the layout's other
            // rules.
            if (account.getParentAccountId().equals("")) {
                holderAccount.imgTree.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams mainImageparams = (RelativeLayout.LayoutParams) holderAccount.imgMainIcon.getLayoutParams();
                mainImageparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                holderAccount.imgMainIcon.setLayoutParams(mainImageparams);
            } else {
                holderAccount.imgTree.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams mainImageparams = (RelativeLayout.LayoutParams) holderAccount.imgMainIcon.getLayoutParams();
                mainImageparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                holderAccount.imgMainIcon.setLayoutParams(mainImageparams);
            }
            holderAccount.txtAccountName.setText(account.getAccountName());
            holderAccount.imgMainIcon.setImageById(account.getImageId());
        } else if (data.getClass() == AccountHeader.class) {
            convertView = mInflater.inflate(R.layout.list_item_account_main_view_header, null);
            ViewHolderAccount holderAccount = new ViewHolderAccount();
            holderAccount.txtAccountHeaderName = convertView.findViewById(R.id.txtName);
            holderAccount.vBoxContainer = convertView.findViewById(R.id.vBoxContainer);
            FontHelper.setViewTextBoldStyleTypeFace(holderAccount.txtAccountHeaderName);
            AccountHeader accountHeader = ((AccountHeader) data);
            holderAccount.txtAccountHeaderName.setText(accountHeader.getAccountHeaderName());
            // Only a group id equal to Account.KEY_EXPENSE_GROUPID gets red; every other group id
            // gets blue.
            holderAccount.vBoxContainer.setBackgroundColor(accountHeader.getGroupId() == Account.KEY_EXPENSE_GROUPID ? currencyRed : currencyBlue);
        }

        return convertView;
    }

    /**
     * One holder type serves both row kinds; account rows fill only the icon, name, tree and menu
     * views, header rows only the header name and container.
     */
    public class ViewHolderAccount {
        public ImageView imgTree;
        public IconImageView imgMainIcon;
        public TextView txtAccountName;
        public TextView txtAccountHeaderName;
        public ImageView imgMenuIcon;
        public View vBoxContainer;
    }
}
