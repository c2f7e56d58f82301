// Replacement for Groupie's Item: one row, giving its layout and binding it; isSameAs says whether two items
// are the same row, and equals whether that row's contents are unchanged.
package com.xwray.groupie;

public abstract class Item<VH extends GroupieViewHolder> implements Group {
    public abstract int getLayout();

    public abstract void bind(VH viewHolder, int position);

    public abstract boolean isSameAs(Item other);

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        return this;
    }
}
