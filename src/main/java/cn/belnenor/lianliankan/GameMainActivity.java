/*
 * Runs one round of a tile-pairing game on a 10×12 board. onCreate reads the mode and level,
 * builds the sprites and canvas, and calls initGameDate, which deals shuffled tile pairs into the
 * 8×10 inner cells and keeps the border empty. The touch listener picks a first tile and then a
 * second one, and asks actionSearchAndBoom whether they connect; matches add score, may award
 * tools, and end in checkWin. mHandle drives the countdown and the stop-tool freeze through
 * messages that repost themselves. Tool counts live in the "GameInfo" preferences, and a count at
 * zero opens a purchase instead.
 */
package cn.belnenor.lianliankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;
import cn.belnenor.lianliankan.action.Action_Help;
import cn.belnenor.lianliankan.action.Action_Pause;
import cn.belnenor.lianliankan.action.Action_SearchAndBoom;
import cn.belnenor.lianliankan.action.Action_Super;
import cn.belnenor.lianliankan.action.Action_WinOrOver;
import cn.belnenor.lianliankan.common.MySoundUtils;
import cn.belnenor.lianliankan.sprite.GameBackgroudSprite;
import cn.belnenor.lianliankan.sprite.GameSprite;
import cn.belnenor.lianliankan.sprite.GameTimerSprite;
import cn.belnenor.lianliankan.sprite.GameToolSprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 游戏主界面
 */
public class GameMainActivity extends Activity {
	public Action_Super actionSuper;
	public Action_SearchAndBoom actionSearchAndBoom;
	/**
	 * Board cells in row-major order, index = row * 10 + column, 120 in all. initGameDate replaces
	 * the whole list on each call and hands the new list to the canvas.
	 */
	public ArrayList<GameSprite> arrSprite;
	private Random random;
	public GameConstant gameConstant;
	private GameCanvas gameCanvas;
	public GameToolSprite gameToolSprite;
	public GameBackgroudSprite backSprite;
	public GameTimerSprite timeSprite;
	/**
	 * iScore gains 100 per pair or bomb and 200 from one getTools award. iLevel is read from the
	 * intent only in level mode.
	 */
	public int iScore, iLevel;
	/**
	 * "GameInfo" holds the tool counts RefashNum, BoomNum, RemindNum and StopNum, each read with a
	 * default of 2. It also holds MusicOn, the picture set under "Sort" and the best challenge
	 * score under "MODE_Challenge".
	 */
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	/**
	 * These button tags are switched on in onClick. MSG_INITDATE is a mHandle message code, not a
	 * tag.
	 */
	private final int TAG_BTN_REFASH = 1001, TAG_BTN_BOOM = 1002,
			TAG_BTN_REMIND = 1003, TAG_BTN_STOP = 1004, TAG_BTN_PAUSE = 1005,MSG_INITDATE=10005;
	private final int TAG_BTN_SETTING = 1007, TAG_BTN_SETTING_OFF = 1100;
	private final int TAG_BTN_MUSIC_ON = 1008, TAG_BTN_MUSIC_OFF = 1009,
			TAG_BTN_HELP = 1010;
	private final int MSG_SHOWHELP=10006,MSG_REFLASH_LABEL=10007;
	/**
	 * These values overlap the main tags, for example 1002 is also TAG_BTN_BOOM. They are only
	 * read by helpListener and mHelpHandle, so the two switches never see each other's values.
	 */
	private final int MSG_BTN_DOWN = 1000, MSG_BTN_UP = 1001,
			TAG_BTN_DOWN = 1000, TAG_BTN_UP = 1001, TAG_BTN_CLOSE = 1002,TAG_BTN_BUYYES=2003,TAG_BTN_BUYNO=2004;
	private int iMode;
	Button btnRefash, btnBoom, btnRemind, btnStop;
	Button btnSetting, btnHelp, btnMusic, btnPause;
	Button btnUp, btnDown, btnClose;
	TextView tvRefash, tvBoom, tvRemind, tvStop;
	TextView tvTimer, tvScore;
	public Action_Pause action_Pause;
	public Action_Help action_Help;
	public Action_WinOrOver actionWinOrOver;
	LinearLayout llHelp;
	ScrollView scrollView;
	/**
	 * Flags shared with the action classes. bPause holds the countdown, bAnimation blocks input
	 * while a pair is removed, bOver stops all further decrements, and bUsePause marks a stop tool
	 * in effect.
	 */
	public boolean bOver = false, bSuper;
	public boolean bPause = false, bWin = false, bAnimation = false;
	public boolean bPauseDialogShow = false, bHelpDialogShow = false,
			bWinOrOverShow = false, bUsePause = false;
	/**
	 * Working layout for the 80 inner cells during initGameDate. -1 means a tile is to be dealt
	 * there and -2 means the cell stays empty; the slots are then overwritten with tile kinds, and
	 * the array is dropped afterwards.
	 */
	private int[] iLocation;
	/**
	 * Picture set key passed to GameSprite.initBitmap, defaulting to "b".
	 */
	private String sPicSort;
	public Bitmap[] arrSpriteBitmap;
	public Bitmap[] arrOtherBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		setContentView(R.layout.activity_main);
		System.gc();
		// The application object is the shared GameConstant that supplies the cell size, density,
		// padding, touch mapping and sound utilities.
		gameConstant = (GameConstant) getApplication();
		shared = this.getSharedPreferences("GameInfo", MODE_PRIVATE);
		editor = shared.edit();
		// The launching intent must carry a "Mode" extra. getExtras returns null when the intent
		// has no extras, and the call would then throw.
		iMode = this.getIntent().getExtras().getInt("Mode");
		sPicSort = shared.getString("Sort", "b");
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		tvScore = (TextView) findViewById(R.id.tvScore);
		// Only level mode reads a level. In other modes iLevel stays 0, so the help panel
		// below opens by itself only on level 1.
		if (iMode == GameConstant.MODE_Points) {
			iLevel = this.getIntent().getExtras().getInt("Level");
			tvTimer.setVisibility(View.INVISIBLE);
		}
		backSprite = new GameBackgroudSprite();
		backSprite.initGameBack(getApplicationContext());

