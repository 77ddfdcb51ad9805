/*
 * Keeps a single selection among category images: each click stores the chosen id and name on the
 * screen, then moves the pressed background from the previous image to the clicked one.
 */
package unnamed;

import android.widget.ImageView;

import com.welvanix.adapters.MiaoCategoryAdapter;
import com.welvanix.gold.R;
import com.welvanix.miao.MiaoCategory;

//Item事件相应
public class CategoryItemClickListener implements MiaoCategoryAdapter.OnItemReply {

	final MiaoCategory category;
	
	public CategoryItemClickListener(MiaoCategory activity)
	{
		this.category=activity;
	}
	
	@Override
	public void OnItemReplyItem(String cateId, ImageView view,String cateName) {
		// 当前选中的id

		category.cateId = cateId;
		category.selectedCateName =cateName;

		// 重置上一次选中的id
		if (MiaoCategory.getPhotoView(category) != null)
		{
			MiaoCategory.getPhotoView(category).setBackgroundResource(
					R.drawable.single_normal);
		}
		// 设置当前选中的id
		view.setBackgroundResource(R.drawable.single_press);
		// Kept so the next click can reset this view; clicking the same image again resets it,
		// then presses it again.
		MiaoCategory.setPhotoView(category,view);

	}
}
