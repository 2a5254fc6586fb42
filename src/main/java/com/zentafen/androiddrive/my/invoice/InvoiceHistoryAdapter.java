/*
 * Adapts the invoice history list for display. It keeps the caller's Receipt list by reference, so
 * rows show later changes to that list once notifyDataSetChanged is called. Each row binds a
 * receipt's amount, title, status and creation date into a reused layout.
 */
package com.zentafen.androiddrive.my.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.Receipt;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;

public class InvoiceHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Receipt> items;

	public InvoiceHistoryAdapter(Context context, ArrayList<Receipt> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoiceHistoryViewHolder holder = null;

		// A row is inflated only when no recycled view is offered. Its four TextViews are cached
		// in a holder tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new InvoiceHistoryViewHolder();
			convertView = inflater.inflate(R.layout.invoice_history_item, null);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_invoice_item_amount);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_invoice_item_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_invoice_item_date);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_invoice_item_status);
			convertView.setTag(holder);
		} else {
			holder = (InvoiceHistoryViewHolder) convertView.getTag();
		}

		Receipt entity = items.get(position);
		// A null entry leaves the recycled row showing whatever it last displayed.
		if (entity != null) {
			holder.amountView.setText(entity.getAmount() + "元");
			String title = entity.getTitle();
			holder.titleView.setText(title);
			holder.statusView.setText(String.format("%s", entity.getStatus()));
			// getCreateTime is scaled by 1000 for the millisecond-based formatter, so 1500000000
			// becomes 1500000000000 before it is formatted as yyyy-MM-dd.
			holder.dateView.setText(CommonUtils.formatDate(entity.getCreateTime() * 1000L, "yyyy-MM-dd"));
		}

		return convertView;
	}
	
}
