/*
 * Picks one of five background sets at random and paints a layered scene on each frame: a
 * stretched backdrop, two clouds drifting in opposite directions, and a top overlay. initGameBack
 * must run before drawSelf, because it sets the screen metrics, the paint, the cloud positions and
 * the bitmaps that drawSelf reads. recyleBitmap releases the bitmaps and nulls their fields, so
 * drawing again needs a fresh initGameBack.
 */
package cn.belnenor.lianliankan.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.belnenor.lianliankan.GameConstant;
import cn.belnenor.lianliankan.R;

import java.util.Random;

/**
 * 游戏背景类,采用随机的方式选择一张作为背景
 * */
public class GameBackgroudSprite
{
	/**
	 * Top-left corners of the two clouds; drawSelf moves them on every call, so they carry the
	 * animation across frames.
	 */
	private Point cloudPoint_1,cloudPoint_2;
	public Bitmap backBitmap,cloud1Bitmap,cloud2Bitmap,backTopBitmap;
	public GameConstant gameConstant;
	public Paint paint;		
	
	public void initGameBack(Context context)
	{
		// The context must itself be a GameConstant, or this cast throws ClassCastException;
		// screen size, density and top padding all come from it.
		this.gameConstant=(GameConstant)context;
		paint=new Paint();
		cloudPoint_1=new Point(100,100);
		// The second cloud starts at the right edge, a third of the way down, and drifts left into
		// view.
		cloudPoint_2=new Point(gameConstant.displayWidth,gameConstant.displayHeight/3);
		Random random=new Random();
		// nextInt(5) yields 0 to 4, one value for each case below, so each backdrop is equally
		// likely.
		int i=random.nextInt(5);
		switch(i)
		{
			case 0:
				backBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg1);
				cloud1Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud3);
				cloud2Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud4);
				backTopBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bgtop_3);		
				break;
			case 1:
				backBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg2);
				cloud1Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud1);
				cloud2Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud2);
				backTopBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bgtop_2);
				break;
			case 2:
				backBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg3);
				cloud1Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud5);
				cloud2Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud6);
				backTopBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bgtop_1);
				break;
			case 3:
				backBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg4);
				cloud1Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud3);
				cloud2Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud4);
				backTopBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bgtop_3);		
				break;				
			case 4:			
				backBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg5);
				cloud1Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud5);
				cloud2Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud6);
				backTopBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bgtop_1);
				break;			
			default:
				backBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bg1);
				cloud1Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud3);
				cloud2Bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_cloud4);
				backTopBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_bgtop_3);					
				break;
		}
	}
	
	public void recyleBitmap()
	{
		try
		{
			// A bitmap is recycled only if present and not yet recycled, and then its field is
			// nulled, so a second call does nothing. An exception skips the rest of the chain and
			// is swallowed.
			if(backBitmap!=null&&!backBitmap.isRecycled())
	        {
	        	backBitmap.recycle();
	        	backBitmap=null;
	        }
	        if(cloud1Bitmap!=null&&!cloud1Bitmap.isRecycled())
	        {
	        	cloud1Bitmap.recycle();
	        	cloud1Bitmap=null;
	        }
	        if(cloud2Bitmap!=null&&!cloud2Bitmap.isRecycled())
	        {
	        	cloud2Bitmap.recycle();
	        	cloud2Bitmap=null;
	        }
	        if(backTopBitmap!=null&&!backTopBitmap.isRecycled())
	        {
	        	backTopBitmap.recycle();
	        	backTopBitmap=null;
	        }	
		}
		catch(Exception e){}
        System.gc();		
	}

	public void drawSelf(Canvas canvas) 
	{
		// The backdrop is scaled to fill the whole display, whatever its own size.
		Rect rect=new Rect(0,0,gameConstant.displayWidth,gameConstant.displayHeight);
		canvas.drawBitmap(backBitmap,null, rect, paint);
		canvas.drawBitmap(cloud1Bitmap,cloudPoint_1.x, cloudPoint_1.y, paint);
		canvas.drawBitmap(cloud2Bitmap,cloudPoint_2.x, cloudPoint_2.y, paint);
		// Clouds move one pixel per drawSelf call, so their speed follows the frame rate.
		cloudPoint_1.x++;
		cloudPoint_2.x--;
		// With a 480-pixel display and a 120-pixel cloud, x goes 480, 481, then -120, re-entering
		// fully hidden from the left; the second cloud mirrors this at the right edge.
		if(cloudPoint_1.x>gameConstant.displayWidth)
			cloudPoint_1.x=0-cloud1Bitmap.getWidth();
		if(cloudPoint_2.x<0-cloud2Bitmap.getWidth())
			cloudPoint_2.x=gameConstant.displayWidth;	
		// The overlay is drawn last, so it covers the clouds. It starts 30 density-scaled pixels
		// above iPaddingTop, so iPaddingTop 200 at density 1.5 gives a top of 155.
		Rect rect1=new Rect(0,gameConstant.iPaddingTop-(int)(gameConstant.density*30),gameConstant.displayWidth,gameConstant.displayHeight);
		canvas.drawBitmap(backTopBitmap,null, rect1, paint);
		
	}
}
