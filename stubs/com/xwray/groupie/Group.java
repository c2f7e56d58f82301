// Replacement for Groupie's Group (not served): a run of Items shown by a GroupAdapter.
package com.xwray.groupie;

public interface Group {
    int getItemCount();

    Item getItem(int position);
}
