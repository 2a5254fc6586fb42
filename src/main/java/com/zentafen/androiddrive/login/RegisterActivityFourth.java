/*
 * Final registration screen titled "完成". The left button closes it, and the order-car and
 * credit-card buttons only record MobclickAgent analytics events. After the views are bound,
 * loadAd starts FetchNoticeTask on a new thread so onCreate does not wait for it. parseXmlResult
 * and readTagText read a root/thumb/test XML string into a two-entry array, the same way
 * RegisterActivityFirst does.
 */
package com.zentafen.androiddrive.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegisterActivityFourth extends BaseTitleActivity implements View.OnClickListener {

    Handler handler = new RegisterFourthHandler(this);
    LinearLayout adLayout1;
    private LinearLayout adLayout2;
    TextView adText1;
    private TextView adText2;
    private Button orderCarButton;
    private Button creditCardButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_fourth);

        initViews();
        loadAd();
    }

    protected void initViews() {
        middleButton.setText("完成");

        leftButton.setOnClickListener(this);

        adLayout1 = (LinearLayout) findViewById(R.id.ll_advertisment1);
        adLayout2 = (LinearLayout) findViewById(R.id.ll_advertisment2);
        adText1 = (TextView) findViewById(R.id.register_fourth_advertisment1);
        adText2 = (TextView) findViewById(R.id.register_fourth_advertisment2);

        orderCarButton = (Button) findViewById(R.id.register_fourth_ordercar);
        creditCardButton = (Button) findViewById(R.id.register_fourth_creditcard);
        orderCarButton.setOnClickListener(this);
        creditCardButton.setOnClickListener(this);
    }

    private void loadAd() {
        Thread thread = new Thread(new FetchNoticeTask(this));
        thread.start();
    }

    /**
     * Returns null when the XML has no <root>. Otherwise index 0 holds the text of <thumb> and
     * index 1 that of <test>, with "" for an empty element and null for one that never appears; a
     * later <root> starts a new array.
     */
    final String[] parseXmlResult(String result) throws XmlPullParserException, IOException {

        String[] ret = null;
        InputStream inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
        if (inputStream != null) {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();

            String name = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("root".equals(name)) {
                            ret = new String[2];
                        } else if ("thumb".equals(name)) {
                            ret[0] = readTagText(parser, "thumb");
                        } else if ("test".equals(name)) {
                            ret[1] = readTagText(parser, "test");
                        }
                        break;
                    default:
                        break;
                }
                // readTagText leaves the parser on the end tag, so this step moves past the
                // element just read.
                event = parser.next();
            }

        }
        return ret;
    }

    /**
     * Reads a leaf element's text from its start tag to its matching end tag; require throws
     * XmlPullParserException if the parser is not on that start tag or the element holds a child
     * element.
     */
    private String readTagText(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return result;
    }

    @Override
    public void onClick(View v) {
        // Each promo button logs its own event id and does nothing else, such as opening another
        // screen.
        switch (v.getId()) {
            case R.id.button_left:
                finish();
                break;
            case R.id.register_fourth_ordercar:
                MobclickAgent.onEvent(this, "my_register_order");
                break;
            case R.id.register_fourth_creditcard:
                MobclickAgent.onEvent(this, "my_register_credit");
                break;
            default:
                break;
        }
    }
}
