/*
 * Renders a LIKE condition that matches the given value anywhere inside one column, binding the
 * wrapped value through the DynamicSQLBuilder handed to toSQL.
 */
package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;

public class FuzzyMatchSQLBuilder implements SQLBuilder {
    private MetaData metaData;
    private Object value;

    public FuzzyMatchSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

      
    public Object getValue() {
        return value;
    }

  
    public void setValue(Object value) {
        this.value = value;
    }


	public MetaData getMetaData() {
		return metaData;
	}


	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}


	@Override
	public String toSQL(DynamicSQLBuilder dynamicSQL) {
		StringBuilder builder = new StringBuilder();
		// Relation fields already carry their table name as table.field, so only other fields get
		// the T. prefix.
		if(!metaData.isRelation()){
			builder.append("T.");
		}
		builder.append(metaData.getField());
		builder.append(" LIKE ");
		// Both branches bind the same text: value ab becomes %ab%, giving T.field LIKE followed by
		// the result of bind.
		if(metaData.getDataType() == MetaDataType.STRING.value()||metaData.getDataType() == MetaDataType.CLOB.value()){
			builder.append(dynamicSQL.bind("%" + value + "%"));
			return builder.toString();
		}
		builder.append(dynamicSQL.bind("%" + value + "%"));
		
		return builder.toString();
	}
	
	
}
