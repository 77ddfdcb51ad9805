/*
 * Acts on the share dialog's choice: index 1 shares a fixed text through the activity, index 0
 * finishes it, other indices do nothing.
 */
package unnamed;

class ShareDialogListener implements ConfirmDialog.SelectListener
{
	final OrderItemDepartmentListener owner;
	
	ShareDialogListener(OrderItemDepartmentListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void OnItemSelect(int index) {
		if(index == 1){
			owner.activity.shareText("宠物社区,享受猫咪的慵懒悠闲!网址:http://www.community.example");
		}
		if(index == 0){
			owner.activity.finish();
		}
	}	
}
