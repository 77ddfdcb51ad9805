package unnamed;

import com.welvanix.adapters.MiaoManagerAdapter;
import com.welvanix.miao.MiaoManager;

/**
 * The row's delete button asks the store to remove that goods item.
 */
public class MiaoManagerItemListener implements MiaoManagerAdapter.OnItemDepartment {
	final MiaoManager manager;

	public MiaoManagerItemListener(MiaoManager manager) {
		this.manager = manager;
	}

	@Override
	public void OnItemDepartmentItem(String goodsId) {
		manager.deleteGoods(goodsId);
	}
}
