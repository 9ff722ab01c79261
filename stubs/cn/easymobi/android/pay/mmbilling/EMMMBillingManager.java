/*
 * Stand-in for the SMS billing SDK, which is not to be had here. Nothing is ever paid: pay()
 * answers PAY_FAILED at once, unless a test itself has called setResult.
 */
package cn.easymobi.android.pay.mmbilling;

import android.app.Activity;

import cn.easymobi.android.pay.common.OnPayFinishListener;

public class EMMMBillingManager {
	public static final int PAY_FAILED = 2;
	private static EMMMBillingManager instance;
	private int iResult = PAY_FAILED;

	public static synchronized EMMMBillingManager getInstance() {
		if (instance == null) {
			instance = new EMMMBillingManager();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	/** For tests only: the answer that the following payments get. */
	public void setResult(int iResult) {
		this.iResult = iResult;
	}

	public void pay(Activity activity, int proId, int price, String payCode, String name,
			OnPayFinishListener listener) {
		listener.onPayFinish(iResult);
	}
}
