package unnamed;

/**
 * One step of a laundry order's history: what was done and when.
 */
public class OrderLog {
	private String actionName;
	private String actionTime;

	public OrderLog(String actionName, String actionTime) {
		this.actionName = actionName;
		this.actionTime = actionTime;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionTime() {
		return actionTime;
	}
}
