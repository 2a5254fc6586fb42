/*
 * Shows a submitted rating for an order: selected positive and negative tags in two grids, the
 * comment text or a fallback word, and the comment time.
 */
package com.zentafen.androiddrive.business.assess;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CommentTag;
import com.zentafen.androiddrive.business.model.CommentTagDetail;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.view.MGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentSuccessActivity extends BaseTitleActivity implements View.OnClickListener {
	
	private OrderEntity orderEntity;
	
	private MGridView goodLabelGrid, badLabelGrid;  //好评标签和差评标签
	private TextView contentText, timeText;  // 评价内容和评价时间
	
	private ArrayList<CommentTag> tags;  // 标签列表
	private ArrayList<CommentTag> goodTags, badTags; 
	
	private SuccessTagAdapter goodAdapter, badAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.comment_success_activity);
		
		// initData reads this order's commentTags, commentContent, commentScore and commentTime
		// directly.
		orderEntity = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
		
		initViews();
		initData();
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	protected void initViews() {
		
		//初始化公共头部组件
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
		
		// Only selected tags are shown, split into positive and negative lists for the two grids.
		tags = CommentTagDetail.toCommentTags(orderEntity.commentTags);
		
		goodTags = CommentTag.filterPositive(CommentTag.filterSelected(tags));
		badTags = CommentTag.filterNegative(CommentTag.filterSelected(tags));
		
		//设置好评和差评标签
		if (goodTags.size()>0) {
			// A grid gets an adapter only when its list is non-empty; otherwise the grid is
			// hidden.
			goodAdapter = new SuccessTagAdapter(this, goodTags);
			goodLabelGrid.setAdapter(goodAdapter);
		} else {
			goodLabelGrid.setVisibility(View.GONE);
		}
		
		if (badTags.size()>0) {
			badAdapter = new SuccessTagAdapter(this, badTags);
			badLabelGrid.setAdapter(badAdapter);
		} else {
			badLabelGrid.setVisibility(View.GONE);
		}
		
		//设置评论内容
		if (orderEntity.commentContent.length()>0) {
			// Non-empty comment text is shown as is.
			contentText.setText(orderEntity.commentContent);
		} else {  //评价内容为空
			// With no text and no tags, a score of 5 shows "好评" and any other score shows "已评价".
			// With no text but some tags, the text line is hidden.
			if (orderEntity.commentTags.size()==0) {  //标签也为空
				if (orderEntity.commentScore==5) {
					contentText.setText("好评");
				} else {
					contentText.setText("已评价");
				}
			} else {
				contentText.setVisibility(View.GONE);
			}
		}
				
		//设置评价时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月d日 HH:mm");
		// commentTime is passed to new Date(long), which treats it as milliseconds since the
		// epoch.
		timeText.setText(format.format(new Date(orderEntity.commentTime)));
		
	}
}
