/*
 * Picks a random matching pair of tiles to mark as super and lets callers test picked tiles
 * against that pair. setSuper runs the search on a background thread and, once it has marked a
 * pair, posts MSG_CHG_SUPER through the handler with a 10-second delay. disSuper clears the marks,
 * and stopAction cancels the pending message and ends any running search.
 */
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
	public GameSprite superSprite1;
	public GameSprite superSprite2;
	private Handler mHandle;
	private Random random = new Random();
	/**
	 * Written by stopAction and read by the search thread, hence volatile; nothing here resets it,
	 * so after stopAction any later setSuper thread exits at once.
	 */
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
		// Cancels any pending MSG_CHG_SUPER before a new pair is searched for.
		mHandle.removeMessages(GameConstant.MSG_CHG_SUPER);
		Thread th = new Thread() {
			public void run() {
				boolean bDoSuccess = false;
				// Retries until a tile with a same-kind partner is found or bOver is set; a filled
				// tile without a partner costs a one-second sleep, and exceptions are printed and
				// the search goes on.
				while(!bOver) {
				    try {
                        int iPosition = random.nextInt(120);
                        // 位置无效或为空时立即重新随机
                        if (iPosition >= activity.arrSprite.size()
                                || activity.arrSprite.size() == 0
                                || null == activity.arrSprite.get(iPosition)
                                || activity.arrSprite.get(iPosition).iSort == -1) {
                            continue;
                        }
                        for (GameSprite gameSprite : activity.arrSprite) {
                            if (gameSprite.iSort == activity.arrSprite
                                    .get(iPosition).iSort
                                    && gameSprite.iPosition != iPosition) {
                                bDoSuccess = true;
                                superSprite1 = activity.arrSprite.get(iPosition);
                                superSprite2 = gameSprite;
                                superSprite1.bSuper = true;
                                superSprite2.bSuper = true;
                                // Checked again because stopAction may run while the search is in
                                // progress.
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
					if(bDoSuccess) {
						break;
					}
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
	public int valSuper(GameSprite sprite1, GameSprite sprite2) {
		// Returns 2 when the two tiles are exactly the super pair in either order, 1 when only one
		// of them belongs to it, and 0 otherwise; tiles are compared by reference.
		if ((this.superSprite1 == sprite1 && this.superSprite2 == sprite2)
				|| (this.superSprite1 == sprite2 && this.superSprite2 == sprite1)) {
			return 2;
		}
		if (this.superSprite1 == sprite1 || this.superSprite1 == sprite2
				|| this.superSprite2 == sprite1 || this.superSprite2 == sprite2) {
			return 1;
		}
		return 0;
	}

	/**
	 * 取消超级状态
	 */
	public void disSuper() {
		// Leaves any pending MSG_CHG_SUPER in place; stopAction is what cancels it.
		if (superSprite1 != null) {
			superSprite1.bSuper = false;
		}
		if (superSprite2 != null) {
			superSprite2.bSuper = false;
		}
		superSprite1 = null;
		superSprite2 = null;
	}

	/**
	 * 停止执行功能
	 */
	public void stopAction() {
		this.mHandle.removeMessages(GameConstant.MSG_CHG_SUPER);
		this.bOver = true;

	}
}
