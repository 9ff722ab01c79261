/*
 * Builds the level-select cells from LevelItem entries and inflates a new pointitem view on every
 * call. An entry whose state is -1 is drawn locked with empty text. Any other state is taken as a
 * level number n. The star count stored under level<n> in the GameInfo preferences picks the
 * background, and n modulo 16 picks the digit image.
 */
package cn.belnenor.lianliankan.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belnenor.lianliankan.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends ArrayAdapter<LevelItem> {
	Context context;
	private LayoutInflater mInflater;
	private List<LevelItem> mData;
	Typeface typeface;
	SharedPreferences share;

	/**
	 * objects is both handed to the superclass and kept as mData, so the two share one list.
	 */
	public PointAdapter(Context context, int textViewResourceId,
			ArrayList<LevelItem> objects) {
		super(context, textViewResourceId, objects);

		mInflater = LayoutInflater.from(context);
		this.mData = objects;
		this.context = context;
		share = getContext().getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
		typeface = Typeface.createFromAsset(context.getAssets(),
				"Accent-Regular.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {



		// A fresh holder and row are made on every call; convertView is never used, so nothing
		// carries over from a recycled row.
		ViewHolder holder = new ViewHolder();

		View rowRenderer = mInflater.inflate(R.layout.pointitem, null);
		holder.img = (TextView) rowRenderer.findViewById(R.id.pointitem);
		holder.imgNum = (ImageView) rowRenderer.findViewById(R.id.imgv);

		if (mData.get(position).getStateflag() == -1) {
			holder.img.setBackgroundResource(R.drawable.pointbg_lock);
			holder.img.setText("");
		}
		else {

			int pointLevel = share.getInt("level"+ mData.get(position).getStateflag(),
					0);

			// Star counts 0–3 each pick a selector background; any other value keeps the layout's
			// own background.
			switch (pointLevel) {
			case 0:
				holder.img.setBackgroundResource(R.drawable.bg_point_selector);
				break;
			case 1:
				holder.img.setBackgroundResource(R.drawable.bg_point1_selector);
				break;
			case 2:
				holder.img.setBackgroundResource(R.drawable.bg_point2_selector);
				break;
			case 3:
				holder.img.setBackgroundResource(R.drawable.bg_point3_selector);
				break;
			}

			// Multiples of 16 show num16 rather than num0; for example 17 shows num1 and 32 shows
			// num16.
			if(mData.get(position).getStateflag()%16 == 0){
				holder.imgNum.setImageResource(context.getResources().getIdentifier("num"+16, "drawable", context.getPackageName()));
			}
			else{
				holder.imgNum.setImageResource(context.getResources().getIdentifier("num"+mData.get(position).getStateflag()%16, "drawable", context.getPackageName()));
			}

		}
		return rowRenderer;
	}

	public final class ViewHolder {
		public TextView img;
		public ImageView imgNum;
	}
}
