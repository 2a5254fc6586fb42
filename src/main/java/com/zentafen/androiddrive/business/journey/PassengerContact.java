/*
 * Serializable contact with a name, a phone and a lower-cased sort key made from the name's pinyin
 * initials. Contacts are ordered only by the first character of that key.
 */
package com.zentafen.androiddrive.business.journey;

import com.zentafen.androiddrive.utils.CommonUtils;

import java.io.Serializable;

public class PassengerContact implements Serializable, Comparable {
    public String name;
    public String phone;
    public String sortKey;

    public PassengerContact(String name, String phone) {
        this.name = name;
        this.phone = phone;

        // The key is derived once here from the given name.
        updateSortKey(this.name);
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * The key comes from the argument, not the name field, so the two can differ after this call.
     */
    public void updateSortKey(String name) {
        sortKey = CommonUtils.getPinyinInitials(name).toLowerCase();
    }

    public int compareSortKey(PassengerContact passengerContact) {
        // An empty key on either side makes the pair compare as equal.
        if (sortKey.length() == 0 || passengerContact.sortKey.length() == 0) {
            return 0;
        }

        // Only first characters count: keys "bx" and "ay" give 'b' - 'a' = 1, so the result is 1;
        // "ab" and "ac" give 0.
        int sortKeyDif = sortKey.charAt(0) - passengerContact.getSortKey().charAt(0);
        if (sortKeyDif > 0) {
            return 1;
        } else if (sortKeyDif != 0) {
            return -1;
        }

        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // The argument is cast, so comparing with any other type throws ClassCastException.
        return this.compareSortKey((PassengerContact)other);
    }

}
