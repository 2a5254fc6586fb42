/*
 * Shows a list of City objects as rows of names. A new row layout is inflated only when no
 * recycled view is offered, and recycled rows reuse the ViewHolder stored in their tag. setCities
 * swaps the backing list and tells the list view to redraw.
 */
package com.zentafen.androiddrive.testDrive.selectcity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.City;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private List<City> cities = new ArrayList<City>();
    private LayoutInflater inflater;

    public CityListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setCities(List<City> cities) {
        // A null list is replaced by an empty one so getCount and getView never dereference null;
        // the caller's list is kept by reference, so later changes to it show up here.
        if (null == cities) {
            cities = new ArrayList<City>();
        }
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // its holder in its tag, so findViewById runs once per row view.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.city_select_shijia_item,
                    null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.city_select_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        City city = cities.get(position);
        holder.nameView.setText(city.getName());
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
    }
}
