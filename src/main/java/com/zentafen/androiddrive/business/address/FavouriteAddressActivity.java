/*
 * Lists the user's favourite addresses followed by history addresses, with swipe-to-delete and
 * tap-to-edit. On each onResume the cached lists are shown at once, then fetchNormalAddresses
 * requests the favourites. NormalAddressCallback stores them and then calls fetchHistoryAddresses,
 * whose callback rebuilds mergedAddresses and refreshes the adapter. updateAddressLists is the
 * shared writer for userAddresses, historyAddresses, normalNames and the cache files. A delete
 * runs deleteAddress, and DeleteAddressCallback calls removeAddress on success; an entry's
 * isSelected flag marks it as history rather than favourite.
 */
package com.zentafen.androiddrive.business.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.AddressCache;
import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 
 * 常用地址列表页面
 *
 */
public class FavouriteAddressActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String logTag = FavouriteAddressActivity.class.getSimpleName();

	SwipeListView addressList;
	FavouriteAddressAdapter adapter;
	/**
	 * Names of the current favourites, passed to the edit screen so it can reject duplicates;
	 * rebuilt whenever favourites are loaded and trimmed on delete.
	 */
	private ArrayList<String> normalNames = new ArrayList<String>();
	
	ArrayList<AddressEntity> userAddresses = new ArrayList<AddressEntity>();
	ArrayList<AddressEntity> historyAddresses = new ArrayList<AddressEntity>();
	
	/**
	 * Favourites first, then history. This is the list handed to the adapter, so its row positions
	 * are the ones onItemClick and DeleteClickListener resolve.
	 */
	ArrayList<AddressEntity> mergedAddresses = new ArrayList<AddressEntity>();


	ActionAdapter.OnActionClickListener itemClickListener = new DeleteClickListener(this);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_address_list);
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means that returning from the edit screen reloads the lists
		// with the new or changed entry.
		refreshAddresses();
	}
	protected void initViews() {
		// 标题设置
		middleButton.setText("常用地址");
		leftImage.setOnClickListener(this);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		
		rightButton.setText("添加");
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
	
		addressList = (SwipeListView) findViewById(R.id.favorite_address_list);
		// The swipe action area is a sixth of the screen width, for example 180 px on a screen
		// 1080 px wide.
		addressList.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 6);
		adapter = new FavouriteAddressAdapter(this, itemClickListener);
		addressList.setAdapter(adapter);
		addressList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			break;
		case R.id.button_right: {
			Intent i = new Intent(this, FavouriteAddrEditActivity.class); // add
			i.putExtra("normal_address", normalNames);
			startActivity(i);
		}
		break;
		}
	}

	/**
	 * 编辑常用地址事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressEntity address = adapter.getAddress(position);
		// Rows whose address text is one of these two labels cannot be edited, so taps on them are
		// ignored.
		if ("常用".equals(address.getAddress()) || "历史".equals(address.getAddress())) {
			return ;
		}
		Intent i = new Intent(this, FavouriteAddrEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("addressEntity", address);
		i.putExtra("normal_address", normalNames);
		i.putExtra("edit_position", position);
		i.putExtras(bundle);
		startActivity(i);
	}

	private void refreshAddresses() {
		// 常用地址
		AddressCache cache = loadCachedAddresses(true); 
		// Cached data fills the list before the network answers. A missing cache or a null array
		// leaves that list as it was.
		if (cache != null && cache.addresses != null) {
			updateAddressLists(cache.addresses, false, true);
		}
		// 历史地址
		cache = loadCachedAddresses(false);
		if (cache != null && cache.addresses != null) {
			updateAddressLists(cache.addresses, false, false);
		}
		
		mergedAddresses.clear();
		mergedAddresses.addAll(userAddresses);
		mergedAddresses.addAll(historyAddresses);
		adapter.updateAddresses(mergedAddresses);
		fetchNormalAddresses();
	}

	/**
	 * Replaces either userAddresses or historyAddresses with the given entries, keeping the first
	 * of any entries that AddressEntity's equals and hashCode treat as equal. For favourites it
	 * first rebuilds normalNames from every entry, including duplicates. When save is true, the
	 * array as given is written to the matching cache file; network callbacks pass true and the
	 * cache loader passes false.
	 */
	final void updateAddressLists(AddressEntity [] addresses, boolean save, boolean isNormal) {
		if (isNormal) {
			normalNames.clear();
			for(AddressEntity addr : addresses) {
				normalNames.add(addr.getName());
			}
		}
		HashSet<AddressEntity> hashSet = new HashSet<AddressEntity>();
		List<AddressEntity> tempAddressesList = new ArrayList<AddressEntity>();
		
		if (addresses != null) {
			for (AddressEntity address : addresses) {
				tempAddressesList.add(address);
			}
		}
		if (isNormal) {
			userAddresses.clear();
		} else {
			historyAddresses.clear();
		}
		for (AddressEntity address : tempAddressesList) {
			if (hashSet.add(address)) {
				if (isNormal) {
					userAddresses.add(address);
				} else {
					historyAddresses.add(address);
				}
			}
		}
		if (save) {
			AddressCache cache = new AddressCache();
			cache.addresses = addresses;
	        ZentafenApplication.getInstance().writeCache(cache, isNormal ? AddressCache.getAddressCacheFileName() : AddressCache.getHistoryCacheFileName());
		}
	}
	
	private void fetchNormalAddresses() {
		if (!CommonUtils.isNetworkConnected(this)) {
			DialogFacade.dismissAllDialogs();
			showToast("网络异常");
			return;
		}
		// The loading dialog opened here stays up through the favourites request;
		// HistoryAddressCallback dismisses it at the end of the chain.
		DialogFacade.showToast(this, getString(R.string.loading));
		HttpRequestTask requestTask = new HttpRequestTask(new NormalAddressCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("out_coord_type", "baidu");
		requestTask.setUrlAndParams(ApiUrls.userAddressUrl, params);
		requestTask.execute("get");
	}

	private AddressCache loadCachedAddresses(boolean isAddress) {
		return (AddressCache) ZentafenApplication.getInstance().readCache(isAddress ? AddressCache.getAddressCacheFileName()
				: AddressCache.getHistoryCacheFileName());
	}
	final void fetchHistoryAddresses() {
		HttpRequestTask requestTask = new HttpRequestTask(new HistoryAddressCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", "");
		params.put("out_coord_type", "baidu");
		requestTask.setUrlAndParams(ApiUrls.historyUrl, params);
		requestTask.execute("get");
	}

	// 删除地址
	void deleteAddress(AddressEntity address) {
		DialogFacade.showToast(this, "");
		HttpRequestTask requestTask = new HttpRequestTask(new DeleteAddressCallback(this, address));
		Map<String, String> params = new HashMap<String, String>();
		// Entries with isSelected set are history records, deleted by their history id at the
		// history URL. All others are favourites, deleted by user_address_id.
		if (address.isSelected()) {
			params.put("user_location_history_id", address.getHistoryId());
			requestTask.setUrlAndParams(ApiUrls.historyUrl, params);
			requestTask.execute("delete");
		} else {
			params.put("user_address_id", address.getAddressId() + "");
			requestTask.setUrlAndParams(ApiUrls.userAddressUrl, params);
			requestTask.execute("delete");
		}
		// The swiped row closes right away, before the server answers.
		addressList.closeOpenedItem();
	}

	// 删除成功后更新本地列表和缓存
	void removeAddress(AddressEntity address) {
		// Only the list the entry belongs to changes, and only that list's cache file is rewritten
		// below; the other list and its cache stay as they were.
		if (!address.isSelected()) {
			userAddresses.remove(address);
			normalNames.remove(address.getName());
		} else {
			historyAddresses.remove(address);
		}
		mergedAddresses.clear();
		mergedAddresses.addAll(userAddresses);
		mergedAddresses.addAll(historyAddresses);
		adapter.updateAddresses(mergedAddresses);
		final AddressCache cache = new AddressCache();
		AddressEntity [] reallyList = null;
		if (address.isSelected()) {
			reallyList = new AddressEntity[historyAddresses.size()];
			historyAddresses.toArray(reallyList);
			cache.addresses = reallyList; 
		} else {
			int addressNum = userAddresses.size();
			reallyList = new AddressEntity[addressNum];
			userAddresses.toArray(reallyList);
			cache.addresses = reallyList;
		}
         ZentafenApplication.getInstance().writeCache(cache, address.isSelected() ? AddressCache.getHistoryCacheFileName()
				: AddressCache.getAddressCacheFileName());
	}
}
