package com.lorsabex.data.crud.utils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;

public class DBDateUtils {

	private static final String ORACLE_DATE_FORMAT = "yyyy-mm-dd hh24:mi:ss";

	public static  String dbType ;

	/**
	 * Renders a value as a SQL literal for the configured dbType. On Oracle, a value like a'b
	 * becomes a to_date call wrapping 'a''b'.
	 */
	public static String ChartoDate(Object object) {
		if (StringUtils.equalsIgnoreCase("oracle", dbType)) {
			return new StringBuilder().append(" to_date ('").append(escapeQuotes(object))
					.append("', '").append(ORACLE_DATE_FORMAT).append("')")
					.toString();
		} else if (StringUtils.equalsIgnoreCase("mysql", dbType)) {

			// MySQL also treats the backslash as an escape character
			return (new StringBuilder().append(" '")
					.append(escapeQuotes(String.valueOf(object).replace("\\", "\\\\")))
					.append("'")).toString();

		} else {
			// Any other or unset dbType gives a plain quoted literal, e.g. a'b becomes  'a''b'.
			return (new StringBuilder().append(" '").append(escapeQuotes(object))
					.append("'")).toString();
		}
	}

	// Doubles single quotes so the value stays inside the SQL string literal
	private static String escapeQuotes(Object object) {
		return String.valueOf(object).replace("'", "''");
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
