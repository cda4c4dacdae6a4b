/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper: rows start dragging on a long
 * press, move only up or down, and cannot be swiped away. Each move step passes the adapter
 * positions of the dragged row and the target row to the contract's onRowMoved. The contract is
 * also told when a bank row is picked up and when it is let go, so one adapter can both reorder
 * its data and restyle the active row.
 */
package com.pelrolio.personalaccounting.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemMoveCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "ItemMoveCallback";
    public static final Companion Companion = new Companion();
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        Log.d(TAG, "isLongPressDragEnabled: ");
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        Log.d(TAG, "isItemViewSwipeEnabled: ");
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // vertical drag only, no swipe
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        // With swipe flags 0 and isItemViewSwipeEnabled returning false, no swipe gesture starts,
        // so the empty onSwiped is not reached.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so the dragged holder carries
        // on from its new position and passing over further rows raises further calls.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends the state is ACTION_STATE_IDLE and the holder passed is null; the
        // instanceof test also skips holders of any other type.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof BankMainRecyclerListAdapter.BankViewHolder) {
            BankMainRecyclerListAdapter.BankViewHolder myViewHolder = (BankMainRecyclerListAdapter.BankViewHolder) viewHolder;
            mAdapter.onRowSelected(myViewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The base call resets the view's drag offsets first, and only then does the contract
        // restyle the released bank row.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof BankMainRecyclerListAdapter.BankViewHolder) {
            BankMainRecyclerListAdapter.BankViewHolder myViewHolder = (BankMainRecyclerListAdapter.BankViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int oldPostion, int newPostion);

        void onRowSelected(BankMainRecyclerListAdapter.BankViewHolder myViewHolder);

        void onRowClear(BankMainRecyclerListAdapter.BankViewHolder myViewHolder);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
