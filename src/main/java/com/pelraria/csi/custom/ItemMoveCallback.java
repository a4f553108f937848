/*
 * Configures an ItemTouchHelper for vertical drag-reordering and forwards each step to an
 * ItemTouchHelperContract. onMove passes the from and to adapter positions on every swap.
 * onSelectedChanged reports the row that starts a drag, and clearView reports it when the gesture
 * ends. The holders handed to the contract are cast to MatchQuestionRightAdapter.MyViewHolder, so
 * the list's holders must be of that type.
 */
package com.pelraria.csi.custom;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelraria.csi.adapters.MatchQuestionRightAdapter;

/**
 * Lets the rows of a list be dragged up and down (no swiping) and reports the moves and the
 * dragged row to the adapter.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract adapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The adapter starts the drag itself when a row is touched.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP|DOWN and swipe flags 0 mean rows move only vertically and can never be
        // swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move took place, so it continues the drag
        // from the target's position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is reported here; the idle state that ends a gesture is left to
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onRowSelected((MatchQuestionRightAdapter.MyViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the helper's own cleanup in super.clearView, so the contract acts on the row
        // once it has been released.
        adapter.onRowClear((MatchQuestionRightAdapter.MyViewHolder) viewHolder);
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(MatchQuestionRightAdapter.MyViewHolder viewHolder);

        void onRowClear(MatchQuestionRightAdapter.MyViewHolder viewHolder);
    }
}
