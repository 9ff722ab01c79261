/*
 * Stand-in for the ranking SDK's screen. There is no ranking server: it shows the score that it
 * is handed and submits nothing.
 */
package cn.easymobi.ranking;

import android.app.Activity;
import android.widget.TextView;

public class EMRankingActivity extends Activity {
	public void loading(boolean bSubmit, int score, String order, int type) {
		TextView tvScore = new TextView(this);
		tvScore.setText(String.valueOf(score));
		setContentView(tvScore);
	}

	public void setOnSubmitFinishListener(OnSubmitFinishListener listener) {
	}
}
