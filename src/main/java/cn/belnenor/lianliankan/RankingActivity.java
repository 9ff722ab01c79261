/*
 * Opens the ranking screen full screen and hands it the player's score: the sum of the two stored
 * mode scores.
 */
package cn.belnenor.lianliankan;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.easymobi.ranking.EMRankingActivity;
import cn.easymobi.ranking.OnSubmitFinishListener;

public class RankingActivity extends EMRankingActivity implements OnSubmitFinishListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        // Either stored score missing counts as 0, so a new player submits 0.
        int score = getSharedPreferences("GameInfo", MODE_PRIVATE).getInt("MODE_Challenge", 0) + getSharedPreferences("GameInfo", MODE_PRIVATE).getInt("MODE_Point", 0);
        this.loading(true, score, "desc", 0);
        // This activity is registered as its own submit-result listener.
        this.setOnSubmitFinishListener(this);
    }
    
    @Override
    public void onSubmitFinish(boolean result) {
    }
}
