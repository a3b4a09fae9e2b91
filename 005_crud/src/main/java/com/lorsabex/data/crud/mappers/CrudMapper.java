/*
 * MyBatis mapper for generic table access. Each operation takes a DynamicSQLBuilder whose clause
 * lists and params the mapped statement reads, so callers fill the builder before the call.
 */
package com.lorsabex.data.crud.mappers;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CrudMapper<T> extends Serializable {

    void insert(DynamicSQLBuilder builder);

    void insertDynamic(DynamicSQLBuilder builder);

    void batchInsert(DynamicSQLBuilder builder);

    void batchInsertDynamic(DynamicSQLBuilder builder);

    void update(DynamicSQLBuilder builder);

    void deleteById(DynamicSQLBuilder builder);

    void batchDeleteByIds(DynamicSQLBuilder builder);

    T getDataById(DynamicSQLBuilder builder);

    List<T> getDatasByCondition(DynamicSQLBuilder builder);

    /**
     * Returns a primitive long, so the mapped count query must yield exactly one non-null number.
     */
    long getDataCount(DynamicSQLBuilder builder);


    /**
     * 删除表中所有数据
     *
     * @param tableName 表名
     */
    void deleteAllDataOfTable(@Param("tableName") String tableName);
}
