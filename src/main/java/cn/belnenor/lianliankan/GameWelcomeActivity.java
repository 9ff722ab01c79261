/*
 * Shows the game's title screen: a loading logo for two seconds, then a sliding logo and button
 * panel whose buttons open the level map, challenge mode, rankings or an external page, pick the
 * tile set, toggle the tile-set menu, or start a one-time gift purchase. Every button shares one
 * click listener that branches on the integer tag set in onCreate. The tile choice lives in the
 * "Sort" entry of the "GameInfo" preferences, and chgSetting redraws the three tile buttons from
 * it. The timed reveal and purchase results both reach the UI through mHandle, which also grants
 * the purchase reward.
 */
package cn.belnenor.lianliankan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;
import cn.easymobi.checkversion.CheckVersion;
import cn.belnenor.lianliankan.common.MySoundUtils;

public class GameWelcomeActivity extends Activity {
	ImageView imgvLogo,imgvLogo1,imgvLogo2,imgvLoadingLogo;
	Button btnMode,btnMode1,btnMore;
	Button btnFood,btnFruit,btnAnimal;
	GameConstant gameConstant;
	SharedPreferences shared;
	RelativeLayout rlBtn;
	private Button btnGift;
	/**
	 * Message codes for mHandle; MSG_SHOW_FRAME is posted from onCreate to end the loading screen.
	 */
	public static final int MSG_CHG_TVINFO=10000;
	public static final int MSG_SHOW_FRAME=3001;
	
	/**
	 * Tags stored on each button so the shared listener can tell them apart; the settings button
	 * swaps between TAG_BTN_SETTING and TAG_BTN_SETTING_OFF to act as a toggle.
	 */
	private final int TAG_BTN_MODEPOINT=1001;
	private final int TAG_BTN_RANKING=1002;
	private final int TAG_BTN_SETTING=1003;
	private final int TAG_BTN_MODECHALLENGE=1004;
	
	private final int TAG_BTN_FOOD=1006;
	private final int TAG_BTN_FRUIT=1007;
	private final int TAG_BTN_ANIMAL=1008;
	private final int TAG_BTN_SETTING_OFF=1009;
	private final int TAG_BTN_MORE=1010;
	private final int TAG_BTN_GIFT=1011;
	/**
	 * Posted by the purchase callback; mHandle only grants the reward when arg1 is 43006.
	 */
	private static final int MSG_BUY_SOMETHING = 888888;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		// The billing manager is set up here so the gift button's pay call finds it ready.
		EMMMBillingManager.getInstance().init(this);
		
		gameConstant=(GameConstant) getApplication();
		shared=getSharedPreferences("GameInfo", MODE_PRIVATE);
		
		rlBtn=(RelativeLayout) findViewById(R.id.rlBtn);
		imgvLogo=(ImageView) findViewById(R.id.imgv_Logo);
		imgvLogo1=(ImageView) findViewById(R.id.imgv_Logo1);
		imgvLogo2=(ImageView) findViewById(R.id.imgv_Logo2);
		imgvLoadingLogo=(ImageView) findViewById(R.id.imgv_LoadingLogo);
		btnMode=(Button) findViewById(R.id.btnMode);
		btnMode.setTag(TAG_BTN_MODEPOINT);
		btnMode.setOnClickListener(mClick);
		btnMode1=(Button) findViewById(R.id.btnMode1);
		btnMode1.setTag(TAG_BTN_MODECHALLENGE);
		btnMode1.setOnClickListener(mClick);
		btnMore=(Button) findViewById(R.id.btnMore);
		btnMore.setTag(TAG_BTN_MORE);
		btnMore.setOnClickListener(mClick);
		Button btnRanking=(Button) findViewById(R.id.btnRanking);
		btnRanking.setTag(TAG_BTN_RANKING);
		btnRanking.setOnClickListener(mClick);
		Button btnSetting=(Button) findViewById(R.id.btnSetting);
		btnSetting.setTag(TAG_BTN_SETTING);
		btnSetting.setOnClickListener(mClick);
		
		btnFood=(Button) findViewById(R.id.btnFood);
		btnFood.setTag(TAG_BTN_FOOD);
		btnFood.setOnClickListener(mClick);
		btnFruit=(Button) findViewById(R.id.btnFruit);
		btnFruit.setTag(TAG_BTN_FRUIT);
		btnFruit.setOnClickListener(mClick);
		btnAnimal=(Button) findViewById(R.id.btnAnimal);
		btnAnimal.setTag(TAG_BTN_ANIMAL);
		btnAnimal.setOnClickListener(mClick);
		
		btnGift = (Button) findViewById(R.id.btn_gift);
		btnGift.setTag(TAG_BTN_GIFT);
		btnGift.setOnClickListener(mClick);

