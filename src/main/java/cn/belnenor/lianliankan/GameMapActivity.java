/*
 * Level-select map with five houses; each house opens the level grid for one block of 16 levels.
 * On every resume, initUI finds the views and tags each button with its block number from 1 to 5.
 * It then highlights and animates the houses whose block holds unlocked levels, and positions the
 * houses with margins scaled to the screen height. Tapping any house starts GamePointActivity with
 * that number as the "frame" extra and closes the map.
 */
package cn.belnenor.lianliankan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GameMapActivity extends Activity {
	private LinearLayout llHouse1;
	private LinearLayout llHouse2;
	private LinearLayout llHouse3;
	private LinearLayout llHouse4;
	private LinearLayout llHouse5;

	private ImageView imgvHouse1;
	private ImageView imgvHouse2;
	private ImageView imgvHouse3;
	private ImageView imgvHouse4;
	private ImageView imgvHouse5;
	
	private Button btnHouse1;
	private Button btnHouse2;
	private Button btnHouse3;
	private Button btnHouse4;
	private Button btnHouse5;

	/**
	 * Tag values become the "frame" extra, so house n shows levels 16(n-1)+1 to 16n.
	 */
	private final int TAG_BTN_HOUSE1 = 1;
	private final int TAG_BTN_HOUSE2 = 2;
	private final int TAG_BTN_HOUSE3 = 3;
	private final int TAG_BTN_HOUSE4 = 4;
	private final int TAG_BTN_HOUSE5 = 5;

	GameConstant gameConstant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_map);

		// The cast works only because the app's Application class is GameConstant, whose screen
		// metrics initUI uses.
		gameConstant = (GameConstant) getApplication();
	}

	public void initUI() {
		AnimationSet animation1 = (AnimationSet) AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.animation_go);
		AnimationSet animation2 = (AnimationSet) AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.animation_go1);
		llHouse1 = (LinearLayout) findViewById(R.id.llHouse1);
		llHouse2 = (LinearLayout) findViewById(R.id.llHouse2);
		llHouse3 = (LinearLayout) findViewById(R.id.llHouse3);
		llHouse4 = (LinearLayout) findViewById(R.id.llHouse4);
		llHouse5 = (LinearLayout) findViewById(R.id.llHouse5);

		imgvHouse1 = (ImageView) findViewById(R.id.imgvHouse1);
		imgvHouse2 = (ImageView) findViewById(R.id.imgvHouse2);
		imgvHouse3 = (ImageView) findViewById(R.id.imgvHouse3);
		imgvHouse4 = (ImageView) findViewById(R.id.imgvHouse4);
		imgvHouse5 = (ImageView) findViewById(R.id.imgvHouse5);

		btnHouse1 = (Button) findViewById(R.id.btnHouse1);
		btnHouse1.setTag(TAG_BTN_HOUSE1);
		btnHouse1.setOnClickListener(onClick);
		btnHouse2 = (Button) findViewById(R.id.btnHouse2);
		btnHouse2.setTag(TAG_BTN_HOUSE2);
		btnHouse2.setOnClickListener(onClick);
		btnHouse3 = (Button) findViewById(R.id.btnHouse3);
		btnHouse3.setTag(TAG_BTN_HOUSE3);
		btnHouse3.setOnClickListener(onClick);
		btnHouse4 = (Button) findViewById(R.id.btnHouse4);
		btnHouse4.setTag(TAG_BTN_HOUSE4);
		btnHouse4.setOnClickListener(onClick);
		btnHouse5 = (Button) findViewById(R.id.btnHouse5);
		btnHouse5.setTag(TAG_BTN_HOUSE5);
		btnHouse5.setOnClickListener(onClick);
		
		// This is the number of the highest block that holds an unlocked level: a max level of 1
		// to 16 gives 1, 17 gives 2, and 80 gives 5. Houses up to that number get the chosen
		// background and an animation, and house 1 is always animated. Locked houses keep their
		// click listener, so taps on them still open their grid.
		int iFrame = (GameUtils.getMaxLevel(this) - 1) / 16 + 1;

		btnHouse1.startAnimation(animation1);
		if (iFrame > 1) {
			imgvHouse2.setBackgroundResource(R.drawable.bg_house2_chose);
			btnHouse2.startAnimation(animation2);
		}
		if (iFrame > 2) {
			imgvHouse3.setBackgroundResource(R.drawable.bg_house3_chose);
			btnHouse3.startAnimation(animation1);
		}
		if (iFrame > 3) {
			imgvHouse4.setBackgroundResource(R.drawable.bg_house4_chose);
			btnHouse4.startAnimation(animation2);
		}
		if (iFrame > 4) {
			imgvHouse5.setBackgroundResource(R.drawable.bg_house5_chose);
			btnHouse5.startAnimation(animation1);
		}
		
		// Bottom margins scale against a 480-pixel reference height and side margins against 320,
		// both taken from displayHeight. On a 960-pixel-tall display, house 1 sits 140 px up and
		// 40 px in from the right.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) llHouse1.getLayoutParams();
		param.bottomMargin = (int) (70*(gameConstant.displayHeight/480.0f));
		param.rightMargin = (int) (20*(gameConstant.displayHeight/320.0f));
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) llHouse2.getLayoutParams();
		param1.bottomMargin = (int) (170*(gameConstant.displayHeight/480.0f));
		param1.rightMargin = (int) (10*(gameConstant.displayHeight/320.0f));
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) llHouse3.getLayoutParams();
		param2.bottomMargin = (int) (170*(gameConstant.displayHeight/480.0f));
		param2.leftMargin = (int) (10*(gameConstant.displayHeight/320.0f));
		RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) llHouse4.getLayoutParams();
		param3.bottomMargin = (int) (250*(gameConstant.displayHeight/480.0f));
		param3.rightMargin = (int) (10*(gameConstant.displayHeight/320.0f));
		RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) llHouse5.getLayoutParams();
		param4.bottomMargin = (int) (280*(gameConstant.displayHeight/480.0f));
		param4.leftMargin = (int) (30*(gameConstant.displayHeight/320.0f));
	}

	/**
	 * Animations started by initUI are cleared here and restarted by the next onResume.
	 */
	@Override
	protected void onStop() {
		btnHouse1.clearAnimation();
		btnHouse2.clearAnimation();
		btnHouse3.clearAnimation();
		btnHouse4.clearAnimation();
		btnHouse5.clearAnimation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The Integer cast depends on initUI having passed an int to setTag, which autoboxes it. The
	 * map finishes itself, and Back on the grid screen starts a new map.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GameMapActivity.this, GamePointActivity.class);
			intent.putExtra("frame", (Integer)v.getTag());
			startActivity(intent);
			finish();
		}
	};

	/**
	 * initUI runs on every resume, so the highlights always match the stored max level when the
	 * map becomes visible.
	 */
	@Override
	protected void onResume() {
		initUI();
		super.onResume();
	}
}
