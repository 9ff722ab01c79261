/*
 * Application subclass holding app-wide values: message codes, board size and game modes, screen
 * metrics and cell geometry computed once at startup, a shared sound helper and the stored
 * "gifted" flag. Activities reach it by casting getApplication().
 */
package cn.belnenor.lianliankan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import cn.belnenor.lianliankan.common.MySoundUtils;

public class GameConstant extends Application{
	public final static String TAG_GIFTED = "gifted";
	public final static int MSG_CHG_TIME = 1005;
	public final static int MSG_REP_TIME = 1006;
	public final static int MSG_CHG_SUPER = 1007;
	public final static int MSG_SHOW_WIN = 1008;
	public final static int MSG_READYREP_TIME = 1009;
	public static int maxColumn = 10;
	public static int maxRow = 12;
	public final static int MAXLEVEL = 80;
	public final static int MODE_Points = 0;
	public final static int MODE_Challenge = 1;
	public int width;
	public int height;
	public int iPaddingLeft;
	public int iPaddingTop;
	public float density;
	public int displayWidth;
	public int displayHeight;
	public MySoundUtils soundUtils;
	
	/**
	 * Maps a touch in pixels to a row-major cell index, where a cell is width * density pixels.
	 * For example, with zero padding, density 2 and width 36, a touch at (100, 80) gives row 1,
	 * column 1, index 11. Nothing here checks the result against the board, so a touch outside it
	 * can yield an index off the grid or in a neighbouring row.
	 */
	public int getTouchLocation(float x, float y){
		int iRow = (int) ((y - iPaddingTop) / (height * density));
		int iColumn = (int) ((x - iPaddingLeft) / (width * density));
		return iRow * maxColumn + iColumn;
	}
	
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metric = getApplicationContext().getResources().getDisplayMetrics();
		density = metric.density;
		displayWidth = metric.widthPixels;
		displayHeight = metric.heightPixels;
		// One column is a tenth of the screen width in dp. At 720 px and density 2, that is 360 /
		// 10 = 36. The padding then centres maxColumn columns, and maxRow rows below a 50 dp strip.
		width = (int) ((metric.widthPixels / metric.density) / maxColumn);
		height = width;
		iPaddingLeft = (int) (metric.widthPixels - maxColumn * metric.density * width) / 2;
		iPaddingTop = (int) (metric.heightPixels - 50 * metric.density - maxRow * metric.density * width) / 2;
		
		soundUtils = new MySoundUtils(getApplicationContext());
	}
	
	/**
	 * Reads the flag from the "GameInfo" preferences and returns false until saveGifted has run.
	 * saveGifted only ever sets it to true, and it commits synchronously.
	 */
	public boolean getGifted(){
		SharedPreferences shared = getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		return shared.getBoolean(TAG_GIFTED, false);
	}
	
	public void saveGifted(){
		SharedPreferences gameShared = getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = gameShared.edit();
		editor.putBoolean(TAG_GIFTED, true);
		editor.commit();
	}
}
