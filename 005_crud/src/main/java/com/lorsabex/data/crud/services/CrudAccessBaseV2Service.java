package com.lorsabex.data.crud.services;

import java.io.Serializable;

/**
 * Data access operations addressed by dataKey. Every method returns its outcome as a String, and
 * the implementations shown also turn reflective call errors into a returned string rather than
 * throwing them. paramJson is varargs, which Java allows only as the last parameter. That is why
 * searchDataByPage takes pageJson first, and callers may pass no parameters at all.
 */
public interface CrudAccessBaseV2Service extends Serializable
{
    /**
     * 新增
     * @param dataKey
     * @param dataJson
     * @return
     */
    public String create( String dataKey, String dataJson );

    /**
     * 批量保存历史
     * @param dataKey
     * @param dataListJson
     * @return
     */
    public String batchCreateHis( String dataKey, String dataListJson );

    /**
     * 批量新增
     * @param dataKey
     * @param dataListJson
     * @return
     */
    public String batchCreate( String dataKey, String dataListJson );

    /**
     * 修改
     * @param dataKey
     * @param dataJson
     * @return
     */
    public String update( String dataKey, String dataJson );

    /**
     * 删除
     * @param dataKey
     * @param id
     * @return
     */
    public String deleteById( String dataKey, Object id );

    /**
     * 逻辑删除
     * @param dataKey
     * @param id
     * @return
     */
    public String removeById( String dataKey, Object id );

    /**
     * 批量删除
     * @param dataKey
     * @param ids
     * @return
     */
    public String batchDeleteByIds( String dataKey, String ids );

    /**
     * 批量逻辑删除
     * @param dataKey
     * @param ids
     * @return
     */
    public String batchRemoveByIds( String dataKey, String ids );

    /**
     * 查询通过ID
     * @param dataKey
     * @param id
     * @return
     */
    public String searchDataById( String dataKey, Object id );

    /**
     * 查询通过参数
     * @param dataKey
     * @param paramJson
     * @return
     */
    public String searchDataByParam( String dataKey, String... paramJson );

    /**
     * 查询通过page
     * @param dataKey
     * @param paramJson
     * @param pageJson
     * @return
     */
    public String searchDataByPage( String dataKey, String pageJson, String... paramJson );

    /**
     * 查询总数
     * @param dataKey
     * @param paramJson
     * @return
     */
    public String searchDataCount(String dataKey, String... paramJson);
}
