package cn.a.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one stable id for this install. Three copies are kept (a preference entry and two files
 * in the app's own folders); init reads them, counts each value and keeps the most frequent one,
 * the preference copy first on a tie, so one lost or changed copy does not change the id. With no
 * copy at all a random UUID is made. The chosen id is written back to all three.
 */
public class UdidManager
{
  private static UdidManager instance;

  Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

  private String udid;

  public static synchronized void init(Context context)
  {
    if (instance == null) {
      instance = new UdidManager();
      instance.load(context.getApplicationContext());
    }
  }

  /**
   * "" until init has run.
   */
  public static synchronized String getUdid()
  {
    return instance == null ? "" : instance.udid;
  }

  private void load(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("fm_udid", Context.MODE_PRIVATE);
    File[] files = { new File(context.getFilesDir(), "fm_udid"),
        new File(context.getDir("fm", Context.MODE_PRIVATE), "fm_udid") };
    count(prefs.getString("udid", null));
    for (File file : files) {
      count(read(file));
    }
    if (counts.isEmpty()) {
      udid = UUID.randomUUID().toString();
    } else {
      List<String> ids = new ArrayList<String>(counts.keySet());
      Collections.sort(ids, new ValueComparator(this));
      udid = ids.get(0);
    }
    prefs.edit().putString("udid", udid).commit();
    for (File file : files) {
      write(file, udid);
    }
  }

  private void count(String id)
  {
    if (id != null && id.length() > 0) {
      Integer n = counts.get(id);
      counts.put(id, n == null ? 1 : n + 1);
    }
  }

  private static String read(File file)
  {
    if (!file.exists()) {
      return null;
    }
    try {
      FileInputStream in = new FileInputStream(file);
      byte[] data = new byte[(int) file.length()];
      int n = in.read(data);
      in.close();
      return n <= 0 ? null : new String(data, 0, n, "UTF-8").trim();
    } catch (Exception e) {
      return null;
    }
  }

  private static void write(File file, String id)
  {
    try {
      FileOutputStream out = new FileOutputStream(file);
      out.write(id.getBytes("UTF-8"));
      out.close();
    } catch (Exception e) {
      // The other copies still hold the id.
    }
  }
}
