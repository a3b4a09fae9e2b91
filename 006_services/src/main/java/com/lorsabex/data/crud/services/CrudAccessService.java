package com.lorsabex.data.crud.services;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation, and any field it holds, must itself be
 * serializable.
 */
public interface CrudAccessService extends Serializable {
    String create(String  tableName, String  data);

    String batchCreate(String  tableName, String  dataList);

    String batchCreateHis(String  tableName, String  dataList);

    String update(String  tableName, String  data);

    String deleteById(String  tableName, Object id);

    String removeById(String  tableName, Object id);

    String batchDeleteByIds(String  tableName, String  idList);

    String batchRemoveByIds(String  tableName, String  idList);

    String searchDataById(String  tableName, Object id);

    /**
     * The varargs param may arrive empty, so implementations must accept a call with no
     * parameters.
     */
    String searchDataByParam(String  tableName, String ... param);

    String searchDataByPage(String  tableName, String  pageInfo, String ... param);

    String searchDataCount(String  tableName, String ... param);

    String relationData(String  rtName, String  params);

    String deleteAllDataOfTable(String  tableName);
}
