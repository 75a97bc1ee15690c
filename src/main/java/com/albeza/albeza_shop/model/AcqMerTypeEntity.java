/*
 * Holds one selectable item: a code (sys_value), a display name (sys_name), an int icon resource
 * id and a selected flag. The no-argument constructor leaves both strings null, resId 0 and the
 * flag false, and each setter changes only its own field.
 */
package com.albeza.albeza_shop.model;

public class AcqMerTypeEntity {

	private String sys_value;//编码
	private String sys_name;//名字
	private int resId;//图标资源ID
	private boolean isSelected;

	public AcqMerTypeEntity() {
	}

	public AcqMerTypeEntity(String sys_value, String sys_name, int resId, boolean isSelected) {
		this.sys_value = sys_value;
		this.sys_name = sys_name;
		this.resId = resId;
		this.isSelected = isSelected;
	}

	public String getSys_value() {
		return sys_value;
	}

	public void setSys_value(String sys_value) {
		this.sys_value = sys_value;
	}

	public String getSys_name() {
		return sys_name;
	}

	public void setSys_name(String sys_name) {
		this.sys_name = sys_name;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
