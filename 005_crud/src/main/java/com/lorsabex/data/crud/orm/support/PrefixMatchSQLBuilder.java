/*
 * Renders a prefix match as the column, " LIKE " and the bound text of the value followed by a
 * percent sign, with no branch on data type. For value "a" the bound text is "a%", which matches
 * ann but not cat.
 */
package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;

public class PrefixMatchSQLBuilder implements SQLBuilder {
    private MetaData metaData;
    private Object value;

    public PrefixMatchSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

	@Override
	public String toSQL(DynamicSQLBuilder dynamicSQL) {
		StringBuilder builder = new StringBuilder();
		if(!metaData.isRelation()){
			builder.append("T.");
		}
		builder.append(metaData.getField());
		builder.append(" LIKE ");
		builder.append(dynamicSQL.bind(value + "%"));
		return builder.toString();
	}

}
