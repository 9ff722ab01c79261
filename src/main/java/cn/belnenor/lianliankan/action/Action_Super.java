package cn.belnenor.lianliankan.action;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.belnenor.lianliankan.GameConstant;
import cn.belnenor.lianliankan.GameMainActivity;
import cn.belnenor.lianliankan.sprite.GameSprite;

import java.util.Random;

/**
 * 实现生成超级状态的两个图片，及判断所选择的两个图片是否是超级状态的图片
 */
public class Action_Super {
	private GameMainActivity activity;
	public GameSprite iSuper1;
	public GameSprite iSuper2;
	private Handler mHandle;
	private Random random = new Random();
	private volatile boolean bOver;

	/**
	 * 构造函数
	 * 
	 * @param h
	 *            暂存的handler对象
	 */
	public Action_Super(Handler h, Context context) {
		this.mHandle = h;
		activity = (GameMainActivity) context;
	}

	/**
	 * 生产超级状态
	 */
	public void setSuper() {
		// An earlier pair's pending 10-second message is cancelled first. The background thread
		// keeps trying until it marks a pair or stopAction sets bOver.
		mHandle.removeMessages(GameConstant.MSG_CHG_SUPER);
		Thread th = new Thread() {
			public void run() {
				boolean iDoSuccess = false;
				while(!bOver) {
				    try {
                        // 120 covers the whole board. Out-of-range or empty picks retry at once,
                        // without the one-second pause.
                        int tempInt = random.nextInt(120);
                        // 位置无效或为空时立即重新随机
                        if (tempInt >= activity.arrSprite.size()
                                || activity.arrSprite.size() == 0
                                || null == activity.arrSprite.get(tempInt)
                                || activity.arrSprite.get(tempInt).iSort == -1) {
                            continue;
                        }
                        for (GameSprite gameSprite : activity.arrSprite) {
                            if (gameSprite.iSort == activity.arrSprite
                                    .get(tempInt).iSort
                                    && gameSprite.iPosition != tempInt) {
                                iDoSuccess = true;
                                iSuper1 = activity.arrSprite.get(tempInt);
                                iSuper2 = gameSprite;
                                iSuper1.bSuper = true;
                                iSuper2.bSuper = true;
                                // After stopAction no new timer message is queued.
                                if (!bOver) {
                                    mHandle
                                            .sendEmptyMessageDelayed(
                                                    GameConstant.MSG_CHG_SUPER,
                                                    10000L);
                                }
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					if(iDoSuccess) {
						break;
					}
					// A tile without a partner, or a failed attempt, waits one second. If no pair
					// exists, the thread keeps polling until bOver.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.v("GameInfo", "Super Is Over!");
			}
		};
		th.start();
	}

	/**
	 * 判断这两个图片
	 */
	public int valSuper(GameSprite iSuper1, GameSprite iSuper2) {
		// Tiles are compared by reference. Returns 2 if both arguments are the pair in either
		// order, 1 if at least one of them belongs to it, else 0.
		if ((this.iSuper1 == iSuper1 && this.iSuper2 == iSuper2)
				|| (this.iSuper1 == iSuper2 && this.iSuper2 == iSuper1)) {
			return 2;
		}
		if (this.iSuper1 == iSuper1 || this.iSuper1 == iSuper2
				|| this.iSuper2 == iSuper1 || this.iSuper2 == iSuper2) {
			return 1;
		}
		return 0;
	}

	/**
	 * 取消超级状态
	 */
	public void disSuper() {
		if (iSuper1 != null) {
			iSuper1.bSuper = false;
		}
		if (iSuper2 != null) {
			iSuper2.bSuper = false;
		}
		iSuper1 = null;
		iSuper2 = null;
	}

	/**
	 * 停止执行功能
	 */
	public void stopAction() {
		this.mHandle.removeMessages(GameConstant.MSG_CHG_SUPER);
		// Nothing here clears bOver again, so later setSuper threads exit without marking a pair.
		this.bOver = true;

	}
}
