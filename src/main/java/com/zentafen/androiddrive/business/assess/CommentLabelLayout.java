/*
 * Shows comment tags in a grid of eight cells and lets the user toggle them, paging through longer
 * tag lists with the replace button. The constructor inflates comment_layout into this layout,
 * fills visibleTags with the first page and hands that same list to a LabelGridAdapter, so paging
 * and clicks edit it in place and then call notifyDataSetChanged. A click changes the tag's state
 * (2 selected, 1 not selected, 0 set on a displaced conflicting tag) after checking selectedTags
 * for a conflict. It then repaints the clicked cell directly and notifies the
 * OnLabelChangeListener.
 */
package com.zentafen.androiddrive.business.assess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CommentTag;
import com.zentafen.androiddrive.view.MGridView;

import java.util.ArrayList;

public class CommentLabelLayout extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LayoutInflater inflater;// 加载comment_layout里面内容的inflater

	private TextView tipText;// 标签提示语

	private MGridView labelGrid;// 标签的gridView

	private TextView replaceButton;// 换一批button

	/**
	 * Tags on the current page. The adapter holds this exact list, so after initGrid it must be
	 * refilled in place and never reassigned; with eight or fewer tags it is the allTags list
	 * itself.
	 */
	private ArrayList<CommentTag> visibleTags;// 当前显示的tag

	/**
	 * Searched by CommentTag.findConflictTag for a tag that conflicts with the clicked one; the
	 * state of a tag found there is changed directly on click.
	 */
	private ArrayList<CommentTag> selectedTags;// 时候的tag集合，用来与视图中的tag对比

	private LabelGridAdapter labelAdapter;// 标签的gridadapter

	private ArrayList<CommentTag> allTags;// 所有的tag，如果tag集合大于8个则分页显示
	/**
	 * Number of full eight-tag pages; e.g. 20 tags give 2, and the partial page of four is shown
	 * when pageIndex reaches this value.
	 */
	int pageCount;// 页数
	/**
	 * Zero-based number of the page the next replace click shows; page 0 is on screen after
	 * construction.
	 */
	int pageIndex = 1;// 页索引
	OnLabelChangeListener listener;// 标签改变监听器

	/**
	 * Passed to the listener after each change and cleared after every grid click.
	 */
	private ArrayList<CommentTag> selectedResult;// 存放选中的标签

	private Context context;

	/**
	 * 
	 * @param context
	 * @param allCommentTags  所有的评论标签，当评论标签个数多于8个，则显示第一页，其他页取决于用户点击换一批按钮
	 * @param selectedTags    在allCommentTags里，已被选中的标签集合
	 * @param listener
	 */
	public CommentLabelLayout(Context context,
			ArrayList<CommentTag> allCommentTags,
			ArrayList<CommentTag> selectedTags,
			OnLabelChangeListener listener) {
		super(context);
		this.inflater = LayoutInflater.from(context);			
		this.allTags = allCommentTags;// 所有的tag不变
		this.selectedTags = selectedTags;// 初始时候选中的tag，，之后也要与之对应
		this.context = context;
		this.listener = listener;
        selectedResult = new ArrayList<CommentTag>();
		visibleTags = new ArrayList<CommentTag>();		
		pageCount = this.allTags.size() / 8;
		// bindViews must run before initGrid, which uses replaceButton and labelGrid.
		bindViews();
		initGrid();
	}

	private void initGrid() {
		// With more than eight tags the first eight are copied and the replace button is shown;
		// e.g. 20 tags show indices 0 to 7.
		if (allTags.size() > 8) {// 大于8则都当前显示前8个
			for (int i = 0; i < 8; i++) {
				visibleTags.add(allTags.get(i));// 添加元素
			}
			replaceButton.setVisibility(View.VISIBLE);
		} else {
			// The list is shared, not copied, and the replace button is hidden, so showNextPage is
			// not reached through it.
			this.visibleTags = this.allTags;// 小于等于8个则全部显示
			replaceButton.setVisibility(View.GONE);
		}

		labelAdapter = new LabelGridAdapter(context, visibleTags);

		labelGrid.setAdapter(labelAdapter);
		labelGrid.setOnItemClickListener(this);
	}

	private void bindViews() {
		View v = inflater.inflate(R.layout.comment_layout, this, true);
		tipText = (TextView) v.findViewById(R.id.tv_comment_lable);
		labelGrid = (MGridView) v.findViewById(R.id.gv_comment_label);
		replaceButton = (TextView)v.findViewById(R.id.tv_replace);
		replaceButton.setOnClickListener(this);

	}

	/**
	 * 设置当前的标签提示语
	 * @param roundFrst   true显示comment_tip1，否则显示comment_tip2
	 */
	public void setCommentLable(boolean roundFrst) {
		if (roundFrst == true) {
			tipText.setText(R.string.comment_tip1);
		} else {
			tipText.setText(R.string.comment_tip2);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_replace:
			showNextPage();
			break;
		default:
			break;
		}

	}

	/**
	 * Trace with 20 tags (pageCount 2): the first click shows 8 to 15 and sets pageIndex 2, the
	 * second shows 16 to 19 and resets pageIndex to 0, and the third shows 0 to 7 and sets
	 * pageIndex 1.
	 */
	private void showNextPage() {
		if (pageIndex < pageCount) {// 如果不是最后一页，
			visibleTags.clear();// 清空可见的标签数据
			// pageIndex below pageCount guarantees eight tags exist from pageIndex*8 onward.
			for (int i = pageIndex * 8; i < pageIndex * 8 + 8; i++) {
				visibleTags.add(allTags.get(i));// 添加该页上对应的数据
			}
			labelAdapter.notifyDataSetChanged();// 更新视图

			pageIndex++;// 页索引+1

		} else if (pageIndex == pageCount) {
			visibleTags.clear();
			for (int i = pageIndex * 8; i < allTags.size(); i++) {
				visibleTags.add(allTags.get(i));
			}
			// Reset to 0 so the next click takes the first branch and starts again from index 0.
			pageIndex = 0;
			
			// The remainder is empty when the tag count is a multiple of eight, e.g. 16; the first
			// page is then loaded at once with pageIndex 1 instead of showing an empty grid.
			if(visibleTags.size() == 0){
				
				for (int i = 0; i < 8; i++) {
					visibleTags.add(allTags.get(i));// 添加元素
				}
				pageIndex = 1;
			}
			labelAdapter.notifyDataSetChanged();
			
			// Only this wrap-around branch notifies the listener; the full-page branch does not.
			listener.onLabelsChanged(selectedResult);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has eight cells whatever the tag count, so positions past the last tag are
		// blank cells and are ignored.
		if (position < visibleTags.size()) {
			// Deselect: state 2 becomes 1, the cell gets the unselected drawable and colour for
			// its type, and a conflicting tag found in selectedTags is also set to 1.
			if (visibleTags.get(position).getState() == 2) {// 如果已经被选中，则取消
				visibleTags.get(position).setState(1);
				if(visibleTags.get(position).getType() == 1){
					((ViewGroup)parent.getChildAt(position)).getChildAt(0).setBackgroundResource(R.drawable.good_tag_unselected);
				    ((TextView)((ViewGroup)parent.getChildAt(position)).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.red));
				}else{
					((ViewGroup)parent.getChildAt(position)).getChildAt(0).setBackgroundResource(R.drawable.bad_tag_unselected);
					((TextView)((ViewGroup)parent.getChildAt(position)).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.text_999999));
				}
				// Only the clicked cell's view is repainted here; a conflicting tag's new state
				// shows only when the adapter next draws its cell.
				CommentTag conflit = CommentTag.findConflictTag(selectedTags,
						visibleTags.get(position));
				if (conflit != null) {// 恢复冲突标签
					conflit.setState(1);
				}
				
			} else {// 如果该标签未被选中，则看是否有冲突

				// Select: with no conflict the tag becomes 2; with an unselected conflict that tag
				// is set to 0 and the clicked one to 2; if the conflict is already selected
				// nothing changes.
				CommentTag conflit = CommentTag.findConflictTag(selectedTags,
						visibleTags.get(position));   //在selectedTags中查找冲突标签
				if (conflit == null) {// 没冲突，则选中

					visibleTags.get(position).setState(2);
					if(visibleTags.get(position).getType() == 1){
						((ViewGroup)parent.getChildAt(position)).getChildAt(0).setBackgroundResource(R.drawable.good_tag_selected);
					}else{
						((ViewGroup)parent.getChildAt(position)).getChildAt(0).setBackgroundResource(R.drawable.bad_tag_selected);
					}
					
					((TextView)((ViewGroup)parent.getChildAt(position)).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.white));

				} else {
					if (conflit.getState() != 2) {// 冲突标签未被选中

						conflit.setState(0);// 冲突标签恢复未知状态
						visibleTags.get(position).setState(
								2);// 点击标签选中
						if(visibleTags.get(position).getType() == 1){
							((ViewGroup)parent.getChildAt(position)).getChildAt(0).setBackgroundResource(R.drawable.good_tag_selected);
						}else{
							((ViewGroup)parent.getChildAt(position)).getChildAt(0).setBackgroundResource(R.drawable.bad_tag_selected);
						}
						
						((TextView)((ViewGroup)parent.getChildAt(position)).getChildAt(0)).setTextColor(context.getResources().getColor(R.color.white));
					} else {
						// 处于选中状态,不做反映
					}

				}

			}
			// Called for every click on a real tag, including the case where nothing changed, and
			// selectedResult is cleared right after.
			listener.onLabelsChanged(selectedResult);
			selectedResult.clear();
		}

	}

	/**
	 * 用来通知标签改变的监听器
	 * 监听器回调
	 * @param onclickItem
	 */
	public void setonGridViewItemClickItem(OnLabelChangeListener onclickItem) {
		this.listener = onclickItem;
	}

	public interface OnLabelChangeListener {
		public void onLabelsChanged(ArrayList<CommentTag> tags);
	}

	//视图数据有了改变重新刷新
	public void refresh() {
		// The constructor always creates an adapter, so after construction this just redraws cells
		// from the current tag states.
		if (labelAdapter != null) {
			labelAdapter.notifyDataSetChanged();
			invalidate();
		} else {
			labelAdapter = new LabelGridAdapter(context, visibleTags);
			labelGrid.setAdapter(labelAdapter);
		}
	}

	/**
	 * 设置冲突状态
	 * @param position
	 */
	public void setConflictTag(int position){
		// Paints the cell at position with tag_unselected and blue text; position indexes the
		// grid's current child views, whose first child must be the TextView.
		LinearLayout conflictLayout = (LinearLayout)labelGrid.getChildAt(position);
		TextView conflict = (TextView)conflictLayout.getChildAt(0);
		if(conflict!=null){
			conflict.setBackgroundResource(R.drawable.tag_unselected);
			conflict.setTextColor(context.getResources().getColor(R.color.blue));
		}
	}

	

}
