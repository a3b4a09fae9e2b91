/*
 * Renders an inclusive BETWEEN condition on one column from a lower and an upper bound, each bound
 * through the DynamicSQLBuilder passed to toSQL. String columns bind the bounds' string forms.
 * Date columns wrap each bound fragment with DBDateUtils.ChartoDate, and other types bind the
 * bound objects as given.
 */
package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.utils.DBDateUtils;

public class RangeMatchSQLBuilder implements SQLBuilder {
    private MetaData metaData;
    /**
     * Lower bound, written after BETWEEN.
     */
    private Object fromValue;
    /**
     * Upper bound, written after AND.
     */
    private Object toValue;

    public RangeMatchSQLBuilder(MetaData metaData, Object fromValue, Object toValue) {
        this.metaData = metaData;
        this.fromValue = fromValue;
        this.toValue=toValue;
    }
	public Object getFromValue() {
		return fromValue;
	}
	public void setFromValue(Object fromValue) {
		this.fromValue = fromValue;
	}
	
	
	

	public Object getToValue() {
		return toValue;
	}
	public void setToValue(Object toValue) {
		this.toValue = toValue;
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
	        // Relation fields already hold table.field, so the T. prefix is added only to other
	        // fields.
	        if(!metaData.isRelation()){
				builder.append("T.");
			}
	        builder.append(metaData.getField());
	        builder.append(" BETWEEN ");
	        // String.valueOf turns a null bound into the text null. The order is always from and
	        // then to, so a lower bound above the upper bound matches no rows in SQL.
	        if(metaData.getDataType() == MetaDataType.STRING.value()){
	        	builder.append(dynamicSQL.bind(String.valueOf(fromValue)));
		        builder.append(" AND ");
		        builder.append(dynamicSQL.bind(String.valueOf(toValue)));
	        }else if(metaData.getDataType() == MetaDataType.DATE.value()){
	        	// Date bounds are bound as objects and the returned fragments converted: from x
	        	// and to y give field BETWEEN ChartoDate(x) AND ChartoDate(y) output.
	        	builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(fromValue)));
		        builder.append(" AND ");
		        builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(toValue)));
	        }else{
	        	builder.append(dynamicSQL.bind(fromValue));
		        builder.append(" AND ");
		        builder.append(dynamicSQL.bind(toValue));
	        }
	        
	        return builder.toString();
	    }
	
	
	

	
}
