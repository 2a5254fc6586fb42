/*
 * Adapts a list of PassengerContact entries to rows that show each passenger's name and phone. The
 * constructor stores the given list itself, so later changes to it appear once the adapter is
 * notified.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

import java.util.ArrayList;

public class PassengerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PassengerContact> passengers;

    public PassengerAdapter(ArrayList<PassengerContact> passengers, Context context) {
        this.passengers = passengers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.passengers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.passengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id follows the position and not the passenger
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder as its tag, so the lookups are done once, when the
        // row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters of the row layout are
            // not resolved against the list.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.history_passenger_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_passenger_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_passenger_phone);
            convertView.setTag(holder);
        }
        PassengerContact passenger = this.passengers.get(position);
        holder.nameView.setText(passenger.name);
        holder.phoneView.setText(passenger.phone);
        return convertView;
    }

    /**
     * Caches the two text views of one row between uses.
     */
    class ViewHolder {
        TextView nameView;
        TextView phoneView;
    }
}
