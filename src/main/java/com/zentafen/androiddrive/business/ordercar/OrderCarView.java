package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.business.model.OrderEntity;

/**
 * View contract for the order car screen: driver selection, page hiding, polling, list page
 * and map.
 */
public interface OrderCarView {

  void sortDrivers(int sortOption);

  void hidePage(BaseFragment.PageMode pageMode);

  void selectDriver(DriverInfo driver);

  void showDriverDetail(DriverInfo driver);

  void expandDriverRow(DriverInfo driver);

  void exitToMain();

  void stopPollingAndCountdown();

  void showListPage();

  void showDriversOnMap();

  OrderEntity getOrderInfo();

  void collapseDriverRow();

  void showCancelPopup();
}
