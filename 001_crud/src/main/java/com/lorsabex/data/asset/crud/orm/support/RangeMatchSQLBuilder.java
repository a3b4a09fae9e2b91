/*
 * Renders a BETWEEN condition over two bound ends, so both bounds are inclusive under SQL rules.
 * The column is prefixed with "T." unless its metadata is flagged as relation. DATE columns wrap
 * each bound end in DBDateUtils.ChartoDate, while every other type binds both ends as their string
 * text.
 */
package com.lorsabex.data.asset.crud.orm.support;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.utils.DBDateUtils;
import com.lorsabex.data.catalog.dictionary.MetaDataType;

public class RangeMatchSQLBuilder implements SQLBuilder{

		private MetaData metaData; //数据库字段
		private Object fromValue; //目标区间起始值
		private Object toValue;  //目标区间结束值
		public RangeMatchSQLBuilder(MetaData metaData,Object fromValue,Object toValue){
			this.metaData = metaData;
			this.fromValue = fromValue;
			this.toValue = toValue;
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
			//若该字段的元数据不为联立数据，则加上字段前缀
			StringBuilder builder = new StringBuilder();
			if(false == metaData.isRelation()){
				builder.append("T.");
			}
			
			builder.append(metaData.getField());
			// The order of the two ends is kept as given. If fromValue is greater than toValue,
			// the condition matches no rows.
			builder.append(" BETWEEN ");
			//若key为字符串类型，fromValue和toValue值都以绑定参数带入
			if(metaData.getDataType() == MetaDataType.STRING.value()){
				// String.valueOf turns a null end into the text "null" rather than leaving the
				// bound out, so "1" and null bind "1" and "null".
				builder.append(dynamicSQL.bind(String.valueOf(fromValue)));
				builder.append(" AND ");
				builder.append(dynamicSQL.bind(String.valueOf(toValue)));
			}
			//若为日期key，则将日期源数据转换为日期格式去比较查询范围
			else if(metaData.getDataType() == MetaDataType.DATE.value()){
				// Here the raw objects, not their string forms, go to bind before ChartoDate wraps
				// each placeholder.
				builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(fromValue)));
				builder.append(" AND ");
				builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(toValue)));
			}
			//若key为非字符串类型，value值同样以字符串参数带入
			else{
				// INTEGER and other non-STRING, non-DATE types bind exactly as STRING does, e.g. 5
				// and 9 give "T.COL BETWEEN <p1> AND <p2>".
				builder.append(dynamicSQL.bind(String.valueOf(fromValue)));
				builder.append(" AND ");
				builder.append(dynamicSQL.bind(String.valueOf(toValue)));
			}
			return builder.toString();
		}

	}
