/*
 * Drives an expandable quiz list with one group per Question and one child per answer. The last
 * group is a null entry added by the constructor, and it is drawn as a submit button. The button
 * adds up the score rows of the chosen answers and opens the result screen with the totals. Row
 * decorations come from child types: first, middle and last. A Question's right position of -1
 * means unanswered, and clearAllQuestionAnswers resets every question to that state.
 */
package com.torrelia.foodguard.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.foodguard.activity.ScannerResultActivity;
import com.torrelia.foodguard.cons.Constants;
import com.torrelia.foodguard.entity.Question;
import com.torrelia.foodguard.main.R;

import java.util.ArrayList;

public class ExpanAdapter extends BaseExpandableListAdapter {
	public final static int GROUP_NORMAL = 0; // 普通Item的类型
	public final static int GROUP_ELEVEN = 10; // 第10组（position 9）使用的特殊Item类型
	public final static int CHILD_TYPE_FIRST = 1;
	public final static int CHILD_TYPE_LAST = 3;
	public final static int CHILD_TYPE_MIDDLE = 2;
	public final static int GROUP_LAST = 100;
	ArrayList<Question> qs;
	private LayoutInflater inflater;
	private View btnView;
	/**
	 * Callback for collapsing a group; it must be set before group 6 is drawn with answer 1
	 * chosen, because getChildView calls it then.
	 */
	private ExpandaExpandeCollapseGroup exandcol;
	public ExpandaExpandeCollapseGroup getExandcol() {
		return exandcol;
	}

	public void setExandcol(ExpandaExpandeCollapseGroup exandcol) {
		this.exandcol = exandcol;
	}

	private Context context;

