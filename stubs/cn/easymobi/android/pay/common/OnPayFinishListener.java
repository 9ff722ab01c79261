/*
 * Stand-in for the billing SDK's payment callback: the outside SDK is not to be had here.
 */
package cn.easymobi.android.pay.common;

public interface OnPayFinishListener {
	public void onPayFinish(int result);
}
