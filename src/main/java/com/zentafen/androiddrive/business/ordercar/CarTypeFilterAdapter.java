/*
 * Backs a ListView of car types that the user ticks to filter by. setItems sorts the list through
 * the selection policy, marks every item checked and redraws. getView then binds each row's name,
 * icon and checked marker, attaches a toggle listener for that item, and passes the item with the
 * shared filter state to the policy. While rows are bound it tracks the widest measured row, and
 * when the last row is bound it resizes the ListView to fit that width.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.CarTypeSelector;
import com.zentafen.androiddrive.business.SelectionPolicy;
import com.zentafen.androiddrive.business.CarTypeAdapter.CarTypeSelectListener;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.utils.ImageUtil;

import java.util.List;

public class CarTypeFilterAdapter extends BaseAdapter {

  Context context;
  private List<CarTypeItem> items;
  protected ImageLoader imageLoader;
  /**
   * The list this adapter resizes in getView; it is set once in the constructor.
   */
  private ListView listView;
  DisplayImageOptions displayOptions;
  SelectionListener selectionListener;
  /**
   * Handed to the selection policy together with each item that getView binds.
   */
  CarTypeSelectListener filterState;

  SelectionPolicy filterHelper = new CarTypeSelector();

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  public CarTypeFilterAdapter(Context context, ListView listView) {
    this.imageLoader = ImageLoader.getInstance();
    this.context = context;
    this.listView = listView;
    // Every image state (loading, empty URI, failure) falls back to the default car icon. Images
    // are cached in memory and on disk and decoded as RGB_565 at exact scale.
    displayOptions =
        new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.car_icon_default)
            .showImageForEmptyUri(R.drawable.car_icon_default)
            .showImageOnFail(R.drawable.car_icon_default).resetViewBeforeLoading(true)
            .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .displayer(new ImageBitmapDisplayer(this)).build();
  }

  @Override
  public int getCount() {
    // Zero rows until setItems has been called.
    return (items == null) ? 0 : items.size();
  }

  public CarTypeItem getItemAt(int position) {
    // Returns null before setItems; after that, an out-of-range position throws from List.get.
    return (items == null) ? null : items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are positions, so an id follows the row and not the car type.
    return position;
  }

  /*
   * 设置车型列表，并默认选中所有车型
   */

  public void setItems(List<CarTypeItem> features) {
    // The caller's list is stored as is, not copied. Every item is checked again here, so any
    // earlier unchecked state is discarded.
    filterHelper.sortByOrder(features);
    this.items = features;
    selectAllItems();
    notifyDataSetChanged();
  }

  private void selectAllItems() {
    for (CarTypeItem feature : items) {
      feature.setChecked(true);
    }
  }

  /**
   * Widest row width seen so far, in pixels. It only grows, including across setItems calls, and
   * it only counts rows that have actually been bound.
   */
  private int maxItemWidth = 0;

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A null slot returns the recycled view unchanged, and that view may itself be null.
    if (items == null || items.get(position) == null) {
      return convertView;
    }
    ViewHolder holder;
    // A new row is inflated only when no view is recycled; otherwise the holder stored in the tag
    // is reused.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView =
          LayoutInflater.from(context).inflate(R.layout.layout_car_type_filter_item, parent,
              false);
      holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.car_type_item_ll);
      holder.icon = (ImageView) convertView.findViewById(R.id.car_type_item_icon);
      holder.nameView = (TextView) convertView.findViewById(R.id.car_type_item_name);
      holder.checkFlag = (ImageView) convertView.findViewById(R.id.car_type_item_checkflag);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.car_type_item_checkbox);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    CarTypeItem item = items.get(position);
    holder.nameView.setText(item.getName());
    // A transparent ColorDrawable hides the default box; checkFlag shows the selection state
    // instead.
    holder.checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去除checkbox默认样式
    holder.checkBox.setChecked(item.isChecked());

    // Both the hidden checkbox and the visible flag image mirror item.isChecked(). Rows are
    // recycled, so both must be reset on every bind.
    holder.checkFlag.setImageResource(item.isChecked() ? R.drawable.filter_selected
        : R.drawable.filter_unselected);

    // 设置车型选择列表的监听事件
    holder.itemLayout.setOnClickListener(new CarTypeToggleListener(this, item));

    // update state
    imageLoader.displayImage(item.getCarIcon(), holder.icon, displayOptions);
    // Runs on every bind, so the policy sees a visible item again each time the list scrolls or
    // redraws.
    filterHelper.applyCheck(item, filterState);

    // 获取item最大宽度
    holder.itemLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // The row is measured with unconstrained specs, so this is the width the row wants, not the
    // width the list gives it.
    int width = holder.itemLayout.getMeasuredWidth();
    if (width > maxItemWidth) {
      maxItemWidth = width;
    }

    // Only binding the last row triggers the resize. The width is 5 dip in pixels plus the
    // checkbox width plus the widest row; for example, 10 + 40 + 200 = 250 px if 5 dip converts to
    // 10 px.
    if (position == this.getCount() - 1) {
      int moreSize = ImageUtil.dipToPx(context, 5.0F);
      // The raw UNSPECIFIED constant is 0, which is the same value as a zero-size unspecified
      // measure spec.
      holder.checkBox.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      int checkBoxSize = holder.checkBox.getMeasuredWidth();
      android.widget.LinearLayout.LayoutParams lp =
          new LinearLayout.LayoutParams(moreSize + (checkBoxSize + maxItemWidth),
              LinearLayout.LayoutParams.WRAP_CONTENT);
      listView.setLayoutParams(lp);
    }
    return convertView;
  }

  /**
   * Holds a row's child views so that recycled rows skip findViewById.
   */
  private class ViewHolder {
    public LinearLayout itemLayout;
    public ImageView icon;
    public TextView nameView;
    public ImageView checkFlag;
    public CheckBox checkBox;
  }

  public void setSelectionListener(SelectionListener selectionListener) {
    this.selectionListener = selectionListener;
  }

  /**
   * Receives the ids of the selected car types as an array.
   */
  public static interface SelectionListener {
    void onSelectionChanged(Integer[] carTypeIds);

  }

}
