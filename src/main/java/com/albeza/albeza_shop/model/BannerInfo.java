/*
 * Carries one banner record on top of JsonHeader: identifiers, two link strings, name, status,
 * online and offline times, team, weight and a local resID. Every member is a plain getter and
 * setter pair with no checks, so values read back exactly as they were set.
 */
package com.albeza.albeza_shop.model;

public class BannerInfo extends JsonHeader {
	
	private String agent_no;
	private String banner_attachment;
	private int banner_id;
	private String banner_link;
	private String banner_link_two;
	private String banner_name;
	private String banner_status;
	/**
	 * offline_time and online_time are raw longs; no unit or time zone is applied here, so any
	 * conversion to a date happens in the caller.
	 */
	private long offline_time;
	private long online_time;
	private String team_id;
	/**
	 * weight is kept as a String, so ordering banners by it needs a numeric parse first; compared
	 * as text, "10" sorts before "9".
	 */
	private String weight;

	/**
	 * resID starts at -1 rather than Java's default 0, so a banner whose resID was never set reads
	 * back as -1.
	 */
	private int resID = -1;

	public String getAgent_no() {
		return agent_no;
	}
	public void setAgent_no(String agent_no) {
		this.agent_no = agent_no;
	}
	public String getBanner_attachment() {
		return banner_attachment;
	}
	public void setBanner_attachment(String banner_attachment) {
		this.banner_attachment = banner_attachment;
	}
	public int getBanner_id() {
		return banner_id;
	}
	public void setBanner_id(int banner_id) {
		this.banner_id = banner_id;
	}
	public String getBanner_link() {
		return banner_link;
	}
	public void setBanner_link(String banner_link) {
		this.banner_link = banner_link;
	}
	public String getBanner_name() {
		return banner_name;
	}
	public void setBanner_name(String banner_name) {
		this.banner_name = banner_name;
	}
	public String getBanner_status() {
		return banner_status;
	}
	public void setBanner_status(String banner_status) {
		this.banner_status = banner_status;
	}
	public long getOffline_time() {
		return offline_time;
	}
	public void setOffline_time(long offline_time) {
		this.offline_time = offline_time;
	}
	public long getOnline_time() {
		return online_time;
	}
	public void setOnline_time(long online_time) {
		this.online_time = online_time;
	}
	public String getTeam_id() {
		return team_id;
	}
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	/**
	 * banner_link_two is independent of banner_link; setting one never touches the other.
	 */
	public String getBanner_link_two() {
		return banner_link_two;
	}

	public void setBanner_link_two(String banner_link_two) {
		this.banner_link_two = banner_link_two;
	}
}
