package com.lorsabex.data.crud.mappers;

/**
 * @Filename: CrudMysqlMapper.java
 */
public interface CrudMysqlMapper<T> extends CrudMapper<T> {
}
