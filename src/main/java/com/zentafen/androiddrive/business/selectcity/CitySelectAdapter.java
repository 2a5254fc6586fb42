/*
 * Feeds a list view of cities, marks the first row of each initial letter with that letter as a
 * section header, and narrows the list by typed text. setCities stores the full list and shows all
 * of it. The filter from getFilter builds a matched subset on a worker thread, and publishResults
 * swaps that subset into displayCities before refreshing. Each row's click goes through
 * CityClickListener to the OnCitySelectListener given at construction. setCities must run before
 * any filtering, because the filter iterates allCities.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CitySelectAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Full list from setCities; displayCities is either this same list object or a filtered subset
	 * of it.
	 */
	private List<City> allCities;
	/**
	 * Starts empty so getCount returns 0 before setCities is called.
	 */
	private List<City> displayCities = new ArrayList<City>();
	/**
	 * Package-private so CityClickListener can reach it.
	 */
	OnCitySelectListener listener;
	private CityFilter cityFilter;

	public interface OnCitySelectListener {
		public void onCitySelected(City city);
	}

	public CitySelectAdapter(LayoutInflater inflater,
			OnCitySelectListener listener) {
		this.inflater = inflater;
		this.listener = listener;

	}

	/**
	 * A null list becomes an empty one, so getCount and the filter never see null. Pointing the
	 * display list at the same object also drops any earlier filter result.
	 */
	public void setCities(List<City> cities) {
		this.allCities = cities == null ? new ArrayList<City>() : cities;
		this.displayCities = this.allCities;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return displayCities.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created lazily and reused, so every caller shares one filter instance.
	 */
	public Filter getFilter() {
		if (cityFilter == null) {
			cityFilter = new CityFilter();
		}
		return cityFilter;
	}

	/**
	 * Uppercases the English name and returns its first char as an int, so it needs a non-empty
	 * English name.
	 */
	public int getFirstLetter(int position) {
		return displayCities.get(position).getEnglishName().toUpperCase()
				.charAt(0);
	}

	/**
	 * Scans displayed cities from the top and returns the first index whose initial equals letter,
	 * which is where that letter's section starts. Example: displayed initials A, A, B give 0 for
	 * 'A' and 2 for 'B'. A letter with no displayed city returns -4.
	 */
	public int getPositionForLetter(int letter) {
		// the two header sections map to fixed negative positions
		if (24120 == letter) {
			return -2;
		}
		if (28909 == letter) {
			return -1;
		}
		for (int i = 0; i < this.getCount(); i++) {

			if (getFirstLetter(i) == letter) {
				return i;
			}
		}
		return -4;
	}

	/**
	 * Reuses the ViewHolder kept in convertView's tag, so findViewById runs only for freshly
	 * inflated rows. A recycled row must have alphaText hidden again, or it would keep a header
	 * from its earlier city. A new CityClickListener is attached on every call because recycled
	 * rows move to other cities.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder unit = null;
		City city = displayCities.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_select_item, null);
			unit = new ViewHolder();

			unit.itemLayout = ((LinearLayout) convertView
					.findViewById(R.id.ll_item));
			unit.alphaText = (TextView) convertView
					.findViewById(R.id.city_select_alpha_text);
			unit.nameText = (TextView) convertView
					.findViewById(R.id.city_select_name);
			convertView.setTag(unit);
		} else {
			unit = (ViewHolder) convertView.getTag();
		}
		int letter = getFirstLetter(position);
		
		// A row is a section header only when it is the first row with its initial. Each call
		// scans the displayed list once to decide this.
		if(position == getPositionForLetter(letter)){
			unit.itemLayout.setBackgroundResource(R.drawable.border_top_gray_solid_white);
			unit.alphaText.setVisibility(View.VISIBLE);
			unit.alphaText.setText(String.valueOf((char)letter));
		}else{
			unit.itemLayout.setBackgroundResource(R.drawable.border_top_gray_solid_white);
			unit.alphaText.setVisibility(View.GONE);
		}
		unit.nameText.setText(city.getName());
		unit.itemLayout.setOnClickListener(new CityClickListener(this, city));
		return convertView;
	}

	/**
	 * Holds one row's child views; stored as that row's tag.
	 */
	static final class ViewHolder {
		TextView alphaText;
		TextView nameText;
		LinearLayout itemLayout;
	}

	/**
	 * A city matches when one of its fields has the first typed character at index 0 and every
	 * following character's first occurrence at or after the previous character's first
	 * occurrence. The fields are tried in order: phonetic, then name, then English name, stopping
	 * at the first match. Only the typed text is lowercased; the fields are searched as they
	 * stand.
	 */
	private class CityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = null;
			// A null or empty constraint leaves results null, which publishResults treats as show
			// everything.
			if (null != constraint && constraint.length() > 0) {
				results = new FilterResults();
				String target = constraint.toString().toLowerCase();
				final int targetLength = target.length();
				List<City> matchedCities = new ArrayList<City>();
				for (City city : allCities) {
					String cityName = city.getName();
					String englishName = city.getEnglishName();
					String phonetic = city.getPhonetic();
					
					if(!CommonUtils.hasEmptyValue(phonetic)) {
						String[] targetStringArray = new String[targetLength];
						int[] targetIndexArray = new int[targetLength];
						// With one typed character there is nothing to order, so the city matches
						// whenever the field starts with that character.
						if (targetLength == 1) {
							targetStringArray[0] = target;
							targetIndexArray[0] = phonetic
									.indexOf(targetStringArray[0]);
						} else {
							for (int j = 0; j < target.length(); j++) {
								targetStringArray[j] = target.substring(j,
										(j + 1));
								
								targetIndexArray[j] = phonetic
										.indexOf(targetStringArray[j]);
							}
						}
						// Example: target "bj" against phonetic "beijing" gives indexes b=0 and
						// j=3. Index 0 is zero and 3 >= 0 adds nothing, so flag stays 0 and the
						// city matches. With "jb" the first index is 3, and the city is not
						// matched on this field.
						if (targetIndexArray[0] == 0) { // 当首字母相同时
							// flag only ever decreases. Any negative value means a character was
							// missing or its first occurrence came before the previous one's.
							int flag = 0;
							for (int i = 0; i < targetIndexArray.length - 1; i++) {
								if (targetIndexArray[i] != -1) {
									if (targetIndexArray[i + 1] >= targetIndexArray[i]) {
										flag += 0;
									} else {
										flag += -1;
									}
								} else {
									flag += -1;
								}
							}
							if (flag == 0) {
								matchedCities.add(city);
								// continue keeps a city from being added again when a later field
								// would also match.
								continue;
							}
						}
					}
					
					if(!CommonUtils.hasEmptyValue(cityName)) {
						String[] targetStringArray = new String[targetLength];
						int[] targetIndexArray = new int[targetLength];
						if (targetLength == 1) {
							targetStringArray[0] = target;
							targetIndexArray[0] = cityName
									.indexOf(targetStringArray[0]);
						} else {
							for (int j = 0; j < target.length(); j++) {
								targetStringArray[j] = target.substring(j,
										(j + 1));
								
								targetIndexArray[j] = cityName
										.indexOf(targetStringArray[j]);
							}
						}
						if (targetIndexArray[0] == 0) { // 当首字母相同时
							int flag = 0;
							for (int i = 0; i < targetIndexArray.length - 1; i++) {
								if (targetIndexArray[i] != -1) {
									if (targetIndexArray[i + 1] >= targetIndexArray[i]) {
										flag += 0;
									} else {
										flag += -1;
									}
								} else {
									flag += -1;
								}
							}
							if (flag == 0) {
								matchedCities.add(city);
								continue;
							}
						}
					}
					
					if(!CommonUtils.hasEmptyValue(englishName)){
						String[] targetStringArray = new String[targetLength];
						int[] targetIndexArray = new int[targetLength];
						if (targetLength == 1) {
							targetStringArray[0] = target;
							targetIndexArray[0] = englishName
									.indexOf(targetStringArray[0]);
						} else {
							for (int j = 0; j < target.length(); j++) {
								targetStringArray[j] = target.substring(j,
										(j + 1));
								
								targetIndexArray[j] = englishName
										.indexOf(targetStringArray[j]);
							}
						}
						if (targetIndexArray[0] == 0) { // 当首字母相同时
							int flag = 0;
							for (int i = 0; i < targetIndexArray.length - 1; i++) {
								if (targetIndexArray[i] != -1) {
									if (targetIndexArray[i + 1] >= targetIndexArray[i]) {
										flag += 0;
									} else {
										flag += -1;
									}
								} else {
									flag += -1;
								}
							}
							if (flag == 0) {
								matchedCities.add(city);
							}
						}
					}
				}
				results.values = matchedCities;
				results.count = matchedCities.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Null results or null values restore the full list.
			if (null != results && null != results.values) {
				displayCities = (List<City>) results.values;
			} else {
				displayCities = allCities;
			}
			notifyDataSetChanged();
		}
	}
}
