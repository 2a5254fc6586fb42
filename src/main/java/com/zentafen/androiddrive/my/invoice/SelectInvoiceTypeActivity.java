/*
 * Single-choice list of strings supplied by the caller. It shows each option and puts a check icon
 * beside the one matching the preselected value. A tap returns that option with RESULT_OK and
 * closes the screen. The options and the initial choice arrive under the listDataExtra and
 * selectedItemExtra keys, and selectedItemExtra also carries the answer back. The back arrow
 * finishes without setting a result.
 */
package com.zentafen.androiddrive.my.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;

import java.util.ArrayList;

public class SelectInvoiceTypeActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Callers must supply a serializable ArrayList of String under this key, because the adapter
	 * reads its size directly.
	 */
	public static String listDataExtra = "list_data";
	public static String selectedItemExtra = "selected_item";

	private ArrayList<String> items;
	/** 已选项 */
	private String selectedItem;
	private InvoiceTypeAdapter typeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_invoice_type);
		// Intent data is loaded before initViews so that the adapter finds items already set.
		loadIntentData();
		initViews();
	}

	protected void initViews() {
		middleButton.setText("发票内容");
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setBackgroundResource(R.drawable.back_arrow_normal);
		leftImage.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.list_view);

		typeAdapter = new InvoiceTypeAdapter();
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	protected void loadIntentData() {
		items = (ArrayList<String>) getIntent().getSerializableExtra(listDataExtra);
		selectedItem = getIntent().getStringExtra(selectedItemExtra);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// For example, tapping position 2 of the list A, B, C returns C under selected_item.
		selectedItem = items.get(pos);
		typeAdapter.notifyDataSetChanged();

		Intent intent = new Intent();
		intent.putExtra(selectedItemExtra, selectedItem);
		setResult(RESULT_OK, intent);
		finish();
	}

	class InvoiceTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				// Inflating with the parent but with attachToRoot false gives the row the
				// ListView's layout params without adding the row to the list itself.
				convertView = LayoutInflater.from(SelectInvoiceTypeActivity.this).inflate(R.layout.layout_airport_item, parent, false);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.airport_item_txt);
				holder.checkIcon = (ImageButton) convertView.findViewById(R.id.airport_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.label.setText(items.get(pos));

			// Rows are compared by string equality, so a null preselection matches no row, and
			// every row equal to it shows a check.
			if (items.get(pos).equals(selectedItem)) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView label;
			public ImageButton checkIcon;
		}

	}
}
