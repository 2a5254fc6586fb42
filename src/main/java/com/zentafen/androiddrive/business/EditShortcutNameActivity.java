package com.zentafen.androiddrive.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class EditShortcutNameActivity extends BaseTitleActivity implements InputFilter, OnClickListener,
    OnItemClickListener {
  /**
   * Extra keys shared with CreateShortcutActivity for both the request and the result.
   */
  public static String EXTRA_SHORTCUT_PIC = "shortcut_pic";
  public static String EXTRA_SHORTCUT_NAME = "shortcut_name";
  private EditText nameEdit;
  private SimpleAdapter iconAdapter;
  /**
   * 1-based index (1..8) as exchanged with the caller, while the grid uses 0-based positions.
   */
  private int selectedIndex = 1;
  // 默认头像
  private int[] normalIcons = new int[] {R.drawable.icon_shortcut001_normal, R.drawable.icon_shortcut002_normal,
      R.drawable.icon_shortcut003_normal, R.drawable.icon_shortcut004_normal, R.drawable.icon_shortcut005_normal,
      R.drawable.icon_shortcut006_normal, R.drawable.icon_shortcut007_normal, R.drawable.icon_shortcut008_normal};
  // 选中的头像
  private int[] selectedIcons = new int[] {R.drawable.icon_shortcut001_selected, R.drawable.icon_shortcut002_selected,
      R.drawable.icon_shortcut003_selected, R.drawable.icon_shortcut004_selected, R.drawable.icon_shortcut005_selected,
      R.drawable.icon_shortcut006_selected, R.drawable.icon_shortcut007_selected, R.drawable.icon_shortcut008_selected};
  /**
   * One map per icon holding its drawable under "iv_id", which the SimpleAdapter binds to iv_pic;
   * the normal and selected arrays are indexed in parallel, so they must keep the same length and
   * order.
   */
  private ArrayList<HashMap<String, Integer>> iconItems = new ArrayList<HashMap<String, Integer>>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_shortcut_name);
    initViews();
    initData();
  }

  protected void initViews() {
    middleButton.setText("编辑名称");
    leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
    leftImage.setVisibility(View.VISIBLE);
    leftImage.setOnClickListener(this);
    rightButton.setText("完成");
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setOnClickListener(this);
    nameEdit = (EditText) findViewById(R.id.et_shortcut_name);
    // This activity's filter runs first, then the 6-character limit.
    nameEdit.setFilters(new InputFilter[] {this, new InputFilter.LengthFilter(6)});
    GridView gridView = (GridView) findViewById(R.id.gridview);
    iconAdapter =
        new SimpleAdapter(this, iconItems, R.layout.layout_gridview_shortcut_item, new String[] {"iv_id"},
            new int[] {R.id.iv_pic});
    gridView.setAdapter(iconAdapter);
    gridView.setOnItemClickListener(this);
  }

  protected void initData() {
    int picId = getIntent().getIntExtra(EXTRA_SHORTCUT_PIC, 1);
    String shortcutName = getIntent().getStringExtra(EXTRA_SHORTCUT_NAME);
    nameEdit.setText(shortcutName);
    selectedIndex = picId;
    // Converts to the 0-based grid position, e.g. picId 3 highlights the third icon; a picId
    // outside 1..8 highlights none.
    refreshIcons(picId - 1);
  }

  /** 刷新头像列表 */
  private void refreshIcons(int pageNum) {
    // Refills the list in place because the adapter holds this same list object;
    // notifyDataSetChanged then redraws it.
    iconItems.clear();
    for (int i = 0; i < normalIcons.length; i++) {
      HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
      if (i == pageNum) {
        hashMap.put("iv_id", selectedIcons[i]);
      } else {
        hashMap.put("iv_id", normalIcons[i]);
      }
      iconItems.add(hashMap);
    }
    iconAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.image_left:
        finish();
        break;
      case R.id.button_right:
        saveAndFinish();
        break;
    }
  }

  /** 保存并退出页面 */
  private void saveAndFinish() {
    // Reuses the launching intent, so the incoming name and icon extras are overwritten with the
    // new values.
    Intent intent = getIntent();
    intent.putExtra(EXTRA_SHORTCUT_NAME, nameEdit.getText().toString().trim());
    intent.putExtra(EXTRA_SHORTCUT_PIC, selectedIndex);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Shows the selected image on the tapped cell at once, then rebuilds every item; position 0
    // stores selectedIndex 1.
    ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
    imageView.setImageResource(selectedIcons[position]);
    refreshIcons(position);
    selectedIndex = position + 1;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    Pattern number = Pattern.compile("[0-9]*");// 数字
    Pattern letter = Pattern.compile("[a-zA-Z]");// 字母
    Pattern chinese = Pattern.compile("[\u4e00-\u9fa5]");// 中文
    String disallowed = null;
    for (int i = 0; i < source.length(); i++) {
      char codePoint = source.charAt(i);// 获取其中的字符
      String ss = String.valueOf(codePoint);
      boolean isNumber = number.matcher(ss).matches();
      boolean isLetter = letter.matcher(ss).matches();
      boolean isChinese = chinese.matcher(ss).matches();
      if (!(isNumber || isLetter || isChinese)) {
        disallowed = ""; // 含有不合法字符时拒绝输入
        break;
      }
    }
    return disallowed;
  }
}
