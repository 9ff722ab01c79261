/*
 * Draws one board tile and the animations layered on it: selection enlargement, the path segment
 * of a match, hint and bonus effects, and the good and boom bursts. All bitmaps are static and
 * shared by every tile. initBitmap loads them once, and gameMainActivity must be set before that
 * call, because the scaling reads its metrics. Each tile keeps its own frame counters, and
 * drawSelf advances them by one on every call. toDrawRoate starts a path animation whose countdown
 * ends in drawSelf. The tile with route position 1 then calls back into the activity.
 */
package cn.belnenor.lianliankan.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import cn.belnenor.lianliankan.GameMainActivity;
import cn.belnenor.lianliankan.GameUtils;
import cn.belnenor.lianliankan.R;

import java.util.ArrayList;

/**
 * 游戏元素对象
 * */
public class GameSprite
{
	public static final String Sort_Of_Fruits="a";
	public static final String Sort_Of_Food="b";
	public static final String Sort_Of_Animal="c";
		
	public static GameMainActivity gameMainActivity;
	public static Bitmap roadPoint;
	/**
	 * arrHDSpBitmap holds the twelve source tile images, and arrSpriteBitmap holds the same images
	 * pre-scaled to the tile size.
	 */
	public static Bitmap[] arrBoomAnimation,arrGoodAnimation,arrRemindAnimation,arrTimeAnimation,arrSuperAnimation,arrSpriteBitmap,arrHDSpBitmap,
						arrP1,arrP2,arrP3,arrP4,arrP5,arrP6;
	/**
	 * Six four-frame path-segment animations, p1 to p6, picked by iDirection / 2.
	 */
	public static ArrayList<Bitmap[]> arrBitmap;	
	
	/**
	 * Twelve path directions pair up into six animations: 0 and 1 use p1, 2 and 3 use p2, and so
	 * on up to 10 and 11, which use p6.
	 */
	public static final int Direct_Down=0;
	public static final int Direct_Up=1;
	public static final int Direct_Right=2;
	public static final int Direct_Left=3;
	public static final int Direct_DownToRight=4;
	public static final int Direct_LeftToUp=5;
	public static final int Direct_DownToLeft=6;
	public static final int Direct_RightToUp=7;
	public static final int Direct_RightToDown=8;
	public static final int Direct_UpToLeft=9;
	public static final int Direct_LeftToDown=10;
	public static final int Direct_UpToRight=11;
	
	public ArrayList<Point> arrPoint;
	public Point pointTop,pointDown,pointMid,pointLeft,pointRight;
	
	public int iRoutePosition,x,y,column,row;
	public int iSort;
	public int iDirection=-1;
	/**
	 * Countdown of the path animation, set by toDrawRoate and decremented once per draw.
	 */
	private int iTime=-1;
	public boolean bRemind=false,bGood=false,bBoom=false,bInitRoad=false,bSuper=false;
	public Paint paint,routePaint;
	public boolean bRoute=false;
	public int iGoodTime,iBoomTime,iRemindTime,iSuperTime;
	public boolean bCheck=false;
	/**
	 * The tile image shown is chosen by iSort, an index into the twelve-entry arrays; -1 draws no
	 * tile image.
	 */
	public int iPosition;  //记录图片位置
	
	public static void initBitmap(Context context,String sort)
	{
		arrSpriteBitmap=new Bitmap[12];
		arrHDSpBitmap=new Bitmap[12];
		roadPoint=BitmapFactory.decodeResource(context.getResources(), R.drawable.imgv_road_point);
		arrBoomAnimation=new Bitmap[14];
		arrGoodAnimation=new Bitmap[4];
		arrRemindAnimation=new Bitmap[5];
		arrTimeAnimation=new Bitmap[3];
		arrSuperAnimation=new Bitmap[5];
		arrP1=new Bitmap[4];
		arrP2=new Bitmap[4];
		arrP3=new Bitmap[4];
		arrP4=new Bitmap[4];
		arrP5=new Bitmap[4];
		arrP6=new Bitmap[4];
		arrBitmap=new ArrayList<Bitmap[]>();
		GameUtils.initBitmap(arrP1,"p1", context);
		GameUtils.initBitmap(arrP2,"p2", context);
		GameUtils.initBitmap(arrP3,"p3", context);
		GameUtils.initBitmap(arrP4,"p4", context);
		GameUtils.initBitmap(arrP5,"p5", context);
		GameUtils.initBitmap(arrP6,"p6", context);
		arrBitmap.add(arrP1);
		arrBitmap.add(arrP2);
		arrBitmap.add(arrP3);
		arrBitmap.add(arrP4);
		arrBitmap.add(arrP5);
		arrBitmap.add(arrP6);
		GameUtils.initBitmap(arrBoomAnimation, "anim_boom_", context);
		GameUtils.initBitmap(arrGoodAnimation, "anim_good_", context);
		GameUtils.initBitmap(arrRemindAnimation, "anim_remind_", context);
		GameUtils.initBitmap(arrTimeAnimation, "anim_time_", context);
		GameUtils.initBitmap(arrSuperAnimation, "anim_super_", context);
		// Tile images load under the given prefix, so the sort argument selects the tile set.
		GameUtils.initBitmap(arrHDSpBitmap, sort, context);	
		for(int i=0;i<arrHDSpBitmap.length;i++)
		{
			// Scaling once here lets ordinary frames draw without resizing, at width × density by
			// height × density pixels.
			arrSpriteBitmap[i]=Bitmap.createScaledBitmap(arrHDSpBitmap[i], (int)(gameMainActivity.gameConstant.width*gameMainActivity.gameConstant.density),(int)(gameMainActivity.gameConstant.height*gameMainActivity.gameConstant.density), true);
		}
	}

