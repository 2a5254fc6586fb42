package cn.a.a.a.a;

import java.util.Comparator;

// Orders keys by their count in the owner's map, highest first.
class ValueComparator
  implements Comparator
{
  private UdidManager owner;

  ValueComparator(UdidManager owner)
  {
    this.owner = owner;
  }

  /**
   * Both keys must be present in counts. Equal counts return 0, which a sorted map treats as the
   * same key.
   */
  @Override
  public int compare(Object a, Object b)
  {
    int left = this.owner.counts.get(a).intValue();
    int right = this.owner.counts.get(b).intValue();
    if (left < right)
      return 1;
    if (left == right)
      return 0;
    return -1;
  }
}
