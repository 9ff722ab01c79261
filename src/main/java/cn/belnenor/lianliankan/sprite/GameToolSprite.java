/*
 * Loads four tool icons and a six-frame effect animation, then plays a two-stage animation after
 * doAnim starts it. Each drawSelf call is one frame: for 30 frames the chosen icon moves from the
 * start point toward a fixed spot near the top-right, then the effect frames play there for 18
 * frames. bmpRecyle frees the bitmaps.
 */
package cn.belnenor.lianliankan.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.belnenor.lianliankan.GameConstant;
import cn.belnenor.lianliankan.GameUtils;
import cn.belnenor.lianliankan.R;

import java.util.ArrayList;

/**
 * 道具的精灵
 * */
public class GameToolSprite {
	private int iSort;//效果类型
	private Bitmap arrToolAnimation[];
	private Bitmap bmpBoom;
	private Bitmap bmpRemind;
	private Bitmap bmpStop;
	private Bitmap bmpScore;
	private Paint paint;
	boolean bAnim;
	float x,y;//精灵位置偏移值
	private ArrayList<Bitmap> arrTool;
	private Bitmap bmpTool;
	GameConstant gameConstant;//全局类对象

	public GameToolSprite(Context context) {
		// The Context passed in must be a GameConstant, or this cast throws.
		gameConstant=(GameConstant)context;//全局类的对象
		arrToolAnimation = new Bitmap[6];
		GameUtils.initBitmap(arrToolAnimation, "anim_tool_", context);//初始化图片
		//创建图片
		bmpBoom = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tool_boom_normal);
		bmpRemind = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.tool_remind_normal);
		bmpStop = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tool_stop_normal);
		bmpScore = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_addscore);
		arrTool = new ArrayList<Bitmap>();//道具图片集合
		//集合添加图片
		arrTool.add(bmpRemind);
		arrTool.add(bmpStop);
		arrTool.add(bmpBoom);

		arrTool.add(bmpScore);
	}	
		//回收位图资源
		public void bmpRecyle() {
			GameUtils.recyBitmap(arrToolAnimation);// 动画图片回收
			// 回收图片
			if (bmpBoom != null) {
				bmpBoom.recycle();
			}
			if (bmpRemind != null) {
				bmpRemind.recycle();
			}
			if (bmpStop != null) {
				bmpStop.recycle();
			}
			if (bmpScore!=null) {
				bmpScore.recycle();
			}
			System.gc();// 提醒虚拟机释放内存
		}
		int iTime;//动画播放剩余帧数量
		float startX,startY;
		float endX,endY;
		public void drawSelf(Canvas canvas) {
		if(paint==null)
		{
			paint = new Paint();
		}
		        if (bAnim) {
					// Per-frame step sized so the icon covers the distance in 30 frames, while
					// iTime runs 48 to 19.
					float vx = (gameConstant.displayWidth - 80 * gameConstant.density - startX) / 30f;
					float vy = (77 * gameConstant.density - startY) / 30f;
					if (iTime > 18) {
						canvas.drawBitmap(bmpTool, startX - (bmpTool.getWidth() - gameConstant.width * gameConstant.density) / 2 + (48 - iTime) * vx,
								startY - gameConstant.width * gameConstant.density / 2 + (48 - iTime) * vy, paint);
					} else if (iTime > 0) {
						// (18 - iTime) / 3 maps iTime 18..1 to frames 0..5, each shown three
						// times; for example, iTime 18 gives 0 and iTime 1 gives 5.
						canvas.drawBitmap(arrToolAnimation[(18 - iTime) / 3], gameConstant.displayWidth - 80 * gameConstant.density,
								50 * gameConstant.density, paint);
					} else {
						// At iTime 0 nothing is drawn and the animation ends; iTime then drops to
						// -1.
						bAnim = false;
					}
					iTime--;
				}
		}

		public void doAnim(int sort,int sx,int sy) {
			iSort = sort;
			// sort must be 0 to 3, or get throws.
			bmpTool = arrTool.get(sort);
			iTime = 48;
			bAnim = true;
			startX = sx;
			startY = sy;
		}
}