		timeSprite = new GameTimerSprite();
		gameToolSprite = new GameToolSprite(getApplicationContext());
		// A static back-reference for the sprites. doEndThing clears it again.
		GameSprite.gameMainActivity = this;
		gameCanvas = new GameCanvas(getApplicationContext());
		gameCanvas.gameMainActivity = this;
		gameCanvas.toolSprite = gameToolSprite;
		gameCanvas.setOnTouchListener(mTouch);
		// Both actions must exist before initGameDate runs, because it calls
		// actionSearchAndBoom.doReset and, on the first run, actionSuper.setSuper.
		actionSearchAndBoom = new Action_SearchAndBoom(arrSprite, this);
		actionSuper = new Action_Super(mHandle, this);
		// First board: bitmaps are loaded, a fresh layout is built, and the timer and score are
		// reset.
		initGameDate(true, true);
		LinearLayout ll = (LinearLayout) findViewById(R.id.llSuface);
		ll.addView(gameCanvas);

		btnRefash = (Button) findViewById(R.id.btnRefash);
		btnRefash.setTag(TAG_BTN_REFASH);
		btnRefash.setOnClickListener(onClick);
		btnBoom = (Button) findViewById(R.id.btnBoom);
		btnBoom.setTag(TAG_BTN_BOOM);
		btnBoom.setOnClickListener(onClick);
		btnRemind = (Button) findViewById(R.id.btnRemind);
		btnRemind.setTag(TAG_BTN_REMIND);
		btnRemind.setOnClickListener(onClick);
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setTag(TAG_BTN_STOP);
		btnStop.setOnClickListener(onClick);

		btnSetting = (Button) findViewById(R.id.btnSetting);
		btnSetting.setTag(TAG_BTN_SETTING);
		btnSetting.setOnClickListener(onClick);

