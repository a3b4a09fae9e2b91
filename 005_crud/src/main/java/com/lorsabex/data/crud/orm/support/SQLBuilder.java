package com.lorsabex.data.crud.orm.support;

/**
 * sql拼接器
 */
public interface SQLBuilder {
    String toSQL();
}
