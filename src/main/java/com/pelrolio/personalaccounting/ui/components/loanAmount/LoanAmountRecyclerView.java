/*
 * A RecyclerView that sets up its own LoanAmountAdapter and vertical layout, and starts with a
 * single empty amount row. It implements the adapter's listener and passes each change on to the
 * listener given through setListener. getAmounts exposes the live list that the rows edit in
 * place.
 */
package com.pelrolio.personalaccounting.ui.components.loanAmount;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LoanAmountRecyclerView extends RecyclerView implements LoanAmountAdapter.EntityListener {

    private LoanAmountAdapter.EntityListener entityListener;
    private LoanAmountAdapter loanAmountAdapter;

    public LoanAmountRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoanAmountRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoanAmountRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        loanAmountAdapter = new LoanAmountAdapter(super.getContext(), this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(super.getContext());
        this.setAdapter(loanAmountAdapter);
        this.setLayoutManager(layoutManager);
        List<AmountModel> amounts = new ArrayList<>();
        amounts.add(new AmountModel());
        loanAmountAdapter.setAmounts(amounts);
    }

    @Override
    public void OnItemChanged() {
        // setListener must be called before any row is bound or edited, because this call
        // dereferences the listener with no null check.
        entityListener.OnItemChanged();
    }

    public List<AmountModel> getAmounts() {
        return loanAmountAdapter.getCurrentAmounts();
    }

    public void setAmounts(List<AmountModel> amounts) {
        // An empty list is ignored, so the adapter keeps its current rows, which means at least
        // one row.
        if (amounts.size() <= 0) {
            return;
        }
        loanAmountAdapter.setAmounts(amounts);

        loanAmountAdapter.notifyDataSetChanged();

    }

    public void setListener(LoanAmountAdapter.EntityListener entityListener) {
        this.entityListener = entityListener;
    }
}
