/*
 * Join kinds, each carrying the integer code that DynamicSQLBuilder.JOIN compares against and a
 * label.
 */
package com.lorsabex.data.asset.crud.orm.adapter;

public enum JoinType {

	LEFTJOIN(1, "左连接"),

	RIGHTJOIN(2, "右连接"),

	INNERJOIN(3, "内连接");

	private int value;

	private String description;

	private JoinType(int value, String description) {
		this.value = value;
		this.description = description;
	}

	public int value() {
		return this.value;
	}

	public String description() {
		return this.description;
	}

	/**
	 * Linear search by code that returns null for an unknown code such as 0, so callers must check
	 * the result.
	 */
	public static JoinType valueOf(int value) {
		for (JoinType type : JoinType.values()) {
			if (type.value() == value) {
				return type;
			}
		}
		return null;
	}
}
