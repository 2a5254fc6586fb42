package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.backend.Store;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.network.HttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * For the payment, rating and trip-list tests: an ended ride with its bill, as the trip's end
 * leaves it, and the signed-in user's wallet filled through the server.
 */
public final class Bills {

    private Bills() {
    }

    /** The user's ride in Shanghai with the stand-in's driver, ended half an hour ago: amount due. */
    public static Map<String, Object> ended(long id, String user, long driverId, double amount) {
        long now = System.currentTimeMillis() / 1000;
        Store.Driver driver = BackendServer.drivers().stream().filter(d -> d.id == driverId).findFirst().get();
        Map<String, Object> order = HomeTest.order(id, user, 10, 7, now - 7200 + id % 100);
        order.putAll(Map.of("driver_id", driverId, "driver_name", driver.name, "car_brand", driver.brand,
                "vehicle_number", driver.vehicleNumber, "is_fee_computed", 1, "pay_status", 1, "payable", 1,
                "pay_amount", amount, "实际消费金额", amount, "actual_time_length", 1800));
        order.putAll(Map.of("start_time", now - 3600, "end_time", now - 1800, "expect_start_time", now - 3600,
                "flag_comment_closed", 0, "fee_data", List.of(Map.of("title", "起步价", "subTitle", "", "fee", "12元"),
                        Map.of("title", "合计", "subTitle", "", "fee", amount + "元"))));
        return order;
    }

    /** Recharges the balance, the test playing the wallet app that reports it paid. */
    public static void credit(double amount) throws Exception {
        String text = new JSONObject(HttpHelper.postFormBearer(ApiUrls.rechargeUrl, form("amount", "" + amount)))
                .getString("result");
        HttpHelper.postFormBearer(ApiUrls.signedPayUrl, form("signString", text.replaceAll(".*sign=\"(.*)\"", "$1"),
                "resultString", text.substring(0, text.indexOf("&sign_type")), "statusCode", "9000"));
    }

    /** Binds a foreign card, which the acquirer verifies at once. */
    public static void bindCard() throws Exception {
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        HttpHelper.postFormBearer(ApiUrls.ABROAD_CARD_BIND, form("bank_code", "GLOBEBILL", "card_no",
                "4111111111111111", "pin", "123", "expire_date", "" + expiry.getTimeInMillis() / 1000));
    }

    /** The order as the server now holds it. */
    public static JSONObject order(long id) throws Exception {
        return new JSONObject(ApiClient.getWithRetry(ApiUrls.orderUrl, form("order_id", "" + id))).getJSONObject("result");
    }

    public static List<NameValuePair> form(String... pairs) {
        List<NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return form;
    }
}