		btnHelp = (Button) findViewById(R.id.btnHelp);
		btnHelp.setTag(TAG_BTN_HELP);
		btnHelp.setOnClickListener(onClick);
		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setTag(TAG_BTN_PAUSE);
		btnPause.setOnClickListener(onClick);
		btnMusic = (Button) findViewById(R.id.btnMusic);
		// The music button's tag records its current state, so the single onClick handler can
		// toggle it both ways.
		if (this.getSharedPreferences("GameInfo", MODE_PRIVATE).getBoolean(
				"MusicOn", true)) {
			btnMusic.setBackgroundResource(R.drawable.btn_musicon_selector);
			btnMusic.setOnClickListener(onClick);
			btnMusic.setTag(TAG_BTN_MUSIC_ON);
		} else {
			btnMusic.setBackgroundResource(R.drawable.btn_musicoff_selector);
			btnMusic.setOnClickListener(onClick);
			btnMusic.setTag(TAG_BTN_MUSIC_OFF);
		}
		tvRefash = (TextView) findViewById(R.id.tvRefash);
		tvRemind = (TextView) findViewById(R.id.tvRemind);
		tvBoom = (TextView) findViewById(R.id.tvBoom);
		tvStop = (TextView) findViewById(R.id.tvStop);
		setToolsNum();
		mHandle.sendEmptyMessageDelayed(GameConstant.MSG_REP_TIME, 300);
		Log.v("GameInfo", "Create");
		// bPause is set before the help panel opens, so the countdown ticks started above wait
		// until helpDismis clears it.
		if(iLevel==1){
			bPause = true;
			bHelpDialogShow = true;
			showHelp();
		}
	}
	/**
	 * Closed by TAG_BTN_BUYNO or MSG_REFLASH_LABEL when it is showing.
	 */
	Dialog dialog;
	/**
	 * Set by onClick just before showBuyDiaglog to choose the tool: 2 is refresh, 3 bomb, 4 hint
	 * and 5 stop. Any other value makes showBuyDiaglog do nothing.
	 */
	private int iPayIndex=0;
	private void showBuyDiaglog(int titleId, String smg)
	{
		// Each branch starts a purchase for its tool. Every result posts MSG_REFLASH_LABEL, so
		// labels, pause state and music are restored on the thread that owns mHandle, whatever
		// thread delivers the callback.
		if(iPayIndex==2)
		{
			EMMMBillingManager.getInstance().pay(this, 186002, 200, "MM_PAYCODE_02", "10个刷新", new OnPayFinishListener() {
				@Override
				public void onPayFinish(int state) {
					Log.e("qq", "q"+state);
					if(state == 1 || state == 4){
						// A successful state adds 10 to the stored count. This path only runs when
						// the count is 0 or less, so 0 becomes 10; a key never written reads as 2
						// and would become 12.
						editor.putInt("RefashNum", shared.getInt("RefashNum", 2)+10).commit();
						Log.v("qq", "PAY_STATE_SUCCESS");
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else if(state == 13){// 短信发送超时
						Toast.makeText(GameMainActivity.this, "短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为", Toast.LENGTH_LONG).show();
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else	{// 购买失败
						Log.v("qq", "PAY_STATE_FAILDED");
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					} 
				}
				
			});
		}
		else if(iPayIndex==3)
		{
			EMMMBillingManager.getInstance().pay(this, 186003, 200, "MM_PAYCODE_03", "10个炸弹", new OnPayFinishListener() {
				@Override
				public void onPayFinish(int state) {
					Log.e("qq", "q"+state);
					if(state == 1 || state == 4){
						editor.putInt("BoomNum",shared.getInt("BoomNum",2)+10).commit();
						Log.v("qq", "PAY_STATE_SUCCESS");
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else if(state == 13){// 短信发送超时
						Toast.makeText(GameMainActivity.this, "短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为", Toast.LENGTH_LONG).show();
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else	{// 购买失败
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
						Log.v("qq", "PAY_STATE_FAILDED");
					} 
				}
				
			});
		}
		else if(iPayIndex==4)
		{
			EMMMBillingManager.getInstance().pay(this, 186004, 200, "MM_PAYCODE_04", "10个提示", new OnPayFinishListener() {
				@Override
				public void onPayFinish(int state) {
					Log.e("qq", "q"+state);
					if(state == 1 || state == 4){
						editor.putInt("RemindNum", shared.getInt("RemindNum", 2)+10).commit();
						Log.v("qq", "PAY_STATE_SUCCESS");
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else if(state == 13){// 短信发送超时
						Toast.makeText(GameMainActivity.this, "短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为", Toast.LENGTH_LONG).show();
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else	{// 购买失败
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
						Log.v("qq", "PAY_STATE_FAILDED");
					} 
				}
				
			});
		}
		else if(iPayIndex==5)
		{
			EMMMBillingManager.getInstance().pay(this, 186005, 200, "MM_PAYCODE_05", "10个暂停", new OnPayFinishListener() {
				@Override
				public void onPayFinish(int state) {
					Log.e("qq", "q"+state);
					if(state == 1 || state == 4){
						editor.putInt("StopNum", shared.getInt("StopNum", 2)+10).commit();
						Log.v("qq", "PAY_STATE_SUCCESS");
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else if(state == 13){// 短信发送超时
						Toast.makeText(GameMainActivity.this, "短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为", Toast.LENGTH_LONG).show();
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
					}else	{// 购买失败
						mHandle.sendEmptyMessage(MSG_REFLASH_LABEL);
						Log.v("qq", "PAY_STATE_FAILDED");
					} 
				}
				
			});
		}
	
	}
	/**
	 * 游戏赋值
	 * 
	 * @param bChg
	 *            是否需要随机 bTheFirst是否是第一次
	 */
	public void initGameDate(boolean bChg, boolean bTheFirst) {
		// Background music follows the stored MusicOn setting each time a board is built,
		// including every new challenge board.
		if(getSharedPreferences("GameInfo", MODE_PRIVATE).getBoolean("MusicOn", true))
		{
			gameConstant.soundUtils.playBgMusic();
		}else{
			gameConstant.soundUtils.stopBgMusic();
		}
		// iNum counts the tiles to deal. Each branch below fills iLocation with -1 or -2 and sets
		// iNum, and then the shared code deals the pairs and builds the sprites.
		int iNum = 0;
		// 80 = 8 inner columns × 10 inner rows, the 10×12 grid without its border.
		iLocation = new int[80];
		if (bChg) {
			// Bitmaps and a new list are made only for a new board. A refresh keeps the bitmaps
			// and rebuilds arrSprite after reading the old one.
			GameSprite.initBitmap(getApplicationContext(), sPicSort);
			arrSprite = new ArrayList<GameSprite>();
		}
		if (random == null)
			random = new Random();
		if (iMode == GameConstant.MODE_Points) // 闯关
		{

			if (!bChg) // 重新产生
			{
				// Refresh keeps which inner cells are occupied. iInner walks the inner cells in the
				// same order the fill loop uses, and iNum counts the tiles left.
				int iInner = -1;
				for (int i = 0; i < arrSprite.size(); i++) {
					GameSprite gameSprite = arrSprite.get(i);
					if (!gameSprite.bInitRoad) {
						iInner++;
						if (gameSprite.iSort != -1) {
							iLocation[iInner] = -1;
							iNum++;
						} else {
							iLocation[iInner] = -2;
						}

					}
				}
				arrSprite = new ArrayList<GameSprite>();
			} else {
				// A level starts with 90 on the timer and a score of 0.
				timeSprite.initDate(90, getApplicationContext(), true);
				iScore = 0;
				// The level layout is the string resource "level" + iLevel, a comma list read in
				// inner-cell order. For example "0,1,1" gives -2, -1, -1 and iNum 2. getIdentifier
				// returns 0 when no such resource exists, and getString then throws
				// Resources.NotFoundException.
				String sLocation = getString(getResources().getIdentifier(
						"level" + iLevel, "string", this.getPackageName()));
				String sLocationArr[] = sLocation.split(",");
				for (int i = 0; i < sLocationArr.length; i++) {
					if (sLocationArr[i].equals("0")) {
						iLocation[i] = -2;
						
					} else {
						iLocation[i] = -1;
						iNum += 1;
					}
				}
			}
		} else {// 挑战模式
			if (!bChg) // 重新产生
			{
				int iInner = -1;
				for (int i = 0; i < arrSprite.size(); i++) {
					GameSprite gameSprite = arrSprite.get(i);
					if (!gameSprite.bInitRoad) {
						iInner++;
						if (gameSprite.iSort != -1) {
							iLocation[iInner] = -1;
							iNum++;
						} else {
							iLocation[iInner] = -2;
						}

					}
				}
				Log.v("GameInfo", String.valueOf(iNum));
				arrSprite = new ArrayList<GameSprite>();

			} else {
				// Only the first challenge board resets the score and sets 20 on the timer. Later
				// boards, posted by checkWin through MSG_INITDATE with bTheFirst false, keep both.
				if (bTheFirst) {
					timeSprite.initDate(20, getApplicationContext(), false);
					iScore = 0;
				}
				for (int i = 0; i < iLocation.length; i++) {
					iLocation[i] = -1;
				}
				// A new challenge board always fills all 80 inner cells.
				iNum = 80;

			}
		}
		tvScore.setText(String.valueOf(iScore));
		tvTimer.setText(String.valueOf(timeSprite.iTime));
		// Builds iNum / 2 pairs whose kinds cycle through 0 to 11. For 80 tiles that is 40 pairs:
		// kinds 0 to 3 get 4 pairs each and kinds 4 to 11 get 3 each. The fill loop below takes
		// one entry per -1 slot, so iNum must be even.
		ArrayList<Integer> arrTemp = new ArrayList<Integer>();
		for (int i = 0; i < iNum / 2; i++) {
			arrTemp.add(i % 12);
			arrTemp.add(i % 12);
		}
		Collections.shuffle(arrTemp);
		int j = 0;
		Log.v("GameInfo", String.valueOf(iNum));
		// Shuffled kinds go into the -1 slots in order. The loop after this turns every -2 into
		// -1, which is the empty marker the sprites use.
		for (int i = 0; i < iLocation.length; i++) {
			if (iLocation[i] == -1) {
				iLocation[i] = arrTemp.get(j);
				j++;
			}
		}
		for (int i = 0; i < iLocation.length; i++) {
			if (iLocation[i] == -2) {
				iLocation[i] = -1;
			}
		}
		j = 0;
		// Each cell i gets column i % 10 and row i / 10; for example i = 23 is column 3, row 2.
		// Border cells are always empty and flagged bInitRoad, so refresh skips them. Inner cells
		// take iLocation entries 0 to 79 in this same order.
		for (int i = 0; i < 120; i++) {

			GameSprite gameSprite = new GameSprite();
			gameSprite.iPosition = i;
			gameSprite.column = i % 10;
			gameSprite.row = i / 10;
			// Pixel position = cell index × width × density + padding. For example width 30,
			// density 1.5 and column 3 give 135 plus iPaddingLeft.
			gameSprite.x = (int) (gameSprite.column * gameConstant.width * gameConstant.density)
					+ gameConstant.iPaddingLeft;
			gameSprite.y = (int) (gameSprite.row * gameConstant.width * gameConstant.density)
					+ gameConstant.iPaddingTop;
			arrSprite.add(gameSprite);

			if (gameSprite.column == 0 || gameSprite.column == 9
					|| gameSprite.row == 0 || gameSprite.row == 11) {
				gameSprite.iSort = -1;
				gameSprite.bInitRoad = true;
			} else {
				gameSprite.iSort = iLocation[j];
				j++;
			}
		}

		iLocation = null;
		System.gc();
		// The canvas is pointed at the new list and its checked tile is cleared, because the old
		// sprites are no longer on the board.
		gameCanvas.drawArrayList = arrSprite;
		gameCanvas.beCheck = null;
		// Any build, refresh included, unpauses the game and drops the current selection and route
		// through doReset.
		bPause = false;
		actionSearchAndBoom.doReset();
		bSuper = false;
		// setSuper runs only for the first board. Later boards depend on MSG_CHG_SUPER to re-arm
		// it.
		if (bTheFirst)
			actionSuper.setSuper();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the pause panel first, then the help panel, and otherwise ends the game. It
		// returns without calling super, so the default back handling does not run; doEndThing
		// finishes the activity itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (bPauseDialogShow) {
				action_Pause.dismis();
				bPause = false;
				bPauseDialogShow = false;
				gameConstant.soundUtils.playBgMusic();
			} else if (bHelpDialogShow) {
				helpDismis();
				bPause = false;
				bHelpDialogShow = false;
			} else {
				try {
					// Any exception while closing the win or lose panel is only logged, so leaving
					// the game still goes ahead.
					if (bWinOrOverShow&&actionWinOrOver!=null)
						actionWinOrOver.dismis();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				this.doEndThing();
				System.gc();
				// Level mode opens the map again. Challenge mode just finishes.
				if (this.iMode == GameConstant.MODE_Points) {
					Intent intent = new Intent(this, GameMapActivity.class);
					this.startActivity(intent);
				} 
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void recyleBitmap() {
		// The bitmaps are released in this order. An exception from one call skips the calls after
		// it and is only logged.
		try {
			Log.v("GameInfo", "recyleBitmap");
			backSprite.recyleBitmap();
			GameSprite.recyBitmap();
			timeSprite.recycleBitmap();
			gameToolSprite.bmpRecyle();
		} catch (Exception e) {
			Log.v("GameInfo", "There has null pointer");
			
		}

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every button is ignored while a removal animation runs.
			if (bAnimation) // 消除动画期间不响应
				return;
			switch ((Integer) v.getTag()) {
			case TAG_BTN_REFASH:
				// A refresh rebuilds the board with the remaining tiles in new places, then spends
				// one charge. At zero charges the refresh purchase starts instead.
				if (shared.getInt("RefashNum", 2) > 0) {
					initGameDate(false, false);
					editor.putInt("RefashNum",
							shared.getInt("RefashNum", 2) - 1).commit();
					setToolsNum();
				} else {
					iPayIndex=2;
					showBuyDiaglog(R.drawable.tool_refash_chose,String.format(getResources().getString(R.string.buy_text_2)));
					
				}
				break;
			case TAG_BTN_BOOM:
				// The bomb button toggles an armed state. Disarming costs nothing; the charge is
				// taken in the touch listener only when doBoom succeeds.
				if (actionSearchAndBoom.bBoom) {
					btnBoom.setBackgroundResource(R.drawable.tool_boom_normal);
					actionSearchAndBoom.bBoom = false;
				} else {
					if (shared.getInt("BoomNum", 2) > 0) {
						// Any half-made selection is cleared before arming, so the next tap is
						// read as a bomb target.
						actionSearchAndBoom.doReset();
						btnBoom.setBackgroundResource(R.drawable.tool_boom_chose);
						actionSearchAndBoom.bBoom = true;
					}else{
						iPayIndex=3;
						showBuyDiaglog(R.drawable.tool_boom_chose,String.format(getResources().getString(R.string.buy_text_3)));
						
					}
				}
				break;
			case TAG_BTN_REMIND:
				if (shared.getInt("RemindNum", 2) > 0) {
					actionSearchAndBoom.doRemind();
					editor.putInt("RemindNum",
							shared.getInt("RemindNum", 2) - 1).commit();
					setToolsNum();
				} else {
					iPayIndex=4;
					showBuyDiaglog(R.drawable.tool_remind_chose,String.format(getResources().getString(R.string.buy_text_4)));
					
				}
				break;
			case TAG_BTN_STOP:
				if (shared.getInt("StopNum", 2) > 0) {
					// bUsePause lets only one stop charge be spent until MSG_REP_TIME ends the
					// freeze.
					if (!bUsePause) {
						editor.putInt("StopNum", shared.getInt("StopNum", 2) - 1).commit();
						setToolsNum();
						bUsePause = true;
						// The timer's own pause flag is set here. The freeze begins at the next
						// MSG_CHG_TIME tick, which sees bUsePause.
						timeSprite.bPause = true;
						
					}
				} else {
					iPayIndex=5;
					showBuyDiaglog(R.drawable.tool_stop_chose,String.format(getResources().getString(R.string.buy_text_5)));
					
				}
				break;
			case TAG_BTN_SETTING:
				showSetting();
				// The setting button swaps its own tag, so the next click hides the three buttons
				// again.
				v.setTag(TAG_BTN_SETTING_OFF);
				break;
			case TAG_BTN_SETTING_OFF:
				unShowSetting();
				v.setTag(TAG_BTN_SETTING);
				break;
			case TAG_BTN_PAUSE:
				bPause = true;
				bPauseDialogShow = true;
				// A new pause panel is made on each press, anchored to the pressed button. Back or
				// the panel itself closes it.
				action_Pause = new Action_Pause(v, GameMainActivity.this);
				action_Pause.showLikeQuickAction(false);
				gameConstant.soundUtils.stopBgMusic();
				break;
			case TAG_BTN_HELP:
				bPause = true;
				bHelpDialogShow = true;
				showHelp();
				break;
			// Music choices are saved right away, so initGameDate and the next launch read the
			// same setting.
			case TAG_BTN_MUSIC_ON:
				GameMainActivity.this.getSharedPreferences("GameInfo",
						GameMainActivity.MODE_PRIVATE).edit()
						.putBoolean("MusicOn", false).commit();
				btnMusic.setBackgroundResource(R.drawable.btn_musicoff_selector);
				btnMusic.setTag(TAG_BTN_MUSIC_OFF);
				gameConstant.soundUtils.stopBgMusic();
				break;
			case TAG_BTN_MUSIC_OFF:
				GameMainActivity.this.getSharedPreferences("GameInfo",
						GameMainActivity.MODE_PRIVATE).edit()
						.putBoolean("MusicOn", true).commit();
				btnMusic.setBackgroundResource(R.drawable.btn_musicon_selector);
				btnMusic.setTag(TAG_BTN_MUSIC_ON);
				gameConstant.soundUtils.playBgMusic();
				break;
			case TAG_BTN_BUYNO:
				 if (dialog!=null&&dialog.isShowing()) { // Dialog存在时才关闭
					 dialog.dismiss();
					 dialog=null;
					 bPause=false;
					bPauseDialogShow=false;
					gameConstant.soundUtils.playBgMusic();
				 }
				break;
			default:
				break;
			}
		}
	};
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GameConstant.MSG_SHOW_WIN) {
				// The win panel is shown from the handler, so checkWin only has to post this
				// message.
				actionWinOrOver = new Action_WinOrOver(btnBoom, true,
						GameMainActivity.this);
				actionWinOrOver.showLikeQuickAction(false);
			} else if (msg.what == GameConstant.MSG_CHG_TIME) {
				// The MSG_CHG_TIME tick reposts itself every second. While the game is paused or
				// the time is at zero, it waits without counting down, so the loop keeps running.
				if (bPause || timeSprite.iTime == 0)
					mHandle.sendEmptyMessageDelayed(GameConstant.MSG_CHG_TIME, 1000);
				else {
					if (!bOver) {
						timeSprite.iTime -= 1;
						// For example, with iTime at 1 this tick makes it 0 and shows the lose
						// panel, unless the board has already been won. bPause then keeps later
						// ticks from counting.
						if (timeSprite.iTime <= 0 && !bWin) {
							tvTimer.setText(String.valueOf(timeSprite.iTime));
							gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_FAIL, 0);
							actionWinOrOver = new Action_WinOrOver(tvScore,
									false, GameMainActivity.this);
							actionWinOrOver.showLikeQuickAction(false);
							bPause = true;
						}
						tvTimer.setText(String.valueOf(timeSprite.iTime));
						// With the stop tool active, the next tick is delayed 9 s. Then
						// MSG_READYREP_TIME waits 1 s more, and MSG_REP_TIME resumes the countdown,
						// so one stop freezes the timer for about 10 s.
						if (bUsePause) {
							mHandle.sendEmptyMessageDelayed(GameConstant.MSG_READYREP_TIME, 9000);
							// iPauseStatus goes 1, then 2 one second before the end, then back to
							// 0 when the freeze ends.
							timeSprite.iPauseStatus = 1;
						} else {
							mHandle.sendEmptyMessageDelayed(GameConstant.MSG_CHG_TIME, 1000);
						}
					}
				}
			}else if (msg.what == GameConstant.MSG_READYREP_TIME) {
				timeSprite.iPauseStatus = 2;
				mHandle.sendEmptyMessageDelayed(GameConstant.MSG_REP_TIME, 1000);
			}else if (msg.what == GameConstant.MSG_REP_TIME) {
				// MSG_REP_TIME clears the stop state and starts the MSG_CHG_TIME chain. The post
				// in onCreate is what first starts the countdown.
				timeSprite.iPauseStatus = 0;
				timeSprite.bPause = false;
				bUsePause = false;
				mHandle.sendEmptyMessageDelayed(GameConstant.MSG_CHG_TIME, 0);
			}else if (msg.what == GameConstant.MSG_CHG_SUPER) {
				// The super state is re-armed only while bSuper is false. Level mode sets bSuper
				// after a super match, and initGameDate clears it.
				if (!bSuper) {
					actionSuper.disSuper();
					actionSuper.setSuper();
				}
			}else if(msg.what==MSG_INITDATE){
				// The next challenge board keeps the score and remaining time, because bTheFirst
				// is false.
				initGameDate(true, false);
			}else if(msg.what==MSG_REFLASH_LABEL){
				Log.v("qq", "MSG_REFLASH_LABEL");
				// Runs after every purchase result. It updates the counts, closes the dialog if
				// one is open and resumes play and music.
				setToolsNum();
				 if (dialog!=null&&dialog.isShowing()) { // Dialog存在时才关闭
					dialog.dismiss();
					dialog=null;
				 }
				bPause=false;
				bPauseDialogShow=false;
				gameConstant.soundUtils.playBgMusic();
			}
		};
	};

	/**
	 * 游戏界面的touch事件
	 */
	View.OnTouchListener mTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (bAnimation) // 消除动画期间不响应
				return false;
			// Dragging from a selected tile over another tile tries a match with doCheck(i,
			// false). A tap on the second tile uses doCheck(i, true).
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (actionSearchAndBoom.beginSprite != null) {
					int i = gameConstant.getTouchLocation(event.getX(),
							event.getY());
					// getTouchLocation maps the point to a cell index. Anything outside 0 to 119
					// is ignored.
					if (i < 0 || i > 119)
						return false;
					// The second tile must be a different cell and must not be empty.
					if (i != actionSearchAndBoom.iCheck
							&& arrSprite.get(i).iSort != -1) // 未选中并且不为空
					{

						actionSearchAndBoom.endSprite = arrSprite.get(i);
						if (actionSearchAndBoom.doCheck(i, false))
						{
							bAnimation = true;
							gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_GOOD, 0);
							// Challenge mode adds 2 seconds per match, and 5 per bomb further
							// down.
							if (iMode == GameConstant.MODE_Challenge) {
								timeSprite.iTime += 2;
								tvTimer.setText(String
										.valueOf(timeSprite.iTime));
							}
							// valSuper returns 1, 2 or 0. 1 ends the super state, 2 awards a tool
							// through getTools, and both set bSuper in level mode. 0 changes
							// nothing.
							switch (actionSuper
									.valSuper(actionSearchAndBoom.beginSprite,
											actionSearchAndBoom.endSprite)) {
							case 1:
								if (iMode == GameConstant.MODE_Points)
									bSuper = true;
								actionSuper.disSuper();
								break;
							case 2:
								getTools();
								if (iMode == GameConstant.MODE_Points)
									bSuper = true;
								break;
							case 0:
								break;
							}
							iScore += 100;
							// When setRoute leaves arrRoute empty, doGood and doReset run here at
							// once. Otherwise the pair is left with its route.
							actionSearchAndBoom.setRoute();
							if (actionSearchAndBoom.arrRoute.size() == 0) {
								actionSearchAndBoom.doGood();
								actionSearchAndBoom.doReset();
							}
							tvScore.setText(String.valueOf(iScore));
							checkWin();
						} else
							actionSearchAndBoom.endSprite = null;
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (actionSearchAndBoom.beginSprite != null) // 已有第一次选中
				{
					int i = gameConstant.getTouchLocation(event.getX(),
							event.getY());
					if (i < 0 || i > 119)
						return false;
					if (i != actionSearchAndBoom.iCheck
							&& arrSprite.get(i).iSort != -1) {
						actionSearchAndBoom.endSprite = arrSprite.get(i);
						if (actionSearchAndBoom.doCheck(i, true))
						{
							bAnimation = true;
							gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_GOOD, 0);
							if (iMode == GameConstant.MODE_Challenge) {
								timeSprite.iTime += 2;
								tvTimer.setText(String
										.valueOf(timeSprite.iTime));
							}
							switch (actionSuper
									.valSuper(actionSearchAndBoom.beginSprite,
											actionSearchAndBoom.endSprite)) {
							case 1:
								if (iMode == GameConstant.MODE_Points)
									bSuper = true;
								actionSuper.disSuper();
								break;
							case 2:
								getTools();
								if (iMode == GameConstant.MODE_Points)
									bSuper = true;
								break;
							case 0:
								break;
							}
							iScore += 100;
							actionSearchAndBoom.setRoute();
							if (actionSearchAndBoom.arrRoute.size() == 0) {
								actionSearchAndBoom.doGood();
								actionSearchAndBoom.doReset();
							}
							tvScore.setText(String.valueOf(iScore));
							Log.v("GameInfo", "DoCheck");
							checkWin();
							Log.v("GameInfo", "DoCheck");
						}

					} else if (i == actionSearchAndBoom.iCheck) {
						actionSearchAndBoom.beginSprite.bCheck = false;
						actionSearchAndBoom.beginSprite = null;
						actionSearchAndBoom.endSprite = null;
					}
				} else {
					if (bAnimation) // 消除动画期间不响应
						return false;
					// With nothing selected, any drawn route is cleared before the tap is read as
					// a bomb target or a first pick.
					actionSearchAndBoom.resetRoute();
					int i = gameConstant.getTouchLocation(event.getX(),
							event.getY());
					if (i < 0 || i > 119)
						return false;
					if (actionSearchAndBoom.bBoom) {
						if (actionSearchAndBoom.doBoom(i)) {
							gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_BOOM, 0);
							if (iMode == GameConstant.MODE_Challenge) {
								timeSprite.iTime += 5;
								tvTimer.setText(String
										.valueOf(timeSprite.iTime));
							}
							iScore += 100;
							tvScore.setText(String.valueOf(iScore));
							// One bomb charge is spent only when doBoom reports a hit.
							editor.putInt("BoomNum", shared.getInt("BoomNum", 2) - 1).commit();
							setToolsNum();
							btnBoom.setBackgroundResource(R.drawable.tool_boom_normal);
							checkWin();
						}
					} else {
						GameSprite gameSprite = arrSprite.get(i);
						// Empty cells cannot be picked. iCheck keeps the index so a second tap on
						// the same cell can be recognized.
						if (gameSprite.iSort != -1) {
							gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_TOUCH, 0);
							actionSearchAndBoom.iCheck = i;
							gameSprite.bCheck = true;
							actionSearchAndBoom.beginSprite = arrSprite.get(i);

						}
					}
				}
			}
			// Returning true consumes the down event, which keeps the following move events coming
			// to this listener.
			return true;
		}
	};

	/**
	 * Counts never stored show the default 2, the same default the click handlers use.
	 */
	public void setToolsNum() {
		tvBoom.setText(shared.getInt("BoomNum", 2) + "" );
		tvRefash.setText(shared.getInt("RefashNum", 2) + "");
		tvRemind.setText(shared.getInt("RemindNum", 2)+ "");
		tvStop.setText(shared.getInt("StopNum", 2) + "");

	}

	public void getTools() {
		// The pulse grows the tool button to 1.2× over one second and reverses once, two seconds
		// in all.
		ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f, 0.5f, 0.5f);
		scale.setDuration(1000);
		scale.setRepeatMode(Animation.REVERSE);
		scale.setRepeatCount(1);
		// The award is picked at random from 0 to 3: 0 is a hint, 1 a stop, 2 a bomb and 3 is 200
		// points with no tool. It is animated from the matched second tile, so endSprite must
		// still be set.
		int i = new Random().nextInt(4);
		gameToolSprite.doAnim(i, actionSearchAndBoom.endSprite.x,
				actionSearchAndBoom.endSprite.y);
		String sKey = null;
		switch (i) {
		case 0:
			sKey = "RemindNum";
			btnRemind.startAnimation(scale);
			break;
		case 1:
			sKey = "StopNum";
			btnStop.startAnimation(scale);
			break;
		case 2:
			sKey = "BoomNum";
			btnBoom.startAnimation(scale);
			break;
		case 3:
			iScore += 200;
			break;
		}
		if (sKey != null) {
			int iNowNum = shared.getInt(sKey, 2);
			// The stored count only grows below 100. For example 98 is saved as 99, but at 99 the
			// increment is not saved.
			if (++iNowNum < 100)
				editor.putInt(sKey, iNowNum).commit();
			setToolsNum();

		}
	}

	public void checkWin() {
		if(iMode==GameConstant.MODE_Challenge)
		{
			// In challenge mode the best score counts remaining time as 100 points per second, and
			// it is updated on every check. For example 1500 points with 20 seconds left makes
			// 3500, saved if above the stored value.
			int score = shared.getInt("MODE_Challenge", 0);
			if (score < (iScore + timeSprite.iTime * 100)) {
				editor.putInt("MODE_Challenge", iScore+ timeSprite.iTime*100).commit();
			}
		}
		boolean bWin = true;
		// The board is won when no cell holds a tile; border cells are always empty.
		for (GameSprite gameSprite : arrSprite) {
			if (gameSprite.iSort != -1) {
				bWin = false;
				break;
			}
		}
		if (bWin) {
			Log.v("GameInfo", "Game Is Win");
			// Challenge mode deals a new board at once. Level mode pauses and shows the win panel
			// through the handler.
			if (iMode == GameConstant.MODE_Challenge) {
				mHandle.sendEmptyMessage(MSG_INITDATE);
			} else {
				gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_WIN, 0);
				bPause = true;
				mHandle.sendEmptyMessage(GameConstant.MSG_SHOW_WIN);
			}
		}
	}

	public void showSetting() {

		// The music, pause and help buttons slide in over 300 ms from offsets scaled by density.
		// For example, with density 2 the music button starts 90 px right and 80 px above its
		// place.
		final TranslateAnimation animationButton = new TranslateAnimation(
				gameConstant.density * 45, 0, -40 * gameConstant.density, 0);
		animationButton.setDuration(300);
		final TranslateAnimation animationButton1 = new TranslateAnimation(
				-gameConstant.density * 45, 0, -40 * gameConstant.density, 0);
		animationButton1.setDuration(300);
		final TranslateAnimation animationButton2 = new TranslateAnimation(0,
				0, -40 * gameConstant.density, 0);
		animationButton2.setDuration(300);
		btnMusic.setVisibility(View.VISIBLE);
		btnMusic.startAnimation(animationButton);
		btnPause.setVisibility(View.VISIBLE);
		btnPause.startAnimation(animationButton1);
		btnHelp.setVisibility(View.VISIBLE);
		btnHelp.startAnimation(animationButton2);

	}

	public void unShowSetting() {
		// These offsets mirror showSetting: each button slides back toward where it came from as
		// it is hidden.
		final TranslateAnimation animationButton = new TranslateAnimation(0,
				45 * gameConstant.density, 0, -40 * gameConstant.density);
		animationButton.setDuration(300);
		final TranslateAnimation animationButton1 = new TranslateAnimation(0,
				-45 * gameConstant.density, 0, -40 * gameConstant.density);
		animationButton1.setDuration(300);
		final TranslateAnimation animationButton2 = new TranslateAnimation(0,
				0, 0, -40 * gameConstant.density);
		animationButton2.setDuration(300);
		btnMusic.setVisibility(View.GONE);
		btnMusic.startAnimation(animationButton);
		btnPause.setVisibility(View.GONE);
		btnPause.startAnimation(animationButton1);
		btnHelp.setVisibility(View.GONE);
		btnHelp.startAnimation(animationButton2);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.v("GameInfo", "Activity is Destroy");
		// Ends the help panel's polling thread if the panel is still open.
		bHelpOver = true;
		FrameLayout frameLayout=(FrameLayout)findViewById(R.id.llmain);
		frameLayout.removeAllViews();
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Play resumes only when no pause or help panel is open, so returning to the app does not
		// unpause a panel the player left open.
		gameConstant.soundUtils.playBgMusic();
		gameConstant.soundUtils.bPause=false;
		if (!bPauseDialogShow && !bHelpDialogShow){
			bPause=false;
			Log.v("qq", "onResume");
		}
		super.onResume();
		mHandle.sendEmptyMessage(MSG_SHOWHELP);
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops the music and sets bPause, so the countdown ticks wait instead
		// of counting.
		gameConstant.soundUtils.stopBgMusic();
		gameConstant.soundUtils.bPause=true;
		bPause=true;
		super.onPause();
	}

	public void doEndThing() {
		// bOver stops any tick still queued from counting down. All pending timer, super and win
		// messages are removed before the activity finishes.
		actionSuper.stopAction();
		bOver = true;
		GameSprite.gameMainActivity=null;
		Log.v("GameInfo", "isOver");
		mHandle.removeMessages(GameConstant.MSG_CHG_TIME);
		mHandle.removeMessages(GameConstant.MSG_CHG_SUPER);
		mHandle.removeMessages(GameConstant.MSG_READYREP_TIME);
		mHandle.removeMessages(GameConstant.MSG_REP_TIME);
		mHandle.removeMessages(GameConstant.MSG_SHOW_WIN);
		this.finish();
		gameConstant.soundUtils.stopBgMusic();
	}

	/**
	 * volatile because the help polling thread reads this flag while the UI thread sets it.
	 */
	volatile boolean bHelpOver;

	public void showHelp() {
		llHelp = (LinearLayout) findViewById(R.id.llHelp);
		llHelp.setVisibility(View.VISIBLE);
		init();
	}

	public void init() {
		// Cleared before the thread below starts. Otherwise a flag left true by an earlier
		// helpDismis would end the new loop at once.
		bHelpOver = false;
		scrollView = (ScrollView) findViewById(R.id.scroller);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(helpListener);
		btnClose.setTag(TAG_BTN_CLOSE);
		btnDown = (Button) findViewById(R.id.btnArrowDown);
		btnDown.setTag(TAG_BTN_DOWN);
		btnDown.setOnClickListener(helpListener);
		btnDown.setBackgroundResource(R.anim.animation_arrowdown);
		final AnimationDrawable animation = (AnimationDrawable) btnDown
				.getBackground();
		// The arrow frame animations start from the first pre-draw callback, once the view is
		// about to be drawn, and mFirst keeps that to a single start.
		btnDown.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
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

		btnUp = (Button) findViewById(R.id.btnArrowUp);
		btnUp.setTag(TAG_BTN_UP);
		btnUp.setOnClickListener(helpListener);
		btnUp.setBackgroundResource(R.anim.animation_arrowup);
		final AnimationDrawable animation1 = (AnimationDrawable) btnUp
				.getBackground();
		btnUp.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					boolean mFirst = true;

					@Override
					public boolean onPreDraw() {
						if (mFirst) {
							animation1.start();
							mFirst = false;
						}
						return true;
					}
				});
		// Polls the scroll position every 10 ms until helpDismis or onDestroy sets bHelpOver. Arrow
		// visibility is changed through mHelpHandle on the UI thread.
		Thread thread = new Thread() {
			public void run() {
				while (!bHelpOver) {
					// The bottom scroll offset is taken as 960 × density − displayHeight. For
					// example, density 2 and height 1280 give 640; at that offset the down arrow
					// is hidden, and at 0 the up arrow is hidden.
					if (960 * gameConstant.density - gameConstant.displayHeight == scrollView
							.getScrollY()) {
						mHelpHandle.sendEmptyMessage(MSG_BTN_DOWN);
					} else if (scrollView.getScrollY() == 0) {
						mHelpHandle.sendEmptyMessage(MSG_BTN_UP);
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Setting bHelpOver ends the polling thread started by init, and clearing bPause lets the
	 * countdown continue.
	 */
	public void helpDismis() {
		btnDown.clearAnimation();
		btnUp.clearAnimation();
		bPause = false;
		bHelpDialogShow = false;
		bHelpOver = true;
		llHelp.setVisibility(View.GONE);
	}

	View.OnClickListener helpListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch ((Integer) v.getTag()) {
			case TAG_BTN_DOWN:
				// A 1000-pixel step reaches either end, because ScrollView limits scrolling to its
				// content.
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
				helpDismis();
				break;
			}
		}
	};
	/**
	 * Made on the UI thread, so the polling thread's arrow changes are applied there.
	 */
	private Handler mHelpHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_BTN_DOWN) {
				btnDown.setVisibility(View.INVISIBLE);
				btnUp.setVisibility(View.VISIBLE);
			} else if (msg.what == MSG_BTN_UP) {
				btnDown.setVisibility(View.VISIBLE);
				btnUp.setVisibility(View.INVISIBLE);
			}
		};
	};

}
