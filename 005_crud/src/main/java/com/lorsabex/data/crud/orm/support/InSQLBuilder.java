/*
 * Renders an IN condition from a comma-separated value, binding each item through the
 * DynamicSQLBuilder passed to toSQL. Date columns have each bound item wrapped by
 * DBDateUtils.ChartoDate, while string and other types bind the raw text.
 */
package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.utils.DBDateUtils;

public class InSQLBuilder implements SQLBuilder{
	private MetaData metaData;
    private Object value;

    public InSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

	public MetaData getMetaData() {
		return metaData;
	}


	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}


	public Object getValue() {
		return value;
	}


	public void setValue(Object value) {
		this.value = value;
	}


	@Override
	public String toSQL(DynamicSQLBuilder dynamicSQL) {
		StringBuilder builder = new StringBuilder();
		if(!metaData.isRelation()){
			builder.append("T.");
		}
		builder.append(metaData.getField());
		builder.append(" IN ( ");
		// The value's string form is split on commas without trimming, so a, b binds a and a
		// space-led b; the list keeps the items in this order.
		String[] valueArr = value.toString().split(",");
		if(metaData.getDataType() == MetaDataType.STRING.value()){
			for(int i=0;i<valueArr.length;i++){
				// A comma precedes every item but the first: a,b gives T.field IN ( x,y ), where x
				// and y are the bind results.
				if (i>0){builder.append(",");}
				builder.append(dynamicSQL.bind(valueArr[i]));
			}			
		}else if(metaData.getDataType() == MetaDataType.DATE.value()){
			for(int i=0;i<valueArr.length;i++){
				if (i>0){builder.append(",");}
				builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(valueArr[i])));
			}			
		}else{
			for(int i=0;i<valueArr.length;i++){
				if (i>0){builder.append(",");}
				builder.append(dynamicSQL.bind(valueArr[i]));
			}	
		}		
		builder.append(" ) ");
		return builder.toString();
	}

}
