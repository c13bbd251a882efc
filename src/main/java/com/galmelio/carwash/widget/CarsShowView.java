/*
 * A ViewPager that shows one page per car from the shared ProfileEntity profile, plus a final page
 * for adding a car. The cars are copied into a local list when the view is built and again on
 * notifyDataSetChanged, and the adapter then drops every page and builds it again. Each page's
 * CarItemHolder binds an inflated car_info_item view and passes taps on the page and its buttons
 * to the registered CarsShowListener. The prev and next buttons turn the page and report the new
 * page's car id, or -1 on the add page. Touches are claimed from the parent so that it does not
 * intercept swipes.
 */
package com.galmelio.carwash.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldanex.god.R;
import com.galmelio.carwash.entity.CarInfoEntity;
import com.galmelio.carwash.entity.ProfileEntity;
import com.galmelio.carwash.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarsShowView extends ViewPager{
	/**
	 * Snapshot of the profile's cars. Positions 0 to size-1 map into it, and position size is the
	 * add page.
	 */
	private List<CarInfoEntity> cars = new ArrayList<CarInfoEntity>();
	private CarPagerAdapter pagerAdapter;
	private CarsShowListener listener;
	/**
	 * When true, tapping a car page does nothing. The add page and the prev, next, edit and delete
	 * buttons still respond.
	 */
	private boolean readOnly = false;

	public CarsShowView(Context context) {
		super(context);
		initCars();
	}

	public CarsShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCars();
	}
	
	private void initCars() {
		cars.clear();
		cars.addAll(ProfileEntity.getInstance().getCarInfoEntitys());
		pagerAdapter = new CarPagerAdapter();
		setAdapter(pagerAdapter);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This is requested on every event, so a scrolling parent cannot take over horizontal
		// swipes.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	
	public CarInfoEntity getCurCarInfo(){
		int pos = getCurrentItem();
		// Returns null on the add page, where pos equals cars.size().
		if (pos >= 0 && pos < cars.size()) {
			return cars.get(pos);
		}
		return null;
	}
	
	public void notifyDataSetChanged() {
		cars.clear();
		cars.addAll(ProfileEntity.getInstance().getCarInfoEntitys());
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		postInvalidate();
	}

	public void setCarsShowViewListener(CarsShowListener listener) {
		this.listener = listener;
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		// A rebuild is needed because the click listener on a car page is only set when the page
		// is created.
		notifyDataSetChanged();
	}

	private class CarPagerAdapter extends PagerAdapter{
		/**
		 * Holds pages keyed by car id, with -1 for the add page. Pages are stored only while
		 * cacheEnabled is true; with it false, lookups find nothing and each page is inflated
		 * again.
		 */
		private final Map<Integer, CarItemHolder> holders = new HashMap<Integer, CarItemHolder>();
		private boolean cacheEnabled = false;
		
		@Override
		public int getCount() {
			// One extra slot for the add page, e.g. 3 cars give 4 pages.
			return cars == null ? 1 : cars.size() + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by their holder, because instantiateItem returns the holder rather
			// than the view.
			return object != null && object instanceof CarItemHolder && view == ((CarItemHolder)object).itemView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null && object instanceof CarItemHolder) {
				if (cacheEnabled) {
					if (((CarItemHolder)object).carInfo == null) {
						holders.remove(-1);
					} else {
						holders.remove(((CarItemHolder)object).carInfo.getId());
					}
				}
				container.removeView(((CarItemHolder)object).itemView);
			}
		};
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CarItemHolder holder = null;
			// Positions 0 to size-1 become car pages and position size becomes the add page. E.g.
			// with 2 cars, positions 0 and 1 show cars and position 2 shows the add page.
			if(cars == null || cars.size() >= position){//position超出列表范围时不创建页面
				if (cars != null && cars.size() != position) {
					if (cars == null) {
						return null;
					}
					CarInfoEntity carInfo = cars.get(position);
					if (carInfo == null) {
						return null;
					}
					holder = holders.get(carInfo.getId());
					if (holder == null) {
						if (cacheEnabled) {
							holders.put(carInfo.getId(), holder);
						}
						final View view = View
								.inflate(getContext(),R.layout.car_info_item, null);
						holder = new CarItemHolder(view, carInfo);
						holder.infoLayout.setVisibility(View.VISIBLE);
						holder.plateText.setText("[" + carInfo.getmPlateNumber() + "]");
						holder.detailText.setText(carInfo.getmCarBrand() + carInfo.getmCarType());
						holder.titleText.setText(carInfo.getmCarBrand() + carInfo.getmCarType()+"  ["+carInfo.getmPlateNumber()+"]");
						if (TextUtils.isEmpty(carInfo.getmAvatarUrl())) {
							holder.avatarImage.setImageResource(R.drawable.image_my_default);
						} else {
							AppUtils.loadImageToImageView(carInfo.getmAvatarUrl(), holder.avatarImage,
									R.drawable.image_my_default, R.drawable.image_my_default);
						}
						holder.deleteButton.setVisibility(View.GONE);
						holder.editButton.setVisibility(View.GONE);
						if (!readOnly) holder.itemView.setOnClickListener(holder);
					}
					// The first car page has no earlier page, so its prev button is hidden.
					if (position == 0) {
						holder.prevButton.setVisibility(View.GONE);
					} else {
						holder.prevButton.setVisibility(View.VISIBLE);
					}
					container.addView(holder.itemView);
				} else {
					holder = holders.get(-1);
					if (holder == null) {
						final View view = 
								View.inflate(getContext(), R.layout.car_info_item, null);
						holder = new CarItemHolder(view, null);
						holder.titleText.setText("点击添加车辆");
						holder.avatarImage.setImageResource(R.drawable.icon_photo);
						holder.deleteButton.setVisibility(View.GONE);
						holder.editButton.setVisibility(View.GONE);
						holder.itemView.setOnClickListener(holder);
						if (cacheEnabled) {
							holders.put(-1, holder);
						}
						// The add page is always last, so it never shows next. Prev is hidden only
						// when it is the only page.
						holder.nextButton.setVisibility(View.GONE);
						if (cars == null || cars.size() == 0) {
							holder.prevButton.setVisibility(View.GONE);
						}
					}
					container.addView(holder.itemView);
				}
			}
			return holder;
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page after a data change,
			// so pages never show stale cars.
			return POSITION_NONE;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Removes every page view from the pager itself and empties the cache before the
			// refresh, so no old page survives it.
			removeAllViews();
			holders.clear();
			super.notifyDataSetChanged();
		}
		
	} 
	
	/**
	 * Callbacks from page taps. A null carInfo or an id of -1 means the add page.
	 */
	public interface CarsShowListener {
		//添加车辆时，不显示数据，只弹出添加界面
		public void onEmptyClick();
		//编辑车辆，显示数据信息后，修改车辆信息
		public void onEditClick(CarInfoEntity carInfo);
		//删除车辆
		public void onDelClick(CarInfoEntity carInfo);
		//得到车辆信息
		public void getCarInfo(int carInfoId);
	}
	/**
	 * Binds one page's views and is both the page key returned to the pager and the click listener
	 * for the page and its four buttons. carInfo is null on the add page.
	 */
	private class CarItemHolder implements OnClickListener{
		private View itemView;
		private TextView titleText;
		private LinearLayout infoLayout;
		private ImageView avatarImage;
		private TextView plateText;
		private TextView detailText;
		private View editButton;
		private View deleteButton;
		
		private View prevButton;
		private View nextButton;
		
		private CarInfoEntity carInfo;
		private CarItemHolder(View itemView, CarInfoEntity carInfo) {
			this.itemView = itemView;
			this.carInfo = carInfo;
			plateText = (TextView)this.itemView.findViewById(R.id.car_info_num_tv);
			detailText = (TextView)this.itemView.findViewById(R.id.car_info_detail_tv);
			avatarImage = (ImageView)this.itemView.findViewById(R.id.car_info_iv);
			deleteButton = this.itemView.findViewById(R.id.car_info_del);
			editButton = this.itemView.findViewById(R.id.car_info_edit);
			prevButton = this.itemView.findViewById(R.id.car_info_pre);
			nextButton = this.itemView.findViewById(R.id.car_info_next);
			infoLayout = (LinearLayout)this.itemView.findViewById(R.id.car_info_layout);
			titleText = (TextView)this.itemView.findViewById(R.id.car_info_text);
			deleteButton.setOnClickListener(this);
			editButton.setOnClickListener(this);
			prevButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			if (listener != null) {
				// Each tapped view matches at most one of these checks. On a car page, a tap on
				// the page body and a tap on edit both lead to onEditClick.
				if (v == deleteButton) {
					listener.onDelClick(carInfo);
				}
				if (v == editButton) {
					listener.onEditClick(carInfo);
				}
				if (v == itemView) {
					if (carInfo == null) {
						listener.onEmptyClick();
					} else {
						listener.onEditClick(carInfo);
					}
				}
				//前后翻页，并获取当前页的车辆信息
				int index = CarsShowView.this.getCurrentItem();
				if (v == prevButton) {
					CarsShowView.this.setCurrentItem(--index);
					
					if (getCurCarInfo() == null) {
						// -1 tells the listener that the add page is now showing.
						listener.getCarInfo(-1);
					}else {
						int carId = getCurCarInfo().getId();
						listener.getCarInfo(carId);						
					}
				}
				if (v == nextButton) {
					// Example: next from the last car page lands on the add page and reports -1.
					CarsShowView.this.setCurrentItem(++index);
					if (getCurCarInfo() == null) {
						listener.getCarInfo(-1);
					}else {
						int carId = getCurCarInfo().getId();
						listener.getCarInfo(carId);						
					}
				}
			}
		}
	}
	
}
