/*
 * Walks level mode from the map through a house's level grid into GameMainActivity, and checks
 * what the preferences keep: maxnum for the highest open level, levelN for stars, levelscoreN for
 * scores, Active for activation and the tool counts. Levels run 16 to a house, so level n is cell
 * (n - 1) % 16 of house (n - 1) / 16 + 1; level 19, for example, is cell 2 of house 2. Each test
 * writes the preferences it needs before opening the screens.
 */
package cn.belnenor.lianliankan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	@After
	public void unpaid() {
		// A payment result set by a test would otherwise carry into the next test through the
		// billing singleton.
		EMMMBillingManager.getInstance().setResult(EMMMBillingManager.PAY_FAILED);
	}

	private GamePointActivity house(int house) throws Exception {
		GameMapActivity map = Play.open(Play.welcome(), R.id.btnMode, GameMapActivity.class);
		// Index 0 is filler, so house numbers 1 to 5 index the array directly.
		return Play.open(map, new int[] {0, R.id.btnHouse1, R.id.btnHouse2, R.id.btnHouse3,
				R.id.btnHouse4, R.id.btnHouse5}[house], GamePointActivity.class);
	}

	private static GridView cells(GamePointActivity point) {
		// The grid builds its children on the looper, so time is let pass before getChildAt is
		// used.
		Play.idle(100);
		return (GridView) point.findViewById(R.id.gvLevel);
	}

	private static void tapCell(GamePointActivity point, int position) {
		GridView cells = cells(point);
		cells.performItemClick(cells.getChildAt(position), position, position);
		Play.idle(0);
	}

	private GameMainActivity level(int level) throws Exception {
		// Setting maxnum to the level itself opens it, and Active true gets past the activation
		// asked for on level 4 and beyond.
		Play.info().edit().putInt("maxnum", level).putBoolean("Active", true).commit();
		GamePointActivity point = house((level - 1) / 16 + 1);
		tapCell(point, (level - 1) % 16);
		return Play.follow(point, GameMainActivity.class);
	}

	/** Clears the board but for one joined pair, then matches it. */
	private static void clearBoard(GameMainActivity game) {
		// 11 and 12 are neighbours in row 1 and the only tiles left, so the match empties the
		// board and ends the level.
		Play.board(game, 11, 0, 12, 0);
		Play.tap(game, 11);
		Play.tap(game, 12);
		Play.idle(0);
	}

	@Test
	public void mapUnlocksHousesUpToTheHighestLevel() throws Exception {
		// maxnum 17 lies in house 2, so house 2 shows as chosen and house 3 stays normal.
		Play.info().edit().putInt("maxnum", 17).commit();
		GameMapActivity map = Play.open(Play.welcome(), R.id.btnMode, GameMapActivity.class);
		assertEquals(R.drawable.bg_house2_chose, Play.drawableId(map.findViewById(R.id.imgvHouse2).getBackground()));
		assertEquals(R.drawable.bg_house3_normal, Play.drawableId(map.findViewById(R.id.imgvHouse3).getBackground()));
		GamePointActivity point = Play.open(map, R.id.btnHouse2, GamePointActivity.class);
		assertEquals(2, point.iFrame);
		assertTrue(map.isFinishing());
	}

	@Test
	public void levelScreenShowsLocksStarsAndNumbersAndOpensLevels() throws Exception {
		// Worked case for house 2: cell 0 is level 17 with 2 stars stored, cell 1 is level 18 with
		// none, cell 2 is level 19 (equal to maxnum) and open, and cell 3 is level 20 and locked.
		Play.info().edit().putInt("maxnum", 19).putInt("level17", 2).commit();
		GamePointActivity point = house(2);
		GridView cells = cells(point);
		assertEquals(16, cells.getCount());
		assertEquals(R.drawable.bg_point2_selector, Play.drawableId(cells.getChildAt(0).findViewById(R.id.pointitem).getBackground()));
		assertEquals(R.drawable.bg_point_selector, Play.drawableId(cells.getChildAt(1).findViewById(R.id.pointitem).getBackground()));
		assertEquals(R.drawable.pointbg_lock, Play.drawableId(cells.getChildAt(3).findViewById(R.id.pointitem).getBackground()));
		assertEquals(R.drawable.num2, Play.drawableId(((ImageView) cells.getChildAt(1).findViewById(R.id.imgv)).getDrawable()));

		// A locked cell starts nothing; the open cell 2 starts level 19 in MODE_Points.
		tapCell(point, 3);
		assertNull(shadowOf(point).getNextStartedActivity());
		tapCell(point, 2);
		Intent game = shadowOf(point).getNextStartedActivity();
		assertEquals(GameMainActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(GameConstant.MODE_Points, game.getIntExtra("Mode", -1));
		assertEquals(19, game.getIntExtra("Level", 0));

		// Back from the level grid goes to the map.
		Play.back(point);
		assertEquals(GameMapActivity.class.getName(), shadowOf(point).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void levelGameFollowsItsLayoutAndBackReturnsToTheMap() throws Exception {
		GameMainActivity game = level(2);
		// level2 holds one comma-separated entry per inner cell, columns 1 to 8 of rows 1 to 10,
		// in row order, and "0" marks an empty cell; the border cells take no entry.
		String[] layout = game.getString(R.string.level2).split(",");
		int inner = 0;
		for (int cell = 0; cell < 120; cell++) {
			if (cell % 10 != 0 && cell % 10 != 9 && cell / 10 != 0 && cell / 10 != 11) {
				assertEquals(layout[inner++].equals("0"), game.arrSprite.get(cell).iSort == -1);
			}
		}
		// A level gives 90 seconds, and level 2 opens without the help.
		assertEquals(90, game.timeSprite.iTime);
		assertEquals(View.GONE, game.findViewById(R.id.llHelp).getVisibility());
		Play.back(game);
		assertTrue(game.isFinishing());
		assertEquals(GameMapActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void levelOneOpensTheHelpByItself() throws Exception {
		GameMainActivity game = level(1);
		assertEquals(View.VISIBLE, game.findViewById(R.id.llHelp).getVisibility());
		// While the help is open the timer does not move, so it still reads 90 after two seconds.
		Play.idle(2000);
		assertEquals(90, game.timeSprite.iTime);
	}

	@Test
	public void winStoresStarsAndScoresAndNextPlaysTheNextLevel() throws Exception {
		// The 700 stored for level 1 shows that MODE_Point sums level scores: 700 + 100 = 800.
		Play.info().edit().putInt("levelscore1", 700).commit();
		GameMainActivity game = level(2);
		// Forty of the ninety seconds pass, leaving 50 when the board is cleared; this run stores
		// 2 stars and 100 points and raises maxnum to 3.
		Play.idle(40000);
		assertEquals(50, game.timeSprite.iTime);
		clearBoard(game);
		assertTrue(Play.popup().isShowing());
		View popup = Play.popup().getContentView();
		assertEquals(R.drawable.label_win, Play.drawableId(popup.findViewById(R.id.imgv_Label).getBackground()));
		assertEquals(2, Play.info().getInt("level2", 0));
		assertEquals(100, Play.info().getInt("levelscore2", 0));
		assertEquals(3, Play.info().getInt("maxnum", 0));
		assertEquals(800, Play.info().getInt("MODE_Point", 0));
		// The popup's stars show after a delay, so a second passes before they are read.
		Play.idle(1000);
		assertEquals(R.drawable.star_yes, Play.drawableId(popup.findViewById(R.id.imgvStart2).getBackground()));
		assertEquals(R.drawable.star_no, Play.drawableId(popup.findViewById(R.id.imgvStart3).getBackground()));

		Play.clickInPopup(R.id.btnNext);
		assertEquals(3, game.iLevel);
		assertEquals(90, game.timeSprite.iTime);
		// The new board holds as many tiles as the layout text has characters once zeros and
		// commas are removed.
		assertEquals(game.getString(R.string.level3).replace("0", "").replace(",", "").length(), Play.tilesLeft(game));
		clearBoard(game);
		// Replay keeps the level and unpauses the game.
		Play.clickInPopup(R.id.btnReplay);
		assertEquals(3, game.iLevel);
		assertFalse(game.bPause);
	}

	@Test
	public void nextAfterLevelThreeWithoutActivationAsksForIt() throws Exception {
		GameMainActivity game = level(3);
		// Activation is withdrawn after the level has opened, so only the Next step meets the
		// check.
		Play.info().edit().putBoolean("Active", false).commit();
		clearBoard(game);
		// Next then tries the payment, which fails, finishes the game and returns to the first
		// house's grid with a toast.
		Play.clickInPopup(R.id.btnNext);
		assertTrue(game.isFinishing());
		GamePointActivity point = Play.follow(game, GamePointActivity.class);
		assertEquals(1, point.iFrame);
		assertEquals("激活失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(Play.info().getBoolean("Active", false));
	}

	@Test
	public void nextAfterLevelSixteenReturnsToTheMap() throws Exception {
		// Level 16 is the last cell of house 1, so Next ends the game and goes to the map.
		GameMainActivity game = level(16);
		clearBoard(game);
		Play.clickInPopup(R.id.btnNext);
		assertTrue(game.bOver);
		assertEquals(GameMapActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void runningOutOfTimeShowsTheLosePopup() throws Exception {
		GameMainActivity game = level(2);
		// Ninety-five seconds run past the 90-second limit.
		Play.idle(95000);
		assertTrue(Play.popup().isShowing());
		assertEquals(R.drawable.label_lose, Play.drawableId(
				Play.popup().getContentView().findViewById(R.id.imgv_Label).getBackground()));
		assertEquals(View.GONE, Play.popup().getContentView().findViewById(R.id.btnNext).getVisibility());
		// A loss offers no Next and stores no stars for the level.
		assertFalse(Play.info().contains("level2"));
	}

	@Test
	public void levelFourOpensOnlyOnceActivationIsPaid() throws Exception {
		// maxnum 5 makes level 4 (cell 3 of house 1) reachable, but Active is unset.
		Play.info().edit().putInt("maxnum", 5).commit();
		GamePointActivity point = house(1);
		tapCell(point, 3);
		assertEquals("激活失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(Play.info().getBoolean("Active", false));
		assertNull(shadowOf(point).getNextStartedActivity());

		// With a paid result the same tap activates, and a third tap opens the level.
		EMMMBillingManager.getInstance().setResult(1);
		tapCell(point, 3);
		assertEquals("激活成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Play.info().getBoolean("Active", false));
		tapCell(point, 3);
		assertEquals(4, shadowOf(point).getNextStartedActivity().getIntExtra("Level", 0));
	}

	@Test
	public void shopAddsToolsOnlyWhenPaid() throws Exception {
		ShopActivity shop = Play.open(house(1), R.id.btn_shop, ShopActivity.class);
		// Unpaid, a purchase writes no count.
		Play.click(shop, R.id.btn_shop_buy1);
		assertFalse(Play.info().contains("BoomNum"));

		EMMMBillingManager.getInstance().setResult(1);
		int[] buttons = {R.id.btn_shop_buy0, R.id.btn_shop_buy1, R.id.btn_shop_buy2, R.id.btn_shop_buy3, R.id.btn_shop_buy4};
		// Each pack adds the same amount to all four tools, counted from 2: 3, 13, 28, 48, 73.
		int[] added = {1, 10, 15, 20, 25};
		int count = 2;
		for (int i = 0; i < 5; i++) {
			Play.click(shop, buttons[i]);
			count += added[i];
			for (String key : new String[] {"RefashNum", "BoomNum", "RemindNum", "StopNum"}) {
				assertEquals(count, Play.info().getInt(key, 0));
			}
		}
		Play.click(shop, R.id.btn_shop_back);
		assertTrue(shop.isFinishing());
	}
}
