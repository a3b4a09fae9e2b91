/*
 * Describes one field for the SQL condition builders: a data type code, a field name and a
 * relation flag. The two-argument constructor leaves the relation flag false.
 */
package com.lorsabex.data.asset.crud.orm.adapter;

public class MetaData {

	private int dataType;

	private String field;

	/**
	 * Stays false unless it is set by the three-argument constructor or by setRelation.
	 */
	private boolean isRelation = false;

	public MetaData(int dataType, String field) {
		this.dataType = dataType;
		this.field = field;
	}

	public MetaData(int dataType, String field, boolean isRelation) {
		this.dataType = dataType;
		this.field = field;
		this.isRelation = isRelation;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public boolean isRelation() {
		return isRelation;
	}

	public void setRelation(boolean isRelation) {
		this.isRelation = isRelation;
	}
}
