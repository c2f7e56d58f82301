// Replacement for Groupie's GroupAdapter (not served): a RecyclerView.Adapter over the added groups
// (Sections or single Items); each row's view type is its Item's layout.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Always inflates a plain GroupieViewHolder and casts it to VH, whereas Groupie asks the row's
 * Item for its holder, so an Item that needs a holder subclass is not served.
 */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Group> groups = new ArrayList<>();

    public void add(Group group) {
        int start = getItemCount();
        groups.add(group);
        if (group instanceof Section) ((Section) group).adapter = this;
        notifyItemRangeInserted(start, group.getItemCount());
    }

    int offsetOf(Group group) {
        int offset = 0;
        for (Group g : groups) {
            if (g == group) return offset;
            offset += g.getItemCount();
        }
        return offset;
    }

    public Item getItem(int position) {
        for (Group group : groups) {
            if (position < group.getItemCount()) return group.getItem(position);
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int layout) {
        return (VH) new GroupieViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, int position) {
        getItem(position).bind(holder, position);
    }
}
