/*
 * Binds a list of CountryCodeModel entries to the rows of a region picker, each row showing a
 * country name and its code. getView inflates a row layout only when no recycled view is passed,
 * and caches the row's views in a ViewHolder stored as the view's tag. Section headers are chosen
 * by comparing each row's category with the previous row's category. The separator line is hidden
 * on the final row only.
 */
package com.galmera.gameplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.login.model.CountryCodeModel;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CountryCodeModel> regionList;
	private String currentRegionCode;

	public RegionAdapter(Context context, ArrayList<CountryCodeModel> regionList,
			String countryCode) {
		this.context = context;
		this.regionList = regionList;
		currentRegionCode = countryCode;
	}

	/**
	 * A null or empty list yields zero rows, so the list asks for no views.
	 */
	@Override
	public int getCount() {
		if (regionList != null && regionList.size() > 0) {
			return regionList.size();
		}
		return 0;

	}

	@Override
	public Object getItem(int position) {
		if (regionList != null && regionList.size() > 0) {
			return regionList.get(position);
		}
		return null;

	}

	/**
	 * Ids follow positions rather than entries, so an id changes when the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			// Resource ids are looked up by name at runtime through ResourceFinder, and the light
			// theme wraps the context so the inflated row takes its styling.
			view = LayoutInflater.from(new ContextThemeWrapper(context, ResourceFinder
					.getStyleId(context, "gl_app_theme_light"))).inflate(ResourceFinder.getLayoutId(context,
					"gl_alphalistview_item"), null);
			holder.fistAlphaTextView = (TextView) view.findViewById(ResourceFinder.getId(context,
                    "gl_tai_first_alpha"));
			holder.headLineIv = (ImageView) view.findViewById(ResourceFinder.getId(context,
                    "gl_head_line"));
			holder.contentLineIv = (ImageView)view.findViewById(ResourceFinder.getId(context,
                    "gl_content_line"));
			holder.nameTextView = (TextView) view.findViewById(ResourceFinder.getId(context,
                    "gl_item_countrycode_name"));
			holder.codeTextView = (TextView) view.findViewById(ResourceFinder.getId(context,
                    "gl_item_countrycode"));

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		CountryCodeModel model;
		if (null != regionList && regionList.size() > 0) {
			model = regionList.get(position);
			// A model with an empty country name leaves the row showing whatever text this
			// recycled view last held.
			if (model != null && !TextUtils.isEmpty(model.getCountry())) {
				holder.nameTextView.setText(model.getCountry());
				holder.codeTextView.setText(model.getCode());
				// A row whose code matches the current region shows its header here, but the
				// category checks below can still override this visibility.
				if (null != currentRegionCode
						&& currentRegionCode.equals(model.getCode())) {
					holder.fistAlphaTextView.setVisibility(View.VISIBLE);
					holder.headLineIv.setVisibility(View.VISIBLE);
				} else {
					holder.fistAlphaTextView.setVisibility(View.INVISIBLE);
					holder.headLineIv.setVisibility(View.INVISIBLE);
				}

			}
			// The previous entry decides the header: at position 0 there is none, a changed
			// category shows the header, and the same category hides it. For example, with
			// categories A, A, B the row at position 2 shows header B and the row at position 1
			// hides its header.
			CountryCodeModel model1 = position - 1 >= 0 ? regionList
					.get(position - 1) : null;
			if (null == model1) {

				// At position 0 only the "热" category gets a header, labelled with the localized
				// hot-regions string; any other category keeps the visibility set above.
				if (model.getCountrycodeCategoryCategory().equals("热")) {// 热门国家
					holder.fistAlphaTextView.setVisibility(View.VISIBLE);
					holder.headLineIv.setVisibility(View.VISIBLE);
					holder.fistAlphaTextView
							.setText(context.getResources()
									.getString(ResourceFinder.getStringId(context,
                                            "gl_hot_regions")));
				}
			} else if (!model1.getCountrycodeCategoryCategory().equals(
					model.getCountrycodeCategoryCategory())) {
				holder.fistAlphaTextView.setVisibility(View.VISIBLE);
				holder.headLineIv.setVisibility(View.VISIBLE);
				// An empty category still shows the header but leaves its text unchanged.
				if (!TextUtils.isEmpty(model.getCountrycodeCategoryCategory())) {
					holder.fistAlphaTextView.setText(model
							.getCountrycodeCategoryCategory());
				}

			} else {
				holder.headLineIv.setVisibility(View.GONE);
				holder.fistAlphaTextView.setVisibility(View.GONE);
			}
		}
		// With five rows, position 4 gives 5 == 4 + 1, so only the last row hides its separator.
		if(regionList.size() == position+1){
			holder.contentLineIv.setVisibility(View.GONE);
		} else {
			holder.contentLineIv.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Holds the row's views so that findViewById runs once per inflated view instead of on every
	 * bind.
	 */
	class ViewHolder {
		TextView nameTextView;
		TextView codeTextView;
		TextView fistAlphaTextView;
		ImageView headLineIv ;
		ImageView contentLineIv;

	}

}
