/*
 * Orders City objects by English name, ignoring case, with null cities sorted before non-null
 * ones.
 */
package com.zentafen.androiddrive.business.home;

import com.zentafen.androiddrive.config2.City;

import java.util.Comparator;

public class NearCarNameComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: both arguments are cast to City, so any other element type throws
        // ClassCastException.
        City city1 = (City) o1;
        City city2 = (City) o2;
        return compareByName(city1, city2);
    }

    public int compareByName(City city1, City city2) {
        // Example: (null, city) gives -1, (city, null) gives 1, and (null, null) gives 0.
        if (city1 == null || city2 == null) {
            if (city1 != null) {
                return 1;
            } else if (city2 != null) {
                return -1;
            }

            return 0;
        }
        return city1.getEnglishName().compareToIgnoreCase(city2.getEnglishName());
    }
}
