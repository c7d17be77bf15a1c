/*
 * Builds every pager page up front in the constructor, one per Weather, and keeps them in pages so
 * the pager reuses the same views rather than inflating new ones. Each page shows the first
 * current condition, the high and low of the first forecast, a wind arrow turned to the wind
 * direction and a banner ad, plus a footer with one equal-width cell per forecast. instantiateItem
 * adds the prebuilt view for a position to the pager and returns that view as its key, and
 * destroyItem removes it again. The context passed in must be an Activity, because it is cast for
 * ad loading.
 */
package com.selmetix.imeteoroloji.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.selmetix.imeteoroloji.R;
import com.selmetix.imeteoroloji.model.CurrentCondition;
import com.selmetix.imeteoroloji.model.ForecastCondition;
import com.selmetix.imeteoroloji.model.Weather;
import com.selmetix.imeteoroloji.utility.AdvertiseManager;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

	int layoutResId = R.layout.item_view_pager;
	LayoutInflater inflater;
	Context context;
	Activity activity;
	List<Weather> list;
	List<View> pages;
	
	public ViewPagerAdapter(Context context, List<Weather> weathers){
		this.context = context;
		// Throws ClassCastException when the context is not an Activity, such as an application
		// context.
		this.activity = (Activity)this.context;
		this.list = weathers;
		pages = new ArrayList<View>();
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Pages exist before the pager first asks for them, so getCount matches the number of
		// weathers.
		fillViews();
	}
	
	private void fillViews(){
		
		for (int i = 0; i < list.size(); i++) {
			View page = inflater.inflate(layoutResId, null);
			
			Weather w = list.get(i);
			List<ForecastCondition> forecasts = w.ForecastConditions;
			List<CurrentCondition> currents = w.CurrentConditions;
			
			// A Weather without current conditions, such as the placeholder FeedHandler builds
			// when a fetch fails, keeps the inflated defaults and gets no ad. When a current
			// condition exists, at least one forecast is assumed, because index 0 is read for the
			// high and low.
			if(currents.size() > 0){
				CurrentCondition current = currents.get(0);
				
				((TextView) page.findViewById(R.id.tv_temp)).setText(current.temp_C + "°C");
				((TextView) page.findViewById(R.id.tv_condition)).setText(current.getCondition());
				((TextView) page.findViewById(R.id.tv_high)).setText(forecasts.get(0).tempMaxC
						+ "°C");
				((TextView) page.findViewById(R.id.tv_low)).setText(forecasts.get(0).tempMinC
						+ "°C");
				((TextView) page.findViewById(R.id.tv_humidity)).setText(current.humidity
						+ "%");
				((TextView) page.findViewById(R.id.tv_wind)).setText(current.getWindCondition());
				((TextView) page.findViewById(R.id.tv_windSpeed)).setText(current.windspeedKmph
						+ " km/s");
				((ImageView) page.findViewById(R.id.img_icon)).setImageResource(current.getIcon());
				ImageView img_wind = (ImageView) page.findViewById(R.id.img_wind);
				// winddirDegree is a numeric string of degrees; rotateWindDirection parses it.
				rotateWindDirection(current.winddirDegree,img_wind);
				
				LinearLayout lay_advertise = (LinearLayout) page.findViewById(R.id.lay_advertise);
				new AdvertiseManager().loadAdvertise(activity, lay_advertise, AdSize.SMART_BANNER);
			}
			
			// Runs even when the page had no current condition, so footer cells still appear.
			for (ForecastCondition f : w.ForecastConditions) {
				View v = inflater.inflate(R.layout.item_forecast, null);
				
				((TextView) v.findViewById(R.id.tv_day)).setText(f.getDay());
				((TextView) v.findViewById(R.id.tv_high)).setText(f.tempMaxC + "°C");
				((TextView) v.findViewById(R.id.tv_low)).setText(f.tempMinC + "°C");
				((TextView) v.findViewById(R.id.tv_condition)).setText(f.getCondition());
				((ImageView) v.findViewById(R.id.img_icon)).setImageResource(f.getWidgetIcon());
				
				LinearLayout lay_footer = (LinearLayout) page.findViewById(R.id.mg_footer);
				// Width 0 with weight 1 gives each cell an equal share, so three forecasts each
				// take a third of the footer.
				v.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				lay_footer.addView(v);
			}
			
			pages.add(page);
		}
	}
	
	/**
	 * Decodes the arrow drawable and makes a rotated copy on every call. A text that is not a
	 * whole number throws NumberFormatException. With 90, the arrow turns a quarter turn clockwise
	 * on screen.
	 */
	private void rotateWindDirection(String angle, ImageView img){
		int _angle = Integer.parseInt(angle);
		
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.wind_arrow);
		Matrix mtx = new Matrix();
		mtx.postRotate(_angle);
		Bitmap bmpRotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), mtx, true);
		img.setImageBitmap(bmpRotate);
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// The key returned by instantiateItem is the page view itself, so an identity check is
		// enough.
		return view == obj;
	}

	@Override
	public Object instantiateItem(View parent,int position){
		ViewPager vPager = (ViewPager) parent;
		View page;
		
		// Gives a blank inflated page when no pages were built.
		if(pages.size() == 0)
			page = inflater.inflate(layoutResId, null);
		else
			page = pages.get(position);
		
		vPager.addView(page,0);
		return page;
	}

	@Override
	public void destroyItem(View parent,int position, Object view)  {
		ViewPager vPager = (ViewPager) parent;
		View v = (View) view;
	    vPager.removeView(v);		
	}
}
