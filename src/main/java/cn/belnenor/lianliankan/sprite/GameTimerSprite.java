/*
 * Draws a shrinking countdown bar near the top right of the screen, with a flickering light at its
 * moving edge and a separate look while paused. initDate must run first, because it sets the
 * metrics, the time range and the bitmaps. drawSelf only reads iTime, so other code must lower
 * iTime to advance the bar.
 */
package cn.belnenor.lianliankan.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.belnenor.lianliankan.GameConstant;
import cn.belnenor.lianliankan.GameUtils;
import cn.belnenor.lianliankan.R;

/**
 * 倒计时类
 * */
public class GameTimerSprite
{
	/**
	 * These four bitmaps load only while null and are kept across calls to initDate.
	 */
	private Bitmap bgBitmap,progBitmap,light1,light2;
	public int iTime,iPauseStatus,iPauseTime;
	public GameConstant gameConstant;
	public boolean bPause;
	private Paint paint;
	private int iMaxTime,iLightTime;
	private float iLength;	
	private Bitmap[] progAnimation;
	
	public void initDate(int iMaxTime,Context context,boolean bDraw)
	{
		gameConstant=(GameConstant)context;
		progAnimation=new Bitmap[3];
		GameUtils.initBitmap(progAnimation, "anim_time_", context);
		this.iTime=iMaxTime;
		// When bDraw is false, the field is set to -1 and drawSelf draws nothing.
		if(bDraw)
			this.iMaxTime=iMaxTime;
		else
			this.iMaxTime=-1;
		if(light1==null)
			light1=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_light1);
		if(light2==null)
			light2=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_light2);
		if(progBitmap==null)	
			progBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_top_progress);
		if(bgBitmap==null)
			bgBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg_progress);
		paint=new Paint();		
		// Each time unit is worth 160 density-scaled pixels divided across the full time, so
		// iMaxTime 80 at density 1 gives 2 pixels per unit.
		iLength=160*gameConstant.density/iMaxTime;	
	}

	public void recycleBitmap()
	{
		GameUtils.recyBitmap(progAnimation);
		if(light1!=null)
			light1.recycle();
		if(light2!=null)
			light2.recycle();
		if(progBitmap!=null)
			progBitmap.recycle();
		if(bgBitmap!=null)
			bgBitmap.recycle();
		System.gc();
	}
	
	public void drawSelf(Canvas canvas) 
	{
		if(iMaxTime!=-1)
		{	
			// The bar's left edge moves right as time runs out. With 2 pixels per unit and 20
			// units used, it sits at displayWidth - 190, and it reaches displayWidth - 70 at zero.
			Rect rect=new Rect((int)(gameConstant.displayWidth-230*gameConstant.density+iLength*(iMaxTime-iTime)),(int)(3*gameConstant.density),(int)(gameConstant.displayWidth-60*gameConstant.density),(int)(23*gameConstant.density));
			canvas.drawBitmap(bgBitmap, (int)(gameConstant.displayWidth-230*gameConstant.density),(int)(3*gameConstant.density), paint);
			if(bPause)
			{
				// Status 1 shows frame 0 for three draws and then stays on frame 1. Status 2
				// cycles frames 1 and 2, three draws each.
				iPauseTime=iPauseTime%6;
				if(iPauseStatus==1)
				{
					canvas.drawBitmap(progAnimation[iPauseTime/3],(int)(gameConstant.displayWidth-230*gameConstant.density),(int)(3*gameConstant.density), paint);
					if(iPauseTime<3)
						iPauseTime++;
				}
				else
					if(iPauseStatus==2)
					{
						canvas.drawBitmap(progAnimation[iPauseTime/3+1],(int)(gameConstant.displayWidth-230*gameConstant.density),(int)(3*gameConstant.density), paint);				
						iPauseTime++;	
					}	
			}
				else
				{				
					canvas.drawBitmap(progBitmap, null, rect, paint);
					if(iLightTime==0)
						canvas.drawBitmap(light1, gameConstant.displayWidth-230*gameConstant.density+iLength*(iMaxTime-iTime),(int)(3*gameConstant.density), paint);
					else
						canvas.drawBitmap(light2, gameConstant.displayWidth-230*gameConstant.density+iLength*(iMaxTime-iTime),(int)(3*gameConstant.density), paint);									
					// The light swaps between its two bitmaps on every draw to make it flicker.
					iLightTime++;
					iLightTime=iLightTime%2;
				}
		}
	}
}
