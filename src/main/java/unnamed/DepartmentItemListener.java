/*
 * Row-tap handler of the plot list.
 */
package unnamed;

import android.widget.ImageView;

import com.welvanix.adapters.MiaoDepartmentAdapter;
import com.welvanix.gold.R;
import com.welvanix.miao.MiaoDepartment;

/**
 * Keeps the tapped plot as the choice and moves the mark to its row.
 */
public class DepartmentItemListener implements MiaoDepartmentAdapter.OnItemDepartment {
	final MiaoDepartment department;

	public DepartmentItemListener(MiaoDepartment department) {
		this.department = department;
	}

	@Override
	public void OnItemDepartmentItem(String plotId, ImageView icon) {
		MiaoDepartment.setPlotId(department, plotId);
		// The icon of the previously marked row goes back to the normal drawable. It is null on
		// the first tap, when no row is marked yet.
		if (MiaoDepartment.getPhotoView(department) != null) {
			MiaoDepartment.getPhotoView(department).setBackgroundResource(R.drawable.single_normal);
		}
		// The tapped icon is stored as the marked view so the next tap can clear it, which keeps
		// at most one row marked.
		icon.setBackgroundResource(R.drawable.single_press);
		MiaoDepartment.setPhotoView(department, icon);
	}
}
