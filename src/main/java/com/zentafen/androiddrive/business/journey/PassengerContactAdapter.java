/*
 * List adapter that shows passenger contacts as name and phone rows under alphabet section
 * headers, and filters them by text. Rows are always read from filteredContacts. ContactFilter
 * searches a snapshot copied from contacts on a filter pass and publishes its matches back into
 * filteredContacts. setContacts changes only the source list, so what is shown changes only after
 * the next filter pass.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PassengerContactAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    /**
     * Source list, returned as is when the filter prefix is null or empty.
     */
    private List<PassengerContact> contacts;
    /**
     * Rows currently shown; starts as the constructor's list, then holds whatever the last filter
     * pass published.
     */
    private List<PassengerContact> filteredContacts;
    /**
     * Held only while copying contacts into snapshot.
     */
    private Object lock = new Object();

    private ContactFilter filter;
    /**
     * Copy searched by non-empty prefixes; it is retaken only while null or empty.
     */
    private List<PassengerContact> snapshot;

    public PassengerContactAdapter(Context context, List<PassengerContact> list) {
        filteredContacts = list;
        contacts = list;
        inflater = LayoutInflater.from(context);
    }

    public void setContacts(List<PassengerContact> list) {
        contacts = list;
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredContacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHollder;
        // A fresh row is inflated and its three TextViews cached in a ViewHolder tag; recycled
        // rows reuse that tag instead of calling findViewById again.
        if (view == null) {
            viewHollder = new ViewHolder();
            view = this.inflater.inflate(R.layout.passenger_name_number_item, null);
            viewHollder.sectionView = (TextView) view.findViewById(R.id.alpha);
            viewHollder.nameView = (TextView) view.findViewById(R.id.nameText);
            viewHollder.numberView = (TextView) view.findViewById(R.id.numberText);
            view.setTag(viewHollder);
        } else {
            viewHollder = (ViewHolder) view.getTag();
        }
        PassengerContact passengerContact = filteredContacts.get(i);
        viewHollder.nameView.setText(passengerContact.name);
        viewHollder.numberView.setText(passengerContact.phone);
        String sectionLabel = getSectionLabel(passengerContact.getSortKey());
        // A header shows only when this row's label differs from the previous row's. Row 0
        // compares against a space, which no label equals, so it always gets one. Keys "ab", "ac",
        // "bd" give headers A, none, B.
        String previousSectionLabel = i - 1 >= 0 ? getSectionLabel(filteredContacts.get(i - 1).getSortKey()) : " ";
        if (!previousSectionLabel.equals(sectionLabel)) {
            viewHollder.sectionView.setVisibility(View.VISIBLE);
            viewHollder.sectionView.setText(sectionLabel);
        } else {
            viewHollder.sectionView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Looks at the first character after trimming: an ASCII letter is upper-cased, anything else,
     * including digits, other scripts, null or blank input, gives "#". For example " zhang" gives
     * "Z" and "3x" gives "#".
     */
    public String getSectionLabel(String name) {
        String sectionLabel = "#";
        if (name != null) {
            if (name.trim().length() == 0) {
                return sectionLabel;
            }
            char sectionChar = name.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(sectionChar + "").matches()) {
                sectionLabel = (sectionChar + "").toUpperCase();
            }
        }
        return sectionLabel;
    }

    @Override
    public Filter getFilter() {
        // Created on first request, then reused, so each adapter has one filter.
        if (filter == null) {
            filter = new ContactFilter();
        }

        return filter;
    }

    class ViewHolder {
        private TextView sectionView;
        private TextView nameView;
        private TextView numberView;
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The copy is taken under lock before any prefix search reads it.
            if (snapshot == null || snapshot.size() == 0) {
                synchronized (lock) {
                    snapshot = new ArrayList<>(contacts);
                }
            }

            // No prefix restores the source list itself rather than a copy.
            if (prefix == null || "".equals(prefix)) {
                results.values = contacts;
                results.count = contacts.size();
            } else {
                // The prefix is lower-cased to match the lower-cased sort keys.
                String prefixString = prefix.toString().toLowerCase();
                List<PassengerContact> values = snapshot;
                List<PassengerContact> newValues = new ArrayList<>();
                for (PassengerContact contact : values) {
                    // The prefix may appear anywhere in the sort key, not only at its start: "zs"
                    // matches key "lzs". Otherwise the name is searched for the same lower-cased
                    // prefix.
                    if (contact.getSortKey().toLowerCase().indexOf(prefixString) != -1) {
                        newValues.add(contact);
                    } else {
                        if (contact.name.indexOf(prefixString) != -1) {
                            newValues.add(contact);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // An empty result still replaces filteredContacts; the data set is then invalidated
            // instead of marked changed.
            filteredContacts = (List<PassengerContact>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
