/*
 * Base adapter for a row of car types. It keeps the item list and the selected position, and
 * converts the item box from dp to pixels at construction. Row building is left to subclasses
 * through createItemView, and configureSize lets them change the dp sizes before that conversion.
 */
package com.zentafen.androiddrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CarTypeItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CarTypeAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Replaced with null by the public constructor, so getCount reports 0 until setItems supplies
     * a list.
     */
    protected List<CarTypeItem> items = new ArrayList<CarTypeItem>();
    protected LayoutInflater inflater;
    /**
     * Ratio between the selected icon's size and the others; 1.3 shrinks unselected icons to about
     * 77%.
     */
    protected float scaleFactor = 1.3f;
    /**
     * Given in dp and turned into pixels in the constructor; 70 x 40 at density 2.0 becomes 140 x
     * 80.
     */
    protected int itemWidth = 70, itemHeight = 40;
    protected int bitmapWidth, bitmapHeight;
    protected int selectedPosition = 0;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;

    // Caches looked-up child views in a SparseArray stored as the view's tag
    protected static <T extends View> T findCachedView(View convertView, int id) {
        // The tag must be null or a SparseArray placed here earlier; any other tag makes this cast
        // fail.
        SparseArray views = (SparseArray) convertView.getTag();
        if (views == null) {
            views = new SparseArray();
            convertView.setTag(views);
        }

        View item = (View) views.get(id);
        // findViewById runs once per id per row view and recycled views reuse the stored child; a
        // null result is looked up again on the next call.
        if (item == null) {
            item = convertView.findViewById(id);
            views.put(id, item);
        }
        return (T) item;
    }

    public CarTypeAdapter(Context context) {
        this(context, null);
    }

    private CarTypeAdapter(Context context, List<CarTypeItem> items) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;

        DisplayMetrics metric = new DisplayMetrics();
        float density = this.context.getResources().getDisplayMetrics().density;
        // Runs before scaling, so sizes set by a subclass are in dp too; CarTypeListAdapter's
        // height of 25 becomes 50 pixels at density 2.0.
        configureSize();

        itemWidth = (int) (itemWidth * density);
        itemHeight = (int) (itemHeight * density);

        // Records the pixel size of the default car-type drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.car_type_default);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<CarTypeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<CarTypeItem> getItems() {
        return items;
    }

    public Object getItem(int position) {
        // Returns the position index itself, not the CarTypeItem.
        return position;
    }

    public long getItemId(int position) {
        if (items == null || items.size() <= 0) {
            return 0;
        }
        // A null entry reports the first item's id; a null or empty list reports 0.
        if (items.get(position) == null) {
            return items.get(0).getCarTypeId();
        }
        return items.get(position).getCarTypeId();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public String getSelectedId() {
        // An empty string stands for no valid selection: no list, an empty list, a position past
        // the end, or a null entry.
        if (items == null || items.size() == 0 || selectedPosition >= items.size()) {
            return "";
        }
        if (items.get(selectedPosition) == null) {
            return "";
        }
        return items.get(selectedPosition).getCarTypeId() + "";
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is built by the subclass.
        return createItemView(position, convertView, parent);
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    protected abstract void configureSize();
}
