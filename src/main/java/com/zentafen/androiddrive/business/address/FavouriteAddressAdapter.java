/*
 * Builds and renders the favourite-address list. updateAddresses rebuilds the backing list and
 * then refreshes the view. The rebuilt list holds a "常用" header, a "家" slot, a "公司" slot, the
 * other entries, and an optional "历史" header placed before the first selected entry. getView
 * styles each row by kind: a named place, a section header, or a plain address. It also sizes and
 * wires the swipe-revealed right view. Both methods read and configure the activity's addressList.
 */
package com.zentafen.androiddrive.business.address;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.utils.ImageUtil;

import java.util.ArrayList;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class FavouriteAddressAdapter extends ActionAdapter {
	
	//要显示的地址
	private ArrayList<AddressEntity> addresses = new ArrayList<AddressEntity>();
	
	// Created once from the activity context and used to inflate every new row.
	private LayoutInflater inflater;
	FavouriteAddressActivity activity;
    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }
	public FavouriteAddressAdapter(FavouriteAddressActivity context, OnActionClickListener listener) {
		
		super(listener);
		inflater = LayoutInflater.from(context);
		activity = context;
	}
	
	@Override
	public int getCount() {
		return addresses.size();
	}
	
	public AddressEntity getAddress(int currentPosition) {
		return addresses.get(currentPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		 public TextView nameView, contentView;
		 View itemLeft,itemRight;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// The position indexes the list built by buildList, so row order is exactly the order set
		// there.
		final AddressEntity address = addresses.get(position);
		ViewHolder holder;
		
		/**
		 * 这个判断是排除，左右滑动时，有两个itemview
		 * */
		if (convertView != null && convertView.getScrollX() <= 0) {
			// A recycled row is reused only while it is not scrolled horizontally (scrollX <= 0).
			// A row left swiped open gets a freshly inflated view, so its revealed state never
			// shows on another row.
			holder = (ViewHolder) convertView.getTag();
		}else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_favorite_address, null);
			holder.itemLeft = convertView.findViewById(R.id.item_left);
			holder.itemRight = convertView.findViewById(R.id.item_right);
			holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.address_content);
			convertView.setTag(holder);
		}
		//如果有名字是 常用地点
		if(address.getName() != null && address.getName().trim().length() >= 1){
			// Rows with a non-blank name are styled as a saved place: 18sp red name on white, 48dp
			// tall, with the address shown below. The "家" and "公司" slots fall here because they
			// always carry a name.
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			holder.itemLeft.setBackgroundResource(R.color.white);
			holder.nameView
					.setTextColor(convertView.getResources().getColorStateList(R.color.red));
			((LinearLayout.LayoutParams)holder.itemLeft.getLayoutParams()).height = ImageUtil.dipToPx(convertView.getContext(), 48f);
			holder.nameView
			.setText(address.getName());
			holder.contentView
			.setText(address.getAddress());
			holder.contentView.setVisibility(View.VISIBLE);
		}else{
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			//如果是常用或者历史
			if(address.getAddress().equals("常用") || address.getAddress().equals("历史")){
				// Section header rows "常用" and "历史" are drawn as 20dp-high black labels on a
				// transparent background, with the content line hidden.
				holder.itemLeft.setBackgroundResource(R.color.transparent);
				holder.nameView
						.setTextColor(convertView.getResources().getColorStateList(R.color.black));
				((LinearLayout.LayoutParams)holder.itemLeft.getLayoutParams()).height = ImageUtil.dipToPx(convertView.getContext(), 20f);
				holder.nameView
				.setText(address.getAddress());
				holder.contentView.setVisibility(View.GONE);
			}else{
				
				
				// Every other unnamed entry shows its address text in gray on a gray background at
				// 48dp, with the content line hidden.
				holder.itemLeft.setBackgroundResource(R.color.cor_e6e6e6);
				holder.nameView
						.setTextColor(convertView.getResources().getColorStateList(R.color.text_gray));
				((LinearLayout.LayoutParams)holder.itemLeft.getLayoutParams()).height = ImageUtil.dipToPx(convertView.getContext(), 48f);
				holder.nameView
				.setText(address.getAddress());
				holder.contentView.setVisibility(View.GONE);
			}
		}
		
		
		
		// The right view's width is taken from the list on each bind, so the area the row can
		// swipe open matches the list's configured width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.addressList.getRightViewWidth(),LinearLayout.LayoutParams.MATCH_PARENT);
		holder.itemRight.setLayoutParams(params);
		
		// A new listener captures this row's position on every bind, so reused views never report
		// a stale index.
		holder.itemRight.setOnClickListener(new AddressItemClickListener(FavouriteAddressAdapter.this,position));
		
		// An empty home or company slot shows a hint inviting the user to set that location in
		// place of an address.
		if("家".equals(address.getName()) && TextUtils.isEmpty(address.getAddress())){
			holder.contentView.setHint("设置家的位置");
		}else if("公司".equals(address.getName()) && TextUtils.isEmpty(address.getAddress())){
			holder.contentView.setHint("设置公司的位置");
		}
		return convertView;
	}

	// The backing list is rebuilt first so notifyDataSetChanged redraws from the new contents.
	public void updateAddresses(ArrayList<AddressEntity> addressData) {
		buildList(addressData);
		notifyDataSetChanged();
	}

	private void buildList(ArrayList<AddressEntity> addressData) {
		// Fresh placeholder entities are created on every call. Index 0 is home and index 1 is
		// company until the "常用" header is inserted in front of them.
		addresses.clear();
		AddressEntity common = new AddressEntity();
		common.setAddress("常用");
		AddressEntity home = new AddressEntity();
		home.setName("家");
		AddressEntity company = new AddressEntity();
		company.setName("公司");
		
			addresses.add(home);
			addresses.add(company);
			// Incoming entries whose address is a section label are skipped. An entry named "家" or
			// "公司" replaces its placeholder, so a later duplicate overwrites an earlier one. All
			// other entries are appended in order.
			if (addressData != null) {
				for (AddressEntity address : addressData) {
					if (!"常用".equals(address.getAddress())
							&& !"历史".equals(address.getAddress())) {
						address.isSelected();
						if ("家".equals(address.getName())) {
							addresses.set(0, address);
						} else if ("公司".equals(address.getName())) {
							addresses.set(1, address);
						} else {
							addresses.add(address);
						}
					}
				}
				// Inserting the header shifts everything right by one. Example: input [A named 家,
				// B, C selected] gives [A, 公司, B, C], then [常用, A, 公司, B, C], then "历史" goes in at
				// index 4 before C, giving [常用, A, 公司, B, 历史, C].
				addresses.add(0, common);
				// Only the first selected entry gets a "历史" header, and that header's index is the
				// one marked as unable to swipe.
				activity.addressList.clearCannotSwipeItems();
				for(int i = 0; i < addresses.size(); i++){
					if(addresses.get(i).isSelected()){
						AddressEntity address = new AddressEntity();
						address.setAddress("历史");
						addresses.add(i, address);
						activity.addressList.setCannotSwipeItem(i);
						break;
					}
				}
				// The cannot-swipe count is set to 3 whether or not address data was supplied.
				activity.addressList.setCannotSwipeCount(3);
			} else {
				addresses.add(0, common);
				activity.addressList.setCannotSwipeCount(3);
			}

	}
}
