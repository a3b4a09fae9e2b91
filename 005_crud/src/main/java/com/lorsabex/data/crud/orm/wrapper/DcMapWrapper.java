package com.lorsabex.data.crud.orm.wrapper;

import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.wrapper.MapWrapper;

import com.lorsabex.data.catalog.util.FieldUtil;

/**
 * Map wrapper that, with mapUnderscoreToCamelCase on, camel-cases all-upper-case column labels
 * (ID -> id, ROW_ID -> rowId). Mixed-case labels are the quoted aliases the crud SQL already
 * builds (userName, BsZone_zoneName) and are kept as they are.
 */
public class DcMapWrapper extends MapWrapper {

	public DcMapWrapper(MetaObject metaObject, Map<String, Object> map) {
		super(metaObject, map);
	}

	@Override
	public String findProperty(String name, boolean useCamelCaseMapping) {
		if (useCamelCaseMapping && name.equals(name.toUpperCase())) {
			return FieldUtil.underlineToCamel(name);
		}
		return name;
	}

}
