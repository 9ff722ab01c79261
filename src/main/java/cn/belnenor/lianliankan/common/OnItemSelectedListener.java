/*
 * Callback that receives the position of a selected item.
 */
package cn.belnenor.lianliankan.common;

public interface OnItemSelectedListener {
	public void onItemSelected(int position);
}
