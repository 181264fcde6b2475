/*
 * Gap size is turned into pixels once per decoration, and each row's offset is chosen from its
 * adapter position against the current item count.
 */
package com.pritatra.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves an 8 dp gap below every row of a RecyclerView except the last.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemDecoration(Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.33, 10.64 + 0.5
        // gives 11.
        space = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view being removed can report NO_POSITION, and it gets no space, as does the last row
        // (count 5, position 4).
        outRect.set(0, 0, 0, position != RecyclerView.NO_POSITION && position < count - 1 ? space : 0);
    }
}
