package cn.belnenor.lianliankan.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown over the anchor's window. Subclasses inflate their view in onCreate, which the
 * constructor calls, and hand it to setContentView.
 */
public class BetterPopupWindow {
	protected View anchor;
	private PopupWindow window;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		onCreate();
	}

	protected void onCreate() {
	}

	public void setContentView(View root) {
		window.setContentView(root);
	}

	/**
	 * bFocusable false leaves the keys, back among them, to the activity below.
	 */
	public void showLikeQuickAction(boolean bFocusable) {
		window.setFocusable(bFocusable);
		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void dismis() {
		window.dismiss();
	}
}
