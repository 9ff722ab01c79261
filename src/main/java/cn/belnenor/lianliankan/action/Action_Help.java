/*
 * Shows the help text in a popup with close, up and down buttons whose backgrounds run frame
 * animations. init routes every button to onClick by tag. It also starts a background thread that
 * polls the scroll position every 10 ms and posts to mHandle, which swaps which arrow is visible
 * at the top or bottom. The thread runs until dismis sets bOver; dismis also clears the activity's
 * pause and help-dialog flags before the popup closes.
 */
package cn.belnenor.lianliankan.action;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.ScrollView;

import cn.belnenor.lianliankan.GameConstant;
import cn.belnenor.lianliankan.GameMainActivity;
import cn.belnenor.lianliankan.R;
import cn.belnenor.lianliankan.common.BetterPopupWindow;

/**
 * 游戏帮助的对话框
 * 显示游戏帮助
 */
public class Action_Help extends BetterPopupWindow implements OnClickListener {

	GameConstant gameConstant;
	GameMainActivity gameActivity;
	/**
	 * 退出对话框按钮
	 */
	Button btnClose;
	/**
	 * 向上查看帮助按钮
	 */
	Button btnUp;
	/**
	 * 向下查看帮助按钮
	 */
	Button btnDown;
	/**
	 * 帮助信息滚动条
	 */
	ScrollView scrollView;
	View v;
	/**
	 * @Description: 向下按钮的标签
	 */
	private final int TAG_BTN_DOWN = 1000;
	/**
	 * @Description: 向上按钮的标签
	 */
	private final int TAG_BTN_UP = 1001;
	/**
	 * @Description: 关闭按钮的标签
	 */
	private final int TAG_BTN_CLOSE =1002;
	Context context;
	/**
	 * Stop flag for the polling thread; volatile so that the write in dismis is seen by that
	 * thread.
	 */
	volatile boolean bOver;
	public Action_Help(View anchor,Context context) {
		super(anchor);
		this.context=context;
		gameConstant=(GameConstant)context.getApplicationContext();
		gameActivity=(GameMainActivity)context;
		bOver=false;
		// init reads v, so onCreate must already have inflated the content view by this point.
		init();
	}

	@Override
	protected void onCreate() {
		try {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.activity_help, null);
			setContentView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		scrollView = (ScrollView) v.findViewById(R.id.scroller);
		btnClose = (Button) v.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnClose.setTag(TAG_BTN_CLOSE);
		btnDown = (Button) v.findViewById(R.id.btnArrowDown);
		btnDown.setTag(TAG_BTN_DOWN);
		btnDown.setOnClickListener(this);
		btnDown.setBackgroundResource(R.anim.animation_arrowdown);
		final AnimationDrawable animation = (AnimationDrawable) btnDown.getBackground();
		// The animation is started in the first pre-draw pass, when the button is attached and
		// about to draw. mFirst limits this to one start, and returning true lets each draw go
		// ahead.
		btnDown.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			boolean mFirst = true;

			@Override
			public boolean onPreDraw() {
				if (mFirst) {
					animation.start();
					mFirst = false;
				}
				return true;
			}
		});
		btnUp = (Button) v.findViewById(R.id.btnArrowUp);
		btnUp.setTag(TAG_BTN_UP);
		btnUp.setOnClickListener(this);
		btnUp.setBackgroundResource(R.anim.animation_arrowup);
		final AnimationDrawable animation2 = (AnimationDrawable) btnUp.getBackground();
		btnUp.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			boolean mFirst = true;

			@Override
			public boolean onPreDraw() {
				if (mFirst) {
					animation2.start();
					mFirst = false;
				}
				return true;
			}
		});
		// 根据滚动位置切换上下箭头，直到对话框关闭
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (!bOver) {
					// The bottom offset is density * 960 minus displayHeight. For example, density
					// 2 and height 1280 give 1920 - 1280 = 640, so only a scrollY of exactly 640
					// counts as the bottom. Positions between the top and this offset post nothing
					// and leave the arrows as they are.
					if (gameConstant.density * 960 - gameConstant.displayHeight == scrollView.getScrollY()) {
						mHandle.sendEmptyMessage(TAG_BTN_DOWN);
					} else if (scrollView.getScrollY() == 0) {
						mHandle.sendEmptyMessage(TAG_BTN_UP);
					}
		
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Runs on the thread that built the popup, so the visibility changes requested by the polling
	 * thread are applied here, not on that thread.
	 */
	Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TAG_BTN_DOWN)
			{
				btnDown.setVisibility(View.INVISIBLE);
				btnUp.setVisibility(View.VISIBLE);
			} else if (msg.what == TAG_BTN_UP) {
				btnDown.setVisibility(View.VISIBLE);
				btnUp.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	public void dismis() {
		// 释放动画资源
		btnDown.clearAnimation();
		btnUp.clearAnimation();
		gameActivity.bPause=false;
		gameActivity.bHelpDialogShow=false;
		// The polling loop exits at its next check of the flag.
		bOver=true;
		gameActivity=null;
		super.dismis();
	}
	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case TAG_BTN_DOWN:
			// Visibility is switched right away, so the arrows change without waiting for the
			// polling thread.
			scrollView.scrollBy(0, 1000);
			btnDown.setVisibility(View.INVISIBLE);
			btnUp.setVisibility(View.VISIBLE);
			break;
		case TAG_BTN_UP:
			scrollView.scrollBy(0, -1000);
			btnDown.setVisibility(View.VISIBLE);
			btnUp.setVisibility(View.INVISIBLE);
			break;
		case TAG_BTN_CLOSE:
			dismis();
			break;
		}
		
	}
}
