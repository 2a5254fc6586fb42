package com.zentafen.androiddrive.my.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.android.app.IAlixPay;
import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.my.SignedIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An invoice for recharged money, asked for from the "my" page, and its history. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @Test
    public void requestAnInvoiceAndFindItInTheHistory() throws Exception {
        Activity my = recharged("13915000001");
        Activity edit = openEdit(my);
        assertTrue(Host.texts(edit).contains("￥100"));
        ((EditText) edit.findViewById(R.id.invoice_edit_amount)).setText("60");
        ((EditText) edit.findViewById(R.id.invoice_edit_heading)).setText("浦江科技有限公司");
        edit.findViewById(R.id.invoice_content_layout).performClick();
        Activity content = Host.follow(edit, 1000);
        ((ListView) content.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Host.result(content, edit);
        edit.findViewById(R.id.lay_invoice_location).performClick();
        Activity region = Host.follow(edit, 1000);
        ListView regions = region.findViewById(R.id.listview);
        for (int row = 1; !region.isFinishing(); row = 0) { // 上海市, its one city, its first district
            shadowOf(regions).populateItems();
            regions.getChildAt(row).findViewById(R.id.ll_item).performClick();
            Host.follow(region, 200);
        }
        Host.result(region, edit);
        ((EditText) edit.findViewById(R.id.invoice_edit_address)).setText("南京东路1号");
        ((EditText) edit.findViewById(R.id.invoice_edit_postalcode)).setText("200001");
        edit.findViewById(R.id.button_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Activity history = Host.follow(edit, 1500);
        List<String> texts = Host.texts(history);
        assertTrue(texts.toString(), texts.containsAll(List.of("浦江科技有限公司", "60元", "待开票")));
        assertEquals("40.00", SignedIn.user().getString("invoiceable_amount"));

        // The next request starts from the details just given.
        history.finish();
        edit.finish();
        edit = openEdit(my);
        texts = Host.texts(edit);
        assertTrue(texts.toString(), texts.containsAll(List.of("￥40", "浦江科技有限公司", "上海市 上海市 黄浦区")));
    }

    @Test
    public void amountsBelowFiftyOrAboveTheInvoiceableAmountAreRefused() throws Exception {
        Activity edit = openEdit(recharged("13915000002"));
        EditText amount = edit.findViewById(R.id.invoice_edit_amount);
        amount.setText("101");
        assertEquals(edit.getString(R.string.invoice_amount_too_large), ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
        amount.setText("30");
        edit.findViewById(R.id.button_right).performClick();
        assertEquals(edit.getString(R.string.invoice_amount_too_small), ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());
        amount.setText("100");
        ((EditText) edit.findViewById(R.id.invoice_edit_heading)).setText("浦江科技有限公司");
        edit.findViewById(R.id.button_right).performClick();
        assertEquals("请选择发票内容", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", SignedIn.user().getString("invoiceable_amount"));
    }

    /** A new user who recharged 100 yuan through the wallet, on the "my" page. */
    private static Activity recharged(String phone) throws Exception {
        Activity my = SignedIn.my(phone);
        my.findViewById(R.id.layout_my_money).performClick();
        Activity balance = Host.follow(my, 1000);
        SignedIn.installWallet();
        IAlixPay.Stub.markNextPaid();
        ((android.widget.GridView) balance.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        balance.findViewById(R.id.btn_recharge).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_alipay).performClick();
        for (int i = 0; i < 50 && SignedIn.user().getString("invoiceable_amount").equals("0.00"); i++) {
            Host.follow(balance, 100);
        }
        balance.finish();
        return my;
    }

    private static Activity openEdit(Activity my) throws Exception {
        my.findViewById(R.id.layout_my_invoice).performClick();
        Activity invoice = Host.follow(my, 1000);
        invoice.findViewById(R.id.invoice_btn_add).performClick();
        return Host.follow(invoice, 1000);
    }
}