	public ExpanAdapter(Context context,
			ArrayList<Question> qs) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		if (qs == null) {
			this.qs = qs = new ArrayList<Question>();
		} else {
			this.qs = qs;
		}
		// Appends the null marker to the caller's own list when one is given, so getQs returns it
		// too and every index loop stops one short of size.
		qs.add(null);
	}

	@Override
	public int getGroupCount() {
		// Because of the marker, this returns at least 1 once construction is done.
		return (qs == null || qs.size() == 0) ? 0 : qs.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The null marker group has no children.
		return (qs.get(groupPosition) == null || qs.get(groupPosition)
				.getAnswers() == null) ? 0 : qs.get(groupPosition).getAnswers().length;
	}

	@Override
	public Question getGroup(int groupPosition) {
		return qs.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return qs.get(groupPosition).getAnswers()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The marker group gets id 0.
		return qs.get(groupPosition) != null ? qs.get(groupPosition).getId()
				: 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The final group is the marker; its button view is built once and returned on each call,
		// whatever convertView holds.
		if (groupPosition == getGroupCount() - 1) {
			if (btnView == null) {
				btnView = inflater.inflate(R.layout.smart_wine_group_button,
						null);
				final Button btn = (Button) btnView
						.findViewById(R.id.smart_wine_group_btn);
				btn.setOnClickListener(new View.OnClickListener() {
					private boolean noAnswer = true;

					@Override
					public void onClick(View v) {
						noAnswer = true;
						// Stops before the marker. One answered question is enough to go on.
						for (int i = 0; i < qs.size() - 1; i++) {
							Question qq = qs
									.get(i);
							if (qq.getRightPostion() != -1) {
								noAnswer = false;
								break;
							}
						}
						if (!noAnswer) {
							// Seven running totals, one per score column. Each answered question
							// adds the score row at its chosen index, element by element.
							int[] total = new int[7];
							for (int i = 0; i < qs.size() - 1; i++) {
								Question qq = qs
										.get(i);
								int[][] sss = qq.getScores();
								if (qq.getRightPostion() != -1) {
									int[] ss = sss[qq.getRightPostion()];
									for (int j = 0; j < ss.length; j++) {
										total[j] = total[j] + ss[j];
									}
								}
							}
							// Example: two answered questions whose first scores are 2 and 3 give
							// total[0] = 5, so the toast shows and the result screen does not
							// open.
							if (total[0] < 6) {
								Toast.makeText(context, "为保证测试结果尽可能准确，请尽力答题哦~", Toast.LENGTH_LONG).show();
								return;
							}
							Intent intent = new Intent(context,
									ScannerResultActivity.class);
							intent.putExtra("DETAIL", total);
							intent.putExtra(Constants.SMARTWINE_TYPE, Constants.SMARTWINE_TYPE_INSERT);
							intent.putExtra(Constants.ROTATE_DETAIL_SOUCE_TYPE, Constants.ROTATE_DETAIL_SOUCE_SMART_WINE);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, "请先答题哦~", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
			}
			return btnView;
		}
		GroupHolder gh;
		Question q = qs.get(groupPosition);
		int groupType = getGroupType(groupPosition);
		switch (groupType) {
		case GROUP_ELEVEN:
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.smart_wine_group_10,
						null);
				gh = new GroupHolder();
				gh.tv = (TextView) convertView
						.findViewById(R.id.smart_wine_group_tv);
				gh.iv = (ImageView) convertView
						.findViewById(R.id.smart_wine_group_iv);
				// Both branches use the same holder shape; only the layout inflated for group 9
				// differs.
				gh.tv.setTag(q.getTitles());
				convertView.setTag(gh);
			} else {
				gh = (GroupHolder) convertView.getTag();
			}
			break;
		default:
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater
						.inflate(R.layout.smart_wine_group, null);
				gh = new GroupHolder();
				gh.tv = (TextView) convertView
						.findViewById(R.id.smart_wine_group_tv);
				gh.iv = (ImageView) convertView
						.findViewById(R.id.smart_wine_group_iv);
				gh.tv.setTag(q.getTitles());
				convertView.setTag(gh);
			} else {
				gh = (GroupHolder) convertView.getTag();
			}
			break;
		}
		if (q.getRightPostion() != -1) {
			// The chosen answer shows in green after the title, minus its first two characters;
			// for example, an answer "A.Dry" shows as "(Dry)".
			gh.tv.setText(Html.fromHtml("<font color=#FFFFFF>"
					+ q.getTitles()
					+ "</font>"
					+ " <font color=#00b300>("
					+ q.getAnswers()[q.getRightPostion()].substring(2, q.getAnswers()[q.getRightPostion()].length())
					+ ")</font>"));
		} else {
			gh.tv.setText(q.getTitles());
		}
		if (isExpanded) {
			gh.iv.setImageResource(R.drawable.expand_up);
		} else {
			gh.iv.setImageResource(R.drawable.expand_down);

		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);

		ChildHolder ch = new ChildHolder();
		switch (type) {
		case CHILD_TYPE_FIRST:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.smart_wine_child, null);
				break;
			} else {
				ch = (ChildHolder) convertView.getTag();
			}
		case CHILD_TYPE_LAST:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.smart_wine_child_last,
						null);
				break;
			} else {
				ch = (ChildHolder) convertView.getTag();
			}
		case CHILD_TYPE_MIDDLE:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.smart_wine_child_middle,
						null);
			} else {
				ch = (ChildHolder) convertView.getTag();
			}
			break;
		}
		ch.tv = (TextView) convertView.findViewById(R.id.smart_wine_child_tv);
		ch.iv = (ImageView) convertView.findViewById(R.id.smart_wine_child_iv);
		convertView.setTag(ch);
		// Only the chosen answer gets the tick and the selected text colour; the icon of any other
		// answer is hidden but still takes up its space.
		if (qs.get(groupPosition).getRightPostion() == childPosition) {
			ch.iv.setImageResource(R.drawable.question_right);
			ch.tv.setTextColor(context.getResources().getColor(
					R.color.expandable_child_select));
			ch.iv.setVisibility(View.VISIBLE);
		} else {
			ch.iv.setVisibility(View.INVISIBLE);
			ch.tv.setTextColor(context.getResources().getColor(
					R.color.expandable_child_tv_color));
		}
		// Choosing answer 1 in group 6 makes the adapter ask the owner to collapse that group each
		// time one of its children is drawn.
		if (groupPosition == 6 && qs.get(groupPosition).getRightPostion() == 1) {
			Log.i("Main", "进来了。。。。");
			exandcol.collapse(6);
		}
		ch.tv.setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		ImageView iv;
		TextView tv;
	}

	class ChildHolder {
		ImageView iv;
		TextView tv;
		ImageView line;
	}

	@Override
	public int getChildTypeCount() {
		return 8;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type;
		// Example with four answers: position 0 is first, 3 is last, and 1 and 2 are middle. With
		// one answer, position 0 counts as first.
		if (childPosition == 0) {
			type = CHILD_TYPE_FIRST;
		} else {
			try {
				if (getChildrenCount(groupPosition) - 1 == childPosition) {
					type = CHILD_TYPE_LAST;
				} else {
					type = CHILD_TYPE_MIDDLE;
				}
			} catch (Exception e) {
				// Any exception while counting, such as a null question, falls back to the last
				// style.
				type = CHILD_TYPE_LAST;
			}

		}
		return type;
	}

	@Override
	public int getGroupType(int groupPosition) {
		int type = GROUP_NORMAL;
		// Only index 9, the tenth group, uses the special layout.
		if (groupPosition == 9) {
			type = GROUP_ELEVEN;
		} else {
			type = GROUP_NORMAL;
		}
		return type;
	}

	@Override
	public int getGroupTypeCount() {
		return 10;
	}

	// 展开二级列表 收缩
	public interface ExpandaExpandeCollapseGroup {
		void expand(int position);

		void collapse(int position);
	}

	public ArrayList<Question> getQs() {
		return qs;
	}

	public void clearAllQuestionAnswers() {
		if (qs != null) {
			// Skips the final marker entry, then redraws so ticks and green labels disappear.
			for (int i = 0; i < qs.size() - 1; i++) {
				qs.get(i).setRightPostion(-1);
			}
		}
		notifyDataSetChanged();
	}

}
