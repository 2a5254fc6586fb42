/*
 * Lists the device contacts that have a mobile number, lets the user jump through them by first
 * letter, and returns the tapped contact to the caller. onCreate builds the adapter over the
 * shared passengers list. initViews then wires the views and starts an asynchronous phone query.
 * When ContactQueryHandler receives the rows, it filters and normalizes them into passengers,
 * sorts the list, builds letterIndex (first letter to first position), and pushes the sorted
 * letters to the LetterListView before refreshing the adapter. Touching a letter scrolls through
 * letterIndex, and tapping a row finishes with result code 17 and the contact in the "passenger"
 * extra.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.AutoScrollListView;
import com.zentafen.androiddrive.view.LetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePassengerActivitySecond extends BaseTitleActivity
                                     implements View.OnClickListener,
                                     AdapterView.OnItemClickListener,
                                     LetterListView.OnTouchingLetterChangedListener{	
	private PassengerContactAdapter adapter;
	
	private AutoScrollListView listView;
	
	private LetterListView letterListView;
	
	private EditText searchEdit;
	
	private List<PassengerContact> passengers = new ArrayList<PassengerContact>();
	
	/**
	 * Maps an uppercase letter, or "#", to the list position of the first sorted contact under it;
	 * empty until the query completes, read by onLetterChanged.
	 */
	private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
	
	/**
	 * Column order matters: onQueryComplete reads index 0 as the display name and index 1 as the
	 * number.
	 */
	private static final String[] PHONE_PROJECTION = new String[] {
        Phone.DISPLAY_NAME,
        Phone.NUMBER
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telephone_book_activity);
		// initAdapter has to run first because initViews hands adapter to the list view.
		initAdapter();
		initViews();
	}
	
	protected void initViews() {
		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		leftButton.setOnClickListener(this);
		middleButton.setText(R.string.passenger_tip5);
        leftButton.setVisibility(View.VISIBLE);
		searchEdit = (EditText)findViewById(R.id.et_search);
		letterListView = (LetterListView)findViewById(R.id.llv_telephone);
		letterListView.setOnTouchingLetterChangedListener(this);
		listView = (AutoScrollListView)findViewById(R.id.psgListView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		ContactQueryHandler contactHandler = new ContactQueryHandler(getContentResolver());
		// Runs off the main thread with no selection or sort order, so every phone row comes back;
		// ordering happens in Java after the cursor is read.
		contactHandler.startQuery(0, null, Phone.CONTENT_URI, PHONE_PROJECTION, null, null, null);
	}
	
	private class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
	            // On a null or empty cursor the list and letter bar stay empty; the finally block
	            // still closes a non-null cursor.
	            if (null == cursor || cursor.getCount() <= 0) {
	            	return;
	            }
	            while(cursor.moveToNext()) {
                    String phone = cursor.getString(1);
	                if (!TextUtils.isEmpty(phone)) {
	                    // Drops the first "+86", then every character that is neither a digit nor
	                    // a hyphen, e.g. "+86 (123) 456" becomes " (123) 456" and then "123456".
	                    phone = phone.replaceFirst("\\+86", "");
	                    phone = phone.replaceAll("[^\\d-]", "");
	               
	                    if (CommonUtils.isMobileNumber(phone)) {
		                    String displayName = cursor.getString(0);
		                    // A contact without a name is listed under its number.
		                    if (TextUtils.isEmpty(displayName)) {
		                        displayName = phone;
		                    }
		                    // Rows are not merged, so a number stored twice shows up twice.
		                    passengers.add(new PassengerContact(displayName, phone));
	                    }
	                }
	            }
	            // The index below stores positions in this sorted order, so it must be built after
	            // sorting.
	            Collections.sort(passengers);
	          //建立首字母索引集合 
	    		for(int i=0;i<passengers.size();i++){
	    			String currentStr = getFirstLetter(passengers.get(i).getSortKey()); 
	    			// Position 0 is compared with " ", which getFirstLetter never returns, so the
	    			// first contact always starts a run; sort keys "Amy", "Ann", "Bob" give A→0
	    			// and B→2. A letter whose run appears again later is overwritten with the
	    			// later start.
	    			String previewStr=(i-1)>=0?getFirstLetter(passengers.get(i - 1).getSortKey()):" ";
	    			if (!previewStr.equals(currentStr)){
	    				letterIndex.put(getFirstLetter(passengers.get(i).getSortKey()), i);
	    			}
	    		}
	    		// Passes the same map back in, which only rebuilds the letter bar.
	    		setLetterIndex(letterIndex);
				adapter.setContacts(passengers);
		        adapter.notifyDataSetChanged();				
			} catch (Exception e) {
					// Any exception is printed and dropped; contacts already added stay in
					// passengers.
					e.printStackTrace();
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
        }
    }

	/*
	 * 取字符串的首字母（大写），非字母或为空时返回#
	 */
	private String getFirstLetter(String string){	
		// Trims the string and upper-cases its first character when it is an ASCII letter,
		// otherwise returns "#"; null and blank also give "#", e.g. " bob" gives "B" and "张三"
		// gives "#".
		String answer = "#";
		if(string != null){
			if(string.trim().length() == 0){
				return answer;
			} else {
				char c = string.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				Matcher matcher = pattern.matcher(c + "");
				if(matcher.matches()){
					answer = (c+"").toUpperCase();
				}else{
					answer = "#"; 
				}
				return answer;
			}
		} else {
			return answer;
		}
	}
	
	private void setLetterIndex(HashMap<String, Integer> letterIndex){
		this.letterIndex = letterIndex;
		Set<String> keySet = this.letterIndex.keySet();
		Iterator<String> iterator = keySet.iterator();
		String[] lettersString = new String[keySet.size()];
		int i = 0;
		while (iterator.hasNext()){
			String key = iterator.next();
			lettersString[i++] = key;
		}
		//字母从小到大排序
		Arrays.sort(lettersString);
		letterListView.setLetters(lettersString);
	}
	
	/*
	 * 初始化adapter
	 */
	protected void initAdapter() {
    	adapter = new PassengerContactAdapter(this, passengers); //初始没有数据
	}
	
	/*
	 * 点击右边字母触发事件
	 */
	@Override
	public void onLetterChanged(String s) {
		// Letters with no entry are ignored; a known letter scrolls the list to the first contact
		// of that letter.
		if (letterIndex != null 
	           && letterIndex.get(s) != null) {   
		   int position = letterIndex.get(s);   
		   listView.setSelection(position);
		}
	}
	
	/*
	 * ListView点击选择联系人事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the item through the clicked view's adapter; the caller receives result code 17
		// with the contact under "passenger".
		PassengerContact passenger = (PassengerContact) parent.getAdapter().getItem(position);
		Intent i = new Intent();
		i.putExtra("passenger", passenger);		
		setResult(17, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			default:
				break;
		}
	}
}
