/*
 * Shows the 16 levels of one map block in a grid and starts GameMainActivity for the tapped level.
 * The block comes from the "frame" extra. initData marks each slot with its level number, or with
 * -1 when the slot is past the stored max level. Level 4 also needs the "Active" preference:
 * without it, a tap starts a purchase, and the payment callback posts a message to mHandle, which
 * stores the flag and shows the outcome. Back returns to the map screen.
 */
package cn.belnenor.lianliankan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;
import cn.belnenor.lianliankan.common.LevelItem;
import cn.belnenor.lianliankan.common.MySoundUtils;
import cn.belnenor.lianliankan.common.PointAdapter;

import java.util.ArrayList;

public class GamePointActivity extends Activity {
	private ArrayList<PointAdapter> arrAdapter;
	GameConstant gameConstant;
	public Gallery gallery;
	RelativeLayout rl_active;
	Button btn_active;
	int pagenum;
	int iFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.levelactivity);
		gameConstant = (GameConstant) getApplication();
		// The intent must carry extras, because getExtras() returns null otherwise; "frame"
		// defaults to 1.
		iFrame = getIntent().getExtras().getInt("frame", 1);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		arrAdapter = new ArrayList<PointAdapter>();
		initData();

		Button btnShop = (Button) findViewById(R.id.btn_shop);
		btnShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_CLICK, 0);
				Intent intent = new Intent(GamePointActivity.this, ShopActivity.class);
				startActivity(intent);
			}
		});
		// An "Active" extra set to true starts the purchase as soon as the screen opens.
		if (getIntent().getBooleanExtra("Active", false)) {
			isActive();
		}
	}

	private final int TAG_BUY_SUCCESS = 1000;
	private final int TAG_BUY_FAILD = 1001;

	/**
	 * The handler is created during field initialisation on the UI thread, so payment results sent
	 * here write the preference and show toasts on that thread.
	 */
	private Handler mHandle = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == TAG_BUY_SUCCESS) {
				SharedPreferences shared = getSharedPreferences("GameInfo",
						Context.MODE_PRIVATE);
				// This "Active" flag in "GameInfo" is the one the grid click checks before opening
				// level 4.
				shared.edit().putBoolean("Active", true).commit();
				Toast.makeText(GamePointActivity.this, "激活成功！", Toast.LENGTH_LONG)
						.show();
			} else if (msg.what == TAG_BUY_FAILD) {
				Toast.makeText(GamePointActivity.this, "激活失败！", Toast.LENGTH_LONG)
						.show();
			}
		};
	};

	private void isActive() {
		EMMMBillingManager.getInstance().pay(GamePointActivity.this, 186001,
				400, "YOUR_PAY_CODE", "场景激活", new OnPayFinishListener() {

					@Override
					public void onPayFinish(int resultCode) {
						Log.e("qq", "q" + resultCode);
						// Result codes 1 and 4 count as success, 13 also shows a toast, and any
						// other code is treated as a failure.
						if (resultCode == 1 || resultCode == 4) {
							mHandle.sendEmptyMessage(TAG_BUY_SUCCESS);
						} else if (resultCode == 13) {

							Toast.makeText(
									GamePointActivity.this,
									"短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为",
									Toast.LENGTH_LONG).show();

							mHandle.sendEmptyMessage(TAG_BUY_FAILD);
						} else {
							mHandle.sendEmptyMessage(TAG_BUY_FAILD);
						}

					}

				});
	}

	public void initData() {
		int iMaxLevel = GameUtils.getMaxLevel(this);
		int iLevel = 0;
		GridView gv = (GridView) findViewById(R.id.gvLevel);
		ArrayList<LevelItem> arrPoint = new ArrayList<LevelItem>();
		for (int i = 0; i < 16; ++i) {
			// Slot i of block f is level i + 1 + 16(f - 1), so the first slot of block 2 is level
			// 17.
			iLevel = i + 1 + (iFrame - 1) * 16;
			LevelItem levelItem = new LevelItem();
			// The adapter treats -1 as a locked slot; unlocked slots carry their level number.
			if (iLevel > iMaxLevel) {
				levelItem.setStateflag(-1);
			} else {
				levelItem.setStateflag(iLevel);
			}
			arrPoint.add(levelItem);
		}
		PointAdapter adapter = new PointAdapter(this, R.id.pointitem, arrPoint);
		arrAdapter.add(adapter);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// i is the zero-based level index, so i == 3 is level 4, the only level behind the
				// "Active" check. Taps on slots above the max level do nothing.
				int i = position + (iFrame - 1) * 16;
				if (i + 1 <= iMaxLevel) {
					SharedPreferences shared = getSharedPreferences("GameInfo",
							Context.MODE_PRIVATE);
					if (i != 3
							|| shared.getBoolean("Active", false) == true) {
						Intent intent = new Intent(GamePointActivity.this,
								GameMainActivity.class);
						// The level is passed one-based.
						intent.putExtra("Mode", GameConstant.MODE_Points);
						intent.putExtra("Level", i + 1);
						startActivity(intent);
						finish();
					} else
						isActive();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to the map screen rather than the previous activity, because the map finished
		// itself when it opened this one.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (rl_active != null && rl_active.getVisibility() == View.VISIBLE) {
				rl_active.setVisibility(View.GONE);
				return true;
			}
			Intent intent = new Intent(this, GameMapActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
