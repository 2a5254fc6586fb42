/*
 * Shows a comment that has already been submitted: it reads the order from the intent, lists the
 * selected positive and negative tags in two grids, and shows the comment text or a fallback word
 * plus the comment time.
 */
package com.zentafen.androiddrive.testDrive.assess;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.assess.SuccessTagAdapter;
import com.zentafen.androiddrive.business.model.CommentTag;
import com.zentafen.androiddrive.business.model.CommentTagDetail;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.view.MGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TestDriveCommentSuccessActivity extends BaseTitleActivity
        implements View.OnClickListener {
    private MGridView goodLabelGrid;
    private MGridView badLabelGrid;
    private TextView contentText;
    private TextView timeText;
    private SuccessTagAdapter goodAdapter;
    private SuccessTagAdapter badAdapter;
    private OrderEntity order;
    private ArrayList<CommentTag> allTags;
    private ArrayList<CommentTag> goodTags;
    private ArrayList<CommentTag> badTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_success_activity);
        order = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
        initViews();
        initData();
    }

    /**
     * click事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * leftButton and middleButton are inherited from BaseTitleActivity; the left button acts as
     * back through onClick.
     */
    protected void initViews() {
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setVisibility(View.VISIBLE);
        middleButton.setText(R.string.comment_tip5);
        goodLabelGrid = (MGridView) findViewById(R.id.gv_good_comment_label);
        badLabelGrid = (MGridView) findViewById(R.id.gv_bad_comment_label);
        contentText = (TextView) findViewById(R.id.tv_comment_content);
        timeText = (TextView) findViewById(R.id.tv_comment_time);
        leftButton.setOnClickListener(this);
    }


    protected void initData() {
        allTags = CommentTagDetail.toCommentTags(order.commentTags);
        // Only selected tags are kept before splitting, so a grid shows just the tags chosen in
        // the comment.
        goodTags = CommentTag.filterPositive(CommentTag.filterSelected(allTags));
        badTags = CommentTag.filterNegative(CommentTag.filterSelected(allTags));

        // An empty list hides its grid with GONE instead of setting an empty adapter.
        if (goodTags.size() > 0) {
            goodAdapter = new SuccessTagAdapter(this, goodTags);
            goodLabelGrid.setAdapter(goodAdapter);
        } else {
            goodLabelGrid.setVisibility(View.GONE);
        }

        if (badTags.size() > 0) {
            badAdapter = new SuccessTagAdapter(this, badTags);
            badLabelGrid.setAdapter(badAdapter);
        } else {
            badLabelGrid.setVisibility(View.GONE);
        }

        // Text wins when present; with no text and no tags a score of 5 shows 好评 and any other
        // score shows 已评价; with tags but no text the field is hidden. Example: empty content, no
        // tags, score 4 gives 已评价.
        if (order.commentContent.length() > 0) {
            contentText.setText(order.commentContent);
        } else if (order.commentTags.size() == 0) {
            if (order.commentScore == 5) {
                contentText.setText("好评");
            } else {
                contentText.setText("已评价");
            }
        } else {
            contentText.setVisibility(View.GONE);
        }

        // commentTime goes through Date(long), so it is read as milliseconds since the epoch; the
        // single d prints an unpadded day, e.g. 3 rather than 03.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月d日 HH:mm");
        timeText.setText(format.format(new Date(order.commentTime)));
    }
}
