/*
 * MyBatis mapper contract for generic table access. Every operation except the delete-all takes a
 * DynamicSQLBuilder whose fragments and bound params describe the statement, and reads return rows
 * mapped to T or a count. deleteAllDataOfTable takes only a table name, which is bound under the
 * parameter name tableName.
 */
package com.lorsabex.data.asset.crud.mappers;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CrudMapper<T> extends Serializable {

    void insert(DynamicSQLBuilder dynamicSQL);

    void insertDynamic(DynamicSQLBuilder dynamicSQL);

    void batchInsert(DynamicSQLBuilder dynamicSQL);

    void batchInsertDynamic(DynamicSQLBuilder dynamicSQL);

    void update(DynamicSQLBuilder dynamicSQL);

    void deleteById(DynamicSQLBuilder dynamicSQL);

    void batchDeleteByIds(DynamicSQLBuilder dynamicSQL);

    T getDataById(DynamicSQLBuilder dynamicSQL);

    /**
     * 根据查询条件获取表内数据
     */
    List<T> getDatasByCondition(DynamicSQLBuilder dynamicSQL);

    /**
     * 获取表内数据数量
     */
    long getDataCount(DynamicSQLBuilder dynamicSQL);

    void deleteAllDataOfTable(@Param("tableName") String tableName);
}
