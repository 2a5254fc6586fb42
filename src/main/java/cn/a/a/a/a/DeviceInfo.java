package cn.a.a.a.a;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the collected attributes. String fields start as "" and numbers as 0, so anything never
 * set still serialises to a value.
 */
public class DeviceInfo implements Serializable {

  private String deviceId = "";

  /**
   * Fixed per build and has no setter. Both toJson and the collector's map read it.
   */
  private String fmVersion = "v1.0.4";

  private int sdkVersion;

  private String carrier = "";

  private String cellLocation = "";

  private int gateway;

  private String countryIso = "";

  private int phoneType;

  private String simOperator = "";

  private String firmVersion = "";

  private String simSerial = "";

  private String subscriberId = "";

  private String phoneNumber = "";

  private String imei = "";

  private String udid = "";

  private String deviceName = "";

  private String display = "";

  private String model = "";

  private String product = "";

  private String cpuType = "";

  private String cpuSpeed = "";

  private String cpuHardware = "";

  private String cpuSerial = "";

  private String screenRes = "";

  private String totalStorage = "";

  private String deviceConfig = "";

  private String musicHash = "";

  private long upTime;

  private long activeTime;

  private long bootTime;

  private String wifiMac="";
  
  private String wifiIp="";
  
  private String blueMac="";
  
  private String cellMac="";
  
  private String cellIp="";
  
  /**
   * Constant with no setter, always "Android".
   */
  private String os="Android";

  public int getGateway() {
	return gateway;
}

public String getWifiMac() {
	return wifiMac;
}

public String getWifiIp() {
	return wifiIp;
}

public String getBlueMac() {
	return blueMac;
}

public String getCellMac() {
	return cellMac;
}

public String getCellIp() {
	return cellIp;
}

public String getOs() {
	return os;
}

/**
 * Builds one flat JSON object. The key names here are the output format and do not always match
 * the field names, e.g. "subscriberID". org.json drops any key whose value is null, so a null
 * phone number or IP is left out rather than written as null. Returns "" if a put throws.
 */
public String toJson() {

    JSONObject di = new JSONObject();
    String result = "";
    try {
      di.put("sdkVersion", this.getSdkVersion());
      di.put("carrier", this.getCarrier());
      di.put("cellLocation", this.getCellLocation());
      di.put("countryIso", this.getCountryIso());
      di.put("phoneType", this.getPhoneType());
      di.put("countryIso", this.getCountryIso());
      di.put("simOperator", this.getSimOperator());
      di.put("firmVersion", this.getFirmVersion());
      di.put("simSerial", this.getSimSerial());
      di.put("subscriberID", this.getSubscriberId());
      di.put("phoneNumber", this.getPhoneNumber());
      di.put("imei", this.getImei());
      di.put("udid", this.getUdid());

      di.put("fmVersion", this.getFmVersion());
      di.put("deviceName", this.getDeviceName());
      di.put("deviceId", this.getDeviceId());
      di.put("display", this.getDisplay());
      di.put("model", this.getModel());
      di.put("product", this.getProduct());

      di.put("cpuType", this.getCpuType());
      di.put("cpuSpeed", this.getCpuSpeed());
      di.put("cpuHardware", this.getCpuHardware());
      di.put("cpuSerial", this.getCpuSerial());

      di.put("screenRes", this.getScreenRes());
      di.put("totalStorage", this.getTotalStorage());
      di.put("deviceConfig", this.getDeviceConfig());
      di.put("musicHash", this.getMusicHash());
      di.put("upTime", this.getUpTime());
      di.put("bootTime", this.getBootTime());

      di.put("wifiMac", this.getWifiMac());
      di.put("wifiIp", this.getWifiIp());
      // Written as the raw int, not in dotted address form.
      di.put("gateway", this.getGateway());
      di.put("blueMac", this.getBlueMac());
      di.put("cellMac", this.getCellMac());
      di.put("cellIp", this.getCellIp());
      di.put("os", this.getOs());
      
      
      result = di.toString();
    } catch (JSONException ex) {
    }
    return result;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getFmVersion() {
    return fmVersion;
  }

  public int getSdkVersion() {
    return sdkVersion;
  }

  public void setSdkVersion(int sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  public void setUpTime(long upTime) {
    this.upTime = upTime;
  }

  public void setCarrier(String carrier) {
    this.carrier = carrier;
  }

  public String getCarrier() {
    return carrier;
  }

  public void setPhoneType(int phoneType) {
    this.phoneType = phoneType;
  }

  public void setActiveTime(long activeTime) {
    this.activeTime = activeTime;
  }

  public void setCellLocation(String cellLocation) {
    this.cellLocation = cellLocation;
  }

  public String getCellLocation() {
    return cellLocation;
  }

  public void setGateway(int gateway) {
	this.gateway = gateway;
}

public void setBootTime(long bootTime) {
    this.bootTime = bootTime;
  }

  public void setCountryIso(String countryIso) {
    this.countryIso = countryIso;
  }

  public String getCountryIso() {
    return countryIso;
  }

  public void setSimOperator(String simOperator) {
    this.simOperator = simOperator;
  }

  public int getPhoneType() {
    return phoneType;
  }

  public void setFirmVersion(String firmVersion) {
    this.firmVersion = firmVersion;
  }

  public String getSimOperator() {
    return simOperator;
  }

  public void setSimSerial(String simSerial) {
    this.simSerial = simSerial;
  }

  public String getFirmVersion() {
    return firmVersion;
  }

  public void setSubscriberId(String subscriberId) {
    this.subscriberId = subscriberId;
  }

  public String getSimSerial() {
    return simSerial;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getSubscriberId() {
    return subscriberId;
  }

  public void setImei(String imei) {
    this.imei = imei;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setUdid(String udid) {
    this.udid = udid;
  }

  public String getImei() {
    return imei;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public String getUdid() {
    return udid;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getDisplay() {
    return display;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getModel() {
    return model;
  }

  public void setCpuType(String cpuType) {
    this.cpuType = cpuType;
  }

  public String getProduct() {
    return product;
  }

  public void setCpuSpeed(String cpuSpeed) {
    this.cpuSpeed = cpuSpeed;
  }

  public String getCpuType() {
    return cpuType;
  }

  public void setCpuHardware(String cpuHardware) {
    this.cpuHardware = cpuHardware;
  }

  public String getCpuSpeed() {
    return cpuSpeed;
  }

  public void setCpuSerial(String cpuSerial) {
    this.cpuSerial = cpuSerial;
  }

  public String getCpuHardware() {
    return cpuHardware;
  }

  public void setScreenRes(String screenRes) {
    this.screenRes = screenRes;
  }

  public String getCpuSerial() {
    return cpuSerial;
  }

  public void setTotalStorage(String totalStorage) {
    this.totalStorage = totalStorage;
  }

  public String getScreenRes() {
    return screenRes;
  }

  public void setDeviceConfig(String deviceConfig) {
    this.deviceConfig = deviceConfig;
  }

  public String getTotalStorage() {
    return totalStorage;
  }

  public void setWifiMac(String wifiMac) {
	this.wifiMac = wifiMac;
}

public String getDeviceConfig() {
    return deviceConfig;
  }

  public void setWifiIp(String wifiIp) {
	this.wifiIp = wifiIp;
}

public long getUpTime() {
    return upTime;
  }

  public void setBlueMac(String blueMac) {
	this.blueMac = blueMac;
}

public long getBootTime() {
    return bootTime;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getMusicHash() {
    return musicHash;
  }

}
