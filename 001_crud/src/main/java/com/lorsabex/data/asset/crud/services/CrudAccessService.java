package com.lorsabex.data.asset.crud.services;

import java.io.Serializable;

/**
 * 资产相关接口
 */
public interface CrudAccessService extends Serializable {
	

	/**
	 * 创建新的数据
	 * @param dataKey String 数据KEY
	 * @param dataJson String 新的数据json格式
	 * @return 创建后的数据json格式
	 */
	String create(String dataKey, String containerId, String dataJson);
	
	/**
	 * 批量创建新的数据
	 * @param dataKey String 数据KEY
	 * @param dataListJson String 新的数据列表json格式
	 * @return 创建后的数据json个数
	 */
	String batchCreate(String dataKey, String containerId, String dataListJson);
	
	/**
	 * 批量创建新的历史数据
	 * @param dataKey String 数据KEY
	 * @param dataListJson String 新的历史数据列表json格式
	 * @return 创建后的数据json个数
	 */
	String batchCreateHis(String dataKey, String containerId, String dataListJson);
	
	/**
	 * 更新数据
	 * @param dataKey String 数据KEY
	 * @param dataJson String 新的数据json格式
	 * @return 更新后的数据json格式
	 */
	String update(String dataKey, String containerId, String dataJson);

	/**
	 * 根据Id数据逻辑删除
	 * @param dataKey String 数据KEY
	 * @param id 数据ID
	 * @return 删除的条数
	 */
	String deleteById(String dataKey, String containerId, Object id);
	
	/**
	 * 根据Id物理删除
	 * @param dataKey String 数据KEY
	 * @param id 数据ID
	 * @return 删除的条数
	 */
	String removeById(String dataKey, String containerId, Object id);
	
	/**
	 * 根据Id列表批量逻辑删除
	 * @param dataKey String 数据KEY
	 * @param ids String id列表json数组格式
	 * @return 删除的条数
	 */
	String batchDeleteByIds(String dataKey, String containerId, String ids);
	
	
	/**
	 * 根据Id列表批量物理删除
	 * @param dataKey String 数据KEY
	 * @param ids String id列表json数组格式
	 * @return 删除的条数
	 */
	String batchRemoveByIds(String dataKey, String containerId, String ids);
	

	/**
	 * 根据Id查询数据
	 * @param dataKey String 数据KEY
	 * @param id
	 * @return 指定ID的信息
	 */
	String searchDataById(String dataKey, String containerId, Object id);

	/**
	 * 根据条件查询数据
	 * @param dataKey String 数据KEY
	 * @param paramJson 查询条件适配，包含有查询字段和查询模式
	 * @return 符合条件的数据列表json格式
	 */
	String searchDataByParam(String dataKey, String containerId, String... paramJson);

	/**
	 * 条件查询分页数据
	 * @param dataKey String 数据KEY
	 * @param pageJson 分页信息
	 * @param paramJson 查询条件适配，包含有查询字段和查询模式
	 * @return 返回指定页码是指定条数的数据
	 */
	String searchDataByPage(String dataKey, String containerId, String pageJson, String... paramJson);
	
	/**
	 * 统计数据的个数
	 * @param dataKey String 数据KEY
	 * @param paramJson 条件 
	 * @return 按条件统计数据的个数
	 */
	String searchDataCount(String dataKey, String containerId,String... paramJson);
	

	/**
	 * 数据聚合查询
	 * @param dataKey String 数据KEY
	 * @param containerId String 容器ID
	 * @param relationParam String 关系命令字
	 * @return 返回查询结果
	 */
	String relationData(String dataKey, String containerId, String relationParam);

	/**
	 * 物理删除整张表的数据
	 * @param dataKey String 数据KEY
	 * @param containerId String 容器ID
	 * @return 执行结果
	 */
	String deleteAllDataOfTable(String dataKey, String containerId);
}
