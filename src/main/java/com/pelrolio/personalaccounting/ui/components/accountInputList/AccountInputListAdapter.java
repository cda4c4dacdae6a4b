/*
 * Editable list of account numbers in which each row pairs an EditText with a button: the last
 * row's button adds a row and every other row's button removes that row. A per-holder TextWatcher
 * writes typed text back into the adapter's string list. The registered listener is called through
 * onDataChanged when a row's text differs from its stored value or a row is removed.
 */
package com.pelrolio.personalaccounting.ui.components.accountInputList;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.adapter.BaseRecyclerViewAdapter;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import unnamed.CardNumberTextWatcher;

public class AccountInputListAdapter extends BaseRecyclerViewAdapter<String> {

    private final Context context;
    /**
     * Both flags are read only in onBindViewHolder, so a setter call affects only rows bound after
     * it.
     */
    private boolean isCardFormat = false;
    private boolean isNumberFormat = false;

    public AccountInputListAdapter(Context context, boolean isCardFormat, RecyclerViewEventListener listener) {
        super(context, listener);
        this.context = context;
        this.isCardFormat = isCardFormat;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ContactAccountViewHolder contactAccountViewHolder = (ContactAccountViewHolder) holder;

        // Example: with three items, position 2 gets the add icon and positions 0 and 1 get remove
        // icons. The click listener is replaced on each bind because holders move between
        // positions.
        if (contactAccountViewHolder.getAdapterPosition() == this.getDataSet().size() - 1) {
            contactAccountViewHolder.imgBtn.setImageResource(R.drawable.ic_add_circle);
            ((ContactAccountViewHolder) holder).imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new blank row is added only when the last entry is non-empty.
                    // afterTextChanged stores whitespace-only text as "", so a row holding only
                    // spaces still blocks adding.
                    if (getDataSet().get(getItemCount() - 1).equals("") == false) {
                        getDataSet().add("");
                        notifyDataSetChanged();
                    }
                }
            });
        }
        else {
            contactAccountViewHolder.imgBtn.setImageResource(R.drawable.ic_remove);
            ((ContactAccountViewHolder) holder).imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is being removed or is not laid out reports a negative
                    // position, so the click is ignored.
                    if (contactAccountViewHolder.getAdapterPosition() < 0)
                        return;
                    getDataSet().remove(contactAccountViewHolder.getAdapterPosition());
                    notifyItemRemoved(contactAccountViewHolder.getAdapterPosition());
                    if (getRecyclerViewEventListener() != null) {
                        getRecyclerViewEventListener().onDataChanged(0, contactAccountViewHolder.getAdapterPosition());
                    }
                }
            });
        }

        if (this.isCardFormat) {
            // The tag marks an EditText that already has a CardNumberTextWatcher, so a recycled
            // holder gets only one; it stays attached for the life of the holder.
            if (contactAccountViewHolder.txtAccountNumber.getTag() == null) {
                contactAccountViewHolder.txtAccountNumber.addTextChangedListener(new CardNumberTextWatcher());
                contactAccountViewHolder.txtAccountNumber.setTag(true);
            }
        }
        if (this.isNumberFormat)
            contactAccountViewHolder.txtAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Removing the previous watcher keeps one per holder; without it each rebind would stack
        // another watcher and every edit would update the list once for each of them.
        if (contactAccountViewHolder.accountWatcher != null)
            contactAccountViewHolder.txtAccountNumber.removeTextChangedListener(contactAccountViewHolder.accountWatcher);
        contactAccountViewHolder.accountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getRecyclerViewEventListener() != null) {
                    // For a non-blank stored value, the setText done during bind writes back equal
                    // text, so it does not reach the listener.
                    if (getDataSet().get(contactAccountViewHolder.getAdapterPosition()).equals(contactAccountViewHolder.txtAccountNumber.getText().toString()) == false) {
                        getRecyclerViewEventListener().onDataChanged(0, contactAccountViewHolder.getAdapterPosition());
                    }
                }
                if (contactAccountViewHolder.txtAccountNumber.getText().toString().trim().length() > 0)
                    getDataSet().set(contactAccountViewHolder.getAdapterPosition(), contactAccountViewHolder.txtAccountNumber.getText().toString());
                else
                    getDataSet().set(contactAccountViewHolder.getAdapterPosition(), "");
            }
        };
        contactAccountViewHolder.txtAccountNumber.addTextChangedListener(contactAccountViewHolder.accountWatcher);
        // The watcher is attached before setText, so this call also runs afterTextChanged and
        // rewrites the same entry; blank entries show as an empty field.
        if (getDataSet().get(contactAccountViewHolder.getAdapterPosition()).trim().length() > 0)
            contactAccountViewHolder.txtAccountNumber.setText(getDataSet().get(contactAccountViewHolder.getAdapterPosition()));
        else
            contactAccountViewHolder.txtAccountNumber.setText("");
        // Every bind requests focus, so whichever row is bound last ends up focused.
        contactAccountViewHolder.txtAccountNumber.requestFocus();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_componenet_contact_account, parent, false);
        return new ContactAccountViewHolder(view);
    }

    public void setIsCardFormat(boolean isCardFormat) {
        this.isCardFormat = isCardFormat;
    }

    public void setIsNumberFormat(boolean isNumberFormat) {
        this.isNumberFormat = isNumberFormat;
    }

    public class ContactAccountViewHolder extends ViewHolder {
        private EditText txtAccountNumber;
        private ImageView imgBtn;
        /**
         * The watcher from the latest bind, kept so that the next bind can remove it.
         */
        private TextWatcher accountWatcher;

        public ContactAccountViewHolder(View itemView) {
            super(itemView);

            this.txtAccountNumber = (EditText) itemView.findViewById(R.id.txtAccountNumber);
            this.imgBtn = (ImageView) itemView.findViewById(R.id.imgBtn);

            FontHelper.setViewDigitTypeFace(this.txtAccountNumber);
        }
    }
}
