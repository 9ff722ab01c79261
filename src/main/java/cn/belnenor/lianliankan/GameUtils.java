/*
 * Static helpers that load numbered drawables into a bitmap array and free them. They also read
 * and write progress in the "GameInfo" preferences: the highest unlocked level "maxnum" and a
 * summed score.
 */
package cn.belnenor.lianliankan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GameUtils {
	public static void initBitmap(Bitmap[] arrBitmap, String sName, Context context){
		Resources res = context.getResources();
		for(int i = 0; i < arrBitmap.length; ++i){
			// Element i is loaded from the drawable named sName followed by i + 1, so "card" fills
			// index 0 from "card1".
			String sPicName = String.format("%s%d", sName, i + 1);
			int iRes = res.getIdentifier(sPicName, "drawable", context.getPackageName());
			arrBitmap[i] = BitmapFactory.decodeResource(res, iRes);
		}	
	}
	
	public static void recyBitmap(Bitmap[] arrBitmap){
		for(Bitmap bitmap : arrBitmap){
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
	}
	
	public static void remberMaxScore(SharedPreferences shared){
		int iScore = 0;
		int maxnum = shared.getInt("maxnum", 0);
		if (maxnum != 0) {
			// Sums levelscore1 to levelscore(maxnum - 1), leaving out the current max level;
			// maxnum 4 adds levels 1 to 3. Nothing is written when maxnum is unset or 0.
			for (int i = 1; i < maxnum; i++) {
				iScore += shared.getInt("levelscore" + i, 0);
			}
			shared.edit().putInt("MODE_Point", iScore).commit();
		}
	}
	
	public static int getMaxLevel(Context context){
		SharedPreferences shared = context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		// Defaults to 1, so level 1 is open on the first run.
		return shared.getInt("maxnum", 1);
	}
	
	public static void setMaxLevel(int iLevel, Context context){
		SharedPreferences shared = context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		// The value is overwritten without comparison, so passing a lower level locks the levels
		// above it again.
		shared.edit().putInt("maxnum", iLevel).commit();
	}
}
