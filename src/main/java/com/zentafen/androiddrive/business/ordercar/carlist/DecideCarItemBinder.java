/*
 * Builds and fills the rows of the driver choice list. createViewHolder looks up the row's views
 * and creates extra tag views that depend on the sort order: a distance chip and a duration chip
 * for Recent, or three comment-label chips otherwise. It stores that order in the sortType field,
 * which bindViewHolder reads later to decide which kind of tags to fill. bindViewHolder sets the
 * badges, rating, brand, type, avatar and price from one DriverInfo and passes the car back
 * through carListener on clicks. The created tag views join tagContainer only at bind time.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zentafen.androiddrive.utils.SpanUtil;
import com.zentafen.androiddrive.view.CircleRemoteImageView;
import com.zentafen.androiddrive.view.ListEmptyHelper;

/**
 * Uses context, textSize, textColor, kilometerIcon, timeIcon, imageLoader, imageListener,
 * displayOptions, sortType and carListener from OrderCarListAdapter.
 */
public class DecideCarItemBinder extends OrderCarListAdapter implements CarItemBinder {
    private static final String TAG = DecideCarItemBinder.class.getSimpleName();

    public DecideCarItemBinder(Context context, ListEmptyHelper listEmptyHelper, OrderEntity orderInfo,
                               OnCarSelectListener carListener, int itemLayoutId) {
        super(context, listEmptyHelper, orderInfo, carListener, itemLayoutId);

        // Every avatar state (empty URI, failure and loading) shows default_driver_head. Images
        // are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel), scaled exactly
        // and drawn round by CircleBitmapDisplayer.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_driver_head)
                .showImageOnFail(R.drawable.default_driver_head)
                .showImageOnLoading(R.drawable.default_driver_head).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    @Override
    public ViewHolder createViewHolder(final SortType sortType, final View view) {
        // A single field for the whole binder: bindViewHolder uses the value from the latest
        // createViewHolder call for every row it binds.
        this.sortType = sortType;

        // The comment above each lookup says what that view shows.
        ViewHolder holder = new ViewHolder();

        // 根布局
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_item);

        // 左侧区域
        holder.infoLayout = (LinearLayout) view.findViewById(R.id.left);

        // 司机头像
        holder.avatarView = (CircleRemoteImageView) view.findViewById(R.id.cri_userdecide_driver_head);

        // 是否收藏
        holder.collectedView = (TextView) view.findViewById(R.id.tv_userdecide_driver_collected);

        // 车型
        holder.carTypeView = (TextView) view.findViewById(R.id.tv_userdecide_driver_car_type);

        // 品牌
        holder.brandView = (TextView) view.findViewById(R.id.tv_userdecide_driver_car_name);

        // 香薰
        holder.aromatherapyView = (TextView) view.findViewById(R.id.tv_userdecide_driver_car_xiangxun);

        // 好评率
        holder.goodRateView = (TextView) view.findViewById(R.id.tv_userdecide_driver_goodcomment);

        // 是否服务过
        holder.servedView = (TextView) view.findViewById(R.id.tv_userdeicde_driver_serviced);

        // 预计价格
        holder.priceView = (TextView) view.findViewById(R.id.tv_userdecide_price);
        // Struck-through original price, made visible only for price type 3.
        holder.originalPriceView = (TextView) view.findViewById(R.id.tv_userdecide_price_abandon);

        // 动态标签容器
        holder.tagContainer = (LinearLayout) view.findViewById(R.id.ll_userdecide_label_container);

        // 根据排序方式生成要显示的各种view
        if (this.sortType == SortType.Recent) {
            // 公里数
            holder.distanceView = new TextView(context);
            // Distance chip: wrap-content size, green rounded background, 10 px horizontal and 5
            // px vertical padding, and the kilometer icon on its left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            holder.distanceView.setLayoutParams(params);
            holder.distanceView.setGravity(Gravity.CENTER_VERTICAL);
            holder.distanceView.setPadding(10, 5, 10, 5);
            holder.distanceView.setTextSize(textSize);
            holder.distanceView.setTextColor(textColor);
            // setCompoundDrawables draws each drawable at its existing bounds, so kilometerIcon
            // and timeIcon need bounds set beforehand to appear.
            holder.distanceView.setCompoundDrawables(kilometerIcon, null, null, null);
            holder.distanceView.setCompoundDrawablePadding(10);
            holder.distanceView.setBackgroundResource(R.drawable.corner_soild_green);

            // 用时
            holder.durationView = new TextView(context);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 20 px left margin spaces the duration chip from the distance chip added before
            // it.
            params.setMargins(20, 0, 0, 0);
            holder.durationView.setLayoutParams(params);
            holder.durationView.setGravity(Gravity.CENTER_VERTICAL);
            holder.durationView.setPadding(10, 5, 10, 5);
            holder.durationView.setTextSize(textSize);
            holder.durationView.setTextColor(textColor);
            holder.durationView.setCompoundDrawables(timeIcon, null, null, null);
            holder.durationView.setCompoundDrawablePadding(10);
            holder.durationView.setBackgroundResource(R.drawable.corner_soild_gray);
        } else {

            // 评价
            holder.tagViews = new TextView[3];

            // Three label chips, matching the cap applied in bindViewHolder; every chip after the
            // first gets a 20 px left margin, and none has an icon.
            for (int i = 0; i < 3; i++) {
                holder.tagViews[i] = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                if (i != 0) {
                    params.setMargins(20, 0, 0, 0);
                }

                holder.tagViews[i].setLayoutParams(params);
                holder.tagViews[i].setGravity(Gravity.CENTER_VERTICAL);
                holder.tagViews[i].setPadding(10, 5, 10, 5);
                holder.tagViews[i].setTextSize(textSize);
                holder.tagViews[i].setTextColor(textColor);
                holder.tagViews[i].setBackgroundResource(R.drawable.corner_soild_green);
            }
        }

        return holder;
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final DriverInfo car) {
        // 处理评级标签
        if (sortType == SortType.Recent) {
            showDistanceAndTime(holder, car.getDistance(), car.getEstimatedMinutes());
        } else {
            String commentTag = car.getCommentTag();
            // Labels are separated by single spaces. split drops trailing empty strings, an empty
            // tag yields one empty label, and the empty labels that double spaces produce are
            // skipped by addLabels.
            String[] labels = commentTag.split(" ");
            if (labels != null && labels.length > 0) {
                // One or two labels pass as they are; three or more are cut to the first three,
                // because addLabels refuses an array longer than tagViews. For example, "a b c d"
                // shows a, b and c.
                if (labels.length < 3) {
                    addLabels(holder, labels);
                } else {
                    String[] tmpLabels = new String[3];
                    tmpLabels[0] = labels[0];
                    tmpLabels[1] = labels[1];
                    tmpLabels[2] = labels[2];

                    addLabels(holder, tmpLabels);
                }
            }
        }

        // 是否收藏
        if (1 == car.getCollect()) {
            // Only a collect value of exactly 1 shows the favourite badge; any other value hides
            // it. servedView follows the same rule below.
            holder.collectedView.setVisibility(View.VISIBLE);
        } else {
            holder.collectedView.setVisibility(View.GONE);
        }

        // 是否服务过
        if (1 == car.getServed()) {
            holder.servedView.setVisibility(View.VISIBLE);
        } else {
            holder.servedView.setVisibility(View.GONE);
        }

        // 好评率
        int goodRating = car.getGoodCommentRate();
        StringBuilder goodRatingSbr = new StringBuilder();

        // A rate of 0 shows the no-rating text instead of 0%; a rate of 96 gives 96%好评.
        if (goodRating == 0) {
            goodRatingSbr.append("暂无好评");
        } else {
            goodRatingSbr.append(goodRating).append("%").append("好评");
        }

        holder.goodRateView.setText(goodRatingSbr.toString());

        // 品牌
        String brand = car.getBrand();
        holder.brandView.setText(brand);

        // 车型
        String carType = car.getCarType();

        // replace removes every occurrence of 车型, not only one at the end.
        if (carType.indexOf("车型") > -1) {
            carType = carType.replace("车型", "");
        }


        holder.carTypeView.setText(carType);

        // 香薰
        if (car.getAromatherapyCar()) {
            holder.aromatherapyView.setVisibility(View.VISIBLE);
        } else {
            holder.aromatherapyView.setVisibility(View.GONE);
        }

        // 头像
        String avatarURL = car.getPhotoId();

        // Offline the loader is skipped and the default head is set as the background.
        if (CommonUtils.isNetworkConnected(context)) {
            // The loader fetches asynchronously with displayOptions and reports progress to
            // imageListener.
            imageLoader.displayImage(avatarURL, holder.avatarView, displayOptions,
                    imageListener);
        } else {
            holder.avatarView.setBackgroundResource(R.drawable.default_driver_head);
        }

        // 价格
        SpannableStringBuilder priceSbr = null;

        // For any other price type priceSbr stays null, and priceView keeps its previous text.
        switch (car.getPriceType()) {
            // 不打折
            case 1:
                // Type 1 shows 约, then the origin price at double size in opaque black, then 元.
                // The original-price view is set INVISIBLE, so it still keeps its space in the
                // layout.
                priceSbr = new SpannableStringBuilder();
                priceSbr.clear();
                priceSbr.append("约");
                priceSbr.append(SpanUtil.buildSizedColorText(String.valueOf(car.getOriginPrice()), 2.0f,
                        0xff000000));
                priceSbr.append("元");
                holder.originalPriceView.setVisibility(View.INVISIBLE);
                break;
            // 有返现
            case 2:
                // Type 2: if either the estimated distance or time is 0, the price reads as a
                // starting price (amount then 元起, without 约); otherwise it reads as in type 1.
                if (car.getEstimateDistance() == 0 || car.getEstimateTime() == 0) {
                    priceSbr = new SpannableStringBuilder();
                    priceSbr.clear();
                    priceSbr.append(SpanUtil.buildSizedColorText(String.valueOf(car.getOriginPrice()),
                            2.0f, 0xff000000));
                    priceSbr.append("元起");
                } else {
                    priceSbr = new SpannableStringBuilder();
                    priceSbr.clear();
                    priceSbr.append("约");
                    priceSbr.append(SpanUtil.buildSizedColorText(String.valueOf(car.getOriginPrice()),
                            2.0f, 0xff000000));
                    priceSbr.append("元");
                }

                holder.originalPriceView.setVisibility(View.INVISIBLE);
                break;
            // 打折
            case 3:
                // Type 3 shows the origin price struck through in text_999999 in
                // originalPriceView, and puts the discounted price in the large main slot.
                StringBuilder sbr = new StringBuilder();
                sbr.append("约").append(car.getOriginPrice()).append("元");
                SpannableString spanText = SpanUtil.buildStrikethroughText(sbr.toString(),
                        context.getResources().getColor(R.color.text_999999));
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.originalPriceView.setText(spanText);

                priceSbr = new SpannableStringBuilder();
                priceSbr.clear();
                priceSbr.append("约");
                priceSbr.append(SpanUtil.buildSizedColorText(
                        String.valueOf(car.getDiscountedPrice()), 2.0f, 0xff000000));
                priceSbr.append("元");
                break;
        }

        if (priceSbr != null) {
            holder.priceView.setText(priceSbr);
        }

        // 设置选中点击事件
        holder.rootLayout.setOnClickListener(new ItemClickListener(this, car));
        // Because infoLayout has its own listener, taps there ask for detail and never reach the
        // row's select listener.
        holder.infoLayout.setOnClickListener(new ItemSecondaryClickListener(this, car));
    }

