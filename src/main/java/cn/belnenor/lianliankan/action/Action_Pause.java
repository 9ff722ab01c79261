/*
 * Pause popup with three buttons, told apart by tag in onClick. Replay reinitializes the game
 * data, menu closes the popup and finishes the game activity, and resume unpauses the game and
 * restarts the background music. Every path calls dismis, which clears the activity's
 * bPauseDialogShow flag.
 */
package cn.belnenor.lianliankan.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.belnenor.lianliankan.GameMainActivity;
import cn.belnenor.lianliankan.R;
import cn.belnenor.lianliankan.common.BetterPopupWindow;

/**
 * 游戏暂停对话框。
 * 重新游戏，回到主菜单，返回游戏。
 */
public class Action_Pause extends BetterPopupWindow implements OnClickListener {

	int starnum;
	boolean bWin;

	public GameMainActivity gameMainActivity;

	View v;
	/**
	 * @Description: 重新开始游戏的标签
	 */
	private final int TAG_BTN_REPLAY = 1000;

	/**
	 * @Description: 返回主菜单的标签
	 */
	private final int TAG_BTN_MENU = 1001;

	/**
	 * @Description: 返回游戏的标签
	 */
	private final int TAG_BTN_RESUME = 1002;

	Context context;

	public Action_Pause(View anchor, Context context) {
		super(anchor);
		this.context = context;
		gameMainActivity = (GameMainActivity) context;
		init();
	}

	@Override
	protected void onCreate() {
		try {
			LayoutInflater inflater = (LayoutInflater) anchor.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.pause_popwindow, null);
			// 0xcc000000 is black with alpha 0xcc, so the game shows dimly behind the menu.
			v.setBackgroundColor(0xcc000000);
			setContentView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requires v from onCreate. The buttons are used only to attach the listener and tags and are
	 * not kept in fields.
	 */
	public void init() {

		Button btnReplay = (Button) v.findViewById(R.id.btnReplay);
		btnReplay.setOnClickListener(this);
		btnReplay.setTag(TAG_BTN_REPLAY);

		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);
		btnMenu.setTag(TAG_BTN_MENU);

		Button btnResume = (Button) v.findViewById(R.id.btnResume);
		btnResume.setOnClickListener(this);
		btnResume.setTag(TAG_BTN_RESUME);

	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case TAG_BTN_REPLAY: // 游戏重玩
			// The game data is reinitialized before the popup closes.
			gameMainActivity.initGameDate(true, true);
			dismis();
			break;
		case TAG_BTN_MENU: // 返回主界面
			// The popup is dismissed before the bitmaps are released, the activity finishes and
			// the background music stops.
			dismis();
			// 释放图片内存
			gameMainActivity.recyleBitmap();
			gameMainActivity.finish();
			gameMainActivity.gameConstant.soundUtils.stopBgMusic();
			break;
		case TAG_BTN_RESUME: // 继续游戏
			// bPause is cleared here and not in dismis, so resume is the only path in this popup
			// that unpauses the game.
			gameMainActivity.bPause = false;
			gameMainActivity.gameConstant.soundUtils.playBgMusic();
			dismis();
			break;
		}
	}

	@Override
	public void dismis() {
		// Skips the flag update when the activity reference is null, since the public field can be
		// changed from outside.
		if (gameMainActivity != null) {
			gameMainActivity.bPauseDialogShow = false;
		}

		super.dismis();
	}
}
