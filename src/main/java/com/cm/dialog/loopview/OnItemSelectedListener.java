/*
 * Callback contract that receives the index of the item the user picked.
 */
package com.cm.dialog.loopview;

/**
 * 回调接口
 */
public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
