/*
 * Stand-in for the ranking SDK's submit callback: the outside SDK is not to be had here.
 */
package cn.easymobi.ranking;

public interface OnSubmitFinishListener {
	public void onSubmitFinish(boolean result);
}
