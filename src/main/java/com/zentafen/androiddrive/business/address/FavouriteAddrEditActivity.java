/*
 * Screen for adding or editing one favourite address. loadEditData picks the mode from the intent
 * extras and keeps the names already in use. Tapping the location row opens
 * SelectAddressCommonActivity with request code 1, and onActivityResult copies the chosen place
 * into addressEntity. The right button runs validateAndSave, which checks the name and location;
 * submitAddress then sends a POST for a new entry or a PUT for an existing one, and
 * AddAddressCallback handles the reply. The activity is also the character filter for the name
 * field.
 */
package com.zentafen.androiddrive.business.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.AddressEntity;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用地址编辑页面(添加和编辑)
 */
public class FavouriteAddrEditActivity extends BaseTitleActivity implements
		InputFilter, View.OnClickListener {

	/** 名称编辑框 */
	private EditText nameEdit;
	private TextView selectAddressText;
	/**
	 * Two-line view holding the place name and its detail. It replaces selectAddressText when a
	 * picked place has a detail that differs from its address.
	 */
	private View addressInfoLayout;
	private TextView addressNameText;
	private TextView addressDetailText;

	// addressId小于等于0为添加常用地址
	private AddressEntity addressEntity = null;

	/** 常用地址名称数组 */
	private ArrayList<String> normalNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_address_edit);
		initViews();
		loadEditData();
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);

		rightButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.address_edit_name);
		// The filter method below checks each character first, then LengthFilter caps the name at
		// 7 characters.
		nameEdit.setFilters(new InputFilter[] { this, new InputFilter.LengthFilter(7) });
		selectAddressText = (TextView) findViewById(R.id.tv_select_address);

		findViewById(R.id.address_edit_point_layout).setOnClickListener(this);
		addressInfoLayout = findViewById(R.id.vg_address);
		addressNameText = (TextView) findViewById(R.id.tv_address_name);
		addressDetailText = (TextView) findViewById(R.id.tv_address_detail);
	}

	/**
	 * 解析界面传递的参数, 有两种情况: <br/>
	 * 添加常用地址时，按钮显示"保存"，标题显示"添加常用地址" <br/>
	 * 编辑常用地址时，按钮显示"确认"，标题显示"编辑常用地址" <br/>
	 * */
	protected void loadEditData() {
		// 参数有两种: 添加和编辑
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("addressEntity")) {
				middleButton.setText("编辑常用地址");
				rightButton.setText("确认");
				// edit, operate an AddressEntity object
				addressEntity = (AddressEntity) bundle.get("addressEntity");
				String editName = addressEntity.getName();
				// The two built-in names, home and company, cannot be renamed, so the name field
				// is disabled for them.
				if ("家".equals(editName) || "公司".equals(editName)) {
					nameEdit.setEnabled(false);
				}
				nameEdit.setText(editName);
				selectAddressText.setText(addressEntity.getAddress());
			} else {
				middleButton.setText("添加常用地址");
				rightButton.setText("保存");
				// A fresh entity carries no server id; onClick, validateAndSave and submitAddress
				// all treat an id of 0 or less as add mode.
				addressEntity = new AddressEntity();
			}
			// update normalNames
			normalNames = (ArrayList<String>) bundle
					.getSerializable("normal_address");
			
			// Both modes start with the single-line address text; the two-line layout appears only
			// after a place is picked in onActivityResult.
			addressInfoLayout.setVisibility(View.GONE);
			selectAddressText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_right:
			validateAndSave();
			break;
		case R.id.image_left:
			finish();
			break;
		case R.id.address_edit_point_layout: {
			String city =  null;
			String cityCode = null;
			String cityName = null;
			AddressInfo address = null;
			// An existing entry preloads the picker with its stored place, and its stored city
			// supplies the city code and name.
			if (addressEntity.getAddressId() > 0) {
				city = addressEntity.getCity();
				cityCode = AppConfig.getCityCode(city);
				cityName = AppConfig.getCityName(city);
				address = new AddressInfo();
				address.address = addressEntity.getAddress();
				address.detail = addressEntity.getDetail();
				address.name = addressEntity.getName();
				address.latitude = addressEntity.getLocation().getLatitudeString();
				address.longitude = addressEntity.getLocation().getLongitudeString();
			} else {
				// For a new entry the city defaults to the app's current one. If a place was
				// already picked in this session, that place and its city are passed back to the
				// picker instead.
				city =  ZentafenApplication.getShowShort();
				if (addressEntity.getAddress() != null) {
					address = new AddressInfo();
					address.address = addressEntity.getAddress();
					address.detail = addressEntity.getDetail();
					address.name = addressEntity.getName();
					address.latitude = addressEntity.getLocation().getLatitudeString();
					address.longitude = addressEntity.getLocation().getLongitudeString();
					address.city = addressEntity.getCity();
					city = addressEntity.getCity();
				}
				cityCode = AppConfig.getCityCode(city);
				cityName = AppConfig.getCityName(city);
			}
			// 弹出地图选择页面
			Intent intent = SelectAddressCommonActivity.createIntentWithOptions(this, true,
					"选择地址", city, cityCode, cityName, 
					false, true, 3, address);
			// Request code 1 is the only code onActivityResult acts on.
			startActivityForResult(intent, 1);
			break;
		}
		default:
			break;
		}
	}

	private void validateAndSave() {
		String newName = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(newName)) {
			showToast("请给常用地址起个名");
			return;
		}

		if (TextUtils.isEmpty(addressEntity.getAddress())) {
			showToast("请选择位置");
			return;
		}

		// Duplicate names are rejected. A new entry must not match any name in normalNames. An
		// edited entry is checked only when its name changed, so keeping its own name passes even
		// though that name is in the list.
		if (addressEntity.getAddressId() <= 0) { // add new address
			for (int i = 0; i < normalNames.size(); i++) {
				if (normalNames.get(i).equals(newName)) {
					showToast("常用地址名称已经存在");
					return;
				}
			}
		} else {
			if (!(addressEntity.getName()).equals(newName)) {
				for (int i = 0; i < normalNames.size(); i++) {
					if (normalNames.get(i).equals(newName)) {
						showToast("常用地址名称已经存在");
						return;
					}
				}
			}
		}

		addressEntity.setName(newName);
		addressEntity.setAddress(addressEntity.getAddress());
		submitAddress(addressEntity);
	}

	/**
	 * 地址搜索页面返回
	 *
	 * 最后需要更新此数据,
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					AddressInfo address = (AddressInfo)data.getSerializableExtra("address");
					// When the picker returns a detail equal to the address, one line is shown;
					// otherwise the address and detail go into the two-line layout.
					if (address.detail.equals(address.address)) {
						selectAddressText.setText(address.address);
						selectAddressText.setVisibility(View.VISIBLE);
						addressInfoLayout.setVisibility(View.GONE);
					} else {
						addressNameText.setText(address.address);
						addressDetailText.setText(address.detail);
						
						selectAddressText.setVisibility(View.GONE);
						addressInfoLayout.setVisibility(View.VISIBLE);
					}
					// Storing the pick here is what lets validateAndSave see a non-empty address
					// and lets submitAddress send the new city and coordinates.
					addressEntity.setAddress(address.address);
					addressEntity.setDetail(address.detail);
					addressEntity.setCity(address.city);
					// latitude and longitude arrive as strings. A non-numeric value throws
					// NumberFormatException here.
					addressEntity.setLocation(new LocationPoint(Double.parseDouble(address.latitude), Double.parseDouble(address.longitude)));
				}
			}
			break;
		default:
			break;
		}
	}

	private void submitAddress(AddressEntity address) {
		// The loading dialog opens before the network check, so the offline branch has to dismiss
		// it again before returning.
		DialogFacade.showToast(this, getString(R.string.loading));
		if (!CommonUtils.isNetworkConnected(this)) {
			DialogFacade.dismissAllDialogs();
			showToast("网络异常");
			return;
		}
		HttpRequestTask requestTask = new HttpRequestTask(
				new AddAddressCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		String method = "post";
		// An id above 0 turns the request into an update. For example, id 15 sends a PUT with
		// user_address_id=15, while id 0 sends a POST without that key.
		if (address.getAddressId() > 0) {
			method = "put"; // update
			params.put("user_address_id", address.getAddressId() + "");
		}
		params.put("address_name", address.getName());
		params.put("address", address.getAddress());
		params.put("city", address.getCity());
		// Coordinates are sent as one string built by the location, tagged by in_coord_type as
		// baidu coordinates.
		params.put("latlng", address.getLocation().toCoordinateString());
		params.put("address_detail", address.getDetail());
		params.put("in_coord_type", "baidu");

		requestTask.setUrlAndParams(ApiUrls.userAddressUrl, params);
		requestTask.execute(method);
	}

	// input filter， 过滤特殊字符
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Returning null keeps the inserted text as typed, while returning the empty result drops
		// the whole inserted chunk. Each character must be a digit, an ASCII letter, a CJK
		// ideograph in U+4E00 to U+9FA5, or a space.
		Pattern patternNum = Pattern.compile("[0-9]*");
		Pattern patternLet = Pattern.compile("[a-zA-Z]");
		Pattern patternChs = Pattern.compile("[\u4E00-\u9FA5]");

		CharSequence result = "";
		for (int i = 0; i < source.length(); i++) {
			CharSequence s = String.valueOf(source.charAt(i));
			Matcher matcherNum = patternNum.matcher(s);
			Matcher matcherLet = patternLet.matcher(s);
			Matcher matcherChs = patternChs.matcher(s);
			if (!(matcherNum.matches() || matcherLet.matches()
					|| matcherChs.matches() || " ".equals(s))) {
				// The first failing character rejects everything being inserted at once. For
				// example, typing "a1" is kept, but pasting "ab#" inserts nothing because '#'
				// matches none of the checks.
				return result;
			}
		}
		return null;
	}
}
