package com.lorsabex.data.catalog.mappers;

import com.lorsabex.data.catalog.adapter.SQLAdapter;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.DataItemLineage;
import com.lorsabex.data.catalog.entity.ItemContConf;
import com.lorsabex.data.catalog.entity.ItemElemConf;
import com.lorsabex.data.catalog.entity.RelationElement;
import com.lorsabex.data.catalog.entity.RelationItem;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Description: 列表元数据Dao接口
 */
public interface DataItemMapper {

    /**
     * 创建一个原子型数据的时候判断dataItem表是否存在重复itemName或者重复的cnName
     * 
     * @param dataItem
     * 
     * @return
     */
    int checkDataItem(DataItem dataItem);

    /**
     * 编辑一个原子型数据的时候判断dataItem表是否存在除自己之外的相同itemName或者相同的cnName
     * 
     * @param dataItem
     * 
     * @return
     */
    int checkDataItemBesidesId(DataItem dataItem);

    /**
     * 插入一个数据
     * 
     * @param bean
     */
    void insert(DataItem bean);

    /**
     * 插入数据亲缘关系表
     * 
     * @param bean
     */
    void insertKinship(DataItemLineage bean);

    /**
     * 更新
     * 
     * @param bean
     */
    void update(DataItem bean);

    /**
     * 根据ID查询模板数据的亲缘关系
     *
     * @param id
     */
    DataItemLineage getTempletItem(Long id);


    /**
     * 根据ID查询生成的原子数据
     *
     * @param id
     */
    List<DataItemLineage> getGenerateItem(Long id);

    /**
     * 根据ID删除
     * 
     * @param id
     */
    void deleteById(long id);

    /**
     * 根据ID获取内容
     * 
     * @param id
     */
    DataItem getById(Long id);

    /**
     * 分页查询
     * 
     * @param dataItem
     * @return
     */
    List<DataItem> selectPager(DataItem dataItem);

    /**
     * 分页查询 引用次数多的排前面
     * 
     * @param dataItem
     * @return
     */
    List<DataItem> selectPagerOrderByQuote(DataItem dataItem);

    /**
     * 根据列表元数据Id查询关联的基本元数据
     * 
     * @param itemId
     * @return
     */
    List<DataElement> queryDataElementByItemId(long itemId);

    /**
     * 保存物理表
     * 
     * @param adapter
     */
    void saveDataItem(SQLAdapter adapter);

    /**
     * 将新建的容器插入itemCont关联表
     * 
     * @param beanList
     */
    void saveItemCont(List<ItemContConf> beanList);

    /**
     * 根据数据列表ID删除关联的容器和列表数据
     * 
     * @param itemId
     */
    void deleteItemContByItemId(Long itemId);

    /**
     * 根据数据列表ID和容器ID删除关联的容器和列表数据
     * 
     * @param param
     */
    void deleteItemContByItemIdContId(Map<String, Long> param);

    /**
     * 根据数据列表ID查询关联的容器
     * 
     * @param itemId
     * @return
     */
    List<DataContainer> queryDataContainerByItemId(Long itemId);

    /**
     * ItemElem插入
     * 
     * @param beanList
     */
    void saveItemElem(List<ItemElemConf> beanList);

    /**
     * 根据列表元数据的 ID 删除关联的删除数据
     * 
     * @param itemId
     */
    void deleteItemElemByItemId(Long itemId);

    /**
     * 维护item_item之间的关联关系
     * 
     * @param bean
     */
    void insertRelationItem(RelationItem bean);

    /**
     * 维护item_elem之间的关联关系
     * 
     * @param bean
     */
    void insertRelationElement(RelationElement bean);

    /**
     * 根据业务与数据源查询数据列表
     * 
     * @param param
     * @return
     */
    List<DataItem> queryDataItemByBusinessCode(Map<String, String> param);

    /**
     * 查询所有数据源
     * 
     * @return
     */
    List<String> queryDatasourceList(String industry);

    /**
     * 查询静态数据数量
     *
     * @return
     */
    int queryStaticDataNum(Map<String, String> param);

    /**
     * 查询动态数据数量
     *
     * @return
     */
    int queryDynDataNum(Map<String, String> param);

    /**
     * 根据数据源查询数据列表
     * 
     * @param param
     * @return
     */
    List<DataItem> queryDataItemByDataSource(Map<String, String> param);
    
    /**
     * Filtered by one industry; queryAllDataItems below takes no industry argument.
     */
    List<DataItem> queryAllDataItemsByIndustry(String industry);
    
    List<DataItem> queryAllDataItems();

    /**
     * Returns a list, because one cnName may match several items.
     */
    List<DataItem> querDataItemByCnName(String cnName);

    /**
     * Single result: more than one matching row makes MyBatis throw, and no match gives null.
     */
    DataItem queryDataItemByItemName(String itemName);
    
    /**
     * The map values are Long, and the key names must match the statement's parameters.
     */
    void updateDataItemDataCount(Map<String, Long> params);
    
    Integer checkDataItemByItemName(String itemName);

    Integer checkDataItemByCnName(String cnName);
    
    List<RelationItem> getRelationItemByItemId(Long itemId);
    
    List<RelationElement> getRelationElementByRelationItemId(Long relationItemId);
    
    void deleteRelationItemByDataItemId(Long itemId);

    void deleteRelationElementByRelationItemId(Long relationItemId);

    /**
     * Primitive long return: when no row matches, MyBatis throws instead of returning 0 or null.
     */
    long getIdByItemName(String itemName);

    /**
     * Same as getIdByItemName: a fieldName with no match makes the call throw.
     */
    long getIdByElementName(String fieldName);

    /**
     * Both keys take Long values, and their names come from the mapping statement.
     */
    void deleteElementItem(Map<String, Long> params);

    /**
     * Only the item id is passed; the status that gets written is fixed inside the statement.
     */
    void updatePublishStatus(Long itemId);

    Integer countItem(@Param("industry") String industry);

}
