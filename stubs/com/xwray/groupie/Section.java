// Replacement for Groupie's Section: a list of groups whose update() diffs the new items against the shown
// ones (same row by isSameAs, re-bound when equals says the contents changed) and tells the adapter.
package com.xwray.groupie;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Section implements Group {
    private final List<Group> children = new ArrayList<>();
    /**
     * Only GroupAdapter.add sets this, so a Section nested inside another Section keeps it null
     * and its update() notifies no adapter, whereas Groupie passes a nested group's changes up to
     * the adapter.
     */
    GroupAdapter<?> adapter;

    public Section(Collection<? extends Group> groups) {
        children.addAll(groups);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : children) count += group.getItemCount();
        return count;
    }

    @Override
    public Item getItem(int position) {
        for (Group group : children) {
            if (position < group.getItemCount()) return group.getItem(position);
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    private List<Item> items() {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) items.add(getItem(i));
        return items;
    }

    public void update(Collection<? extends Group> groups) {
        List<Item> oldItems = items();
        children.clear();
        children.addAll(groups);
        List<Item> newItems = items();
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return newItems.get(newPosition).isSameAs(oldItems.get(oldPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return newItems.get(newPosition).equals(oldItems.get(oldPosition));
            }
        });
        if (adapter == null) return;
        int offset = adapter.offsetOf(this);
        diff.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                adapter.notifyItemRangeInserted(offset + position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                adapter.notifyItemRangeRemoved(offset + position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                adapter.notifyItemMoved(offset + fromPosition, offset + toPosition);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                adapter.notifyItemRangeChanged(offset + position, count);
            }
        });
    }
}
