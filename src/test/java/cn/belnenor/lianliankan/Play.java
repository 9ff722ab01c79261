package cn.belnenor.lianliankan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.belnenor.lianliankan.common.MySoundUtils;
import cn.belnenor.lianliankan.sprite.GameSprite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** Test helper: drives the app as a player would, from the launcher on. */
class Play {
	static GameConstant app() {
		return (GameConstant) RuntimeEnvironment.getApplication();
	}

	static SharedPreferences info() {
		return app().getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
	}

	/** Lets MediaPlayer take the silent placeholder sounds, so that music can be seen playing. */
	static void playableSounds() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	static boolean musicPlaying() {
		MySoundUtils s = app().soundUtils;
		for (MediaPlayer player : new MediaPlayer[] {s.music_bg1, s.music_bg2, s.music_bg3}) {
			if (player != null && player.isPlaying()) {
				return true;
			}
		}
		return false;
	}

	/** Starts the screen that the manifest's launcher intent names. */
	static Activity launch() throws ClassNotFoundException {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, launch).setup().get();
	}

	/** The welcome screen once its start-up delay has passed. */
	static GameWelcomeActivity welcome() throws ClassNotFoundException {
		GameWelcomeActivity activity = (GameWelcomeActivity) launch();
		idle(2000);
		return activity;
	}

	static int drawableId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	/** Clicks a view, then starts the activity that the click asked for, if any. */
	static <T extends Activity> T open(Activity from, int id, Class<T> to) {
		from.findViewById(id).performClick();
		return follow(from, to);
	}

	static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		T activity = Robolectric.buildActivity(to, next).setup().get();
		idle(0);
		return activity;
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		idle(0);
	}

	static GameCanvas canvas(GameMainActivity game) {
		return (GameCanvas) ((LinearLayout) game.findViewById(R.id.llSuface)).getChildAt(0);
	}

	/** Touches the board at cell index (row * 10 + column). */
	static void touch(GameMainActivity game, int action, int cell) {
		GameConstant c = game.gameConstant;
		float size = c.width * c.density;
		float x = c.iPaddingLeft + (cell % 10 + 0.5f) * size;
		float y = c.iPaddingTop + (cell / 10 + 0.5f) * size;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		canvas(game).dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(GameMainActivity game, int cell) {
		touch(game, MotionEvent.ACTION_DOWN, cell);
	}

	/** Draws frames as the host's refresh thread would. */
	static void frames(GameMainActivity game, int count) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(app().displayWidth, app().displayHeight,
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			canvas(game).onDraw(canvas);
		}
	}

	/** Empties the board, then puts the given kinds on the given cells: cell, kind, cell, kind... */
	static void board(GameMainActivity game, int... cellAndKind) {
		for (GameSprite sprite : game.arrSprite) {
			sprite.iSort = -1;
		}
		for (int i = 0; i < cellAndKind.length; i += 2) {
			game.arrSprite.get(cellAndKind[i]).iSort = cellAndKind[i + 1];
		}
	}

	static int tilesLeft(GameMainActivity game) {
		int n = 0;
		for (GameSprite sprite : game.arrSprite) {
			if (sprite.iSort != -1) {
				n++;
			}
		}
		return n;
	}
}