		// A purchase already granted hides the gift button for good, matching what mHandle does
		// right after a purchase.
		if (gameConstant.getGifted()) {
			btnGift.setVisibility(View.GONE);
			btnGift.setEnabled(false);
		}
		
		// Draws the highlighted tile button from the saved "Sort" value before the panel is shown.
		chgSetting();
		
		initGameContext();
		
		// After 2000 ms the handler swaps the loading logo for the animated title and buttons.
		mHandle.sendEmptyMessageDelayed(MSG_SHOW_FRAME, 2*1000);
		
		CheckVersion cv = new CheckVersion(this);
		cv.Check();
	}
	
	private void initGameContext() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgv_logo_en);
		int width = bitmap.getWidth();
		int high = bitmap.getHeight();
		// Scales the logo height to fill the screen width at the bitmap's aspect ratio, dividing
		// as float before truncating; e.g. a 400x200 bitmap on a 480-wide screen gives 480 / 400 *
		// 200 = 240.
		high = (int) ((float)gameConstant.displayWidth / width * high);
		
		ViewGroup.LayoutParams param = imgvLogo.getLayoutParams();
		param.height = high;
		param.width = gameConstant.displayWidth;
		imgvLogo.setLayoutParams(param);
		
		if (bitmap != null){
			bitmap.recycle();
		}
		
		// On 480-pixel-high screens the logo and second logo get fixed top margins of 110 and 50.
		if (gameConstant.displayHeight == 480) {
			((RelativeLayout.LayoutParams) imgvLogo.getLayoutParams()).topMargin = 110;
			((RelativeLayout.LayoutParams) imgvLogo1.getLayoutParams()).topMargin = 50;
		}
	}

	private void chgSetting(){
		// "Sort" defaults to "b"; "c" highlights animal, "b" food, "a" fruit, and any other value
		// leaves all three backgrounds unchanged.
		if(shared.getString("Sort", "b").equals("c"))
		{
			btnAnimal.setBackgroundResource(R.drawable.btn_animal_chose);
			btnFood.setBackgroundResource(R.drawable.btn_food_selector);
			btnFruit.setBackgroundResource(R.drawable.btn_fruit_selector);
		}else
		if(shared.getString("Sort","b").equals("b"))
		{
			btnAnimal.setBackgroundResource(R.drawable.btn_animal_selector);
			btnFood.setBackgroundResource(R.drawable.btn_food_chose);
			btnFruit.setBackgroundResource(R.drawable.btn_fruit_selector);
		}else
		if(shared.getString("Sort","b").equals("a"))
		{	
			btnAnimal.setBackgroundResource(R.drawable.btn_animal_selector);
			btnFood.setBackgroundResource(R.drawable.btn_food_selector);
			btnFruit.setBackgroundResource(R.drawable.btn_fruit_chose);
		}
	}

	OnClickListener mClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The click sound plays for every button before dispatch.
			gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_CLICK, 0);

			switch((Integer)v.getTag())
			{
			case TAG_BTN_MODECHALLENGE:
				Intent intent=new Intent(GameWelcomeActivity.this,GameMainActivity.class);
				intent.putExtra("Mode", GameConstant.MODE_Challenge);
				startActivity(intent);
				break;
			case TAG_BTN_MODEPOINT:
				Intent intent2=new Intent(GameWelcomeActivity.this,GameMapActivity.class);
				startActivity(intent2);
				break;
			case TAG_BTN_RANKING:
				Intent i=new Intent(GameWelcomeActivity.this,RankingActivity.class);
				startActivity(i);
				
				break;
			case TAG_BTN_FOOD:
				// Each tile button saves its code with commit, then chgSetting rereads it, so the
				// highlight always matches the stored value.
				shared.edit().putString("Sort", "b").commit();
				chgSetting();
				break;
			case TAG_BTN_FRUIT:
				shared.edit().putString("Sort", "a").commit();
				chgSetting();
				break;
			case TAG_BTN_ANIMAL:
				shared.edit().putString("Sort", "c").commit();
				chgSetting();
				break;
			case TAG_BTN_SETTING:
				showSetting();
				// Retagging the same button makes the next click take the hide branch, and the
				// hide branch restores the tag.
				v.setTag(TAG_BTN_SETTING_OFF);
				break;
			case TAG_BTN_SETTING_OFF:
				unShowSetting();
				v.setTag(TAG_BTN_SETTING);
				break;
			case TAG_BTN_MORE:
				Intent intent3 = new Intent();
				intent3.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(getString(R.string.URL_MOREAPP));
				intent3.setData(content_url);
				startActivity(intent3);
				break;
			case TAG_BTN_GIFT:
				// Only results 1 and 4 grant the reward, by posting MSG_BUY_SOMETHING so the
				// reward and button changes run in mHandle; result 13 shows a retry hint and other
				// results do nothing.
				EMMMBillingManager.getInstance().pay(GameWelcomeActivity.this, 186006,
						1, "30000889560906", "1个刷新", new OnPayFinishListener() {
						@Override
						public void onPayFinish(int result) {
							Log.e("qq", "q" + result);
							switch (result) {

							case 1:
							case 4: {
								Message msg = new Message();
								msg.what = MSG_BUY_SOMETHING;
								msg.arg1 = 43006;
								mHandle.sendMessage(msg);
								break;
							}
							case 13:
								Toast.makeText(GameWelcomeActivity.this, "短信发送超时，请重新购买\n请确认手机信号及是否有短信拦截行为", Toast.LENGTH_LONG).show();
								break;
							default:
								break;
							}
						}
					});
				break;
				default :
			}
		}
	};

	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_SHOW_FRAME) {
				imgvLoadingLogo.setVisibility(View.GONE);
				imgvLogo.setVisibility(View.VISIBLE);
				
				// Starts the logo shifted left by its width plus its left offset, so it enters
				// from fully off screen and lands at its laid-out place.
				TranslateAnimation animationLogo = new TranslateAnimation(0 - imgvLogo.getWidth() - imgvLogo.getLeft(), 0, 0, 0);
				animationLogo.setDuration(500);
				imgvLogo.startAnimation(animationLogo);
				
				rlBtn.setVisibility(View.VISIBLE);
				// Slides the button panel up from a screen height below to a delta of its own top
				// over 500 ms.
				TranslateAnimation animationButton = new TranslateAnimation(0, 0, gameConstant.displayHeight, rlBtn.getTop());
				animationButton.setDuration(500);
				rlBtn.startAnimation(animationButton);
			}
			else if (msg.what == MSG_BUY_SOMETHING) {
				if (msg.arg1 == 43006) {
					SharedPreferences shared = getSharedPreferences("GameInfo", 0);
					Editor editor = shared.edit();
					// Adds one to the "RefashNum" count, treating a missing entry as 2, then
					// records the gift so the button stays hidden on later launches.
					editor.putInt("RefashNum", shared.getInt("RefashNum", 2)+1).commit();
					
					gameConstant.saveGifted();
					btnGift.setVisibility(View.GONE);
					btnGift.setEnabled(false);
				}
			}
		};
	};

	/*
	 * 渐显
	 */
	public void animationIn(final View v) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		v.startAnimation(animation);
	}

	/*
	 * 渐隐
	 */
	public void animationOut(final View v) {
		// A fade without fill-after would snap back to opaque, so the listener below sets the view
		// invisible when it ends.
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		v.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.INVISIBLE);
			}
		});

	}

	public void showSetting() {
		// Each tile button slides in from an offset in density-scaled units to its layout place;
		// e.g. at density 2 the food button starts 96 px below.
		TranslateAnimation animation1 = new TranslateAnimation(0, 0, 48 * gameConstant.density, 0);
		animation1.setDuration(500);
		btnFood.setVisibility(View.VISIBLE);
		btnFood.startAnimation(animation1);
		
		TranslateAnimation animation2 = new TranslateAnimation(-70 * gameConstant.density, 0, 0, 0);
		animation2.setDuration(500);
		btnAnimal.setVisibility(View.VISIBLE);
		btnAnimal.startAnimation(animation2);
		
		TranslateAnimation animation3 = new TranslateAnimation(-43 * gameConstant.density, 0, 37 * gameConstant.density, 0);
		animation3.setDuration(500);
		btnFruit.setVisibility(View.VISIBLE);
		btnFruit.startAnimation(animation3);
	}

	public void unShowSetting() {
		TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, 48 * gameConstant.density);
		animation1.setDuration(500);
		// Each button is hidden before its slide starts, so it still animates outward yet stays
		// hidden when the 500 ms slide ends instead of snapping back.
		btnFood.setVisibility(View.INVISIBLE);
		btnFood.startAnimation(animation1);
		
		TranslateAnimation animation2 = new TranslateAnimation(0, -70 * gameConstant.density, 0, 0);
		animation2.setDuration(500);
		btnAnimal.setVisibility(View.INVISIBLE);
		btnAnimal.startAnimation(animation2);
		
		TranslateAnimation animation3 = new TranslateAnimation(0, -43 * gameConstant.density, 0, 37 * gameConstant.density);
		animation3.setDuration(500);
		btnFruit.setVisibility(View.INVISIBLE);
		btnFruit.startAnimation(animation3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, stops the music and finishes; the event
		// still reaches the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			gameConstant.soundUtils.stopBgMusic();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// The shared sound helper's pause flag is set while this screen is in the background and
		// cleared in onResume.
		gameConstant.soundUtils.bPause=true;
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(gameConstant.soundUtils!=null)
			gameConstant.soundUtils.bPause=false;
		super.onResume();
	}
}
