/*
 * Routes a MyHouse lookup reply to the picker for the current step, choosing it from parentId and
 * level.
 */
package unnamed;

import com.welvanix.mine.MyHouse;

import org.json.JSONException;

public class HouseResultHandler implements ResponseCallback {

	final MyHouse house;
	
	public HouseResultHandler(MyHouse house) {
		this.house = house;
	}

	@Override
	public void callback(String string) {
		try {
			// parentId -1 shows the plot picker and 0 the building picker; otherwise level 2 or 3
			// selects the unit or room picker. Any other level ignores the reply, and a
			// non-numeric parentId throws NumberFormatException, which is not caught here.
			if (Integer.parseInt(house.parentId) == -1) {
				//选择小区
				house.showPlotPicker(string);
			} else if (Integer.parseInt(house.parentId) == 0) {
				//选择楼座栋
				house.showBuildPicker(string);
			} else if (house.level.equals("2")) {
				house.showUnitPicker(string);
			} else if (house.level.equals("3")) {
				//选择房间
				house.showRoomPicker(string);
			}
		} catch (JSONException e) {
			AppUtils.reportException(house,e);
		}
	}

}
