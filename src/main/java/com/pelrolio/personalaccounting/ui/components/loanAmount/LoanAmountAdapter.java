/*
 * A RecyclerView adapter that shows a list of AmountModel rows, each with an amount field, a count
 * field and an add/remove button. Edits in the fields are parsed and written back into the shared
 * list, and the listener is told after each edit, add or remove. setAmounts has to be called
 * before the RecyclerView asks for getItemCount, because the list starts unset. The caller owns
 * the list, and the adapter changes it in place.
 */
package com.pelrolio.personalaccounting.ui.components.loanAmount;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolio.personalaccounting.R;
import com.pelrolio.personalaccounting.ui.helper.FontHelper;

import java.util.List;

import unnamed.MoneyTextWatcher;
import unnamed.NumberParser;

public class LoanAmountAdapter extends RecyclerView.Adapter<LoanAmountAdapter.ViewHolder> {

    private EntityListener entityListener;
    private final Context context;
    /**
     * This is the caller's list itself, so getCurrentAmounts and the row edits all act on the same
     * objects.
     */
    private List<AmountModel> amounts;

    public LoanAmountAdapter(Context context, EntityListener entityListener) {
        this.context = context;
        this.entityListener = entityListener;

    }

    public List<AmountModel> getCurrentAmounts() {
        return amounts;
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        final AmountModel model = amounts.get(i);
        // Only the last row shows the add icon, and only while there are at most two rows. With 2
        // rows, row 0 shows remove and row 1 shows add. With 3 rows, every row shows remove, so
        // the list stops growing at three.
        if (amounts.size() > 2 || i != amounts.size() - 1) {
            viewHolder.imgBtn.setImageResource(R.drawable.ic_remove);

        } else {
            viewHolder.imgBtn.setImageResource(R.drawable.ic_add_circle);
        }

        // setText fires this row's TextWatchers, so binding also parses the text back into the
        // model and notifies the listener. A new model shows "0.0".
        viewHolder.editTxtAmount.setText(String.valueOf(model.getAmount()));

        // A count of zero or less shows an empty field, so a fresh row's number box starts blank.
        String numberAdapter = "";
        if (model.getCount() > 0)
            numberAdapter += model.getCount();

        viewHolder.editTxtNumber.setText(numberAdapter);

    }

    @Override
    public LoanAmountAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_componenet_loan_amount, viewGroup, false);
        return new LoanAmountAdapter.ViewHolder(view);
    }

    public void setAmounts(List<AmountModel> amounts) {
        this.amounts = amounts;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private EditText editTxtAmount;
        private EditText editTxtNumber;
        private ImageView imgBtn;

        public ViewHolder(View itemView) {

            super(itemView);
            editTxtAmount = itemView.findViewById(R.id.txt_amount);
            editTxtNumber = itemView.findViewById(R.id.txt_number);
            imgBtn = itemView.findViewById(R.id.img_add_remove);

            FontHelper.setViewDigitTypeFace(editTxtAmount);
            FontHelper.setViewDigitTypeFace(editTxtNumber);

            imgBtn.setOnClickListener(v -> {
                // Uses the same test as the icon choice in onBindViewHolder, so the add action
                // happens exactly where the add icon is shown.
                if (getAdapterPosition() == amounts.size() - 1 && amounts.size() <= 2) {
                    amounts.add(new AmountModel());
                } else {
                    amounts.remove(getAdapterPosition());
                }
                entityListener.OnItemChanged();
                // Rebinds every row so the icons are recomputed for the new size and last
                // position.
                notifyDataSetChanged();

            });

            editTxtAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read when the event happens, not the index from binding, so
                    // edits still reach the right model after rows are removed.
                    AmountModel currentItem = amounts.get(getAdapterPosition());

                    // Empty text leaves the previous amount in place, but the listener is still
                    // notified.
                    if (!editTxtAmount.getText().toString().equals("")) {
                        currentItem.setAmount(Double.valueOf(NumberParser.parseAmount(editTxtAmount.getText().toString())));
                    }

                    entityListener.OnItemChanged();

                }
            });
            editTxtAmount.addTextChangedListener(new MoneyTextWatcher(editTxtAmount, false));


            editTxtNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    AmountModel currentItem = amounts.get(getAdapterPosition());
                    // An empty field resets the count to 0, which also makes the total 0.
                    currentItem.setCount(!editTxtNumber.getText().toString().equals("") ? NumberParser.parseCount(editTxtNumber.getText().toString()) : 0);
                    entityListener.OnItemChanged();

                }
            });
        }
    }

    /**
     * Called after every amount or count edit and after each add or remove.
     */
    public interface EntityListener {
        void OnItemChanged();
    }
}
