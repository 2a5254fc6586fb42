package com.zentafen.androiddrive.my.invoice;

import android.view.View;

/**
 * Confirm button of the invoice dialog: submits the request with the values checked on the edit
 * screen.
 */
class InvoiceConfirmClickListener implements View.OnClickListener {
	final InvoiceEditActivity activity;
	private final String invoiceContent;
	private final String invoiceHeading;
	private final String amount;
	private final String postcode;
	private final String receiver;
	private final String detailedAdd;
	private final String cellphone;

	InvoiceConfirmClickListener(InvoiceEditActivity activity, String invoiceContent, String invoiceHeading,
			String amount, String postcode, String receiver, String detailedAdd, String cellphone) {
		this.activity = activity;
		this.invoiceContent = invoiceContent;
		this.invoiceHeading = invoiceHeading;
		this.amount = amount;
		this.postcode = postcode;
		this.receiver = receiver;
		this.detailedAdd = detailedAdd;
		this.cellphone = cellphone;
	}

	@Override
	public void onClick(View v) {
		activity.submitInvoice(activity.buildRequestParams(invoiceContent, invoiceHeading, amount, postcode,
				receiver, detailedAdd, cellphone));
	}
}
