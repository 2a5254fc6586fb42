/*
 * Builds one shortcut ride request in a single Order: the user names it and picks an icon in
 * EditShortcutNameActivity, picks a service type through ServiceTypePopup, then picks start and
 * end points with a picker chosen by productTypeId. Each picker is started with
 * startActivityForResult, and onActivityResult copies its answer into shortcutRequest.content and
 * the matching TextView. A service type must be chosen before any location can be picked, and
 * submit checks the name and type before posting the converted params with CreateShortcutCallback.
 */
package com.zentafen.androiddrive.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.Order;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.business.ordercar.flight.SelectAirportActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CityItem;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.ServiceTypePopup;
import com.zentafen.androiddrive.view.wheelview.OnWheelChangeListener;
import com.zentafen.androiddrive.view.wheelview.WheelView;

import java.util.Map;

public class CreateShortcutActivity extends BaseTitleActivity implements OnClickListener,
    OnWheelChangeListener {
  /**
   * Request code for the name editor; the address pickers use the literal codes 1 (start) and 2
   * (end) and the airport pickers 9001 and 9002, so all five must stay distinct for
   * onActivityResult to route each result.
   */
  private static int REQUEST_EDIT_NAME = 101;// 跳转修改快捷用车名称
  private static int REQUEST_ORIGIN_AIRPORT = 9001;// 跳转选择出发机场
  private static int REQUEST_END_AIRPORT = 9002;// 跳转选择到达机场
  /**
   * Single request filled in place by initData, the pickers and submit, and handed to
   * ServiceTypePopup; Order.toParams turns it into the posted params.
   */
  private Order shortcutRequest;// 快捷用车请求报文
  private TextView shortcutNameView;// 快捷用车名称
  public TextView addressTypeView;// 快捷用车服务类型
  private TextView originLocationView;// 快捷用车出发地点
  private TextView endLocationView;// 快捷用车目的地点
  /**
   * 1-based icon index, the same numbering EditShortcutNameActivity uses; it is sent to the editor
   * and fed into the iconImage format string.
   */
  private int selectedIcon = 1;
  // 系统快捷方式名称，自定义名称不能与之重名
  private String[] serviceTypes = new String[] {"马上用车", "预约用车", "接送机", "接送站", "日租", "半日租"};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_shortcut);
    initViews();
    initData();
  }

  protected void initViews() {
    middleButton.setText("创建快捷用车");
    leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
    leftImage.setVisibility(View.VISIBLE);
    leftImage.setOnClickListener(this);
    rightButton.setText("提交");
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setOnClickListener(this);
    shortcutNameView = (TextView) findViewById(R.id.tv_shortcut_name);
    addressTypeView = (TextView) findViewById(R.id.tv_service_type);
    originLocationView = (TextView) findViewById(R.id.tv_select_origin_location);
    endLocationView = (TextView) findViewById(R.id.tv_select_end_location);
    findViewById(R.id.vg_shortcut_name).setOnClickListener(this);
    findViewById(R.id.vg_shortcut_type).setOnClickListener(this);
    originLocationView.setOnClickListener(this);
    endLocationView.setOnClickListener(this);
  }

  /**
   * Seeds the request with the current short city name, the session's passenger name and phone
   * only when non-empty, and an icon string formatted with index 1 to agree with selectedIcon's
   * default.
   */
  protected void initData() {
    shortcutRequest = new Order();
    shortcutRequest.content = new Order.OrderContent();
    shortcutRequest.content.city = ZentafenApplication.getShowShort();
    if (!TextUtils.isEmpty(UserSession.getInstance().userName)) {
      shortcutRequest.content.passengerName = UserSession.getInstance().userName;
    }
    if (!TextUtils.isEmpty(UserSession.getInstance().phone)) {
      shortcutRequest.content.passengerPhone = UserSession.getInstance().phone;
    }
    shortcutRequest.content.iconImage =
        String.format(getResources().getString(R.string.shortcut_more_view), 1);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_left:
        finish();
        break;
      case R.id.vg_shortcut_name:
        // Passes the current icon and trimmed name so the editor opens pre-filled; its answer
        // returns under REQUEST_EDIT_NAME.
        Intent editNameIntent = new Intent(this, EditShortcutNameActivity.class);
        editNameIntent.putExtra(EditShortcutNameActivity.EXTRA_SHORTCUT_PIC, selectedIcon);
        editNameIntent.putExtra(EditShortcutNameActivity.EXTRA_SHORTCUT_NAME, shortcutNameView
            .getText().toString().trim());
        startActivityForResult(editNameIntent, REQUEST_EDIT_NAME);
        break;
      case R.id.vg_shortcut_type:
        showServiceTypeDialog();
        break;
      case R.id.button_right:
        submit();
        break;
      case R.id.tv_select_origin_location:
        // Which picker opens depends on the service type, so nothing can be picked until
        // productTypeId is set.
        if (TextUtils.isEmpty(shortcutRequest.content.productTypeId)) {
          showToast("请先选择服务类型");
          return;
        }
        // Type 1 picks both ends from the address picker; type 8 picks its start here and its end
        // at an airport, type 7 the reverse; any other type opens nothing.
        if ("1".equals(shortcutRequest.content.productTypeId) || "8".equals(shortcutRequest.content.productTypeId)) {
          String city = ZentafenApplication.getShowShort();
          // The answer comes back under request code 1 as an AddressInfo in the "address" extra.
          Intent in = SelectAddressCommonActivity.createIntentWithOptions(this, true, "上车地点", city, AppConfig.getCityCode(city),
                  AppConfig.getCityName(city), true, true, 1, null);
          startActivityForResult(in, 1);

        } else if ("7".equals(shortcutRequest.content.productTypeId)) {// 接机
          Intent intent = new Intent(this, SelectAirportActivity.class);
          intent.putExtra("city_name_short", ZentafenApplication.getShowShort());
          intent.putExtra("city_name_han", ZentafenApplication.getShowHan());
          startActivityForResult(intent, REQUEST_ORIGIN_AIRPORT);
        }
        break;
      case R.id.tv_select_end_location:
        if (TextUtils.isEmpty(shortcutRequest.content.productTypeId)) {
          showToast("请先选择服务类型");
          return;
        }
        // Mirror of the start case: types 1 and 7 use the address picker under request code 2,
        // type 8 the airport picker, other types nothing.
        if ("1".equals(shortcutRequest.content.productTypeId)  || "7".equals(shortcutRequest.content.productTypeId)) {
          String city = ZentafenApplication.getShowShort();
          Intent in = SelectAddressCommonActivity.createIntentWithOptions(this, false, "下车地点", city, AppConfig.getCityCode(city),
                  AppConfig.getCityName(city), true, true, 1, null);
          startActivityForResult(in, 2);

        } else if ("8".equals(shortcutRequest.content.productTypeId)) {// 送机
          Intent intent = new Intent(this, SelectAirportActivity.class);
          intent.putExtra("city_name_short", ZentafenApplication.getShowShort());
          intent.putExtra("city_name_han", ZentafenApplication.getShowHan());
          startActivityForResult(intent, REQUEST_END_AIRPORT);
        }
        break;
    }
  }

  /** 服务类型选择 */
  private void showServiceTypeDialog() {
    ServiceTypePopup serviceTypePopup = new ServiceTypePopup(this, shortcutRequest);
    serviceTypePopup.show();

  }

  /** ServiceTypePopup reads the chosen type on OK; a turn of its wheel needs nothing here. */
  @Override
  public void onScrollingStarted(WheelView wheel) {
  }

  @Override
  public void onScrollingFinished(WheelView wheel) {
  }

  /**
   * Blanks both endpoints, coordinates, names and the shared areaCode, and both location views,
   * leaving the request with no location until the user picks again.
   */
  public void resetLocations() {
    shortcutRequest.content.startLat = "";
    shortcutRequest.content.startLng = "";
    shortcutRequest.content.startAddress = "";
    shortcutRequest.content.fromPos = "";
    shortcutRequest.content.areaCode = "";
    originLocationView.setText("");

    shortcutRequest.content.endLat = "";
    shortcutRequest.content.endLng = "";
    shortcutRequest.content.endAddress = "";
    shortcutRequest.content.toPos = "";
    shortcutRequest.content.areaCode = "";
    endLocationView.setText("");
  }

  /**
   * Checks run in order: a name equal to a built-in shortcut name is rejected and cleared, then a
   * missing service type is rejected, and only then is the request posted.
   */
  private void submit() {

    // 名称不能与系统快捷方式重名
    String shortcutName = shortcutNameView.getText().toString().trim();
    // Exact match after trimming: "接送机" is rejected while "接送机2" passes.
    for (int i = 0; i < serviceTypes.length; i++) {
      if (serviceTypes[i].equals(shortcutName)) {
        showToast("不能与系统快捷方式重名");
        shortcutNameView.setText("");
        return;
      }
    }
    if (TextUtils.isEmpty(shortcutRequest.content.productTypeId)) {
      showToast("请选择服务类型");
      return;
    }

    // The loading toast is shown before the params are built; CreateShortcutCallback receives this
    // activity for the reply.
    HttpRequestTask task = new HttpRequestTask(new CreateShortcutCallback(this));
    DialogFacade.showToast(this, "数据保存中");
    // A shortcut never named in the editor is posted under this default name.
    if (TextUtils.isEmpty(shortcutRequest.name)) {
      shortcutRequest.name = "快捷用车";
    }
    Map<String, String> params = Order.toParams(shortcutRequest);

    task.setUrlAndParams(ApiUrls.CREATE_SHORTCUT_URL, params);
    task.execute("post", "92883");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Stores the returned name and 1-based icon (1 if the extra is absent), rebuilds iconImage
    // from that index and shows the name.
    if (requestCode == REQUEST_EDIT_NAME) {// 修改用车名称
      if (resultCode == RESULT_OK) {
        String shortcutRequestName = data.getStringExtra(EditShortcutNameActivity.EXTRA_SHORTCUT_NAME);
        shortcutRequest.name = shortcutRequestName;
        selectedIcon = data.getIntExtra(EditShortcutNameActivity.EXTRA_SHORTCUT_PIC, 1);
        shortcutRequest.content.iconImage =
            String.format(getResources().getString(R.string.shortcut_more_view), selectedIcon);
        shortcutNameView.setText(shortcutRequest.name);
      }
    } else if (requestCode == 1) {// 设置上车地点
      if (resultCode == RESULT_OK) {
        if (data != null) {
          AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
          shortcutRequest.content.startLat = addressInfo.latitude; // 上车地点纬度
          shortcutRequest.content.startLng = addressInfo.longitude; // 上车地点经度
          shortcutRequest.content.startAddress = addressInfo.address;
          shortcutRequest.content.fromPos = addressInfo.name;
          // Only the start address overwrites content.city; the end address leaves city unchanged.
          shortcutRequest.content.city = addressInfo.city;
          String cityname = addressInfo.name;
          originLocationView.setText(cityname);
        }
      }
    } else if (requestCode == 2) { // 设置下车地点
      if (resultCode == RESULT_OK) {
        if (data != null) {
          AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
          shortcutRequest.content.endLat = addressInfo.latitude; // 下车地点纬度
          shortcutRequest.content.endLng = addressInfo.longitude; // 下车地点经度
          shortcutRequest.content.endAddress = addressInfo.address;
          shortcutRequest.content.toPos = addressInfo.name;
          String cityname = addressInfo.name;
          endLocationView.setText(cityname);
        }
      }
    } else if (requestCode == REQUEST_ORIGIN_AIRPORT) { // 接机
      // Only result code 141 is accepted from the airport picker; RESULT_OK or a cancel leaves the
      // request unchanged.
      if (resultCode == 141) {
        if (data != null) {
          // An airport item holds its code as id, its city as name and the airport name as pinyin
          // (config2.City.parseAirports).
          CityItem item = (CityItem) data.getSerializableExtra(SelectAirportActivity.class.getSimpleName());
          shortcutRequest.content.startLat = String.valueOf(item.getLatitude());
          shortcutRequest.content.startLng = String.valueOf(item.getLongitude());
          shortcutRequest.content.startAddress = item.getPinyin();
          shortcutRequest.content.fromPos = item.getPinyin();
          shortcutRequest.content.city = item.getName();
          // areaCode is one field for both ends, so the airport code stored here is what
          // resetLocations clears.
          shortcutRequest.content.areaCode = item.getId();
          originLocationView.setText(item.getPinyin());
        }
      }
    } else if (requestCode == REQUEST_END_AIRPORT) { // 送机
      if (resultCode == 141) {
        if (data != null) {
          CityItem item = (CityItem) data.getSerializableExtra(SelectAirportActivity.class.getSimpleName());
          shortcutRequest.content.endLat = String.valueOf(item.getLatitude());
          shortcutRequest.content.endLng = String.valueOf(item.getLongitude());
          shortcutRequest.content.endAddress = item.getPinyin();
          shortcutRequest.content.toPos = item.getPinyin();
          // The end airport writes the same areaCode field and, unlike the start airport, leaves
          // content.city as it was.
          shortcutRequest.content.areaCode = item.getId();
          endLocationView.setText(item.getPinyin());
        }
      }
    }
    // super runs for every request code, including those handled above.
    super.onActivityResult(requestCode, resultCode, data);
  }
}
