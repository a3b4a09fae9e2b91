package com.lorsabex.data.catalog.util;

/**
 * Name conversions between database names (USER_NAME) and Java/JSON names (userName). Shared by
 * the catalog and both crud parts.
 */
public class FieldUtil {

	private static final char UNDERLINE = '_';

	/**
	 * Column name to attribute name: backquotes are removed, every letter is lower-cased, each
	 * "_" is dropped and the letter after it upper-cased. "ID" gives "id", "USER_NAME" and
	 * "user_name" give "userName", "_ORDER_USER_SHOP" gives "OrderUserShop". The result never
	 * contains "_".
	 */
	public static String underlineToCamel(String param) {
		String str = param.replace("`", "").toLowerCase();
		StringBuilder builder = new StringBuilder(str.length());
		boolean upper = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == UNDERLINE) {
				upper = true;
			} else if (upper) {
				builder.append(Character.toUpperCase(c));
				upper = false;
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * Table or alias name to the prefix of a result key "prefix_attribute": like
	 * underlineToCamel, with the first letter upper-cased. "BS_ZONE" gives "BsZone", "T0" gives
	 * "T0". The result never contains "_".
	 */
	public static String underlineToCamelFirst(String param) {
		String str = underlineToCamel(param);
		if (str.length() == 0) {
			return str;
		}
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * Attribute name to column name: "_" before each upper-case letter, which is lower-cased.
	 * "userName" gives "user_name", "speed" stays "speed".
	 */
	public static String camelToUnderline(String param) {
		StringBuilder builder = new StringBuilder(param.length() + 4);
		for (int i = 0; i < param.length(); i++) {
			char c = param.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					builder.append(UNDERLINE);
				}
				builder.append(Character.toLowerCase(c));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

}
