/*
 * Builds a single bus order from a JSON object: amounts, status codes, times, route endpoints,
 * vehicle and contact data, and the stations of its line. parseOrder creates a new BusOrder,
 * copies each key through optX calls with 0 or "" defaults, then parses the nested station array
 * into BusStation objects including travel_time. Station parsing runs last inside its own try, so
 * a bad station element does not undo the scalar fields already set. routeStatus and
 * callbackStatus are also set in parseOrder; their fields are declared near the end of the class.
 */
package com.zentafen.androiddrive.bus.model;

import com.zentafen.androiddrive.config2.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusOrder extends BaseEntity implements Serializable{
	/**
	 * 总金额
	 */
	private double totalAmount;
	/**
	 * 支付金额
	 */
	private double payAmount;
	/**
	 * 是否可支付
	 */
	private int payable;

	/**
	 * Has no key of its own: parseOrder fills it from the same "payable" key as payable.
	 */
	private int payableStatus;
	/**
	 * 结束地址
	 */
	private String endLocation ="";
	/**
	 * 发车时间
	 */
	private long busStartTime;
	/**
	 * 结束时间
	 */
	private long endTime;
	/**
	 * 订单状态
	 */
	private int status;
	/**
	 * 起始地址
	 */
	private String startLocation ="";
	/**
	 * 订单id
	 */
	private long orderId;
	/**
	 * 支付状态
	 */
	private int payStatus;
	/**
	 * 线路名
	 */
	private String lineName ="";
	/**
	 * 原始金额
	 */
	private double originAmount;
	/**
	 * 车牌号
	 */
	private String vehicleNumber ="";
	/**
	 * 更新日期
	 */
	private long updateTime;
	/**
	 * 车行
	 */
	private String company ="";
	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 司机电话
	 */
	private String driverTelephone;
	/**
	 * 用户id
	 */
	private long userId;
	/**
	 * 座位数量
	 */
	private int seatNumber;
	/**
	 * 乘坐人电话
	 */
	private String cellphone ="";
	/**
	 * 班线id
	 */
	private int lineId;
	/**
	 * 日程id
	 */
	private int bookingId;
	/**
	 * 班车日期id
	 */
	private int busTimesId;
	/**
	 * 途经站
	 */
	private List<BusStation> stations =new ArrayList<BusStation>();
	/**
	 * 优惠券金额
	 */
	private double couponAmount;
	/**
	 * Never returns null: a null jsonObject yields an order with numeric fields at 0, strings at
	 * their initializers (driverTelephone has none, so it stays null) and an empty station list.
	 * Times are copied as raw longs with no unit conversion.
	 */
	public static BusOrder parseOrder(JSONObject jsonObject) {
		BusOrder entry = new BusOrder();
		if (jsonObject != null) {
			// Missing or non-numeric values fall back to 0; each amount is read independently and
			// none is derived from the others here.
			entry.setTotalAmount(jsonObject.optDouble("total_amount", 0));
			entry.setPayAmount(jsonObject.optDouble("pay_amount", 0));
			entry.setPayable(jsonObject.optInt("payable", 0));
			entry.setEndLocation(jsonObject.optString("end_location", ""));
			entry.setBusStartTime(jsonObject.optLong("bus_start_time", 0));
			entry.setEndTime(jsonObject.optLong("end_time", 0));
			entry.setStatus(jsonObject.optInt("status", 0));
			entry.setStartLocation(jsonObject.optString("start_location", ""));
			entry.setOrderId(jsonObject.optLong("order_id", 0));
			entry.setPayStatus(jsonObject.optInt("pay_status", 0));
			entry.setLineName(jsonObject.optString("line_name", ""));
			entry.setOriginAmount(jsonObject.optDouble("origin_amount", 0));
			entry.setVehicleNumber(jsonObject.optString("vehicle_number", ""));
			entry.setUpdateTime(jsonObject.optLong("update_time", 0));
			entry.setCellphone(jsonObject.optString("cellphone", ""));
			entry.setCompany(jsonObject.optString("company", ""));
			entry.setCreateTime(jsonObject.optLong("create_time", 0));
			entry.setDriverTelephone(jsonObject.optString("driver_telephone", ""));
			entry.setUserId(jsonObject.optLong("user_id", 0));
			entry.setSeatNumber(jsonObject.optInt("seat_number", 0));
			entry.setLineId(jsonObject.optInt("line_id",0));
			entry.setBookingId(jsonObject.optInt("booking_id",0));
			entry.setBusTimesId(jsonObject.optInt("bus_times_id",0));
            entry.setCouponAmount(jsonObject.optDouble("coupon_amount", 0));
            // Reads "payable" a second time, so payableStatus equals payable after parsing.
            entry.setPayableStatus(jsonObject.optInt("payable", 0));
            entry.setRouteStatus(jsonObject.optInt("route_status", 0));
            entry.setCallbackStatus(jsonObject.optInt("callback_status", 0));
			// If a station entry is not an object, getJSONObject throws, setStations is skipped
			// and the order keeps its initial empty list, while every field set above is kept.
			try {
				List<BusStation> stations=new ArrayList<BusStation>();
				if(jsonObject.optJSONArray("station")!=null){
					// The station array is looked up again on each pass; each lookup returns the
					// same array, so the loop walks it in order.
					for(int m=0;m<jsonObject.optJSONArray("station").length();m++){
						JSONObject station=jsonObject.optJSONArray("station").getJSONObject(m);
						BusStation model=new BusStation();
						model.setNumber(station.optInt("number", 0));
						model.setName(station.optString("name", ""));
						model.setType(station.optInt("type", 0));
						model.setLocation(station.optString("location", ""));
						model.setLatitude(station.optDouble("latitude", 0));
						model.setLongitude(station.optDouble("longitude", 0));
                        // BusLine.parseList does not read this key, so stations parsed on that
                        // path keep a travel time of 0.
                        model.setTravelTime(station.optLong("travel_time", 0));
						stations.add(model);
					}
				}
				entry.setStations(stations);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entry;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	/**
	 * payable has no getter; after parseOrder the same number can be read through
	 * getPayableStatus.
	 */
	public void setPayable(int payable) {
		this.payable=payable;
	}
	public void setEndLocation(String endLocation) {
		this.endLocation=endLocation;
	}
	public long getBusStartTime() {
		return busStartTime;
	}
	public void setBusStartTime(long busStartTime) {
		this.busStartTime = busStartTime;
	}
	
	
	
	/**
	 * Raw status code from the status key; 0 when the key is missing or parseOrder received null.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStartLocation(String startLocation) {
		this.startLocation=startLocation;
	}
	public long getOrderId() {
		return orderId;
	}
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus=payStatus;
	}
	
	public void setLineName(String lineName) {
		this.lineName=lineName;
	}
	public double getOriginAmount() {
		return originAmount;
	}
	public void setOriginAmount(double originAmount) {
		this.originAmount = originAmount;
	}
	public String getVehicleNumber() {
		return vehicleNumber;
	}
	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime=updateTime;
	}
	public void setCompany(String company) {
		this.company=company;
	}
	public void setCreateTime(long createTime) {
		this.createTime=createTime;
	}

	public void setDriverTelephone(String driverTelephone) {
		this.driverTelephone=driverTelephone;
	}
	public void setUserId(long userId) {
		this.userId=userId;
	}
	public int getSeatNumber() {
		return seatNumber;
	}
	public void setSeatNumber(int seatNumber) {
		this.seatNumber = seatNumber;
	}

	public void setCellphone(String cellphone) {
		this.cellphone=cellphone;
	}
	public void setLineId(int lineId) {
		this.lineId=lineId;
	}
	public void setBookingId(int bookingId) {
		this.bookingId=bookingId;
	}
	public void setBusTimesId(int busTimesId) {
		this.busTimesId=busTimesId;
	}
	/**
	 * Returns the internal list itself, so changes made through it change this order.
	 */
	public List<BusStation> getStations() {
		return stations;
	}
	/**
	 * Stores the given list as is; later changes the caller makes to it show up here.
	 */
	public void setStations(List<BusStation> stations) {
		this.stations = stations;
	}
    public double getCouponAmount() {
        return couponAmount;
    }
    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }
    public int getPayableStatus() {
        return payableStatus;
    }
    public void setPayableStatus(int payableStatus) {
        this.payableStatus = payableStatus;
    }

    public int getRouteStatus() {
        return routeStatus;
    }

    public void setRouteStatus(int routeStatus) {
        this.routeStatus = routeStatus;
    }

    /**
     * Filled from route_status in parseOrder, 0 when absent.
     */
    private int routeStatus;


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCallbackStatus() {
        return callbackStatus;
    }

    public void setCallbackStatus(int callbackStatus) {
        this.callbackStatus = callbackStatus;
    }

    /**
     * Filled from callback_status in parseOrder, 0 when absent.
     */
    private int callbackStatus;

}
