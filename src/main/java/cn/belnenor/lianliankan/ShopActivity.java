/*
 * Sells item packs through the EMMMBillingManager pay call and, on a successful result, adds the
 * pack's amount to each of four item counters stored in the "GameInfo" preferences. Each buy
 * button passes one index into the parallel PRICE, PROID and PAYCODE arrays along with a
 * description. Its result listener posts MSG_BUY_SOMETHING to mHandler with a pack index in arg1.
 * The handler turns that index into an amount and writes all four counters. The back button just
 * finishes the activity.
 */
package cn.belnenor.lianliankan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.easymobi.android.pay.common.OnPayFinishListener;
import cn.easymobi.android.pay.mmbilling.EMMMBillingManager;
import cn.belnenor.lianliankan.common.MySoundUtils;

public class ShopActivity extends Activity{
	private Button btnBuy0,btnBuy1,btnBuy2,btnBuy3,btnBuy4,btnBack;
	/**
	 * PRICE, PROID and PAYCODE are parallel arrays: one index selects a product's price, id and
	 * code together, so entries must stay aligned across all three.
	 */
	private int PRICE[]={600,800,1000,1200,100};
	private int PROID[]={186007,186008,186009,186010,186011};
	private String PAYCODE[]={"30000889560907","30000889560908","30000889560909","30000889560910","30000889560911"};
	GameConstant gameConstant;
	SharedPreferences shared;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		gameConstant=(GameConstant)getApplication();
		shared=getSharedPreferences("GameInfo", MODE_PRIVATE);
		// One editor is reused by mHandler for every counter update; current values are read from
		// shared and written back through this editor.
		editor = shared.edit();
		btnBuy0=(Button)findViewById(R.id.btn_shop_buy0);
		btnBuy1=(Button)findViewById(R.id.btn_shop_buy1);
		btnBuy2=(Button)findViewById(R.id.btn_shop_buy2);
		btnBuy3=(Button)findViewById(R.id.btn_shop_buy3);
		btnBuy4=(Button)findViewById(R.id.btn_shop_buy4);
		btnBack=(Button)findViewById(R.id.btn_shop_back);
		btnBuy0.setOnClickListener(mClick);
		btnBuy1.setOnClickListener(mClick);
		btnBuy2.setOnClickListener(mClick);
		btnBuy3.setOnClickListener(mClick);
		btnBuy4.setOnClickListener(mClick);
		btnBack.setOnClickListener(mClick);
	}

	/**
	 * Shared by all six buttons; every click first plays the click sound, then dispatches on the
	 * view id.
	 */
	private OnClickListener mClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			gameConstant.soundUtils.playSoundByid(MySoundUtils.SOUND_CLICK, 0);
			switch(v.getId()){
			case R.id.btn_shop_buy0:
				// btn_shop_buy0 uses array index 4 and arg1 4, the one-of-each pack. The other buy
				// buttons are shifted by one: btn_shop_buy1 uses index 0 and arg1 0, btn_shop_buy2
				// uses index 1, and so on.
				EMMMBillingManager.getInstance().pay(ShopActivity.this,
						PROID[4], PRICE[4], PAYCODE[4], "四种道具各1个",
						new OnPayFinishListener() {

							@Override
							public void onPayFinish(int resultCode) {
								Log.e("qq", "q" + resultCode);
								// 1 and 4 mean the purchase went through, 13 means the SMS timed out
								switch (resultCode) {
								case 1:
								case 4:
									// The grant is posted to mHandler rather than written here, so
									// the preference updates run in handleMessage on the handler's
									// thread.
									Message msg = mHandler
											.obtainMessage(MSG_BUY_SOMETHING);
									msg.arg1=4;
									mHandler.sendMessage(msg);
									break;
								case 13:
									Toast.makeText(ShopActivity.this,
											"短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为",
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						});
				break;
			case R.id.btn_shop_buy1:
				EMMMBillingManager.getInstance().pay(ShopActivity.this,
						PROID[0], PRICE[0], PAYCODE[0], "四种道具各10个",
						new OnPayFinishListener() {

							@Override
							public void onPayFinish(int resultCode) {
								Log.e("qq", "q" + resultCode);
								switch (resultCode) {
								case 1:
								case 4:
									Message msg = mHandler
											.obtainMessage(MSG_BUY_SOMETHING);
									msg.arg1=0;
									mHandler.sendMessage(msg);
									break;
								case 13:
									Toast.makeText(ShopActivity.this,
											"短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为",
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						});
				break;
			case R.id.btn_shop_buy2:
				EMMMBillingManager.getInstance().pay(ShopActivity.this,
						PROID[1], PRICE[1], PAYCODE[1], "四种道具各15个",
						new OnPayFinishListener() {

							@Override
							public void onPayFinish(int resultCode) {
								Log.e("qq", "q" + resultCode);
								switch (resultCode) {
								case 1:
								case 4:
									Message msg = mHandler
											.obtainMessage(MSG_BUY_SOMETHING);
									msg.arg1=1;
									mHandler.sendMessage(msg);
									break;
								case 13:
									Toast.makeText(ShopActivity.this,
											"短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为",
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						});
				break;
			case R.id.btn_shop_buy3:
				EMMMBillingManager.getInstance().pay(ShopActivity.this,
						PROID[2], PRICE[2], PAYCODE[2], "四种道具各20个",
						new OnPayFinishListener() {

							@Override
							public void onPayFinish(int resultCode) {
								Log.e("qq", "q" + resultCode);
								switch (resultCode) {
								case 1:
								case 4:
									Message msg = mHandler
											.obtainMessage(MSG_BUY_SOMETHING);
									msg.arg1=2;
									mHandler.sendMessage(msg);
									break;
								case 13:
									Toast.makeText(ShopActivity.this,
											"短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为",
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						});
				break;
			case R.id.btn_shop_buy4:
				EMMMBillingManager.getInstance().pay(ShopActivity.this,
						PROID[3], PRICE[3], PAYCODE[3], "四种道具各25个",
						new OnPayFinishListener() {

							@Override
							public void onPayFinish(int resultCode) {
								Log.e("qq", "q" + resultCode);
								switch (resultCode) {
								case 1:
								case 4:
									Message msg = mHandler
											.obtainMessage(MSG_BUY_SOMETHING);
									msg.arg1=3;
									mHandler.sendMessage(msg);
									break;
								case 13:
									Toast.makeText(ShopActivity.this,
											"短信发送超时，请重新购买/n请确认手机信号及是否有短信拦截行为",
											Toast.LENGTH_LONG).show();
									break;
								}
							}
						});
				break;
			case R.id.btn_shop_back:
				finish();
				break;
			}
		}
	};
	/**
	 * Message code for a completed purchase; arg1 carries the pack index 0 to 4.
	 */
	private final int MSG_BUY_SOMETHING=9999;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity.
	 */
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Stays 0 for an arg1 outside 0 to 4. The writes below then store each counter's
			// current value, or 2 if the key is missing.
			int iNum=0;
			switch(msg.what){
			case MSG_BUY_SOMETHING:
				if(msg.arg1==0){
					iNum=10;
				}else if(msg.arg1==1){
					iNum=15;
				}else if(msg.arg1==2){
					iNum=20;
				}else if(msg.arg1==3){
					iNum=25;
				}else if(msg.arg1==4){
					iNum=1;
				}
				// Each counter defaults to 2 when absent. Example: arg1 0 on a fresh install gives
				// 2 + 10 = 12 for RefashNum, and the same for the other three. Each put is
				// committed on its own, so the four counters are written one after another.
				editor.putInt("RefashNum", shared
						.getInt("RefashNum", 2)
						+ iNum).commit();
				editor.putInt("BoomNum", shared
						.getInt("BoomNum", 2)
						+ iNum).commit();
				
				editor.putInt("RemindNum", shared
						.getInt("RemindNum", 2)
						+ iNum).commit();
				
				editor.putInt("StopNum", shared
						.getInt("StopNum", 2)
						+ iNum).commit();
				break;
			}
		}
		
	};
}
