/*
 * Service contract over the CRUD base service, addressing tables by dataKey, that adds row
 * counting, clearing a whole table and relation queries.
 */
package com.lorsabex.data.crud.orm;

import com.lorsabex.data.crud.services.CrudAccessBaseV2Service;

public interface OrmDBService<T> extends CrudAccessBaseV2Service {

    /**
     * 获取表的信息量
     */
    long searchDataCount(String dataKey);

    /**
     * 删除表中所有数据
     *
     * @param dataKey 数据项dataKey
     */
    String deleteAllDataOfTable(String dataKey);

    /**
     * 关联数据项按条件查询的关联数据
     */
    String relationData(String dataKey, String params);

}
