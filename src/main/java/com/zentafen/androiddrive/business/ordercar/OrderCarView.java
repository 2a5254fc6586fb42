package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.business.model.OrderEntity;

/**
 * View contract for the order car screen: driver display, page hiding, waiting state, cancel
 * and confirm.
 */
public interface OrderCarView {

  void sortDrivers(int sortOption);

  void hidePage(BaseFragment.PageMode pageMode);

  void showDriver(DriverInfo driver);

  void showDriverDetail(DriverInfo driver);

  void updateDriver(DriverInfo driver);

  void showWaiting();

  void hideWaiting();

  void onCancel();

  void onConfirm();

  OrderEntity getOrderInfo();

  void showCancelled();

  void showCancelPopup();
}
