/*
 * Renders an inclusive upper bound, column then " <= " then the bound value. For AGE 40 it gives
 * "T.AGE <= " plus the bind text, so the age-40 row is kept together with everything below it.
 */
package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.utils.DBDateUtils;

public class LessThanMatchSQLBuilder implements SQLBuilder {
    private MetaData metaData;
    private Object value;

    public LessThanMatchSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

	@Override
	public String toSQL(DynamicSQLBuilder dynamicSQL) {
		StringBuilder builder = new StringBuilder();
		// Relation fields go in without the T. prefix that base-item columns get.
		if(!metaData.isRelation()){
			builder.append("T.");
		}
		builder.append(metaData.getField());
		builder.append(" <= ");
		// STRING and CLOB bind String.valueOf(value); DATE binds the value and ChartoDate wraps
		// the bound text; any other data type binds the value unchanged.
		if(metaData.getDataType() == MetaDataType.STRING.value()||metaData.getDataType() == MetaDataType.CLOB.value()){
			builder.append(dynamicSQL.bind(String.valueOf(value)));
		}else if(metaData.getDataType() == MetaDataType.DATE.value()){
			builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(value)));
		}else{
			builder.append(dynamicSQL.bind(value));
		}
		return builder.toString();
	}

}
