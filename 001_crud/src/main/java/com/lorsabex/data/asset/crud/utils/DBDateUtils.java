package com.lorsabex.data.asset.crud.utils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;

public class DBDateUtils {
	
	private static final  String  ORACLE_DATE_FORMAT="yyyy-mm-dd hh24:mi:ss";
	public   static  String dbType;
	/**
	 * The value is a bound placeholder (DynamicSQLBuilder.bind). Oracle gets a to_date call with the
	 * fixed format around it. Any other type, including an unset one, gets the placeholder itself.
	 */
	public  static  String ChartoDate(Object object){
		String value = String.valueOf(object);
		if(StringUtils.equalsIgnoreCase("oracle", dbType)){
			 return " to_date ("+value+", '"+ORACLE_DATE_FORMAT+"')";
		}
		  else  if(StringUtils.equalsIgnoreCase("mysql", dbType)){
			return " "+value;
				
		}else{
			return " "+value;
		}
		
	}
	
	@Value("${crud.db.type}")
	public   void setDbType(String dbType) {
		DBDateUtils.dbType = dbType;
	}

}
