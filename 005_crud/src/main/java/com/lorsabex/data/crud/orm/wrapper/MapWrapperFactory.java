/*
 * Lets MyBatis wrap every non-null Map result in a DcMapWrapper: MyBatis asks hasWrapperFor first,
 * and gets a wrapper only on true.
 */
package com.lorsabex.data.crud.orm.wrapper;

import java.util.Map;

import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.wrapper.ObjectWrapper;
import org.apache.ibatis.reflection.wrapper.ObjectWrapperFactory;

public class MapWrapperFactory implements ObjectWrapperFactory {

	@Override
	public ObjectWrapper getWrapperFor(MetaObject metaObject, Object object) {
		// The unchecked cast depends on hasWrapperFor having accepted this object.
		return new DcMapWrapper(metaObject, (Map) object);
	}

	@Override
	public boolean hasWrapperFor(Object object) {
		// Any Map implementation qualifies; null gives false, so MyBatis keeps its default
		// handling.
		if (object != null && object instanceof Map) {
			return true;
		} else {
			return false;
		}
	}

}
