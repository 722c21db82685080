// Stand-in for the vlayout adapter helper com.mario.baseadapter: a click on a row's child view
// registered with VBaseHolderHelper.setItemChildClickListener. The position is the item's index in
// the adapter's data, headers not counted.
package com.mario.baseadapter.listener;

import android.view.View;

public interface OnItemChildClickListener {

    void onItemChildClick(View view, int position);
}
