package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.crud.orm.adapter.MetaData;

public class PrefixMatchSQLBuilder implements SQLBuilder {
    private MetaData metaData;
    private Object value;

    public PrefixMatchSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

	@Override
	public String toSQL() {
		StringBuilder builder = new StringBuilder();
		if(!metaData.isRelation()){
			builder.append("T.");
		}
		builder.append(metaData.getField());
		builder.append(" LIKE ");
		builder.append("'").append(String.valueOf(value).replace("'", "''")).append("%'");
		return builder.toString();
	}

}
