/*
 * Checks the welcome screen from launch: its two-second swap from the loading logo to the buttons,
 * the tile-set choice kept as Sort, the paid gift, the ranking sum, the more-apps link, and
 * leaving with back. Payment answers come from the billing singleton, which is set back to
 * PAY_FAILED after each test.
 */
package cn.belnenor.lianliankan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@After
	public void unpaid() {
		// A result set by one test would otherwise reach the next through the singleton.
		EMMMBillingManager.getInstance().setResult(EMMMBillingManager.PAY_FAILED);
	}

	@Test
	public void launcherStartsWelcomeAndShowsButtonsAfterTwoSeconds() throws Exception {
		// Launch goes through the manifest's launcher intent, so this also checks which screen it
		// names; by then the application has measured the display and made its sound helper.
		Activity activity = Play.launch();
		assertTrue(activity instanceof GameWelcomeActivity);
		assertTrue(Play.app().displayWidth > 0 && Play.app().width > 0);
		assertNotNull(Play.app().soundUtils);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgv_LoadingLogo).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlBtn).getVisibility());

		// After two seconds of looper time the loading logo goes and the buttons show.
		Play.idle(2000);
		assertEquals(View.GONE, activity.findViewById(R.id.imgv_LoadingLogo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgv_Logo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBtn).getVisibility());
	}

	@Test
	public void settingShowsTileSetsAndStoresTheChoice() throws Exception {
		GameWelcomeActivity welcome = Play.welcome();
		// Food is the choice while nothing is stored.
		assertEquals(R.drawable.btn_food_chose, Play.drawableId(welcome.btnFood.getBackground()));

		Play.click(welcome, R.id.btnSetting);
		assertEquals(View.VISIBLE, welcome.btnFruit.getVisibility());
		// Each set button writes its letter to Sort (fruit a, animal c, food b); the chosen button
		// shows its chose picture and the others their selector.
		Play.click(welcome, R.id.btnFruit);
		assertEquals("a", Play.info().getString("Sort", null));
		assertEquals(R.drawable.btn_fruit_chose, Play.drawableId(welcome.btnFruit.getBackground()));
		assertEquals(R.drawable.btn_food_selector, Play.drawableId(welcome.btnFood.getBackground()));
		Play.click(welcome, R.id.btnAnimal);
		assertEquals("c", Play.info().getString("Sort", null));
		Play.click(welcome, R.id.btnFood);
		assertEquals("b", Play.info().getString("Sort", null));

		// A second press of setting hides the set buttons again.
		Play.click(welcome, R.id.btnSetting);
		assertEquals(View.INVISIBLE, welcome.btnFood.getVisibility());
		assertEquals(View.INVISIBLE, welcome.btnAnimal.getVisibility());
	}

	@Test
	public void giftIsGivenOnlyWhenPaid() throws Exception {
		GameWelcomeActivity welcome = Play.welcome();
		// Unpaid, the gift writes nothing and its button stays.
		Play.click(welcome, R.id.btn_gift);
		assertFalse(Play.info().contains("RefashNum"));
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_gift).getVisibility());

		EMMMBillingManager.getInstance().setResult(1);
		Play.click(welcome, R.id.btn_gift);
		// Paid, the gift leaves 3 in RefashNum, hides its button and marks the app as gifted.
		assertEquals(3, Play.info().getInt("RefashNum", 0));
		assertEquals(View.GONE, welcome.findViewById(R.id.btn_gift).getVisibility());
		assertTrue(Play.app().getGifted());
	}

	@Test
	public void rankingShowsChallengePlusLevelScore() throws Exception {
		// Ranking shows 300 + 500 = 800 as the first child of its content view.
		Play.info().edit().putInt("MODE_Challenge", 300).putInt("MODE_Point", 500).commit();
		RankingActivity ranking = Play.open(Play.welcome(), R.id.btnRanking, RankingActivity.class);
		View content = ranking.findViewById(android.R.id.content);
		assertEquals("800", ((TextView) ((android.view.ViewGroup) content).getChildAt(0)).getText());
	}

	@Test
	public void moreOpensTheMoreAppsAddress() throws Exception {
		GameWelcomeActivity welcome = Play.welcome();
		// More starts a view intent on the URL_MOREAPP string.
		Play.click(welcome, R.id.btnMore);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(welcome.getString(R.string.URL_MOREAPP), intent.getDataString());
	}

	@Test
	public void backStopsTheMusicAndFinishes() throws Exception {
		// This class has no @Before step, so sounds are made playable here for the music check.
		Play.playableSounds();
		GameWelcomeActivity welcome = Play.welcome();
		Play.app().soundUtils.playBgMusic();
		assertTrue(Play.musicPlaying());
		// Back stops the music as well as finishing the screen.
		Play.back(welcome);
		assertFalse(Play.musicPlaying());
		assertTrue(welcome.isFinishing());
	}
}
