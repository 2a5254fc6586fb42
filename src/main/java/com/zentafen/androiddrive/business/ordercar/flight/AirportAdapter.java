/*
 * Backs a ListView of airports, where each row shows the item's pinyin text. Rows are built once
 * per new view and cached in a ViewHolder tag, then fully rebound on every getView call, including
 * recycled views. The arrow button is shown only on the row whose pinyin equals the pinyin of the
 * airport passed in at construction. Each row's layout gets a StopItemClickListener built from
 * this adapter and the row index. The listener field is set separately, through
 * setOnAirportClickListener.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.CityItem;

import java.util.List;

public class AirportAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held as passed in. It must be non-null for getCount and getView, while
     * getAirport alone tolerates a null or empty list.
     */
    List<CityItem> airports;
    CityItem selectedAirport;
    OnAirportClickListener listener;

    public AirportAdapter(Context context, List<CityItem> airports, CityItem selected){
        super();
        this.context = context;
        this.airports = airports;
        this.selectedAirport = selected;
    }

    @Override
    public int getCount() {
        return airports.size();
    }

    @Override
    public Object getItem(int nthItem) {
        return getAirport(nthItem);
    }

    public CityItem getAirport(int nthItem){
        // Returns null for a null or empty list. Otherwise it defers to List.get, so an index past
        // the end still throws.
        return airports != null && airports.size() > 0 ? airports.get(nthItem) : null;
    }

    @Override
    public long getItemId(int nthItem) {
        return  nthItem;
    }

    @Override
    public View getView(int nthItem, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only brand-new rows are inflated and have their child views looked up. A recycled row
        // reuses the holder stored in its tag, so every visible property must be reset below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_airport_item, viewGroup, false);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.airport_item_layout);
            holder.text = (TextView) view.findViewById(R.id.airport_item_txt);
            holder.arrowButton = (ImageButton) view.findViewById(R.id.airport_item_img);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        String airportName = airports.get(nthItem).getPinyin();
        holder.text.setText(airportName);
        // The arrow is VISIBLE only when the name is non-empty and equals the selected airport's
        // pinyin. A null selection gives GONE on every row. Setting GONE explicitly clears an
        // arrow that a recycled row carried over from another position.
        holder.arrowButton.setVisibility(airportName != null && !"".equals(airportName) && selectedAirport != null && airportName.equals(selectedAirport.getPinyin()) ? View.VISIBLE : View.GONE);
        // A new listener is attached on every bind, so a recycled row's click reports its current
        // index, not the one it was first built for.
        holder.layout.setOnClickListener(new StopItemClickListener(this, nthItem));
        return view;
    }

    public void setOnAirportClickListener(OnAirportClickListener listener){
        this.listener = listener;
    }

    public interface OnAirportClickListener {
        void onClick(CityItem airport);
    }

    private class ViewHolder {
        public LinearLayout layout;
        public TextView text;
        public ImageButton arrowButton;
    }
}
