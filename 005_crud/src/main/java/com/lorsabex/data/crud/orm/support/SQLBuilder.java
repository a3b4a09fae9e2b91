package com.lorsabex.data.crud.orm.support;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;

/**
 * sql拼接器
 */
public interface SQLBuilder {
    /**
     * @param dynamicSQL 值以它的绑定参数写入片段
     */
    String toSQL(DynamicSQLBuilder dynamicSQL);
}
