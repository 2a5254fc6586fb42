/*
 * Combines pages of drivers into one list and orders it. Each public merge method appends the
 * drivers of its first list that are not already present to its second list. It then sorts or
 * regroups that second list in place and returns it, so the caller's second list is modified.
 * Duplicates are found with a HashSet. Because DriverInfo keeps Object's equals and hashCode, only
 * the same instance counts as a duplicate, and two objects parsed from identical JSON are both
 * kept.
 */
package com.zentafen.androiddrive.business.ordercar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DriverListSorter {
  /**
   * Sorting calls getDistance on each driver, which may compute and cache distances from
   * coordinates. Collections.sort is stable, so equal distances keep their merged order.
   */
  public static ArrayList<DriverInfo> sortByDistance(ArrayList<DriverInfo> toBeSorted,
      ArrayList<DriverInfo> original) {
    mergeUnique(toBeSorted, original);
    DriverComparator comparator = new DriverComparator(DriverComparator.BY_DISTANCE);
    Collections.sort(original, comparator);

    return original;
  }

  /**
   * Lowest payPrice first.
   */
  public static ArrayList<DriverInfo> sortByPrice(ArrayList<DriverInfo> toBeSorted,
      ArrayList<DriverInfo> original) {
    mergeUnique(toBeSorted, original);
    DriverComparator comparator = new DriverComparator(DriverComparator.BY_PRICE);
    Collections.sort(original, comparator);

    return original;
  }

  /**
   * Highest good comment rate first; the parameters play the same roles as in sortByDistance.
   */
  public static ArrayList<DriverInfo> sortByGoodRate(ArrayList<DriverInfo> mergedDrivers,
      ArrayList<DriverInfo> filteredDrivers) {
    mergeUnique(mergedDrivers, filteredDrivers);
    DriverComparator comparator = new DriverComparator(DriverComparator.BY_GOOD_RATE);
    Collections.sort(filteredDrivers, comparator);
    return filteredDrivers;
  }

  /**
   * 合并不重复的司机列表，并将收藏的司机优先放在前面。
   * 
   * @return merged drivers
   */
  public static ArrayList<DriverInfo> mergeAndPrioritizeCollected(
      ArrayList<DriverInfo> mergedDrivers, ArrayList<DriverInfo> filteredDrivers) {
    // Nothing is sorted here; the list is only merged and regrouped with collected drivers first.
    mergeUnique(mergedDrivers, filteredDrivers);
    prioritizeCollected(filteredDrivers);

    return filteredDrivers;
  }

  /**
   * Merges two independend driver lists, ensuring no driver duplication.
   * 
   * @param mergedDrivers
   *          drivers to be added
   * @param filteredDrivers
   *          list the new drivers are appended to
   * @return <code>true</code> if a duplicated entry is found
   */
  public static boolean mergeUnique(ArrayList<DriverInfo> mergedDrivers,
      ArrayList<DriverInfo> filteredDrivers) {
    // An empty source returns false early and leaves the target untouched.
    if (mergedDrivers.size() == 0) {
      return false;
    }
    boolean duplicated = false;
    // Seeded with the target, so entries already there are skipped. The growing set also drops
    // repeats within the source itself: source [A, A] merged into [] appends A once and returns
    // true.
    Set<DriverInfo> driverSet = new HashSet<DriverInfo>(filteredDrivers);
    DriverInfo driver = null;
    for (int i = 0; i < mergedDrivers.size(); i++) {
      driver = mergedDrivers.get(i);
      if (driverSet.add(driver)) {
        filteredDrivers.add(driver);
      } else {
        duplicated = true;
      }
    }
    driverSet.clear();
    return duplicated;
  }

  /**
   * Appends the drivers of one list to another, skipping entries already present
   * 
   * @param nextPage
   *          drivers to be appended
   * @param driverList
   *          list the drivers are appended to
   * @return list with no duplicated entries
   */
  public static ArrayList<DriverInfo> appendUnique(ArrayList<DriverInfo> nextPage,
      ArrayList<DriverInfo> driverList) {
    // Same merge as mergeUnique but without the early return or the duplicate flag. The returned
    // list is the driverList that was passed in.
    Set<DriverInfo> driverSet = new HashSet<DriverInfo>(driverList);
    DriverInfo driver = null;
    for (int i = 0; i < nextPage.size(); i++) {
      driver = nextPage.get(i);
      if (driverSet.add(driver)) {
        driverList.add(driver);
      }
    }
    driverSet.clear();
    return driverList;
  }

  /**
   * 将收藏的司机优先放在前面
   */
  public static void prioritizeCollected(ArrayList<DriverInfo> driverList) {
    // Stable partition: drivers with collect == 1 move to the front and each group keeps its
    // order, so [A0, B1, C0, D1] becomes [B1, D1, A0, C0].
    List<DriverInfo> collectedGroup = new ArrayList<DriverInfo>();
    List<DriverInfo> otherGroup = new ArrayList<DriverInfo>();

    for (int i = 0; i < driverList.size(); i++) {
      if (driverList.get(i).getCollect() == 1) {
        collectedGroup.add(driverList.get(i));
      } else {
        otherGroup.add(driverList.get(i));
      }
    }

    // The list is rebuilt in place, so callers holding the same reference see the new order.
    driverList.clear();
    for (int i = 0; i < collectedGroup.size(); i++) {
      driverList.add(collectedGroup.get(i));
    }
    for (int i = 0; i < otherGroup.size(); i++) {
      driverList.add(otherGroup.get(i));
    }
  }

  static class DriverComparator implements Comparator<DriverInfo> {
    public final static int BY_DISTANCE = 1;
    public final static int BY_PRICE = 2;
    public final static int BY_SCORE = 3;
    public final static int BY_GOOD_RATE = 4;
    public final static int BY_RECENT_ACCEPTED_COUNT = 5;
    /**
     * One of the BY_* constants, fixed at construction.
     */
    private int type;

    @Override
    public int compare(DriverInfo lhs, DriverInfo rhs) {
      return compareDrivers(lhs, rhs);
    }

    public DriverComparator(int type) {
      this.type = type;
    }

    /**
     * Distance and price sort ascending; score, good rate and recent count sort descending, e.g. rate
     * 98 before 90. Any other type returns 0 and leaves the order.
     */
    public int compareDrivers(DriverInfo a, DriverInfo b) {
      int ret = 0;
      if (type == BY_DISTANCE) {
        // Distances are truncated to int before subtracting, so 2.9 and 2.1 compare equal and keep
        // their relative order under a stable sort.
        ret = (int) a.getDistance() - (int) b.getDistance();
      } else if (type == BY_PRICE) {
        ret = a.getPayPrice() - b.getPayPrice();
      } else if (type == BY_SCORE) {
        ret = (int) b.getScore() - (int) a.getScore();
      } else if (type == BY_GOOD_RATE) {
        ret = b.getGoodCommentRate() - a.getGoodCommentRate();
      } else if (type == BY_RECENT_ACCEPTED_COUNT) {
        ret = b.getRecentAcceptedCount() - a.getRecentAcceptedCount();
      }
      return ret;
    }

  }
}
