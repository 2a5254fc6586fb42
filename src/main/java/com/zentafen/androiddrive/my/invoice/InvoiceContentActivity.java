/*
 * Presents a single-choice list built from the "contents" string-list extra, with a mark on the
 * entry equal to "default_value" (or on the first entry when no default is given). Tapping an
 * entry, or pressing back, returns the marked string as "selected_content" with RESULT_OK and
 * closes the screen. content_type 2 uses the recharge title and shows each entry with a "元"
 * suffix. Type 1 uses the invoice-content title and shows entries unchanged. Any other type sets
 * no title.
 */
package com.zentafen.androiddrive.my.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票内容选择界面
 * 
 * content_type: 发票内容类型 1, 充值金额类型 2
 */
public class InvoiceContentActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    private ListView listView;  //发票内容选择列表
    private int contentType;  //类型
    /**
     * Replaced by the first entry when the caller passes no default, so later entries are compared
     * against it.
     */
    private String defaultValue = "";  
    ArrayList<ContentItem> items;  
    private Context context;
    ContentAdapter adapter;
    /**
     * Position in items of the currently marked entry. It stays 0 when nothing matches the
     * default.
     */
    int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invoice_content);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra gives 0, which matches neither title branch and leaves entries
            // unformatted in the adapter.
            contentType = intent.getIntExtra("content_type", 0);
            defaultValue = intent.getStringExtra("default_value");

            // Created before the contents check, so a missing "contents" extra yields an empty
            // list rather than no list.
            items = new ArrayList<ContentItem>();
            List<String> contents = intent.getStringArrayListExtra("contents");
            if (contents != null) {

                if (contentType == 2) {
                    middleButton.setText(getString(R.string.recharge_content_title));
                } else if (contentType == 1) {
                    middleButton.setText(getString(R.string.invoice_content_title));
                }

                for (int i = 0; i < contents.size(); i++) {
                    // With no default, the first pass sets defaultValue to contents[0] and marks
                    // it, and later passes compare against that value. Example: ["100","200"] with
                    // no default marks "100" and leaves "200" unmarked.
                    if (TextUtils.isEmpty(defaultValue)) {
                        selectedIndex = 0;
                        defaultValue = contents.get(0);
                        items.add(new ContentItem(true, contents.get(i)));
                    } else {
                        // Every entry equal to the default is marked, and selectedIndex ends at
                        // the last such entry. If none match, nothing is marked and selectedIndex
                        // stays 0.
                        if (defaultValue.equals(contents.get(i))) {
                            selectedIndex = i;
                            items.add(new ContentItem(true, contents.get(i)));
                        } else {
                            items.add(new ContentItem(false, contents.get(i)));
                        }
                    }
                }
            }
        }

        listView = (ListView) findViewById(R.id.contentlistview);
        listView.setOnItemClickListener(this);

        leftButton.setOnClickListener(new InvoiceContentConfirmListener(this));

        adapter = new ContentAdapter(context, items, contentType);
        listView.setAdapter(adapter);

    }
    
    
    @Override
    public void onBackPressed() {
        // The size checks stop an empty list from throwing. When they fail, no result is set, so
        // the caller gets the default RESULT_CANCELED.
        if (items.size() > 0 && items.size()>selectedIndex) {
            String selectedValue = items.get(selectedIndex).content;
            Intent data = new Intent().putExtra("selected_content", selectedValue);

            setResult(Activity.RESULT_OK, data);
        }
        this.finish();
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentItem currentItem = items.get(position);
        // Tapping the already-marked entry skips the mark swap but still returns that entry.
        if (!currentItem.selected) {
            currentItem.selected = true;
            // The old mark must be cleared through selectedIndex before selectedIndex moves to the
            // new position.
            items.get(selectedIndex).selected = false;
            adapter.refresh();  //刷新选中标记
            selectedIndex = position;
        }
        
        String selectedItem = currentItem.content;
        Intent data = new Intent().putExtra("selected_content", selectedItem);
        setResult(Activity.RESULT_OK, data); 
        finish();  //关闭当前内容选择界面
    }

    class ContentAdapter extends BaseAdapter {
        private Context context;
        private List<ContentItem> items;
        private int contentType;

        public ContentAdapter(Context context, List<ContentItem> items, int contentType) {
            this.context = context;
            this.items = items;
            this.contentType = contentType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Makes the list call getView again, so the marks are redrawn from each item's selected
         * flag.
         */
        private void refresh() {
            notifyDataSetChanged();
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
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_invoice_content_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.invoice_content_txtview);
                viewHolder.markView = (ImageView) convertView.findViewById(R.id.mark_imgView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ContentItem item = items.get(position);
            if (item.selected) {
                viewHolder.markView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.markView.setVisibility(View.INVISIBLE);
            }
            String showText = item.content;
            // The suffix is only for display; for example "100" shows as "100元". The value
            // returned to the caller stays the raw content.
            if (2 == this.contentType) {
                showText = String.format("%s元", item.content);
            } else if (1 == this.contentType) {
                showText = item.content;
            }

            viewHolder.contentText.setText(showText);

            return convertView;
        }

        class ViewHolder {
            TextView contentText;
            ImageView markView;
        }

    }

    class ContentItem {
        String content;
        private boolean selected = false;

        public ContentItem(boolean selected, String content) {
            this.selected = selected;
            this.content = content;
        }
    }
}