    /**
     * Distances of 1000 or more are shown in kilometres with one decimal, and smaller ones in
     * whole metres; for example, 2300 gives 2.3km and 850.6 gives 851米. Duration is shown as
     * minutes followed by 分钟. String.format uses the default locale, so the decimal separator
     * follows the device. distanceView and durationView exist only when createViewHolder ran with
     * Recent.
     */
    @SuppressLint("DefaultLocale")
    public void showDistanceAndTime(final ViewHolder holder, final double distance, long duration) {
        String text;

        if (distance >= 1000) {
            text = String.format("%.1fkm", distance / 1000);
        } else {
            text = String.format("%.0f米", distance);
        }

        holder.distanceView.setText(text);
        holder.tagContainer.addView(holder.distanceView);

        holder.durationView.setText(duration + "分钟");
        holder.tagContainer.addView(holder.durationView);
    }

    /**
     * Sets each non-empty label on the tag view with the same index and appends that view to
     * tagContainer. It returns without change when there are no tag views (Recent sort), no
     * labels, or more labels than tag views.
     */
    public void addLabels(final ViewHolder holder, final String[] tagLables) {
        if (holder.tagViews == null || tagLables == null) {
            return;
        }

        int count = tagLables.length;
        int tagCount = holder.tagViews.length;

        if (tagCount <= 0 || count <= 0 || count > tagCount) {
            return;
        }

        for (int i = 0; i < count; i++) {
            String label = tagLables[i];

            // An empty label leaves its slot out instead of shifting later labels down, so "a  b"
            // fills slots 0 and 2.
            if (TextUtils.isEmpty(label)) {
                continue;
            }

            holder.tagViews[i].setText(label);
            holder.tagContainer.addView(holder.tagViews[i]);
        }
    }
}
