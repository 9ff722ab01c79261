/*
 * Drives challenge mode through Play as a player would: it opens the game from the welcome screen,
 * sets tiles on chosen cells with Play.board, and taps or drags them by cell index (row * 10 +
 * column). Time passes by moving the main looper clock with Play.idle, and route frames are drawn
 * with Play.frames. Each test then checks the board, the timer, the score and the tool counts kept
 * in the GameInfo preferences. The billing singleton keeps whatever result a test sets, so it is
 * put back after every test.
 */
package cn.belnenor.lianliankan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.belnenor.lianliankan.sprite.GameSprite;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	@Before
	public void sounds() {
		// Without this, MediaPlayer cannot play the sound files, and the Play.musicPlaying checks
		// in the pause and music tests could not see music running.
		Play.playableSounds();
	}

	@After
	public void unpaid() {
		// The billing manager is one instance whose result outlives the test, so it goes back to
		// PAY_FAILED before the next one runs.
		EMMMBillingManager.getInstance().setResult(EMMMBillingManager.PAY_FAILED);
	}

	private GameMainActivity challenge() throws Exception {
		// Opens the challenge with the default tile set, as btnMode1 on the welcome screen starts
		// GameMainActivity.
		return Play.open(Play.welcome(), R.id.btnMode1, GameMainActivity.class);
	}

	private static String text(GameMainActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void challengeDealsTheChosenSetAndKeepsTheBestScore() throws Exception {
		GameWelcomeActivity welcome = Play.welcome();
		Play.click(welcome, R.id.btnSetting);
		Play.click(welcome, R.id.btnFruit);
		// Choosing fruit beforehand makes the deal's first bitmap come from a1, and the timer
		// starts at 20 seconds.
		GameMainActivity game = Play.open(welcome, R.id.btnMode1, GameMainActivity.class);
		assertEquals(80, Play.tilesLeft(game));
		assertEquals(R.drawable.a1, shadowOf(GameSprite.arrHDSpBitmap[0]).getCreatedFromResId());
		assertEquals("20", text(game, R.id.tvTimer));
		Play.idle(1000);
		assertEquals(19, game.timeSprite.iTime);

		// Two pairs only: cells 11 and 12 sit side by side in row 1, as do 55 and 56 in row 5, so
		// each pair clears on its second tap without drawn frames.
		Play.board(game, 11, 0, 12, 0, 55, 3, 56, 3);
		Play.tap(game, 11);
		Play.tap(game, 12);
		assertEquals(2, Play.tilesLeft(game));
		assertEquals(21, game.timeSprite.iTime);
		assertEquals("100", text(game, R.id.tvScore));
		// The stored best is score plus remaining seconds times 100: the match added 2 seconds to
		// 19, giving 100 + 21 * 100 = 2200.
		assertEquals(100 + 21 * 100, Play.info().getInt("MODE_Challenge", 0));

		Play.tap(game, 55);
		Play.tap(game, 56);
		// Clearing the last pair deals a full board of 80 again and adds two more seconds, 21 to
		// 23.
		Play.idle(0);
		assertEquals(80, Play.tilesLeft(game));
		assertEquals(23, game.timeSprite.iTime);
		assertEquals(200, game.iScore);
	}

	@Test
	public void timeOutShowsLosePopupWhoseReplayDealsAgainAndMenuLeaves() throws Exception {
		GameMainActivity game = challenge();
		// Twenty seconds of looper time run the 20-second timer down to 0, which shows the lose
		// popup.
		Play.idle(20000);
		assertEquals(0, game.timeSprite.iTime);
		assertTrue(Play.popup().isShowing());
		assertEquals(R.drawable.label_lose, Play.drawableId(
				Play.popup().getContentView().findViewById(R.id.imgv_Label).getBackground()));

		// A small board is set first, so that the 80 tiles after Replay prove a new deal, with the
		// timer back at 20 and the score at 0.
		Play.board(game, 11, 0, 12, 0);
		Play.clickInPopup(R.id.btnReplay);
		assertEquals(80, Play.tilesLeft(game));
		assertEquals(20, game.timeSprite.iTime);
		assertEquals(0, game.iScore);
		Play.idle(3000);
		assertEquals(17, game.timeSprite.iTime);

		// Running out the 17 seconds that are left brings the lose popup back, so its Menu button
		// can be tried, and Menu finishes the activity.
		Play.idle(17000);
		Play.clickInPopup(R.id.btnMenu);
		assertTrue(game.isFinishing());
	}

	@Test
	public void tapsSelectMoveAndJoinAlongPathsOfAtMostTwoTurns() throws Exception {
		GameMainActivity game = challenge();
		// 33 and 66 share kind 1 and 35 is kind 2; 12 and 16 share kind 3 with kind 9 on 14
		// between them; 88 and 87 hold kinds 7 and 8, so the board never empties and never deals
		// anew.
		Play.board(game, 33, 1, 35, 2, 66, 1, 12, 3, 14, 9, 16, 3, 88, 7, 87, 8);
		// A second tap on the selected tile drops the selection.
		Play.tap(game, 33);
		assertTrue(game.arrSprite.get(33).bCheck);
		Play.tap(game, 33);
		assertFalse(game.arrSprite.get(33).bCheck);
		assertNull(game.actionSearchAndBoom.beginSprite);

		// A tap on a tile of another kind moves the selection to it instead of matching.
		Play.tap(game, 33);
		Play.tap(game, 35);
		assertFalse(game.arrSprite.get(33).bCheck);
		assertTrue(game.arrSprite.get(35).bCheck);
		Play.tap(game, 35);
		assertNull(game.actionSearchAndBoom.beginSprite);
		Play.tap(game, 35);
		// Kinds 2 and 1 differ, so 66 becomes the new start tile and the next tap on 33 matches
		// against it.
		Play.tap(game, 66);
		assertSame(game.arrSprite.get(66), game.actionSearchAndBoom.beginSprite);

		// One turn, at cell 63: the route is drawn first and the pair clears on its last frame.
		Play.tap(game, 33);
		// The match is made, but both tiles still count until the route's frames are drawn; eight
		// calls of onDraw are enough to finish it.
		assertEquals(8, Play.tilesLeft(game));
		Play.frames(game, 8);
		assertEquals(6, Play.tilesLeft(game));
		assertEquals(-1, game.arrSprite.get(33).iSort);
		assertEquals(-1, game.arrSprite.get(66).iSort);

		// Two turns, over the road above row 1, around the tile between them.
		Play.tap(game, 12);
		// A straight line along row 1 is blocked by kind 9 on 14, so the route climbs into row 0,
		// runs to column 6 and comes back down.
		Play.tap(game, 16);
		Play.frames(game, 8);
		assertEquals(4, Play.tilesLeft(game));
		// The tile in between is left as it was.
		assertEquals(9, game.arrSprite.get(14).iSort);
	}

	@Test
	public void dragMatchesAndAWalledInPairStays() throws Exception {
		GameMainActivity game = challenge();
		// 71 and 78 share kind 4 on an otherwise empty row 7. 55 (kind 5) is boxed in by 45, 65,
		// 54 and 56, all of other kinds, and 22 is its only partner.
		Play.board(game, 71, 4, 78, 4, 55, 5, 45, 6, 65, 7, 54, 8, 56, 9, 22, 5);
		Play.tap(game, 71);
		// Moving onto the partner cell after the tap matches just as a second tap would.
		Play.touch(game, MotionEvent.ACTION_MOVE, 78);
		Play.frames(game, 8);
		assertEquals(-1, game.arrSprite.get(71).iSort);
		assertEquals(-1, game.arrSprite.get(78).iSort);

		Play.tap(game, 55);
		// No route of at most two turns leaves 55, so nothing clears; the selection moves on to
		// 22, and the score stays at the 100 from the dragged pair.
		Play.tap(game, 22);
		Play.frames(game, 8);
		assertEquals(5, game.arrSprite.get(55).iSort);
		assertEquals(5, game.arrSprite.get(22).iSort);
		assertTrue(game.arrSprite.get(22).bCheck);
		assertEquals(100, game.iScore);
	}

	@Test
	public void toolsSpendTheirCounts() throws Exception {
		GameMainActivity game = challenge();
		// Three pairs, of kinds 0, 1 and 2, so the kinds can be counted again after the shuffle.
		Play.board(game, 11, 0, 13, 0, 31, 1, 88, 1, 55, 2, 77, 2);
		Play.click(game, R.id.btnRefash);
		// One use leaves 1 of a starting count of 2, the same start the shop test counts from.
		assertEquals(1, Play.info().getInt("RefashNum", 0));
		assertEquals("1", text(game, R.id.tvRefash));
		// The shuffle keeps the same six cells filled and only moves kinds among them, two of
		// each; an emptied cell here would index with -1.
		int[] kinds = new int[3];
		for (int cell : new int[] {11, 13, 31, 88, 55, 77}) {
			kinds[game.arrSprite.get(cell).iSort]++;
		}
		assertArrayEquals(new int[] {2, 2, 2}, kinds);
		assertEquals(6, Play.tilesLeft(game));

		// Boom shows its chose picture while armed. The next tap removes two tiles, spends one
		// Boom and disarms it.
		Play.click(game, R.id.btnBoom);
		assertEquals(R.drawable.tool_boom_chose, Play.drawableId(game.findViewById(R.id.btnBoom).getBackground()));
		Play.tap(game, 11);
		assertEquals(4, Play.tilesLeft(game));
		assertEquals(1, Play.info().getInt("BoomNum", 0));
		assertFalse(game.actionSearchAndBoom.bBoom);

		// Remind marks exactly two tiles.
		Play.click(game, R.id.btnRemind);
		assertEquals(1, Play.info().getInt("RemindNum", 0));
		int marked = 0;
		for (GameSprite sprite : game.arrSprite) {
			marked += sprite.bRemind ? 1 : 0;
		}
		assertEquals(2, marked);

		// The Stop count ends at 1 after two clicks, so the second click spends nothing.
		Play.idle(500);
		int before = game.timeSprite.iTime;
		Play.click(game, R.id.btnStop);
		Play.click(game, R.id.btnStop);
		assertEquals(1, Play.info().getInt("StopNum", 0));
		// Over the next nine seconds only one second is lost, so the timer is held; three seconds
		// later it is running again.
		Play.idle(9000);
		assertEquals(before - 1, game.timeSprite.iTime);
		Play.idle(3000);
		assertTrue(game.timeSprite.iTime < before - 1);
	}

	@Test
	public void toolsAtZeroAskBillingAndAddTenOnlyWhenPaid() throws Exception {
		// Both arrays follow the same tool order, so keys[i] belongs to buttons[i].
		String[] keys = {"RefashNum", "BoomNum", "RemindNum", "StopNum"};
		int[] buttons = {R.id.btnRefash, R.id.btnBoom, R.id.btnRemind, R.id.btnStop};
		for (String key : keys) {
			Play.info().edit().putInt(key, 0).commit();
		}
		GameMainActivity game = challenge();
		// With every count at 0 and pay answering PAY_FAILED, each click keeps the count at 0 and
		// does not leave the game paused, and Boom does not arm.
		for (int i = 0; i < 4; i++) {
			Play.click(game, buttons[i]);
			assertEquals(0, Play.info().getInt(keys[i], -1));
			assertFalse(game.bPause);
		}
		assertFalse(game.actionSearchAndBoom.bBoom);

		// With result 4 set, each click on a tool at 0 stores 10, and the Stop label shows it.
		EMMMBillingManager.getInstance().setResult(4);
		for (int i = 0; i < 4; i++) {
			Play.click(game, buttons[i]);
			assertEquals(10, Play.info().getInt(keys[i], -1));
		}
		assertEquals("10", text(game, R.id.tvStop));
	}

	/**
	 * Polls in real time, 500 tries of 10 ms (about five seconds), until the game has picked a
	 * second super tile flagged bSuper; the looper clock is not moved here.
	 */
	private static void awaitSuperPair(GameMainActivity game) throws InterruptedException {
		for (int i = 0; i < 500 && (game.actionSuper.superSprite2 == null || !game.actionSuper.superSprite2.bSuper); i++) {
			Thread.sleep(10);
		}
		assertNotNull(game.actionSuper.superSprite2);
	}

	@Test
	public void superPairGivesOneReward() throws Exception {
		GameMainActivity game = challenge();
		awaitSuperPair(game);
		int first = game.actionSuper.superSprite1.iPosition, second = game.actionSuper.superSprite2.iPosition;
		Play.board(game, first, 5, second, 5);
		// A third tile of another kind, on 11, or on 18 when 11 is one of the pair, keeps the
		// board from emptying and dealing anew.
		game.arrSprite.get(first == 11 || second == 11 ? 18 : 11).iSort = 6;
		Play.tap(game, first);
		Play.tap(game, second);
		Play.frames(game, 8);
		// The reward is either 200 extra points (300 in all for the match) or one more of a tool
		// counted from its start of 2, and the sum must be exactly one.
		int rewards = game.iScore == 300 ? 1 : 0;
		for (String key : new String[] {"RemindNum", "StopNum", "BoomNum"}) {
			rewards += Play.info().getInt(key, 2) - 2;
		}
		assertEquals(1, rewards);
	}

	@Test
	public void matchingOneTileOfTheSuperPairEndsIt() throws Exception {
		GameMainActivity game = challenge();
		awaitSuperPair(game);
		GameSprite first = game.actionSuper.superSprite1, second = game.actionSuper.superSprite2;
		// other takes kind 5 with the first super tile, while the second super tile gets kind 6
		// and stays on the board.
		int other = first.iPosition == 11 || second.iPosition == 11 ? 18 : 11;
		Play.board(game, first.iPosition, 5, other, 5, second.iPosition, 6);
		Play.tap(game, first.iPosition);
		Play.tap(game, other);
		// Matching one super tile with an ordinary partner ends the pair and pays only the plain
		// 100.
		assertNull(game.actionSuper.superSprite1);
		assertFalse(second.bSuper);
		assertEquals(100, game.iScore);
	}

	@Test
	public void pauseOpensItsPopupAndBackOrResumeCloseIt() throws Exception {
		GameMainActivity game = challenge();
		// The setting button shows the pause, music and help buttons, and a second press hides
		// them again.
		Play.click(game, R.id.btnSetting);
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnPause).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnMusic).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnHelp).getVisibility());

		Play.click(game, R.id.btnPause);
		assertTrue(Play.popup().isShowing());
		assertTrue(game.bPause);
		assertFalse(Play.musicPlaying());
		// Back closes the pause popup and resumes the music instead of leaving the game.
		Play.back(game);
		assertFalse(Play.popup().isShowing());
		assertFalse(game.bPause);
		assertTrue(Play.musicPlaying());
		assertFalse(game.isFinishing());

		Play.click(game, R.id.btnPause);
		Play.clickInPopup(R.id.btnResume);
		assertFalse(Play.popup().isShowing());
		assertFalse(game.bPause);
		assertTrue(Play.musicPlaying());

		Play.click(game, R.id.btnSetting);
		assertEquals(View.GONE, game.findViewById(R.id.btnPause).getVisibility());
	}

	@Test
	public void helpOpensScrollsAndCloses() throws Exception {
		GameMainActivity game = challenge();
		Play.click(game, R.id.btnSetting);
		Play.click(game, R.id.btnHelp);
		// Lets the help panel appear before its views are read; while it shows, the game is
		// paused.
		Play.idle(100);
		View help = game.findViewById(R.id.llHelp);
		View scroller = game.findViewById(R.id.scroller);
		View up = game.findViewById(R.id.btnArrowUp), down = game.findViewById(R.id.btnArrowDown);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertTrue(game.bPause);

		// Down scrolls the help and hides itself; up scrolls back to the top and brings down back.
		down.performClick();
		assertTrue(scroller.getScrollY() > 0);
		assertEquals(View.INVISIBLE, down.getVisibility());
		assertEquals(View.VISIBLE, up.getVisibility());
		up.performClick();
		assertEquals(0, scroller.getScrollY());
		assertEquals(View.VISIBLE, down.getVisibility());

		Play.click(game, R.id.btnClose);
		assertEquals(View.GONE, help.getVisibility());
		assertFalse(game.bPause);

		Play.click(game, R.id.btnHelp);
		// Back with the help open only closes it.
		Play.back(game);
		assertEquals(View.GONE, help.getVisibility());
		assertFalse(game.isFinishing());
	}

	@Test
	public void musicButtonFlipsMusicOn() throws Exception {
		GameMainActivity game = challenge();
		Play.click(game, R.id.btnSetting);
		assertTrue(Play.musicPlaying());
		// Each press flips MusicOn in the preferences and the music with it, and the button shows
		// the off picture while music is off.
		Play.click(game, R.id.btnMusic);
		assertFalse(Play.info().getBoolean("MusicOn", true));
		assertFalse(Play.musicPlaying());
		assertEquals(R.drawable.btn_musicoff_selector, Play.drawableId(game.findViewById(R.id.btnMusic).getBackground()));
		Play.click(game, R.id.btnMusic);
		assertTrue(Play.info().getBoolean("MusicOn", false));
		assertTrue(Play.musicPlaying());
	}

	@Test
	public void backEndsTheChallenge() throws Exception {
		GameMainActivity game = challenge();
		// Back in a challenge ends the game at once and starts no other screen.
		Play.back(game);
		assertTrue(game.isFinishing());
		assertTrue(game.bOver);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
