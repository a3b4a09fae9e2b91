package com.lorsabex.data.crud.utils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;

public class DBDateUtils {

	private static final String ORACLE_DATE_FORMAT = "yyyy-mm-dd hh24:mi:ss";

	public static  String dbType ;

	/**
	 * Renders a bound value (a placeholder from DynamicSQLBuilder.bind) as a date for the configured dbType:
	 * on Oracle a to_date call around it, elsewhere the value itself.
	 */
	public static String ChartoDate(Object object) {
		if (StringUtils.equalsIgnoreCase("oracle", dbType)) {
			return new StringBuilder().append(" to_date (").append(object)
					.append(", '").append(ORACLE_DATE_FORMAT).append("')")
					.toString();
		} else {
			return " " + object;
		}
	}

	/**
	 * The instance setter fills a static field, so static callers see the type only after this has
	 * run.
	 */
	@Value("${crud.db.type}")
	public  void setDbType(String dbType) {
		DBDateUtils.dbType = dbType;
	}

}
