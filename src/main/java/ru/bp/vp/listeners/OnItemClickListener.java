/*
 * Callback that receives the clicked view and its position in a list.
 */
package ru.bp.vp.listeners;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
