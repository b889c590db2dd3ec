/*
 * Shows a list of categories, one row each with icon and name, and lets the user reorder them. The
 * rows read the list passed in and write the new order back into that same list. A touch on a
 * row's handle calls the registered OnStartDragListener; DragItemTouchHelper then calls onItemMove
 * for each step of the drag, which moves the item in the list and tells the RecyclerView.
 */
package com.pelvonor.butler_management.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvonor.butler_management.R;
import com.pelvonor.butler_management.model.Category;

import java.util.ArrayList;

/**
 * Category rows (icon and name) that are reordered by dragging their handle.
 */
public class AdapterListDrag extends RecyclerView.Adapter<AdapterListDrag.ViewHolder> {
    private final Context ctx;
    /**
     * The caller's own list, not a copy, so reordering here changes the caller's order as well.
     */
    private final ArrayList<Category> items;
    /**
     * May stay null; then touching a handle starts nothing.
     */
    private OnStartDragListener dragListener;

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public AdapterListDrag(Context context, ArrayList<Category> items) {
        this.ctx = context;
        this.items = items;
    }

    public void setDragListener(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Moves the dragged row to the target position; called by DragItemTouchHelper.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Remove, then insert: [A, B, C] moved from 0 to 2 first becomes [B, C] and then [B, C,
        // A].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon, dragHandle;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.category_icon_image_view);
            name = view.findViewById(R.id.category_name_text_view);
            dragHandle = view.findViewById(R.id.drag_handle_image_view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_category_drag, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Category category = items.get(position);
        holder.name.setText(category.name);
        holder.icon.setImageResource(category.iconDrawable);
        holder.dragHandle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                dragListener.onStartDrag(holder);
            }
            // Returning false leaves the touch event unconsumed by this listener.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