	public static void recyBitmap()
	{
		// Logs the runtime's total memory before release.
		Log.v("GameInfo", Runtime.getRuntime().totalMemory()+"");			
			GameUtils.recyBitmap(arrP1);
			GameUtils.recyBitmap(arrP2);
			GameUtils.recyBitmap(arrP3);
			GameUtils.recyBitmap(arrP4);
			GameUtils.recyBitmap(arrP5);
			GameUtils.recyBitmap(arrP6);
			GameUtils.recyBitmap(arrBoomAnimation);
			GameUtils.recyBitmap(arrGoodAnimation);
			GameUtils.recyBitmap(arrRemindAnimation);
			GameUtils.recyBitmap(arrTimeAnimation);
			GameUtils.recyBitmap(arrSuperAnimation);
			GameUtils.recyBitmap(arrSpriteBitmap);
			GameUtils.recyBitmap(arrHDSpBitmap);
			// roadPoint is recycled but not nulled, so initBitmap must run again before any tile
			// draws.
			if(roadPoint!=null)
				roadPoint.recycle();
			System.gc();
	}
	
	/**
	 * 绘制游戏元素
	 * */
	public void drawSelf(Canvas canvas) 
	{
		if(paint==null)
			paint=new Paint();
		// The five reference points are built once, on the first draw, from x, y and the unscaled
		// width; later changes to x or y do not move them. With width 40 at (0,0), the points are
		// top (20,10), left (10,20), mid (20,20), right (30,20) and down (20,30).
		if(arrPoint==null)
		{
			arrPoint=new ArrayList<Point>();
			pointTop=new Point(x+(int)(gameMainActivity.gameConstant.width/2f),y+(int)(gameMainActivity.gameConstant.width/4f));
			pointDown=new Point(x+(int)(gameMainActivity.gameConstant.width/2f),y+(int)(gameMainActivity.gameConstant.width/4f)*3);
			pointLeft=new Point(x+(int)(gameMainActivity.gameConstant.width/4f),y+(int)(gameMainActivity.gameConstant.width/2f));
			pointRight=new Point(x+(int)(gameMainActivity.gameConstant.width/4f)*3,y+(int)(gameMainActivity.gameConstant.width/2f));
			pointMid=new Point(x+(int)(gameMainActivity.gameConstant.width/2f),y+(int)(gameMainActivity.gameConstant.width/2f));
			arrPoint.add(pointTop);
			arrPoint.add(pointLeft);
			arrPoint.add(pointMid);
			arrPoint.add(pointRight);
			arrPoint.add(pointDown);
		}
		if(routePaint==null)
		{
			routePaint=new Paint();
			routePaint.setColor(Color.RED);
		}
		Rect rect=new Rect();
		// A selected tile is drawn enlarged: its rectangle grows 10 density-scaled pixels up and
		// left and 5 down and right. A scaled copy is made on every frame and recycled right after
		// drawing.
		if(bCheck)
		{			
			rect.left=(int)(x-10*gameMainActivity.gameConstant.density);
			rect.top=(int)(y-10*gameMainActivity.gameConstant.density);
			rect.bottom=y+(int)((gameMainActivity.gameConstant.height+5)*gameMainActivity.gameConstant.density);
			rect.right=x+(int)((gameMainActivity.gameConstant.width+5)*gameMainActivity.gameConstant.density);
			Bitmap bitmap=Bitmap.createScaledBitmap(arrHDSpBitmap[iSort], (int)((gameMainActivity.gameConstant.width+15)*gameMainActivity.gameConstant.density), (int)((gameMainActivity.gameConstant.height+15)*gameMainActivity.gameConstant.density), true);
			if(iSort!=-1)
				canvas.drawBitmap(bitmap, null,rect,paint);	
			if(bitmap!= null)
				bitmap.recycle();
		}
		else
		{
			rect.left=x;
			rect.top=y;
			rect.bottom=y+(int)(gameMainActivity.gameConstant.height*gameMainActivity.gameConstant.density);
			rect.right=x+(int)(gameMainActivity.gameConstant.width*gameMainActivity.gameConstant.density);
			if(iSort!=-1)
				canvas.drawBitmap(arrSpriteBitmap[iSort], null,rect,paint);
		}
		
		if(bRoute)
		{
			// The frame index is 3 - ((iTime-1) % 4), so iTime 8, 7, 6, 5 shows frames 0, 1, 2, 3
			// and then repeats. iTime must be at least 1 here for the index to stay in 0..3.
			canvas.drawBitmap(arrBitmap.get(iDirection/2)[3-((iTime-1)%4)], null,rect,paint);
			iTime--;
			if(iTime<=0)
			{
				bRoute=false;
				// Only the segment at route position 1 triggers the follow-up calls and the win
				// check, once, when its countdown ends.
				if(iRoutePosition==1)
				{
					gameMainActivity.actionSearchAndBoom.doGood();
					gameMainActivity.actionSearchAndBoom.doReset();
					if(!gameMainActivity.bWin)
						gameMainActivity.checkWin();
				}
			}
		}		
		if(bRemind&&iSort!=-1&&!bCheck)
		{
			// The hint cycles frames 0 to 4, one per draw, and takes priority over the super
			// effect. Centering uses the size of frame 0.
			iRemindTime=iRemindTime%5;
			canvas.drawBitmap(arrRemindAnimation[iRemindTime],(int)(x+gameMainActivity.gameConstant.width* gameMainActivity.gameConstant.density/2f-arrRemindAnimation[iRemindTime/10].getWidth()/2f),(int)(y+gameMainActivity.gameConstant.width* gameMainActivity.gameConstant.density/2f-arrRemindAnimation[iRemindTime/10].getHeight()/2f), paint);
			iRemindTime++;
		}
		else
			if(bSuper&&iSort!=-1&&!bCheck)
			{
				// Each super frame lasts five draws: a counter of 12 shows frame 2, and 25 wraps
				// back to frame 0.
				iSuperTime=iSuperTime%25;
				canvas.drawBitmap(arrSuperAnimation[iSuperTime/5],(int)(x+gameMainActivity.gameConstant.width* gameMainActivity.gameConstant.density/2f-arrSuperAnimation[iSuperTime/5].getWidth()/2f),(int)(y+gameMainActivity.gameConstant.width* gameMainActivity.gameConstant.density/2f-arrSuperAnimation[iSuperTime/5].getHeight()/2f), paint);
				iSuperTime++;
			}
		if(bGood)
		{
			// Each of the four good frames lasts three draws. It stops once the counter passes 11,
			// and nothing here resets the counter.
			canvas.drawBitmap(arrGoodAnimation[iGoodTime/3],(int)(x+gameMainActivity.gameConstant.width* gameMainActivity.gameConstant.density/2f-arrGoodAnimation[iGoodTime/3].getWidth()/2),(int)(y+gameMainActivity.gameConstant.width* gameMainActivity.gameConstant.density/2f-arrGoodAnimation[iGoodTime/3].getHeight()/2), paint);
			iGoodTime++;
			if(iGoodTime>11)
				bGood=false;
		}
						
		if(bBoom)
		{
			// Each of the 14 boom frames lasts three draws, covering counter values 0 to 41.
			canvas.drawBitmap(arrBoomAnimation[iBoomTime/3],(int)(x+gameMainActivity.gameConstant.width/2f-arrBoomAnimation[iBoomTime/3].getWidth()/2f+5*gameMainActivity.gameConstant.density),(int)(y+gameMainActivity.gameConstant.width/2f-arrBoomAnimation[iBoomTime/3].getHeight()/2f+5*gameMainActivity.gameConstant.density), paint);
			iBoomTime++;
			if(iBoomTime>41)
				bBoom=false;
		}	
	}
	
	/**
	 * Starts a path animation lasting iTime draws. position 1 marks the segment whose end triggers
	 * the match follow-up in drawSelf.
	 */
	public void toDrawRoate(int iTime,int iRoutePosition)
	{
		this.bRoute=true;
		this.iTime=iTime;
		this.iRoutePosition=iRoutePosition;
	}
}
