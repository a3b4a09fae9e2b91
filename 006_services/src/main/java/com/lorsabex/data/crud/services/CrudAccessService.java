/*
 * Declares a serializable service contract for create, update, delete, lookup, paging, count and
 * relation operations; every method takes a dataKey string first and returns a String, with batch
 * inputs also passed as single strings rather than collections.
 */
package com.lorsabex.data.crud.services;

import java.io.Serializable;

public interface CrudAccessService extends Serializable {
    String create(String dataKey, String data);

    String batchCreate(String dataKey, String dataList);

    String batchCreateHis(String dataKey, String dataList);

    String update(String dataKey, String data);

    String deleteById(String dataKey, Object id);

    String removeById(String dataKey, Object id);

    String batchDeleteByIds(String dataKey, String idList);

    String batchRemoveByIds(String dataKey, String idList);

    String searchDataById(String dataKey, Object id);

    /**
     * Search, page and count share a trailing varargs param, so callers may pass zero or more
     * strings after the key.
     */
    String searchDataByParam(String dataKey, String... param);

    String searchDataByPage(String dataKey, String pageInfo, String... param);

    String searchDataCount(String dataKey, String... param);

    String relationData(String dataKey, String params);

    String deleteAllDataOfTable(String dataKey);
}
