/*
 * Serializable value object of one store, every field a String set once by a 27-argument
 * constructor, with out the only field that has a setter. Being Serializable lets the whole object
 * travel as an Intent extra, and the five getters at the end return existing fields under other
 * names.
 */
package unnamed;

import java.io.Serializable;

/**
 * A member's store as PropertyStore returns it; passed between the store screens as the "data" extra.
 */
public class StoreInfo implements Serializable {

	/**
	 * A fixed serial version lets a passed instance read back after compatible field changes;
	 * change it only when older forms must be refused.
	 */
	private static final long serialVersionUID = 1L;

	private String storeId;
	private String storeName;
	private String storeDesc;
	private String cateId;
	private String plotId;
	private String phone;
	private String address;
	/**
	 * Coordinates stay the strings received; nothing here parses them into numbers.
	 */
	private String addressX;
	private String addressY;
	private String startTime;
	private String endTime;
	/**
	 * out has a setter so a screen can change it on the instance it holds while every other field
	 * stays as built.
	 */
	private String out;
	private String outAmount;
	private String outFee;
	private String outRange;
	private String logo;
	private String status;
	private String pstatus;
	private String isCheck;
	private String storeIdentify;
	private String addTime;
	private String updateTime;
	private String viewNumber;
	private String dialogNumber;
	private String ownerName;
	private String plotName;
	private String cateName;

	/**
	 * All 27 arguments are Strings in a fixed order, so a swapped pair compiles silently; match
	 * each position to the field list above when building one.
	 */
	public StoreInfo(String storeId, String storeName, String storeDesc, String cateId, String plotId, String phone, String address, String addressX, String addressY, String startTime, String endTime, String out, String outAmount, String outFee, String outRange, String logo, String status, String pstatus, String isCheck, String storeIdentify, String addTime, String updateTime, String viewNumber, String dialogNumber, String ownerName, String plotName, String cateName) {
		this.storeId = storeId;
		this.storeName = storeName;
		this.storeDesc = storeDesc;
		this.cateId = cateId;
		this.plotId = plotId;
		this.phone = phone;
		this.address = address;
		this.addressX = addressX;
		this.addressY = addressY;
		this.startTime = startTime;
		this.endTime = endTime;
		this.out = out;
		this.outAmount = outAmount;
		this.outFee = outFee;
		this.outRange = outRange;
		this.logo = logo;
		this.status = status;
		this.pstatus = pstatus;
		this.isCheck = isCheck;
		this.storeIdentify = storeIdentify;
		this.addTime = addTime;
		this.updateTime = updateTime;
		this.viewNumber = viewNumber;
		this.dialogNumber = dialogNumber;
		this.ownerName = ownerName;
		this.plotName = plotName;
		this.cateName = cateName;
	}

	public String getStoreId() { return storeId; }
	public String getStoreName() { return storeName; }
	public String getStoreDesc() { return storeDesc; }
	public String getCateId() { return cateId; }
	public String getPlotId() { return plotId; }
	public String getPhone() { return phone; }
	public String getAddress() { return address; }
	public String getAddressX() { return addressX; }
	public String getAddressY() { return addressY; }
	public String getStartTime() { return startTime; }
	public String getEndTime() { return endTime; }
	public String getOut() { return out; }
	/**
	 * Changes this object in place, so any code holding the same reference sees the new value.
	 */
	public void setOut(String out) { this.out = out; }
	public String getOutAmount() { return outAmount; }
	public String getOutFee() { return outFee; }
	public String getOutRange() { return outRange; }
	public String getLogo() { return logo; }
	public String getStatus() { return status; }
	public String getPstatus() { return pstatus; }
	public String getIsCheck() { return isCheck; }
	public String getStoreIdentify() { return storeIdentify; }
	public String getAddTime() { return addTime; }
	public String getUpdateTime() { return updateTime; }
	public String getViewNumber() { return viewNumber; }
	public String getDialogNumber() { return dialogNumber; }
	public String getOwnerName() { return ownerName; }
	public String getPlotName() { return plotName; }
	public String getCateName() { return cateName; }

	/** Names the store screens read the same fields by. */
	public String getTitle() { return storeName; }
	/**
	 * getGoMoney and getToMoney are outAmount and outFee under other names; altering either getter
	 * changes what the store screens show for those amounts.
	 */
	public String getGoMoney() { return outAmount; }
	public String getToMoney() { return outFee; }
	public String getRange() { return outRange; }
	/**
	 * Returns storeIdentify, not logo, so this getter and getLogo can give different values.
	 */
	public String getImageUrl() { return storeIdentify; }
}
