/*
 * Draws the game board onto a SurfaceView from a background thread that starts when the surface is
 * created and is stopped and joined when the surface is destroyed. Each frame, onDraw paints the
 * activity's background sprite and then every sprite in drawArrayList. Sprites flagged bCheck are
 * held back and drawn after the rest, and the time sprite and tool sprite come last.
 * drawArrayList, toolSprite and gameMainActivity are set from outside; until they are, each onDraw
 * throws, and the refresh loop logs the error and tries again.
 */
package cn.belnenor.lianliankan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.belnenor.lianliankan.sprite.GameSprite;
import cn.belnenor.lianliankan.sprite.GameToolSprite;

import java.util.ArrayList;

public class GameCanvas extends SurfaceView implements 
		SurfaceHolder.Callback {
	public GameCanvas(Context context) {
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		paint = new Paint();
	}

	public GameCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		paint = new Paint();
	}

	protected void onDraw(Canvas canvas) { // 重写Surface的onDraw()用于绘制动画效果
		super.onDraw(canvas);
		// The list is created once and then cleared every frame, so it only ever holds this
		// frame's selected sprites.
		if (beCheck == null) {
			beCheck = new ArrayList<GameSprite>();
		} else {
			beCheck.clear();
		}
		drawBackGround(canvas);
		// 依次绘制图片
		for (GameSprite gSprite : drawArrayList) {
			if (gSprite.bCheck) {
				beCheck.add(gSprite);
			} else {
				gSprite.drawSelf(canvas);
			}
		}
		// Selected sprites are drawn after all the others, so they appear on top of their
		// neighbours.
		for (GameSprite gSprite : beCheck) {
			gSprite.drawSelf(canvas);
		}
		gameMainActivity.timeSprite.drawSelf(canvas);
		toolSprite.drawSelf(canvas);
	}

	public void drawBackGround(Canvas canvas) {
		gameMainActivity.backSprite.drawSelf(canvas);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		bThreadRunning = true;
		thread = new RefreshThread(); // 创建重绘线程
		thread.start(); // 启动线程
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("GameInfo", "Surface is Destory!");
		bThreadRunning = false; // 循环控制标记
		try {
			thread.join(); // 等待线程时绘制动画结束
		} catch (InterruptedException e) { // 捕捉异常
			e.printStackTrace();
		}
		finally{
			// Bitmaps are freed only once the game is over. If the surface is lost for any other
			// reason, the bitmaps are kept, and the next surfaceCreated starts a fresh thread that
			// draws them again.
			if(gameMainActivity != null && gameMainActivity.bOver){
				gameMainActivity.recyleBitmap();
				gameMainActivity = null;
			}
		}
		thread = null;
	}

	private class RefreshThread extends Thread {
		// 内部类，用于绘制程序的线程
		public void run() { // 重写线程类的run()
			while (bThreadRunning) {
				Canvas canvas = null;
				// Each frame is paced to at least 30 ms. If drawing took 12 ms, the thread sleeps
				// 18 ms before posting; a frame slower than 30 ms is posted at once.
				long iBefore = System.currentTimeMillis();
				try {
					canvas = holder.lockCanvas();
					onDraw(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
				long iAfter = System.currentTimeMillis();
				long iTime = iAfter - iBefore;
				try {
					if (iTime < 30) {
						Thread.sleep(30 - iTime);
					}
					holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.v("GameInfo", "Thread is Over");
		}
	}

	/**
	 * It is volatile because surfaceDestroyed writes it on the UI thread and the refresh thread
	 * reads it on every loop pass.
	 */
	public volatile boolean bThreadRunning = false;
	Paint paint;
	public Context context;
	SurfaceHolder holder;
	public GameToolSprite toolSprite;
	public ArrayList<GameSprite> drawArrayList;
	public ArrayList<GameSprite> beCheck;
	public GameMainActivity gameMainActivity;
	public Thread thread;
}
