package cn.a.a.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.MediaColumns;
import android.provider.Settings.Secure;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.a.a.a.a.DeviceInfo;
import cn.a.a.a.a.UdidManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Gathers telephony, network, hardware and build attributes into a DeviceInfo and returns them as
 * one Base64 string. Most groups sit in their own try block, so a missing permission or absent
 * service drops only that group.
 */
public class DeviceInfoCollector {

    /**
     * Runs cat on /proc/cpuinfo and returns its output. Never returns null: if the process cannot
     * start or a read fails, the IOException is logged and "" is returned.
     */
    private static String readCpuInfo() {
        String result = "";
        Process process = null;
        InputStream in = null;
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            in = process.getInputStream();
            byte[] re = new byte[1024];
            int n;
            while ((n = in.read(re)) != -1) {
                result = result + new String(re, 0, n);
            }
            in.close();
        } catch (IOException ex) {
            Log.d("FM_DEVICE_MANAGER", "CPU info = FAILED (security)");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    public static String getDeviceInfo(Activity act) {
        String result = "";
        // The manager is initialised with the application context before getUdid is called, here
        // and again in fillDeviceInfo.
        UdidManager.init(act.getApplicationContext());

        UdidManager.getUdid();

        DeviceInfo di = new DeviceInfo();

        fillDeviceInfo(act, di);

        String info = di.toJson();
        if (info != null) {
            try {
                // URL_SAFE alone still wraps lines, so the breaks are stripped below to keep the
                // result on one line. toJson gives "" on failure, which encodes to "".
                byte[] data = Base64.encode(info.getBytes(), Base64.URL_SAFE);
                result = new String(data, "utf8");
                result = result.replaceAll("\n", "").replaceAll("\r", "");
            } catch (UnsupportedEncodingException e) {
                result = "";
            }
        }

        return result;
    }

    /**
     * Writes every value into di and also into a map sorted by display label. A value that could
     * not be read keeps the DeviceInfo default, "" or 0.
     */
    private static TreeMap<String, String> fillDeviceInfo(Activity act,
            DeviceInfo di) {
        TreeMap<String, String> m = new TreeMap<String, String>();

        Context ctx = act.getApplicationContext();

        String version = Integer.toString(Build.VERSION.SDK_INT);
        m.put("SDK version", version);
        di.setSdkVersion(Build.VERSION.SDK_INT);

        TelephonyManager telManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telManager.getNetworkOperatorName();
        m.put("Carrier", carrier);
        di.setCarrier(carrier);

        // getCellLocation can throw SecurityException without location permission. The field then
        // keeps its default, while a null location is reported as "UNKNOWN".
        try {
            CellLocation location = telManager.getCellLocation();
            String cellLocation = "UNKNOWN";
            if (location != null) {
                cellLocation = location.toString();
            }
            m.put("Cell Location", cellLocation);
            di.setCellLocation(cellLocation);
        } catch (SecurityException ex) {
        }
        
        // One catch covers Wi-Fi and Bluetooth. An exception at any step skips every entry after
        // it, including blueMac.
        try {
        	
        	WifiManager wm=(WifiManager) act.getSystemService(Context.WIFI_SERVICE);
        	DhcpInfo dhcp = wm.getDhcpInfo();
        	int gate=dhcp.gateway;
        	m.put("gateway", String.valueOf(gate));
        	di.setGateway(gate);
        	
        	WifiInfo info=wm.getConnectionInfo();
        	m.put("wifiMac", info.getMacAddress());
        	di.setWifiMac(info.getMacAddress());
        	
        	
        	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        	String blueMac="";
        	// The Bluetooth address is read only when an adapter exists and is enabled. Otherwise
        	// "" is reported.
        	if (adapter != null && adapter.isEnabled()) {
        		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        		
				act.startActivityForResult(enableBtIntent, 100);
				blueMac=adapter.getAddress();
			}
        	
        	m.put("blueMac", blueMac);
        	di.setBlueMac(blueMac);
        	
        } catch (Exception e) {
		e.printStackTrace();
		}
        
        
        // May be null when no non-loopback IPv4 address exists or enumeration fails. The null goes
        // into both the map and di.
        String ip=getIpAddress();
        m.put("ip", ip);
        di.setWifiIp(ip);
        
        String country = telManager.getNetworkCountryIso();
        m.put("Country", country);
        di.setCountryIso(country);

        int phoneType = telManager.getPhoneType();
        m.put("Phone Type", Integer.toString(phoneType));
        di.setPhoneType(phoneType);

        String simOperatorName = telManager.getSimOperatorName();
        m.put("SIM Operator", simOperatorName);
        di.setSimOperator(simOperatorName);

        // A SecurityException from any of these reads stops the ones after it, in this order:
        // firmware, SIM serial, subscriber, number, IMEI.
        try {
            m.put("Firmware Version", telManager.getDeviceSoftwareVersion());
            di.setFirmVersion(telManager.getDeviceSoftwareVersion());

            String simSerial = telManager.getSimSerialNumber();
            m.put("SIM Serial", simSerial);
            di.setSimSerial(simSerial);

            String subscriberId = telManager.getSubscriberId();
            m.put("Subscriber ID", subscriberId);
            di.setSubscriberId(subscriberId);

            String phoneNumber = telManager.getLine1Number();
            m.put("Phone Number", phoneNumber);
            di.setPhoneNumber(phoneNumber);

            String deviceId = telManager.getDeviceId();
            m.put("IMEI", deviceId);
            di.setImei(deviceId);
        } catch (SecurityException ex) {

        }

        ActivityManager actManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo deviceConfig = actManager.getDeviceConfigurationInfo();
        String deviceInfo = deviceConfig.toString();
        m.put("Device Config", deviceInfo);
        di.setDeviceConfig(deviceInfo);

        // Seconds since boot, counting time spent asleep.
        long uptime = SystemClock.elapsedRealtime() / 1000;
        String elapseRealTime = Long.toString(uptime);
        m.put("Uptime", elapseRealTime);
        di.setUpTime(uptime);

        // Seconds since boot, not counting deep sleep.
        long activeUptime = SystemClock.uptimeMillis() / 1000;
        String activeTime = Long.toString(activeUptime);
        m.put("Active Time", activeTime);
        di.setActiveTime(activeUptime);

        long realTime = System.currentTimeMillis();
        // Boot moment in epoch seconds, found as wall clock minus time since boot. With 10,000,000
        // ms now and 4,000,000 ms elapsed the result is 6000.
        long bootTime = (realTime - SystemClock.elapsedRealtime()) / 1000;
        String startUp = Long.toString(bootTime);
        m.put("Boot Time", startUp);
        di.setBootTime(bootTime);

        String android_id = Secure.getString(ctx.getContentResolver(),
                Secure.ANDROID_ID);
        m.put("UDID", android_id);
        di.setUdid(android_id);

        String deviceName = Build.DEVICE;
        m.put("Device Name", deviceName);
        di.setDeviceName(deviceName);

        String display = Build.DISPLAY;
        m.put("Display", display);
        di.setDisplay(display);

        String model = Build.MODEL;
        m.put("model", model);
        di.setModel(model);

        String product = Build.PRODUCT;
        m.put("product", product);
        di.setProduct(product);

        // CPU parsing and screen size share this catch. A failure in either skips everything after
        // it in the block.
        try {
            String cpuInfo = DeviceInfoCollector.readCpuInfo();
            if (cpuInfo != null && cpuInfo.length() > 0) {

                // Each line is split on ':' and only the first two parts are used. For
                // "BogoMips\t: 38.40" the name is "BogoMips" and the value "38.40". Names that
                // repeat, once per core, overwrite earlier ones, so the last line wins.
                String[] cpuParts = cpuInfo.split("\n");
                for (int i = 0; i < cpuParts.length; i++) {
                    String[] cpuValues = cpuParts[i].split(":");

                    if (cpuValues.length == 0) {
                        continue;
                    }

                    String name = cpuValues[0].trim();
                    if (name.length() == 0) {
                        continue;
                    }
                    String value = "";
                    // A line with no colon still counts, with an empty value.
                    if (cpuValues.length > 1) {
                        value = cpuValues[1].trim();
                    }

                    if (name.equalsIgnoreCase("Processor")) {
                        m.put("CPU Type", value);
                        di.setCpuType(value);
                        
                    }
                    if (name.equalsIgnoreCase("BogoMips")) {
                        m.put("CPU Speed", value);
                        di.setCpuSpeed(value);
                    }
                    if (name.equalsIgnoreCase("Hardware")) {
                        m.put("CPU Hardware", value);
                        di.setCpuHardware(value);
                    }
                    if (name.equalsIgnoreCase("Serial")) {
                        m.put("CPU Serial", value);
                        di.setCpuSerial(value);
                    }
                }

            }

            String[] proj = new String[] { BaseColumns._ID,
                    MediaColumns.ARTIST, MediaColumns.ALBUM,
                    AlbumColumns.NUMBER_OF_SONGS, };
            Uri uri = Albums.EXTERNAL_CONTENT_URI;

            WindowManager wm = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // Reported as width x height in the current rotation, e.g. "1080x1920".
            int width = defaultDisplay.getWidth();
            int height = defaultDisplay.getHeight();
            String screenRes = width + "x" + height;

            m.put("Screen Res", screenRes);
            di.setScreenRes(screenRes);

        } catch (Exception e) {

        }

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Block size is held as a long so the product below cannot overflow int. For example, 1000
        // available blocks of 4096 bytes give 4,096,000 bytes, formatted for display.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        String storageInfo = Formatter.formatFileSize(ctx, availableBlocks
                * blockSize);

        m.put("Total Storage", storageInfo);
        di.setTotalStorage(storageInfo);

        m.put("fmVersion", di.getFmVersion());

        m.put("fmUdid", UdidManager.getUdid());

        // The device id comes from UdidManager, separate from the ANDROID_ID stored as udid above.
        di.setDeviceId(UdidManager.getUdid());

        return m;
    }

    private static String getIpAddress() {
		try {
			String ip="";
			List<NetworkInterface> interfaces = Collections.list(
					NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(
						intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (isIPv4) {
							ip+=sAddr+",";
						}
					}
				}
			}
			if(ip.length()>0){
				// Drops the trailing comma left by the loop.
				ip=ip.substring(0,ip.length()-1);
			}else{
				return null;
			}
			return ip;
		} catch (SocketException ex) {
			Log.e("FM_DEVICE_MANAGER",ex.toString());
		}
		return null;
	}
    


}
