/*
 * Tells ItemTouchHelper that category rows may be dragged up and down but never swiped, and passes
 * each move on to AdapterListDrag.onItemMove.
 */
package com.pelvonor.butler_management.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.adapter.AdapterListDrag;

/**
 * Moves a category row up or down while it is dragged; no swipe.
 */
public class DragItemTouchHelper extends ItemTouchHelper.Callback {
    private final AdapterListDrag adapter;

    public DragItemTouchHelper(AdapterListDrag adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Off, so a drag starts only from the handle touch in AdapterListDrag, not from a long
        // press anywhere on the row.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Uses adapter positions, which already reflect the earlier steps of the same drag.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) { }
}
