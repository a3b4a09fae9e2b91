package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataItem;

import java.io.Serializable;

/**
 * This extends Serializable, so implementations and their non-transient fields must be
 * serializable. createContainer's trailing String varargs may be omitted, which yields an empty
 * array, or may receive an explicit null. checkDataExist returns a plain boolean, while every
 * other method returns a BackResult.
 */
public interface PluginCrudInterface extends Serializable {
    /**
     * 创建数据容器
     *
     * @param container
     * @return
     */
    BackResult createContainer(DataContainer container, String... serviceJson);

    /**
     * 数据容器配置变更
     *
     * @param container
     * @return
     */
    BackResult updateContainer(DataContainer container);

    /**
     * 数据容器删除
     *
     * @param container
     * @return
     */
    BackResult deleteContainer(DataContainer container);

    /**
     * 创建数据表
     *
     * @param container
     * @param item
     * @return
     */
    BackResult createTable(DataContainer container, DataItem item);

    /**
     * 修改数据表
     *
     * @param container
     * @param item
     * @return
     */
    BackResult updateTable(DataContainer container, DataItem item);

    /**
     * 增加字段
     *
     * @param container
     * @param item
     * @return
     */
    BackResult addField(DataContainer container, DataItem item);

    /**
     * 修改字段
     *
     * @param container
     * @param item
     * @return
     */
    BackResult updateField(DataContainer container, DataItem item);

    /**
     * 删除字段
     *
     * @param container
     * @param item
     * @return
     */
    BackResult deleteField(DataContainer container, DataItem item);

    /**
     * 删除表
     *
     * @param container
     * @param item
     * @return
     */
    BackResult deleteTable(DataContainer container, DataItem item);

    /**
     * 检测表修改是否可以执行
     *
     * @param container
     * @param item
     * @return
     */
    boolean checkDataExist(DataContainer container, DataItem item);
}
