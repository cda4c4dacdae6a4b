/*
 * Read-only list adapter that shows one string per row and puts a title heading above the first
 * row only. AccountExportListRecyclerView creates it and supplies the title and items.
 */
package com.pelrolio.personalaccounting.ui.components.accountInputList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

public class AccountExportListAdapter extends BaseRecyclerViewAdapter <String> {
    private final Context context;
    /**
     * Starts empty and is read at bind time, so a setTitle call shows only when row 0 is bound
     * again.
     */
    private String title = "";

    public AccountExportListAdapter(Context context, RecyclerViewEventListener listener) {
        super(context, listener);
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactAccountViewHolder contactAccountViewHolder = (ContactAccountViewHolder) holder;
        final String data = getDataSet().get(position);

        // Rows are recycled, so every other position must hide the heading explicitly; otherwise a
        // holder that once showed row 0 would carry the title further down the list.
        if (contactAccountViewHolder.getAdapterPosition() == 0) {
            contactAccountViewHolder.txtCardNumberTitle.setVisibility(View.VISIBLE);
            contactAccountViewHolder.txtCardNumberTitle.setText(this.title);
        }
        else
            contactAccountViewHolder.txtCardNumberTitle.setVisibility(View.GONE);
        contactAccountViewHolder.txtCardNumber.setText(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_show_componenet_contact_account, parent, false);
        return new ContactAccountViewHolder(view);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public class ContactAccountViewHolder extends ViewHolder {
        private TextView txtCardNumberTitle, txtCardNumber;

        public ContactAccountViewHolder(View itemView) {
            // The typefaces are applied once, when the holder is created, not on each bind.
            super(itemView);
            this.txtCardNumberTitle = (TextView) itemView.findViewById(R.id.txtCardNumberTitle);
            this.txtCardNumber = (TextView) itemView.findViewById(R.id.txtCardNumber);
            FontHelper.setViewTextStyleTypeFace(this.txtCardNumberTitle);
            FontHelper.setViewDigitTypeFace(this.txtCardNumber);
        }
    }
}
