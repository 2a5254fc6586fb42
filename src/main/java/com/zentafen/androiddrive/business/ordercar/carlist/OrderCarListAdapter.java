/*
 * List adapter base for the car list that holds every received driver plus a filtered copy that
 * the list actually shows. setUserDecideDatas and setSelectedIds both rebuild that copy through
 * refreshFilter, which then notifies the list. getView recycles rows with a ViewHolder, stripes
 * their backgrounds, and leaves building and filling the holder to createViewHolder and
 * bindViewHolder, which this class doesn't define. Resources shared by rows, such as icons, text
 * styling and an image loader with a fade-in listener, are prepared once in the constructor.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CircleRemoteImageView;
import com.zentafen.androiddrive.view.ListEmptyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class OrderCarListAdapter extends BaseAdapter implements CarItemBinder {

    /**
     * Given to createViewHolder when a row is first inflated.
     */
    public enum SortType {Recent, Future}
    protected SortType sortType = SortType.Recent;

    private static final String TAG = OrderCarListAdapter.class.getSimpleName();
    protected DisplayImageOptions displayOptions;

    protected LayoutInflater inflater;


    static class FadeInImageListener extends SimpleImageLoadingListener {
        /**
         * Static, so the record of images already faded in is shared by every adapter instance;
         * the synchronized wrapper guards each single call.
         */
        public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URL fades in only the first time any adapter finishes loading it; later loads
                // get no fade from this listener.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                // 只在首次加载时渐显
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * Full list as given to setUserDecideDatas, held by reference.
     */
    private List<DriverInfo> userDecideDatas = new ArrayList<>();
    /**
     * Rows actually shown; refreshFilter refills this same list instead of replacing it.
     */
    private List<DriverInfo> showDatas = new ArrayList<>();

    private int itemLayoutRes;
    protected Context context;
    public OnCarSelectListener carListener;
    protected OrderEntity order;
    // filter
    private List<Integer> selectedIds;
    private int selectedPosition = -1;
    protected ListEmptyHelper emptyHelper;

    protected Drawable kilometerIcon, timeIcon;
    protected int textColor;
    protected float textSize;
    protected ImageLoader imageLoader;
    protected ImageLoadingListener imageListener;

    public OrderCarListAdapter(Context context, ListEmptyHelper emptyHelper, OrderEntity order,
            OnCarSelectListener carListener, int itemLayoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutRes = itemLayoutRes;
        this.context = context;
        this.carListener = carListener;
        this.order = order;
        this.emptyHelper = emptyHelper;
        kilometerIcon = this.context.getResources().getDrawable(R.drawable.list_driver_kilometer);
        // setBounds gives each icon its minimum size now, since a Drawable draws into its bounds,
        // which start out empty.
        kilometerIcon.setBounds(0, 0, kilometerIcon.getMinimumWidth(), kilometerIcon.getMinimumHeight());
        timeIcon = this.context.getResources().getDrawable(R.drawable.list_driver_time);
        timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
        textColor = this.context.getResources().getColor(R.color.white);
        textSize = 12;
        // Image loading
        imageLoader = ImageLoader.getInstance();
        // One listener per adapter, handed to rows through the protected field.
        imageListener = new FadeInImageListener();
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public void setUserDecideDatas(List<DriverInfo> values) {
        // A null list is ignored and the previous data is kept.
        if (values != null) {
            this.userDecideDatas = values;
            LogUtils.debug(TAG, "before fileter mUserDecideDatas.size : " + userDecideDatas.size());
            this.refreshFilter();
        }
    }

    public void setSelectedIds(List<Integer> values) {
        // Null removes the filter and shows every row.
        this.selectedIds = values;

        this.refreshFilter();
    }

    private void refreshFilter() {
        showDatas.clear();
        // Example: drivers with type ids 1, 2, 2, 3 and selectedIds [2] leave two rows; null keeps
        // all four, and an empty list keeps none.
        if (selectedIds == null) {
            showDatas.addAll(userDecideDatas);
        } else {
            for (DriverInfo tmp : userDecideDatas) {
                if (selectedIds.contains(tmp.getCarTypeId())) {
                    showDatas.add(tmp);
                }
            }
        }
        // The empty view is hidden as soon as rows exist; this method never shows it again.
        if (showDatas.size() > 0 && emptyHelper != null) {
            emptyHelper.hideEmptyView();
        }
        LogUtils.debug(TAG, "after filter showUserDecideDatas.size : " + showDatas.size());
        LogUtils.debug(TAG, "after filter mUserDecideDatas.size : " + userDecideDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return showDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DriverInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public RelativeLayout rootLayout;
        public TextView collectedView, aromatherapyView;
        public TextView originalPriceView, distanceView;
        public TextView durationView, servedView;
        public TextView brandView;
        public TextView carTypeView;
        public TextView goodRateView, carDescView, attributeView;
        public LinearLayout infoLayout;
        public LinearLayout tagContainer;
        public TextView[] tagViews;
        public CircleRemoteImageView avatarView;
        public TextView priceView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // ViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, null);
            viewHolder = createViewHolder(sortType, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Recycled rows drop the tags of their previous driver so bindViewHolder doesn't stack
            // new ones on top.
            viewHolder.tagContainer.removeAllViews();
        }

        // Even positions get gray_light and odd ones white, giving striped rows.
        if (position % 2 == 0) {
            viewHolder.rootLayout.setBackgroundResource(R.color.gray_light);
        } else {
            viewHolder.rootLayout.setBackgroundResource(R.color.white);
        }
        // Binds from showDatas, the filtered list, which matches getCount.
        bindViewHolder(viewHolder, this.showDatas.get(position));
        return convertView;
    }

    public interface OnCarSelectListener {
        public void onCarSelected(DriverInfo bean);

        public void onCarDetailClicked(DriverInfo bean);
    }

}
