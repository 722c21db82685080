// Stand-in for the vlayout adapter helper com.mario.baseadapter: a click on a whole row. The
// position is the item's index in the adapter's data, headers not counted.
package com.mario.baseadapter.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T t);
}
