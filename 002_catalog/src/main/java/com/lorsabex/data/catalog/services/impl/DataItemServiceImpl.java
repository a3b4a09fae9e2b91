/*
 * Manages catalog data items of two kinds: base items, which own data elements and storage
 * containers, and relation items, which join other items by column pairs. Each operation reads and
 * writes item, link, relation and lineage rows through the mappers, and pushes schema changes to
 * storage by looking up a plugin object for each container type in PluginUtils and calling it by
 * reflection with a method name and (DataContainer, DataItem) arguments. After a change, most
 * write paths publish the item's data key on the Redis channel "dataKey". The class also renders
 * Java entity source text, either returned for preview or written under dirPath, plus SQL join
 * previews, lineage flows and graph data. The configured industry code is the shared default for
 * requests with a blank industry, and it selects the name and key prefix rules.
 */
package com.lorsabex.data.catalog.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.Category;
import com.lorsabex.data.catalog.entity.CountInfo;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.DataItemLineage;
import com.lorsabex.data.catalog.entity.DataKinshipFlow;
import com.lorsabex.data.catalog.entity.DataKinshipNode;
import com.lorsabex.data.catalog.entity.ItemContConf;
import com.lorsabex.data.catalog.entity.ItemElemConf;
import com.lorsabex.data.catalog.entity.RelationElement;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.catalog.entity.RelationLink;
import com.lorsabex.data.catalog.entity.RelationNode;
import com.lorsabex.data.catalog.mappers.DataContainerMapper;
import com.lorsabex.data.catalog.mappers.DataDicMapper;
import com.lorsabex.data.catalog.mappers.DataElementMapper;
import com.lorsabex.data.catalog.mappers.DataItemMapper;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.catalog.util.PluginUtils;
import com.lorsabex.data.common.access.Page;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.elasticsearch.common.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 数据项管理接口实现类
 */
@Service("dataItemService")
public class DataItemServiceImpl implements DataItemService
{

    /**
     * Default industry code. It replaces a blank industry on incoming items and queries, and it
     * alone picks the prefix rules in prepareDataKey, priview, createEntity and downloadEntity,
     * whatever industry the item itself carries.
     */
    @Value("${industry}")
    private String industry;

    /**
     * Target folder for generated entity sources: two levels above the classpath root, then
     * "entity/". It is resolved once per instance. createDir makes it on demand, and isWithinDir
     * keeps every generated file inside it.
     */
    private String dirPath = this.getClass().getResource("/").getPath() + "../../entity/";

    private static final Logger logger = LoggerFactory.getLogger(DataItemServiceImpl.class);

    /**
     * Main mapper for item rows, item-element and item-container link rows, relation rows and
     * lineage rows. The three mappers below are used for lookups by data key and for loading
     * single element or container rows by id.
     */
    @Autowired
    private DataItemMapper dataItemMapper;

    @Resource
    private DataDicMapper dataDicMapper;

    @Resource
    private DataElementMapper dataElementMapper;

    @Resource
    private DataContainerMapper dataContainerMapper;

    /**
     * 缓存
     */
    @Resource
    protected RedisTemplate<String, String> redisTemplate;

    /**
     * Loads one item for display. Both time fields are formatted, and then either the base-item
     * detail (containers, quote flag, elements led by a synthetic ID column) or the relation
     * detail (relation items whose item and column references are resolved to ids and Chinese
     * names) is attached. kinship also calls this method to load its starting item.
     */
    @Override
    public DataItem getById(Long id)
    {
        DataItem dataItem = dataItemMapper.getById(id);
        String dataKey = dataItem.getDataKey();
        // SimpleDateFormat is not thread-safe, so a new instance per call keeps concurrent
        // requests apart. The pattern gives 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dataItem.setCreateTimeStr(sdf.format(dataItem.getCreateTime()));
        dataItem.setUpdateTimeStr(sdf.format(dataItem.getUpdateTime()));
        // Base items hang containers and elements off their data key. Relation items instead
        // describe joins between other items.
        if (dataItem.isBaseItem())
        {
            List<DataContainer> containers = dataDicMapper.queryDataContainerByDatakey(dataKey);
            if (CollectionUtils.isNotEmpty(containers))
            {
                dataItem.setContainers(containers);
                // quote is true when at least one container is linked to the item's data key,
                // meaning the item has storage in use. It is false when none is linked.
                dataItem.setQuote(true);
            }
            else
            {
                dataItem.setQuote(false);
            }

            List<DataElement> elements = dataDicMapper.queryAllDataElementByDatakey(dataKey);
            // The key column has no element row, so a placeholder with id 0 and the names "ID" is
            // put first. This happens only when real elements exist. With 3 stored elements,
            // elementsNum becomes 4, and with none, neither the count nor the list is set.
            DataElement elementId = new DataElement();
            elementId.setId(0L);
            elementId.setFieldName("ID");
            elementId.setCnName("ID");

            if (CollectionUtils.isNotEmpty(elements))
            {
                elements.add(0, elementId);
                dataItem.setElementsNum(elements.size());
                dataItem.setDataElements(elements);
            }
        }
        else
        {
            List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(id);
            for (RelationItem relationItem : relationItems)
            {
                // Relation rows store item names, so both sides are turned back into item ids here
                // for the caller.
                relationItem.setMainItemId(dataItemMapper.getIdByItemName(relationItem.getDataItemName()));
                relationItem.setRelationItemId(dataItemMapper.getIdByItemName(relationItem.getRelationItem()));
                List<RelationElement> relationElements = dataItemMapper
                        .getRelationElementByRelationItemId(relationItem.getId());
                for (RelationElement relationElement : relationElements)
                {
                    // "ID" stands for the implicit key column, which has no element row to look
                    // up. Its Chinese name is set literally. Any other column is resolved by field
                    // name to an element id, and then to that element's Chinese name.
                    if (!relationElement.getItemColumn().equals("ID"))
                    {
                        relationElement.setItemColumnId(dataItemMapper.getIdByElementName(relationElement
                                .getItemColumn()));
                        relationElement.setItemColumnCnName(dataElementMapper
                                .getById(relationElement.getItemColumnId()).getCnName());
                    }
                    else
                    {
                        relationElement.setItemColumnCnName("ID");
                    }
                    if (!relationElement.getRelationColumn().equals("ID"))
                    {
                        relationElement.setRelationColumnId(dataItemMapper.getIdByElementName(relationElement
                                .getRelationColumn()));
                        relationElement.setRelationColumnCnName(dataElementMapper.getById(
                                relationElement.getRelationColumnId()).getCnName());
                    }
                    else
                    {
                        relationElement.setRelationColumnCnName("ID");
                    }
                }
                relationItem.setRelationElements(relationElements);
            }
            dataItem.setRelationItems(relationItems);
            // Relation items get their container list too, but unlike base items no quote flag is
            // set for them.
            List<DataContainer> containers = dataDicMapper.queryDataContainerByDatakey(dataKey);
            if (CollectionUtils.isNotEmpty(containers))
            {
                dataItem.setContainers(containers);
            }
        }

        return dataItem;
    }

    /**
     * Applies an edit to a base item in stages, returning at the first failure with its message.
     * The stages are: duplicate check and row update, a rewrite of the display flags, new elements
     * added as fields to every existing container, removed elements dropped from containers once
     * no container holds data for them, and finally the container list replaced, with tables
     * created for newly added containers. Stages already done before a failure are not reverted.
     */
    @Override
    public BackResult update(DataItem dataItem)
    {
        BackResult result = new BackResult();
        if (Strings.isEmpty(dataItem.getIndustry()))
        {
            dataItem.setIndustry(industry);
        }

        String dataKey = dataItem.getDataKey();
        // Snapshots of stored elements and containers are taken before the row update, so the
        // comparisons below are made against what was stored.
        List<DataElement> oldElements = dataDicMapper.queryAllDataElementByDatakey(dataKey);
        List<DataContainer> oldContainer = dataDicMapper.queryDataContainerByDatakey(dataKey);

        // A count above 0 means another item (a different id) clashes with this one. The request
        // is refused before anything is written.
        if (dataItemMapper.checkDataItemBesidesId(dataItem) > 0)
        {
            result.setSuccess(false);
            result.setMes("该数据项已存在");
            return result;
        }
        dataItemMapper.update(dataItem);
        if (CollectionUtils.isNotEmpty(oldContainer))
        {
            // The item now carries the old container list. The add-field loop below works on these
            // containers, not on the ones in containersJson.
            dataItem.setContainers(oldContainer);
        }
        List<DataElement> elements = null;
        if (StringUtils.isNotEmpty(dataItem.getElementsJson()))
        {
            // With no elementsJson, elements stays null. The element add and remove stages are
            // then skipped, and display rows are rewritten from the stored flags alone.
            elements = new ArrayList<DataElement>(JSONArray.parseArray(dataItem.getElementsJson(), DataElement.class));
            dataItem.setDataElements(elements);
        }
        List<DataContainer> containers = null;
        if (StringUtils.isNotEmpty(dataItem.getContainersJson()))
        {
            containers = new ArrayList<DataContainer>(JSONArray.parseArray(dataItem.getContainersJson(),
                    DataContainer.class));
        }

        if (elements != null)
        {
            // Copies the requested display flag onto each stored element with the same field name.
            // Stored elements missing from the request keep their stored flag.
            for (DataElement oldDataElement : oldElements)
            {
                String fieldName = oldDataElement.getFieldName();
                for (DataElement dataElement : elements)
                {
                    if (dataElement.getFieldName().equals(fieldName))
                    {
                        oldDataElement.setServiceIsShow(dataElement.getServiceIsShow());
                    }
                }
            }
        }
        // 将现有的业务展示信息更新
        List<ItemElemConf> oldItemElem = new ArrayList<ItemElemConf>();
        for (DataElement oldDataElement : oldElements)
        {
            ItemElemConf itemElemConf = new ItemElemConf();
            itemElemConf.setItemId(dataItem.getId());
            itemElemConf.setElementId(oldDataElement.getId());

            // Only flag values 0 and 1 set display. Any other value leaves display at whatever
            // ItemElemConf holds by default.
            if (oldDataElement.getServiceIsShow() == 0)
            {
                itemElemConf.setDisplay(false);
            }
            else if (oldDataElement.getServiceIsShow() == 1)
            {
                itemElemConf.setDisplay(true);
            }
            oldItemElem.add(itemElemConf);
        }
        // All display rows for the item are rewritten from the stored elements. Rows for newly
        // added elements are inserted further below.
        dataItemMapper.deleteItemElemByItemId(dataItem.getId());
        // An empty element list writes no display rows at all, so the item is left with none.
        if (CollectionUtils.isNotEmpty(oldItemElem))
        {
            dataItemMapper.saveItemElem(oldItemElem);
        }
        if (elements != null)
        {
            // Element ids drive the diff. For new [1, 2, 5] against old [1, 2, 3], the subtraction
            // below gives [5] to add and the reverse gives [3] to remove.
            List<Long> newElementIds = new ArrayList<Long>();
            for (DataElement element : elements)
            {
                newElementIds.add(element.getId());
            }
            List<Long> oldDataElementIds = new ArrayList<Long>();
            for (DataElement dataElement : oldElements)
            {
                oldDataElementIds.add(dataElement.getId());
            }

            // subtract keeps the entries of the first list that have no match in the second. New
            // [1, 2, 5] against old [1, 2, 3] gives [5] to add here, and the reverse subtraction
            // below gives [3] to delete.
            List<Long> addElementIds = (List<Long>) CollectionUtils.subtract(newElementIds, oldDataElementIds);
            if (CollectionUtils.isNotEmpty(addElementIds))
            {
                List<DataElement> addDataElements = new ArrayList<DataElement>();
                for (Long elementId : addElementIds)
                {
                    // Each added element is loaded by id, so the plugins receive full element
                    // definitions rather than the request fragments.
                    DataElement dataElement = dataElementMapper.getById(elementId);
                    addDataElements.add(dataElement);
                }

                dataItem.setAddElements(addDataElements);
                // This is the pre-update container list set above. When the item had no
                // containers, no column is added anywhere.
                List<DataContainer> dataContainers = dataItem.getContainers();
                // When the item has no old containers, the new elements get only their link rows
                // and no storage column.
                if (CollectionUtils.isNotEmpty(dataContainers))
                {
                    for (DataContainer dataContainer : dataContainers)
                    {
                        Object obj = null;
                        // A container type with no loaded plugin ends in the plugin-not-loaded
                        // failure.
                        obj = PluginUtils.getInstance().getPluginMap().get(dataContainer.getContainerType());
                        if (obj != null)
                        {
                            try
                            {
                                // getDeclaredMethod finds only methods declared on the plugin's
                                // own class, with exactly these parameter types. A missing method
                                // or an exception thrown inside the plugin ends up in the catch
                                // below.
                                Method setFunc = obj
                                        .getClass()
                                        .getDeclaredMethod("addField", DataContainer.class,
                                                DataItem.class);
                                BackResult backResult = (BackResult) setFunc.invoke(obj, dataContainer, dataItem);
                                // A plugin failure returns the plugin's own message. Containers
                                // handled earlier in this loop keep their new fields.
                                if (!backResult.isSuccess())
                                {
                                    result.setSuccess(false);
                                    result.setMes(backResult.getMes());
                                    return result;
                                }
                            }
                            catch (Exception e)
                            {
                                result.setSuccess(false);
                                result.setMes("数据项修改失败");
                                return result;
                            }
                        }
                        else
                        {
                            result.setSuccess(false);
                            result.setMes("没有载入改插件");
                            return result;
                        }
                    }
                }

                // Link rows for added elements take their display flag from the request element
                // with the same id. They are written only after every container has accepted the
                // new fields.
                List<ItemElemConf> itemElemConfs = new ArrayList<ItemElemConf>();
                for (Long dataElementId : addElementIds)
                {
                    ItemElemConf itemElemConf = new ItemElemConf();
                    itemElemConf.setItemId(dataItem.getId());
                    itemElemConf.setElementId(dataElementId);
                    for (DataElement newDataElement : elements)
                    {
                        if (Objects.equals(newDataElement.getId(), dataElementId))
                        {
                            if (newDataElement.getServiceIsShow() == 0)
                            {
                                itemElemConf.setDisplay(false);
                            }
                            else if (newDataElement.getServiceIsShow() == 1)
                            {
                                itemElemConf.setDisplay(true);
                            }
                        }
                    }
                    itemElemConfs.add(itemElemConf);
                }
                dataItemMapper.saveItemElem(itemElemConfs);
                // Subscribers on the "dataKey" channel get the data key as the message, once per
                // update that adds elements.
                redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
            }

            // Old ids missing from the request are removed. The subtraction is done twice, once
            // for the test and once for the list.
            if (CollectionUtils.isNotEmpty(CollectionUtils.subtract(oldDataElementIds, newElementIds)))
            {// 删除数据元
                List<Long> deleteElements = (List<Long>) CollectionUtils.subtract(oldDataElementIds, newElementIds);
                // Containers for removal are looked up by item id, while the add stage used
                // containers found by data key.
                List<DataContainer> dataContainers = dataItemMapper.queryDataContainerByItemId(dataItem.getId());
                for (Long elementId : deleteElements)
                {
                    DataElement dataElement = dataElementMapper.getById(elementId);
                    // The element under removal travels to the plugins on the item itself, so each
                    // pass of this loop overwrites it.
                    dataItem.setDeleteElement(dataElement);
                    // isExist starts as false, so an item with no containers drops the element
                    // link at once.
                    boolean isExist = false;
                    Object obj = null;
                    // First pass: every container is asked whether the field still holds data. The
                    // loop stops at the first container that reports data, and a single yes
                    // refuses the removal.
                    for (DataContainer dataContainer : dataContainers)
                    {
                        obj = null;
                        obj = PluginUtils.getInstance().getPluginMap().get(dataContainer.getContainerType());
                        if (obj == null)
                        {
                            result.setSuccess(false);
                            result.setMes("没有载入改插件");
                            return result;
                        }
                        try
                        {
                            Method setFunc = obj
                                    .getClass()
                                    .getDeclaredMethod("checkFieldExist", DataContainer.class,
                                            DataItem.class);
                            // The reflective result is unboxed to boolean. Any failure, including
                            // a missing plugin method, reports the check failure instead.
                            isExist = (Boolean) setFunc.invoke(obj, dataContainer, dataItem);
                            if (isExist)
                            {
                                break;
                            }
                        }
                        catch (Exception e)
                        {
                            logger.error(e.getMessage());
                            result.setSuccess(false);
                            result.setMes("检验是否存在数据失败");
                            return result;
                        }
                    }
                    if (isExist)
                    {
                        result.setSuccess(false);
                        result.setMes("数据元中存在数据，不能删除");
                        return result;
                    }

                    // Second pass: runs only after no container reported data, and drops the field
                    // from each container in turn. A failure midway leaves earlier containers
                    // altered and the element link in place.
                    for (DataContainer dataContainer : dataContainers)
                    {
                        obj = null;
                        obj = PluginUtils.getInstance().getPluginMap().get(dataContainer.getContainerType());
                        if (obj != null)
                        {
                            try
                            {
                                Method setFunc = obj
                                        .getClass()
                                        .getDeclaredMethod("deleteField", DataContainer.class,
                                                DataItem.class);
                                BackResult backResult = (BackResult) setFunc.invoke(obj, dataContainer, dataItem);
                                if (!backResult.isSuccess())
                                {
                                    logger.error(backResult.getMes());
                                    result.setSuccess(false);
                                    result.setMes("删除数据元失败");
                                    return result;
                                }
                            }
                            catch (Exception e)
                            {
                                logger.error(e.getMessage());
                                result.setSuccess(false);
                                result.setMes("删除数据元失败");
                                return result;
                            }
                        }
                        else
                        {
                            result.setSuccess(false);
                            result.setMes("没有载入改插件");
                            return result;
                        }
                    }

                    // The item-element link is removed only after every container has dropped the
                    // field. Each removed element is announced on the channel separately.
                    Map<String, Long> map = new HashMap<String, Long>();
                    map.put("itemId", dataItem.getId());
                    map.put("elementId", dataElement.getId());
                    dataItemMapper.deleteElementItem(map);
                    redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
                }
            }
        }

        // The container stage runs only when containersJson is present. An empty JSON array still
        // replaces the links with an empty list.
        if (containers != null)
        {
            List<Long> newContainerIds = new ArrayList<Long>();
            List<Long> oldDataContainerIds = new ArrayList<Long>();
            for (DataContainer container : oldContainer)
            {
                oldDataContainerIds.add(container.getId());
            }
            // Containers are ordered from 1 in request order, so the third container listed gets
            // position 3.
            int i = 0;
            List<ItemContConf> itemConts = new ArrayList<ItemContConf>();
            for (DataContainer container : containers)
            {
                newContainerIds.add(container.getId());
                i++;
                itemConts.add(new ItemContConf(dataItem.getId(), container.getId(), i));
            }
            // Links are replaced wholesale before any plugin call. A container missing from the
            // request simply loses its link here, and no table is dropped.
            dataItemMapper.deleteItemContByItemId(dataItem.getId());
            dataItemMapper.saveItemCont(itemConts);
            // Only containers not linked before the update get createTable. The item passed to the
            // plugin carries the elements from elementsJson when that was given.
            List<Long> addContainerIds = (List<Long>) CollectionUtils.subtract(newContainerIds, oldDataContainerIds);
            if (CollectionUtils.isNotEmpty(addContainerIds))
            {
                // One map is reused for rollback. Repeated puts overwrite the same two keys.
                Map<String, Long> map = new HashMap<String, Long>();
                for (Long dataContainerId : addContainerIds)
                {
                    DataContainer dataContainer = dataContainerMapper.getById(dataContainerId);
                    Object obj = null;
                    obj = PluginUtils.getInstance().getPluginMap().get(dataContainer.getContainerType());
                    if (obj != null)
                    {
                        try
                        {
                            Method setFunc = obj
                                    .getClass()
                                    .getDeclaredMethod("createTable", DataContainer.class,
                                            DataItem.class);
                            BackResult backResult = (BackResult) setFunc.invoke(obj, dataContainer, dataItem);
                            if (!backResult.isSuccess())
                            {
                                // Undoes just this container's new link row when table creation
                                // fails. Containers added earlier in the loop keep their links and
                                // tables.
                                map.put("itemId", dataItem.getId());
                                map.put("containerId", dataContainerId);
                                dataItemMapper.deleteItemContByItemIdContId(map);
                                logger.error(backResult.getMes());
                                result.setSuccess(false);
                                result.setMes("添加数据容器失败");
                                return result;
                            }
                        }
                        catch (Exception e)
                        {
                            map.put("itemId", dataItem.getId());
                            map.put("containerId", dataContainerId);
                            dataItemMapper.deleteItemContByItemIdContId(map);
                            logger.error(e.getMessage());
                            result.setSuccess(false);
                            result.setMes("添加数据容器失败");
                            return result;
                        }
                    }
                    else
                    {
                        map.put("itemId", dataItem.getId());
                        map.put("containerId", dataContainerId);
                        dataItemMapper.deleteItemContByItemIdContId(map);
                        result.setSuccess(false);
                        result.setMes("没有载入改插件");
                        return result;
                    }
                }
            }

            // Published whenever the container stage runs, even when no container was added.
            redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
        }

        result.setSuccess(true);
        result.setMes("更新成功");
        return result;
    }

    /**
     * Removes a relation item without touching any storage. The data key is read from the stored
     * row first if missing, because the row is deleted next and the key is still needed for the
     * final publish.
     */
    @Override
    public BackResult deleteRelationDataItem(DataItem dataItem)
    {
        BackResult result = new BackResult();
        if (Strings.isEmpty(dataItem.getDataKey()))
        {
            dataItem.setDataKey(dataItemMapper.getById(dataItem.getId()).getDataKey());
        }
        dataItemMapper.deleteById(dataItem.getId());
        dataItemMapper.deleteItemContByItemId(dataItem.getId());
        // Relation rows are found by item id, so they can still be read after the item row itself
        // has been deleted.
        List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(dataItem.getId());
        for (RelationItem relationItem : relationItems)
        {
            // 删除关联元
            dataItemMapper.deleteRelationElementByRelationItemId(relationItem.getId());

        }
        // 删除关联项
        dataItemMapper.deleteRelationItemByDataItemId(dataItem.getId());

        redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
        // Code 0 together with success marks a completed delete.
        result.setCode(0);
        result.setMes("删除成功");
        result.setSuccess(true);
        return result;
    }

    /**
     * Detaches storage containers from a base item, and deletes the item when none are left.
     * containersJson lists the containers to keep, and stored containers not listed are removed.
     * For example, stored [7, 8, 9] with a request keeping [8] removes 7 and 9. A container whose
     * table still holds data for the item stops the whole operation with code -1.
     */
    @Override
    public BackResult delete(DataItem dataItem)
    {
        BackResult result = new BackResult();
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("itemId", dataItem.getId());
        if (Strings.isEmpty(dataItem.getDataKey()))
        {
            // The data key is needed for the plugins and the publish, so it is filled from the
            // stored row when the request lacks it.
            dataItem.setDataKey(dataItemMapper.getById(dataItem.getId()).getDataKey());
        }
        List<Long> oldContainerIds = new ArrayList<Long>();
        List<Long> newContainerIds = new ArrayList<Long>();
        List<DataContainer> list = dataItemMapper.queryDataContainerByItemId(dataItem.getId());
        if (CollectionUtils.isNotEmpty(list))
        {
            for (DataContainer dataContainer : list)
            {
                oldContainerIds.add(dataContainer.getId());
            }
        }
        List<DataContainer> containers = null;
        // Missing or empty containersJson means nothing is kept, so every stored container is
        // scheduled for removal.
        if (StringUtils.isNotEmpty(dataItem.getContainersJson()))
        {
            containers = new ArrayList<DataContainer>(JSONArray.parseArray(dataItem.getContainersJson(),
                    DataContainer.class));
        }
        if (CollectionUtils.isNotEmpty(containers))
        {
            for (DataContainer dataContainer : containers)
            {
                newContainerIds.add(dataContainer.getId());
            }
        }

        List<DataContainer> deleteContainers = new ArrayList<DataContainer>();
        List<Long> deleteContainerIds = (List<Long>) CollectionUtils.subtract(oldContainerIds, newContainerIds);
        // Removal work happens only when the item has containers and at least one of them is not
        // kept.
        if (CollectionUtils.isNotEmpty(oldContainerIds) && CollectionUtils.isNotEmpty(deleteContainerIds))
        {
            for (Long deleteId : deleteContainerIds)
            {
                deleteContainers.add(dataContainerMapper.getById(deleteId));
            }

            Object obj = null;
            for (DataContainer container : deleteContainers)
            {
                obj = null;
                // A container type with no loaded plugin leaves obj null. The reflective call on
                // it then throws and ends in the verification failure.
                obj = PluginUtils.getInstance().getPluginMap().get(container.getContainerType());
                try
                {
                    Method setFunc = obj.getClass().getDeclaredMethod("checkItemExist", DataContainer.class, DataItem.class);
                    boolean isExist = (Boolean) setFunc.invoke(obj, container, dataItem);
                    // If the container has no table for this item, only the link row is dropped.
                    // If it has one, the table must hold no data before any table is deleted.
                    if (!isExist)
                    {
                        map.put("containerId", container.getId());
                        dataItemMapper.deleteItemContByItemIdContId(map);
                        continue;
                    }
                    else
                    {
                        setFunc = obj.getClass().getDeclaredMethod("checkDataExist", DataContainer.class, DataItem.class);
                        isExist = (Boolean) setFunc.invoke(obj, container, dataItem);
                        if (isExist)
                        {
                            result.setCode(-1);
                            result.setSuccess(false);
                            result.setMes(container.getCnName() + "数据项中存在数据，禁止删除");
                            return result;
                        }
                    }
                }
                catch (Exception e)
                {
                    result.setCode(-1);
                    result.setSuccess(false);
                    result.setMes("校验数据项失败");
                    return result;
                }
            }
            // Second pass, reached only after every check passed. It calls deleteTable for every
            // container in the list and removes each link after the plugin reports success.
            for (DataContainer container : deleteContainers)
            {
                obj = null;
                obj = PluginUtils.getInstance().getPluginMap().get(container.getContainerType());
                try
                {
                    Method setFunc = obj.getClass().getDeclaredMethod("deleteTable", DataContainer.class, DataItem.class);
                    BackResult backResult = (BackResult) setFunc.invoke(obj, container, dataItem);
                    if (!backResult.isSuccess())
                    {
                        result.setCode(-1);
                        result.setSuccess(false);
                        result.setMes("删除数据项失败");
                        return result;
                    }
                }
                catch (Exception e)
                {
                    result.setCode(-1);
                    result.setSuccess(false);
                    result.setMes("删除数据项失败");
                    return result;
                }
                map.put("containerId", container.getId());
                dataItemMapper.deleteItemContByItemIdContId(map);
            }
            redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
            // With nothing kept, the item row and its element links go too. Its relation and
            // lineage rows are not touched here.
            if (CollectionUtils.isEmpty(containers))
            {
                dataItemMapper.deleteById(dataItem.getId());
                dataItemMapper.deleteItemElemByItemId(dataItem.getId());
            }
        }
        else
        {
            // The item has containers but the request keeps them all, so it returns success
            // without deleting or publishing.
            if (CollectionUtils.isNotEmpty(oldContainerIds) && CollectionUtils.isEmpty(deleteContainerIds))
            {
                result.setSuccess(true);
                result.setMes("操作成功，未选择删除容器");
                return result;
            }
            else if (CollectionUtils.isEmpty(oldContainerIds) && CollectionUtils.isEmpty(deleteContainerIds))
            {
                dataItemMapper.deleteById(dataItem.getId());
            }
        }

        redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
        result.setSuccess(true);
        result.setMes("删除成功");
        return result;
    }

    /**
     * Returns one page of items matching the condition. PageHelper.startPage binds paging to the
     * current thread and applies to the next mapper query, so nothing may query between it and the
     * select below.
     */
    @Override
    public Page<DataItem> findForView(Page<DataItem> pager, DataItem condition)
    {
        PageHelper.startPage(pager.getPageNo(), pager.getPageSize());
        if (StringUtils.isBlank(condition.getIndustry()))
        {
            condition.setIndustry(industry);
        }
        // 对description字段的属性设置 分页排序

        List<DataItem> list = null;
        // The description field of the condition selects the ordering here. "quoteNum" picks the
        // quote-ordered query, and any other value the default one.
        if (condition.getDescription().equals("quoteNum"))
        {
            list = dataItemMapper.selectPagerOrderByQuote(condition);
        }
        else
        {
            list = dataItemMapper.selectPager(condition);
        }
        // PageInfo reads the total row count from the list PageHelper returned, not from the page
        // size.
        PageInfo<DataItem> pageInfo = new PageInfo<DataItem>(list);
        Page<DataItem> page = new Page<DataItem>();
        page.setTotalCount(pageInfo.getTotal());
        page.setPageNo(pager.getPageNo());
        page.setPageSize(pager.getPageSize());
        page.setContent(list);

        return page;
    }

    /**
     * Lists the elements linked to the item with the given id.
     */
    @Override
    public List<DataElement> queryDataElementByItemId(long id)
    {
        return dataItemMapper.queryDataElementByItemId(id);
    }

    /**
     * Creates a relation item from relationItemJson. Its data key and item name are built from the
     * member item names, it is linked to containers in order, and its relation rows and column
     * pairs are stored. No storage table is created for it. A duplicate Chinese name or an empty
     * relation list fails without writing anything.
     */
    @Override
    public BackResult saveRelationDataItem(DataItem dataItem)
    {
        BackResult backResult = new BackResult();

        if (dataItemMapper.checkDataItemByCnName(dataItem.getCnName()) > 0)
        {
            backResult.setMes("数据项中文名已存在");
            backResult.setSuccess(false);
        }
        else
        {
            // 反序列化关联数据项
            List<RelationItem> relationItems = new ArrayList<RelationItem>(
                    JSONArray.parseArray(dataItem.getRelationItemJson(), RelationItem.class));

            if (CollectionUtils.isNotEmpty(relationItems))
            {
                // createKey starts with "_", so members YW_ORDER and YW_USER give "_ORDER_USER"
                // and the data key "BS_ORDER_USER". A suffix is then appended while that key is
                // taken.
                String dataKey = "BS" + createKey(relationItems);
                dataItem.setDataKey(dataKey);
                dataItem.setDataKey(checkRelationDataKey(dataItem, 'A'));

                // The item name reuses the key without its first two characters: "BS_ORDER_USER"
                // becomes "RE_ORDER_USER".
                dataItem.setItemName("RE" + dataItem.getDataKey().substring(2, dataItem.getDataKey().length()));

                dataItem.setBaseItem(false);
                // 插入数据项

                if (StringUtils.isBlank(dataItem.getIndustry()))
                {
                    dataItem.setIndustry(industry);
                }

                // The id read from the item after this insert is what the container links and
                // relation rows below point to.
                dataItemMapper.insert(dataItem);

                if (!Strings.isEmpty(dataItem.getContainersJson()))
                {
                    List<DataContainer> containers = JSON
                            .parseArray(dataItem.getContainersJson(), DataContainer.class);
                    if (CollectionUtils.isNotEmpty(containers))
                    {
                        List<ItemContConf> confs = new ArrayList<ItemContConf>(containers.size());
                        int i = 0;
                        for (DataContainer dataContainer : containers)
                        {
                            i++;
                            // Container positions start at 1 in JSON order.
                            confs.add(new ItemContConf(dataItem.getId(), dataContainer.getId(), i));
                        }
                        dataItemMapper.saveItemCont(confs);
                    }
                }

                for (RelationItem relationItem : relationItems)
                {
                    relationItem.setDataItemId(dataItem.getId());
                    // Each relation row is inserted before its column pairs, because the pairs
                    // take their parent id from the inserted relation row.
                    dataItemMapper.insertRelationItem(relationItem);

                    // 反序列化关联元
                    List<RelationElement> relationElements = new ArrayList<RelationElement>(
                            (JSONArray.parseArray(relationItem.getRelationElementJson(), RelationElement.class)));
                    for (RelationElement relationElement : relationElements)
                    {
                        relationElement.setRelationItemId(relationItem.getId());
                        dataItemMapper.insertRelationElement(relationElement);
                    }
                }
                backResult.setSuccess(true);
                backResult.setMes("生成关联项成功");
            }
            else
            {
                backResult.setSuccess(false);
                backResult.setMes("无关联数据项");
            }
        }
        return backResult;
    }

    /**
     * Makes a relation data key unique by appending letters, starting from 'A'. Each retry appends
     * to the already suffixed key: if BS_X_Y is taken, BS_X_Y_A is tried, then BS_X_Y_A_B.
     * Recursion continues until checkDataItem finds no clash.
     */
    private String checkRelationDataKey(DataItem dataItem, int sequence)
    {
        if (dataItemMapper.checkDataItem(dataItem) > 0)
        {
            String dataKey = dataItem.getDataKey() + "_" + (char) sequence;
            dataItem.setDataKey(dataKey);
            return checkRelationDataKey(dataItem, ++sequence);
        }
        else
        {
            return dataItem.getDataKey();
        }
    }

    /**
     * Replaces a relation item's container links and its whole set of relation rows. The data key
     * is filled from storage when missing, because it is what gets published at the end.
     */
    public BackResult updateRelationDataItem(DataItem dataItem)
    {
        BackResult backResult = new BackResult();
        if (Strings.isEmpty(dataItem.getDataKey()))
        {
            dataItem.setDataKey(dataItemMapper.getById(dataItem.getId()).getDataKey());
        }

        // Container links are replaced before the relation list is validated, so they stay
        // replaced even when the empty-list failure is returned below.
        if (!Strings.isEmpty(dataItem.getContainersJson()))
        {
            List<DataContainer> containers = JSON.parseArray(dataItem.getContainersJson(), DataContainer.class);
            int i = 0;
            List<ItemContConf> itemContConfs = new ArrayList<ItemContConf>();
            for (DataContainer dataContainer : containers)
            {
                i++;
                itemContConfs.add(new ItemContConf(dataItem.getId(), dataContainer.getId(), i));
            }
            dataItemMapper.deleteItemContByItemId(dataItem.getId());
            dataItemMapper.saveItemCont(itemContConfs);
        }

        List<RelationItem> relationItems = new ArrayList<RelationItem>(
                JSONArray.parseArray(dataItem.getRelationItemJson(), RelationItem.class));

        // An empty relation list fails with code -1 and leaves the item row and relation rows
        // untouched.
        if (CollectionUtils.isEmpty(relationItems))
        {
            backResult.setSuccess(false);
            backResult.setCode(-1);
            backResult.setMes("关联数据项不能为空");
        }
        else
        {

            if (StringUtils.isBlank(dataItem.getIndustry()))
            {
                dataItem.setIndustry(industry);
            }
            // 根据id更新
            dataItemMapper.update(dataItem);

            // 查询所有关联项
            List<RelationItem> oldRelationItems = dataItemMapper.getRelationItemByItemId(dataItem.getId());
            // 删除关联项和关联元
            for (RelationItem oldRelationItem : oldRelationItems)
            {
                dataItemMapper.deleteRelationElementByRelationItemId(oldRelationItem.getId());
            }
            dataItemMapper.deleteRelationItemByDataItemId(dataItem.getId());

            // 新增关联项和关联元
            for (RelationItem relationItem : relationItems)
            {
                relationItem.setDataItemId(dataItem.getId());
                dataItemMapper.insertRelationItem(relationItem);

                // 反序列化关联元
                List<RelationElement> relationElements = new ArrayList<RelationElement>(
                        (JSONArray.parseArray(relationItem.getRelationElementJson(), RelationElement.class)));
                for (RelationElement relationElement : relationElements)
                {
                    relationElement.setRelationItemId(relationItem.getId());
                    dataItemMapper.insertRelationElement(relationElement);
                }
            }
            redisTemplate.convertAndSend("dataKey", dataItem.getDataKey());
            backResult.setSuccess(true);
            backResult.setCode(0);
            backResult.setMes("修改关联数据项成功");
        }

        return backResult;
    }

    /**
     * Builds the member part of a relation key from the text after the first "_" of each joined
     * item name. Duplicates are dropped and first-seen order is kept. Relations YW_A→YW_B and
     * YW_A→YW_C give "_A_B_C". A name with no "_" is used whole, since indexOf returns -1 and
     * substring starts at 0.
     */
    private String createKey(List<RelationItem> relationItems)
    {
        List<String> listKey = new ArrayList<String>();
        String dataKey = "";
        for (RelationItem relationItem : relationItems)
        {
            int index1 = relationItem.getDataItemName().indexOf("_");
            String dataItemKey = relationItem.getDataItemName().substring(index1 + 1,
                    relationItem.getDataItemName().length());
            int index2 = relationItem.getRelationItem().indexOf("_");
            String relationDataItemKey = relationItem.getRelationItem().substring(index2 + 1,
                    relationItem.getRelationItem().length());

            if (!listKey.contains(dataItemKey))
            {
                listKey.add(dataItemKey);
            }

            if (!listKey.contains(relationDataItemKey))
            {
                listKey.add(relationDataItemKey);
            }
        }
        for (String string : listKey)
        {
            dataKey = dataKey + "_" + string;
        }

        return dataKey;
    }

    /**
     * Items for a business type code. A blank industry falls back to the configured one.
     */
    @Override
    public List<DataItem> queryDataItemByBusinessCode(String typeCode, String industryCode)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("typeCode", typeCode);
        map.put("industry", StringUtils.isBlank(industryCode) ? industry : industryCode);
        return dataItemMapper.queryDataItemByBusinessCode(map);
    }

    /**
     * Per-source item counts for an industry. Null or empty source names are skipped. The whole
     * count is dynamic plus static, so 3 dynamic and 5 static give 8.
     */
    @Override
    public List<CountInfo> queryCountInfoByDatasource(String industryCode)
    {
        List<String> datasourceList = dataItemMapper.queryDatasourceList(StringUtils.isBlank(industryCode) ? industry
                : industryCode);
        List<CountInfo> countInfoList = new ArrayList<CountInfo>();
        if (CollectionUtils.isNotEmpty(datasourceList))
        {
            for (String str : datasourceList)
            {
                CountInfo countInfo = new CountInfo();
                if (str != null && str.length() >= 1)
                {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("dataSource", str);
                    map.put("industry", StringUtils.isBlank(industryCode) ? industry : industryCode);
                    countInfo.setDatasource(str);
                    countInfo.setDynDataNum(dataItemMapper.queryDynDataNum(map));
                    countInfo.setStaticDataNum(dataItemMapper.queryStaticDataNum(map));
                    countInfo.setWholeDataNum(countInfo.getDynDataNum() + countInfo.getStaticDataNum());
                    countInfoList.add(countInfo);
                }
            }
        }
        return countInfoList;
    }

    /**
     * Items from one data source, with the industry defaulting to the configured one when blank.
     */
    @Override
    public List<DataItem> queryDataItemByDataSource(String dataSource, String industryCode)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("dataSource", dataSource);
        map.put("industry", StringUtils.isBlank(industryCode) ? industry : industryCode);
        return dataItemMapper.queryDataItemByDataSource(map);
    }

    /**
     * Every item, with no industry filter.
     */
    @Override
    public List<DataItem> queryAllDataItems()
    {
        return dataItemMapper.queryAllDataItems();
    }

    /**
     * Every item of an industry, defaulting to the configured one when blank.
     */
    @Override
    public List<DataItem> queryAllDataItemsByIndustry(String industryCode)
    {
        return dataItemMapper
                .queryAllDataItemsByIndustry(StringUtils.isBlank(industryCode) ? industry : industryCode);
    }

    /**
     * Items matching a Chinese name, as the mapper defines the match.
     */
    @Override
    public List<DataItem> querDataItemByCnName(String cnName)
    {
        return dataItemMapper.querDataItemByCnName(cnName);
    }

    /**
     * Only the first matching item is used, and its elements are fetched by item name. The result
     * is null rather than empty when no item matches.
     */
    @Override
    public List<DataElement> queryDataElementByCnName(String cnName)
    {
        List<DataItem> items = dataItemMapper.querDataItemByCnName(cnName);

        if (CollectionUtils.isNotEmpty(items))
        {
            return dataDicMapper.queryDataElementByItem(items.get(0).getItemName());
        }
        return null;
    }

    /**
     * Maps each involved item's Chinese name to its elements: the item itself when it is a base
     * item, otherwise both sides of every relation. Items sharing a Chinese name overwrite each
     * other, and HashMap gives no key order.
     */
    @Override
    public Map<String, List<DataElement>> queryItemNameDataElementsByItemId(long id)
    {
        DataItem dataItem = dataItemMapper.getById(id);
        Map<String, List<DataElement>> map = new HashMap<String, List<DataElement>>();
        if (dataItem.isBaseItem())
        {
            map.put(dataItem.getCnName(), dataDicMapper.queryAllDataElementByDatakey(dataItem.getDataKey()));
        }
        else
        {
            List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(id);
            DataItem mainItem = null;
            DataItem relatItem = null;
            for (RelationItem relationItem : relationItems)
            {
                mainItem = dataItemMapper.queryDataItemByItemName(relationItem.getDataItemName());
                map.put(mainItem.getCnName(), dataDicMapper.queryAllDataElementByDatakey(mainItem.getDataKey()));
                relatItem = dataItemMapper.queryDataItemByItemName(relationItem.getRelationItem());
                map.put(relatItem.getCnName(), dataDicMapper.queryAllDataElementByDatakey(relatItem.getDataKey()));
            }
        }
        return map;
    }

    /**
     * Stores a row count for an item under the parameter keys itemId and dataCount.
     */
    @Override
    public void updateDataItemDataCount(Long itemId, Long dataCount)
    {
        Map<String, Long> map = new HashMap<String, Long>();
        map.put("itemId", itemId);
        map.put("dataCount", dataCount);
        dataItemMapper.updateDataItemDataCount(map);
    }

    /**
     * Creates a base item in a fixed order: normalise the name and key, refuse duplicates (code
     * 1001), insert, record the template lineage, link the elements and write the entity file
     * (code 1002 if the file fails), link the containers, and have each container's plugin create
     * the table. Later failures return without removing what was already stored.
     */
    @Override
    public BackResult saveDataItem(DataItem dataItem)
    {
        BackResult result = new BackResult();
        if (StringUtils.isBlank(dataItem.getIndustry()))
        {
            dataItem.setIndustry(industry);
        }
        dataItem.setBaseItem(true);
        // prepareDataKey may prefix the item name and always sets the data key, so the duplicate
        // check sees the normalised values.
        prepareDataKey(dataItem);
        if (dataItemMapper.checkDataItem(dataItem) > 0)
        {
            result.setSuccess(false);
            result.setCode(1001);
            result.setMes("该数据项已存在");
            return result;
        }

        dataItemMapper.insert(dataItem);

        // 模板关系
        if (!Strings.isEmpty(dataItem.getTempletItemName()))
        {
            // The template is looked up by Chinese name and the first match is used. When nothing
            // matches, the lineage row is still written, with only the generated item id set.
            DataItemLineage dataKinship = new DataItemLineage();
            List<DataItem> items = dataItemMapper.querDataItemByCnName(dataItem.getTempletItemName());
            if (CollectionUtils.isNotEmpty(items))
            {
                dataKinship.setTempletItemId(items.get(0).getId());
            }

            dataKinship.setGenerateItemId(dataItem.getId());

            dataItemMapper.insertKinship(dataKinship);
        }

        List<DataElement> elements = null;
        if (StringUtils.isNotEmpty(dataItem.getElementsJson()))
        {
            elements = new ArrayList<DataElement>(JSONArray.parseArray(dataItem.getElementsJson(), DataElement.class));
        }

        if (CollectionUtils.isNotEmpty(elements))
        {
            dataItem.setDataElements(elements);
            List<ItemElemConf> confs = new ArrayList<ItemElemConf>(elements.size());
            for (DataElement dataElement : elements)
            {
                ItemElemConf itemElemConf = new ItemElemConf(dataElement.getId(), dataItem.getId());
                if (dataElement.getServiceIsShow() == 0)
                {
                    itemElemConf.setDisplay(false);
                }
                else if (dataElement.getServiceIsShow() == 1)
                {
                    itemElemConf.setDisplay(true);
                }
                confs.add(itemElemConf);
            }
            // Clears any element links already under this id before writing the new set.
            dataItemMapper.deleteItemElemByItemId(dataItem.getId());
            dataItemMapper.saveItemElem(confs);

            // createEntity puts a synthetic ID element at the head of this item's element list as
            // it renders the source.
            if (!createEntity(dataItem).isSuccess())
            {
                result.setSuccess(false);
                result.setCode(1002);
                result.setMes("新增数据项成功,实体类生成失败");
                return result;
            }

        }

        List<DataContainer> containers = null;
        if (StringUtils.isNotEmpty(dataItem.getContainersJson()))
        {
            containers = new ArrayList<DataContainer>(JSONArray
                    .parseArray(dataItem.getContainersJson(), DataContainer.class));
        }
        if (CollectionUtils.isNotEmpty(containers))
        {
            List<ItemContConf> confs = new ArrayList<ItemContConf>(containers.size());
            int i = 0;
            for (DataContainer dataContainer : containers)
            {
                i++;
                confs.add(new ItemContConf(dataItem.getId(), dataContainer.getId(), i));
            }
            dataItemMapper.deleteItemContByItemId(dataItem.getId());
            dataItemMapper.saveItemCont(confs);
        }

        if (CollectionUtils.isNotEmpty(containers))
        {
            // The element list is parsed again so the plugins get the request's elements without
            // the ID element that createEntity inserted.
            if (StringUtils.isNotEmpty(dataItem.getElementsJson()))
            {
                dataItem.setDataElements(new ArrayList<DataElement>(JSONArray.parseArray(dataItem.getElementsJson(),
                        DataElement.class)));
            }
            for (DataContainer dataContainer : containers)
            {
                Object obj = null;
                // Only these five container types are looked up. Any other type leaves obj null
                // and ends in the plugin-not-loaded failure.
                if (ContainerType.ORACLE.value() == dataContainer.getContainerType())
                {
                    obj = PluginUtils.getInstance().getPluginMap().get(ContainerType.ORACLE.value());
                }
                else if (ContainerType.ELASTICSEARCH.value() == dataContainer.getContainerType())
                {
                    obj = PluginUtils.getInstance().getPluginMap().get(ContainerType.ELASTICSEARCH.value());
                }
                else if (ContainerType.MYSQL.value() == dataContainer.getContainerType())
                {
                    obj = PluginUtils.getInstance().getPluginMap().get(ContainerType.MYSQL.value());
                }
                else if (ContainerType.POSTGRESQL.value() == dataContainer.getContainerType())
                {
                    obj = PluginUtils.getInstance().getPluginMap().get(ContainerType.POSTGRESQL.value());
                }
                else if (ContainerType.HBASE.value() == dataContainer.getContainerType())
                {
                    obj = PluginUtils.getInstance().getPluginMap().get(ContainerType.HBASE.value());
                }
                if (obj != null)
                {
                    try
                    {
                        Method setFunc = obj.getClass().getDeclaredMethod("createTable", DataContainer.class,
                                DataItem.class);
                        BackResult backResult = (BackResult) setFunc.invoke(obj, dataContainer, dataItem);
                        // A non-success result from a plugin is printed and fails the save, as an
                        // exception does.
                        if (!backResult.isSuccess())
                        {
                            System.out.println(backResult.getMes());
                            result.setSuccess(false);
                            result.setMes("数据库创建数据项失败");
                            return result;
                        }
                    }
                    catch (Exception e)
                    {
                        result.setSuccess(false);
                        result.setMes("数据库创建数据项失败");
                        return result;
                    }
                }
                else
                {
                    result.setSuccess(false);
                    result.setMes("没有载入改插件");
                    return result;
                }
            }

        }
        result.setSuccess(true);
        result.setMes("新增数据项成功");
        return result;
    }

    @Override
    public List<DataContainer> queryDataContainerByItemId(Long id)
    {

        return dataItemMapper.queryDataContainerByItemId(id);
    }

    /**
     * Renders the entity source for an item without writing a file, returned as the result
     * message. Base items need at least one linked element, while relation items render the
     * columns of every member item.
     */
    @Override
    public BackResult priview(Long id)
    {

        DataItem dataItem = dataItemMapper.getById(id);
        BackResult backResult = new BackResult();
        // A base item stored without a data key gets one computed in memory, and its name may gain
        // a prefix. Nothing is saved.
        if (Strings.isEmpty(dataItem.getDataKey()) && dataItem.isBaseItem())
        {
            prepareDataKey(dataItem);
        }
        if (dataItem.isBaseItem())
        {
            List<DataElement> listElements = dataItemMapper.queryDataElementByItemId(id);
            // 为空的处理
            if (CollectionUtils.isEmpty(listElements))
            {
                backResult.setSuccess(false);
                backResult.setMes("暂无数据元，不能预览");
                return backResult;
            }
            String fileName = null;

            String itemName = dataItem.getItemName();
            // Class name prefix rules by configured industry. "4" drops one character ("T_ORDER"
            // becomes "_ORDER"), "1", "2" and "5" drop two ("YW_ORDER" becomes "_ORDER"), and any
            // other industry upper-cases the first letter instead. The result then goes through
            // underlineToCamel.
            if (industry.equals("4"))
            {
                itemName = itemName.substring(1, itemName.length());

            }
            else if (industry.equals("1") || industry.equals("2") || industry.equals("5"))
            {
                itemName = itemName.substring(2, itemName.length());
            }
            else
            {
                itemName = itemName.substring(0, 1).toUpperCase() + itemName.substring(1);
            }

            fileName = FieldUtil.underlineToCamel(itemName);

            backResult.setSuccess(true);
            backResult.setMes(createEntityStr(listElements, fileName, dataItem.getItemType(), dataItem.getDataKey()));
            return backResult;
        }
        else
        {

            List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(dataItem.getId());
            // A relation item's class name comes from its members' key, the same as createEntity
            // uses for the file.
            String fileName = FieldUtil.underlineToCamel(createKey(relationItems));
            // 此处得到的是所有关联项和表
            List<DataElement> listRelaElements = new ArrayList<DataElement>();
            Map<String, List<DataElement>> relaMap = new HashMap<String, List<DataElement>>();
            Map<String, Integer> baseMap = new HashMap<String, Integer>();

            for (RelationItem relationItem : relationItems)
            {
                DataItem mainItem = dataItemMapper.queryDataItemByItemName(relationItem.getDataItemName());

                listRelaElements = dataItemMapper.queryDataElementByItemId(mainItem.getId());
                // Each member item is rendered once, at its first occurrence. baseMap records its
                // item type so that its ID column gets the matching type.
                if (!relaMap.containsKey(mainItem.getItemName()))
                {
                    relaMap.put(mainItem.getItemName(), listRelaElements);
                    baseMap.put(mainItem.getItemName(), mainItem.getItemType());
                }

                DataItem relatItem = dataItemMapper.queryDataItemByItemName(relationItem.getRelationItem());

                listRelaElements = dataItemMapper.queryDataElementByItemId(relatItem.getId());
                if (!relaMap.containsKey(relatItem.getItemName()))
                {
                    relaMap.put(relatItem.getItemName(), listRelaElements);
                    baseMap.put(relatItem.getItemName(), relatItem.getItemType());
                }
            }

            backResult.setSuccess(true);
            backResult.setMes(createRelaEntityStr(relaMap, fileName, dataItem.getItemType(), dataItem.getDataKey(),
                    baseMap));
            return backResult;
        }
    }

    /**
     * Regenerates an item's entity file and returns it, or returns null when the folder, the path
     * or the generation fails. The file name is computed with the same rules createEntity uses, so
     * the existence check after the call looks at the file it just wrote.
     */
    @Override
    public File downloadEntity(Long itemId)
    {
        DataItem dataItem = dataItemMapper.getById(itemId);

        if (createDir(dirPath))
        {
            // The item's own industry is filled in when empty, but the name rules below use the
            // configured industry.
            if (Strings.isEmpty(dataItem.getIndustry()))
            {
                dataItem.setIndustry(industry);
            }
            String fileName = null;

            if (dataItem.isBaseItem())
            {

                String itemName = dataItem.getItemName();
                // Uses the configured industry, as createEntity does when it writes the file. Unlike
                // priview, other industries also drop the first two characters here.
                if (industry.equals("1") || industry.equals("2") || industry.equals("5"))
                {
                    itemName = itemName.substring(2, itemName.length());

                }
                else if (industry.equals("4"))
                {
                    itemName = itemName.substring(1, itemName.length());
                }
                else
                {
                    itemName = itemName.substring(2, itemName.length());
                }

                fileName = FieldUtil.underlineToCamel(itemName);
            }
            else
            {
                List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(dataItem.getId());
                fileName = FieldUtil.underlineToCamel(createKey(relationItems));
            }

            File file = new File(dirPath + "/" + fileName + ".java");
            if (!isWithinDir(file, dirPath))
            {
                return null;
            }
            // The old file is deleted first so that a failed regeneration yields null rather than
            // a stale file.
            if (file.exists())
            {
                file.delete();
            }
            if (dataItem.isBaseItem())
            {
                // Base items need their linked elements on the object, because createEntity
                // renders from them.
                List<DataElement> elements = dataItemMapper.queryDataElementByItemId(dataItem.getId());
                dataItem.setDataElements(elements);
            }
            // The BackResult is ignored, and whether the file exists decides the return value.
            createEntity(dataItem);
            if (file.exists())
            {
                return file;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Derives the data key from the item name, and for some industries also prefixes the name.
     * Industry "4": "T_ORDER" keeps its name with key "DC_ORDER", while "ORDER" becomes name
     * "T_ORDER" with the same key. Industries "1", "2" and "5": "YW_ORDER" gives "BS_ORDER", and
     * "ORDER" becomes "YW_ORDER" with "BS_ORDER". Other industries strip a "YW_" prefix for the
     * key but never add one to the name.
     */
    private DataItem prepareDataKey(DataItem entity)
    {
        String itemName = entity.getItemName();
        String datakey = null;
        if (industry.equals("4"))
        {
            if (itemName.startsWith("T_"))
            {
                datakey = "DC_" + itemName.substring(2, itemName.length());
            }
            else
            {
                datakey = "DC_" + itemName;
                itemName = ("T_" + itemName);
            }

        }
        else if (industry.equals("1") || industry.equals("2") || industry.equals("5"))
        {
            if (itemName.startsWith("YW_"))
            {
                datakey = "BS_" + itemName.substring(3, itemName.length());
            }
            else
            {
                datakey = "BS_" + itemName;
                itemName = ("YW_" + itemName);
            }
        }
        else
        {
            if (itemName.startsWith("YW_"))
            {
                datakey = "BS_" + itemName.substring(3, itemName.length());
            }
            else
            {
                datakey = "BS_" + itemName;
            }
        }
        entity.setItemName(itemName);
        entity.setDataKey(datakey);
        return entity;
    }

    /**
     * Writes an item's entity source to dirPath. The name is stripped by industry and camel-cased
     * for base items, or taken from the member key for relation items. The content comes from
     * createEntityStr or createRelaEntityStr, and any existing file is replaced. The outcome is
     * reported in a BackResult and not thrown.
     */
    private BackResult createEntity(DataItem dataItem)
    {
        BackResult result = new BackResult();

        if (createDir(dirPath))
        {
            String fileName = null;

            if (dataItem.isBaseItem())
            {

                String itemName = dataItem.getItemName();
                // Here "4" drops one character and every other industry drops two, so the name is
                // "ORDER" style rather than "YW_ORDER" or "T_ORDER" style before camel casing.
                if (industry.equals("1") || industry.equals("2") || industry.equals("5"))
                {
                    itemName = itemName.substring(2, itemName.length());
                }
                else if (industry.equals("4"))
                {
                    itemName = itemName.substring(1, itemName.length());
                }
                else
                {
                    itemName = itemName.substring(2, itemName.length());
                }

                fileName = FieldUtil.underlineToCamel(itemName);
            }
            else
            {
                List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(dataItem.getId());
                fileName = FieldUtil.underlineToCamel(createKey(relationItems));
            }

            File file = new File(dirPath + "/" + fileName + ".java");
            String data = null;
            // The file name is built from item names, so the canonical path must fall inside
            // dirPath before anything is deleted or written.
            if (!isWithinDir(file, dirPath))
            {
                result.setSuccess(false);
                result.setMes("文件生成失败");
                return result;
            }
            if (file.exists())
            {
                // An old file that cannot be deleted stops generation, so a file is never left
                // half overwritten.
                if (!file.delete())
                {
                    result.setSuccess(false);
                    result.setMes("原文件删除失败");
                    return result;
                }
            }
            try
            {
                file.createNewFile();
                // 写入数据

                if (dataItem.isBaseItem())
                {
                    // The item must already carry its element list. Rendering inserts an ID
                    // element at the head of that same list.
                    data = createEntityStr(dataItem.getDataElements(), fileName, dataItem.getItemType(),
                            dataItem.getDataKey());

                }
                else
                {
                    List<RelationItem> relationItems = dataItemMapper.getRelationItemByItemId(dataItem.getId());
                    String fileNameRe = FieldUtil.underlineToCamel(createKey(relationItems));

                    // 此处得到的是所有关联项和表
                    List<DataElement> listRelaElements = new ArrayList<DataElement>();
                    Map<String, List<DataElement>> relaMap = new HashMap<String, List<DataElement>>();
                    Map<String, Integer> baseMap = new HashMap<String, Integer>();

                    for (RelationItem relationItem : relationItems)
                    {
                        DataItem mainItem = dataItemMapper.queryDataItemByItemName(relationItem.getDataItemName());

                        listRelaElements = dataItemMapper.queryDataElementByItemId(mainItem.getId());
                        if (!relaMap.containsKey(mainItem.getItemName()))
                        {
                            relaMap.put(mainItem.getItemName(), listRelaElements);
                            baseMap.put(mainItem.getItemName(), mainItem.getItemType());
                        }

                        DataItem relatItem = dataItemMapper.queryDataItemByItemName(relationItem.getRelationItem());

                        listRelaElements = dataItemMapper.queryDataElementByItemId(relatItem.getId());
                        if (!relaMap.containsKey(relatItem.getItemName()))
                        {
                            relaMap.put(relatItem.getItemName(), listRelaElements);
                            baseMap.put(relatItem.getItemName(), relatItem.getItemType());
                        }
                    }

                    data = createRelaEntityStr(relaMap, fileNameRe, dataItem.getItemType(), dataItem.getDataKey(),
                            baseMap);
                }
                // OutputStreamWriter without a charset writes in the platform default encoding.
                // The file is written in one go and flushed before closing.
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                bw.write(data);
                bw.flush();
                bw.close();
                result.setSuccess(true);
                result.setMes("创建" + fileName + "类文件成功");
            }
            catch (IOException e)
            {
                result.setSuccess(false);
                result.setMes("文件生成失败");
            }
        }
        else
        {
            result.setSuccess(false);
            result.setMes("创建文件夹失败");
        }
        return result;
    }

    /**
     * 生成实体类源码字符串
     * 
     * @param dataElements
     * @param fileName
     * @param itemType
     * @param dataKey
     * @return
     */
    private String createEntityStr(List<DataElement> dataElements, String fileName, int itemType, String dataKey)
    {
        // Builds the ID field: itemType 0 gives a String key, 1 gives the Integer type. For any
        // other itemType the element is added with no type or name set. It is inserted into the
        // caller's list itself, which changes that list.
        DataElement element = new DataElement();
        if (itemType == 0)
        {
            element.setDataType(MetaDataType.STRING.value());
            element.setFieldName("ID");
        }
        else if (itemType == 1)
        {
            element.setDataType(MetaDataType.INTEGER.value());
            element.setFieldName("ID");
        }
        dataElements.add(0, element);

        // The output holds the imports, a blank line, the class header, a static dataKey constant,
        // one private field per element (with an optional one-line doc comment) and a static
        // getDatakey method. It has no package line and no accessors.
        String dataStr = ""; // 文件内容
        String lineSeparator = "\r\n"; // 换行
        String JSONField = "@JSONField(format=\"yyyy-MM-dd HH:mm:ss\")";
        String entityStr = "public class " + fileName + " {" + lineSeparator; // 类名文字
        String endStr = "}"; // 大括号
        String dataKeyStr = "\tprivate static final String dataKey = " + "\"" + dataKey + "\";"; // 数据项字符串dataKey

        StringBuilder importBuilder = new StringBuilder(); // 导包文字
        StringBuilder propertyBuilder = new StringBuilder(); // 属性文字
        StringBuilder methodBuilder = new StringBuilder(); // 方法文字

        for (DataElement dataElement : dataElements)
        {
            String columName = FieldUtil.underlineToCamel(dataElement.getFieldName());
            String columType = "";
            // 注释
            if (!Strings.isEmpty(dataElement.getCnName()))
            {
                // Newlines are removed from the Chinese name so the doc comment stays on one line.
                propertyBuilder.append("\t" + "/**" + " " + dataElement.getCnName().replace("\n", "") + "*/"
                        + lineSeparator);
            }
            // 获得字段类型
            switch (dataElement.getDataType())
            {
                case 1:
                    columType = "String";
                    break;
                case 2:
                    columType = "Double";
                    break;
                case 3:
                    columType = "Date";
                    // Date fields need two imports, added once each, and every Date field is
                    // annotated with the JSONField format.
                    if (!importBuilder.toString().contains("import java.util.Date;"))
                        importBuilder.append("import java.util.Date;" + lineSeparator);

                    if (!(importBuilder.toString().contains("import com.alibaba.fastjson.annotation.JSONField;")))
                        importBuilder.append("import com.alibaba.fastjson.annotation.JSONField;");

                    propertyBuilder.append("\t" + JSONField + lineSeparator);
                    break;
                case 4:
                    columType = "Long";
                    break;
                case 5:
                    columType = "String";
                    break;
            }

            propertyBuilder.append("\t" + "private" + " " + columType + " " + columName + ";" + lineSeparator + lineSeparator);
        }

        methodBuilder.append("\t" + "public static String getDatakey() {" + lineSeparator + "\t\treturn dataKey;"
                + lineSeparator + "\t" + "}" + lineSeparator + lineSeparator);
        dataStr = importBuilder.toString() + lineSeparator + lineSeparator + entityStr + lineSeparator
                + dataKeyStr + lineSeparator + lineSeparator
                + propertyBuilder.toString() + methodBuilder.toString() + endStr;

        return dataStr;
    }

    /**
     * 生成关联数据项实体类源码字符串
     * 
     * @param relaMap
     * @param fileName
     * @param itemType
     * @param dataKey
     * @param baseMap
     * @return
     */
    private String createRelaEntityStr(Map<String, List<DataElement>> relaMap, String fileName, int itemType,
            String dataKey, Map<String, Integer> baseMap)
    {
        String dataStr = ""; // 文件内容
        String lineSeparator = "\r\n"; // 换行
        String JSONField = "@JSONField(format=\"yyyy-MM-dd HH:mm:ss\")";
        String entityStr = "public class " + fileName + " {" + lineSeparator; // 类名文字
        String endStr = "}"; // 大括号
        String dataKeyStr = "\tprivate static final String dataKey = " + "\"" + dataKey + "\";"; // 数据项字符串dataKey

        StringBuilder importBuilder = new StringBuilder(); // 导包文字
        StringBuilder propertyBuilder = new StringBuilder(); // 属性文字
        StringBuilder methodBuilder = new StringBuilder(); // 方法文字

        for (Map.Entry<String, List<DataElement>> entry : relaMap.entrySet())
        {
            String itemName = entry.getKey();
            List<DataElement> elements = entry.getValue();
            Integer memberItemType = baseMap.get(itemName);
            DataElement element = new DataElement();
            // A member's ID column follows that member's item type (0 String, 1 Integer). The
            // element is prepended to the list stored in relaMap itself.
            if (memberItemType == 0)
            {
                element.setDataType(MetaDataType.STRING.value());
                element.setFieldName("ID");
            }
            else if (memberItemType == 1)
            {
                element.setDataType(MetaDataType.INTEGER.value());
                element.setFieldName("ID");
            }
            elements.add(0, element);

            for (DataElement dataElement : elements)
            {
                // The field name matches the alias used by relationItemSQLPreview, prefix plus "_"
                // plus camel-cased column, so query results line up with the fields.
                String columName = FieldUtil.underlineToCamelFirst(itemName) + "_"
                        + FieldUtil.underlineToCamel(dataElement.getFieldName());
                String columType = "";
                // 注释
                if (!Strings.isEmpty(dataElement.getCnName()))
                {
                    propertyBuilder.append("\t" + "/**" + " " + dataElement.getCnName().replace("\n", "") + "*/"
                            + lineSeparator);
                }
                // 获得字段类型
                switch (dataElement.getDataType())
                {
                    case 1:
                        columType = "String";
                        break;
                    case 2:
                        columType = "Double";
                        break;
                    case 3:
                        columType = "Date";
                        if (!importBuilder.toString().contains("import java.util.Date;"))
                            importBuilder.append("import java.util.Date;" + lineSeparator);

                        if (!importBuilder.toString().contains(
                                "import com.alibaba.fastjson.annotation.JSONField;"))
                            importBuilder.append("import com.alibaba.fastjson.annotation.JSONField;");

                        propertyBuilder.append("\t" + JSONField + lineSeparator);
                        break;
                    case 4:
                        columType = "Long";
                        break;
                    case 5:
                        columType = "String";
                        break;
                }

                propertyBuilder.append("\t" + "private" + " " + columType + " " + columName + ";" + lineSeparator
                        + lineSeparator);
            }
        }

        methodBuilder.append("\t" + "public static String getDatakey() {" + lineSeparator + "\t\treturn dataKey;"
                + lineSeparator + "\t" + "}" + lineSeparator + lineSeparator);
        dataStr = importBuilder.toString() + lineSeparator + lineSeparator + entityStr + lineSeparator
                + dataKeyStr + lineSeparator + lineSeparator
                + propertyBuilder.toString() + methodBuilder.toString() + endStr;

        return dataStr;
    }

    /**
     * Canonical paths resolve "..", "." and links before comparing. The separator appended to the
     * base stops a sibling folder from passing as a prefix: with base ".../entity", the path
     * ".../entity/A.java" passes but ".../entity2/A.java" fails. An IOException counts as outside.
     */
    private boolean isWithinDir(File file, String dir)
    {
        try
        {
            String base = new File(dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns true if the path exists, whatever kind of entry it is, or if mkdirs created it with
     * any missing parents.
     */
    private boolean createDir(String path)
    {
        File file = new File(path);
        if (file.exists())
        {
            return true;
        }
        else
        {
            if (file.mkdirs())// 创建目录
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the text of a SELECT for a relation item from the request's JSON, not from stored
     * rows, and returns it as the message. The text is FROM the first main item, one JOIN per
     * relation with its ON and AND column pairs, and every element column of every involved item
     * aliased to the entity field names. Missing relation or column JSON fails with a message.
     */
    @Override
    public BackResult relationItemSQLPreview(DataItem dataItem)
    {
        BackResult result = new BackResult();
        StringBuilder builder = new StringBuilder();// 字段
        String select = "SELECT";
        String as = "AS";
        String from = "FROM";
        List<StringBuilder> join = new ArrayList<StringBuilder>();

        String tab = "\t";
        String lineSeparator = "\r\n";

        // 直接从数据项里拿到关联项
        String relationItemJson = dataItem.getRelationItemJson();
        if (Strings.isEmpty(relationItemJson))
        {
            result.setSuccess(false);
            result.setMes("无关联项，不能预览");
            return result;
        }
        List<RelationItem> relationItems = new ArrayList<RelationItem>(JSONArray.parseArray(
                dataItem.getRelationItemJson(), RelationItem.class));

        Map<String, List<DataElement>> mapElements = new HashMap<String, List<DataElement>>();
        // 拿到关联元：关联项关联类型，关联项，关联元 关联项
        for (int i = 0; i < relationItems.size(); i++)
        {
            RelationItem relationItem = relationItems.get(i);

            String relationElementJson = relationItem.getRelationElementJson();
            if (Strings.isEmpty(relationElementJson))
            {
                result.setSuccess(false);
                result.setMes("无关联数据元，不能预览");
                return result;
            }

            // 反序列化关联元
            List<RelationElement> relationElements = new ArrayList<RelationElement>(
                    (JSONArray.parseArray(relationElementJson, RelationElement.class)));
            // 第一次循环拼接表名
            String mainItemName = relationItem.getDataItemName();

            // Only the first relation's main item becomes the FROM table, aliased by its own name.
            // Later relations are expected to join onto the items already present.
            if (i == 0)
            {
                from = from + " " + getTable(mainItemName, mainItemName) + lineSeparator;
            }

            Long mainItemId = dataItemMapper.getIdByItemName(mainItemName);
            List<DataElement> mainDataElements = dataItemMapper.queryDataElementByItemId(mainItemId);
            // Keyed by item name, so an item used in several relations contributes its columns
            // once. Only linked elements are listed, with no synthetic ID column.
            mapElements.put(mainItemName, mainDataElements);

            String relationItemName = relationItem.getRelationItem();
            Long relationItemId = dataItemMapper.getIdByItemName(relationItemName);
            List<DataElement> relationDataElements = dataItemMapper.queryDataElementByItemId(relationItemId);
            mapElements.put(relationItemName, relationDataElements);

            // 关联项名 类型
            StringBuilder joinType = new StringBuilder();
            // Relation type 1 gives LEFT JOIN, 2 RIGHT JOIN and 3 INNER JOIN. The joined table is
            // aliased by its own name, and any other type adds an empty line entry.
            switch (relationItem.getRelationType())
            {

                case 1:
                    // 左关联
                    joinType.append(tab + "LEFT JOIN " + relationItemName + " " + relationItemName + lineSeparator);
                    break;
                case 2:
                    // 右关联
                    joinType.append(tab + "RIGHT JOIN " + relationItemName + " " + relationItemName + lineSeparator);
                    break;
                case 3:
                    // 内关联
                    joinType.append(tab + "INNER JOIN " + relationItemName + " " + relationItemName + lineSeparator);
                    break;
            }
            join.add(joinType);
            // The first column pair opens the ON line and each further pair adds an AND line, as
            // the runtime builder does.
            for (RelationElement relationElement : relationElements)
            {
                StringBuilder on = new StringBuilder();
                on.append(tab + (relationElement == relationElements.get(0) ? "ON " : "AND ") + mainItemName + "."
                        + relationElement.getItemColumn() + " = " + relationItemName + "."
                        + relationElement.getRelationColumn() + lineSeparator);
                join.add(on);
            }
        }

        // 拼接字段
        for (Map.Entry<String, List<DataElement>> entry : mapElements.entrySet())
        {
            List<DataElement> list = entry.getValue();
            for (DataElement dataElement : list)
            {
                // Each column is written as "item.FIELD AS prefix_field,", one per line.
                builder.append(tab + entry.getKey() + "." + dataElement.getFieldName() + tab + tab + as + " "
                        + FieldUtil.underlineToCamelFirst(entry.getKey()) + "_"
                        + FieldUtil.underlineToCamel(dataElement.getFieldName()) + "," + lineSeparator);
            }
        }
        String sqlData = select + lineSeparator;
        sqlData = sqlData + builder.toString();
        // Cuts at the last comma, which removes the trailing comma and the line break after the
        // final column.
        sqlData = sqlData.substring(0, sqlData.lastIndexOf(","));
        sqlData = sqlData + lineSeparator + from;

        for (StringBuilder sb : join)
        {
            sqlData = sqlData + sb.toString();
        }

        result.setMes(sqlData);
        result.setSuccess(true);
        return result;
    }

    /**
     * Returns the table name followed by its alias, separated by a space, for the FROM clause.
     */
    public String getTable(String table, String alias)
    {
        return table + " " + alias;
    }

    /**
     * Reports success without checking how many rows the mapper changed.
     */
    @Override
    public BackResult updatePublishStatus(Long itemId)
    {
        BackResult result = new BackResult();
        dataItemMapper.updatePublishStatus(itemId);
        result.setSuccess(true);
        result.setMes("更新成功");
        return result;
    }

    /**
     * Builds a node list for a flow diagram. For a base item: its template ancestors from the
     * topmost down, the item itself, and then all items generated from it, each node listing its
     * template in "in". For a relation item: the joined items and one node for the relation, whose
     * "in" lists them. With no lineage, a base item gets a single node for itself.
     */
    @Override
    public DataKinshipFlow kinship(Long id)
    {
        DataKinshipFlow dataKinshipFlow = new DataKinshipFlow();

        List<DataKinshipNode> kinshipNodes = new ArrayList<DataKinshipNode>();
        DataItem dataItem = getById(id);
        if (dataItem != null)
        {
            dataKinshipFlow.setFlow(dataItem.getItemName());
            // 原始数据项
            if (dataItem.isBaseItem())
            {
                List<DataItemLineage> allTempletItem = getAllTempletItem(id);
                if (CollectionUtils.isEmpty(allTempletItem))
                {
                    // 没有模板数据项，只有自身节点
                    DataKinshipNode dataKinshipNode = new DataKinshipNode();
                    dataKinshipNode.setId(dataItem.getItemName());
                    dataKinshipNode.setType("command");
                    kinshipNodes.add(dataKinshipNode);
                }
                else
                {
                    // 从最上层模板开始依次生成节点
                    for (int i = allTempletItem.size() - 1; i >= 0; i--)
                    {
                        DataItemLineage dataKinship = allTempletItem.get(i);
                        DataKinshipNode dataKinshipNode = new DataKinshipNode();
                        // The root template has no link naming it as generated, so its node,
                        // without "in", is added once before the first link.
                        if (i == allTempletItem.size() - 1)
                        {
                            DataKinshipNode dataKinshipNodeP = new DataKinshipNode();
                            DataItem itemTem = dataItemMapper.getById(dataKinship.getTempletItemId());
                            if (itemTem != null)
                            {
                                dataKinshipNodeP.setId(itemTem.getItemName());
                                dataKinshipNodeP.setType("command");
                            }
                            kinshipNodes.add(dataKinshipNodeP);
                        }
                        DataItem itemTem = dataItemMapper.getById(dataKinship.getTempletItemId());
                        DataItem itemGen = dataItemMapper.getById(dataKinship.getGenerateItemId());
                        dataKinshipNode.setId(itemGen.getItemName());
                        dataKinshipNode.setType("command");
                        List<String> in = new ArrayList<String>();
                        in.add(itemTem.getItemName());
                        dataKinshipNode.setIn(in);
                        kinshipNodes.add(dataKinshipNode);
                    }
                }
                // 原始数据项生成数据项
                List<DataItemLineage> allGenerateItem = getAllGenerateItem(id);
                for (DataItemLineage dataKinship : allGenerateItem)
                {
                    DataKinshipNode dataKinshipNode = new DataKinshipNode();
                    DataItem itemTem = dataItemMapper.getById(dataKinship.getTempletItemId());
                    DataItem itemGen = dataItemMapper.getById(dataKinship.getGenerateItemId());
                    dataKinshipNode.setId(itemGen.getItemName());
                    dataKinshipNode.setType("command");
                    List<String> in = new ArrayList<String>();
                    in.add(itemTem.getItemName());
                    dataKinshipNode.setIn(in);
                    kinshipNodes.add(dataKinshipNode);
                }
                dataKinshipFlow.setNodes(kinshipNodes);
            }
            else
            {
                // 关联数据项
                List<RelationItem> relationItem = dataItemMapper.getRelationItemByItemId(dataItem.getId());
                List<String> in = new ArrayList<String>();
                DataKinshipNode kinshipNode = new DataKinshipNode();
                if (CollectionUtils.isNotEmpty(relationItem))
                {
                    for (int i = 0; i < relationItem.size(); i++)
                    {
                        RelationItem item = relationItem.get(i);

                        // The first relation's main item is emitted as the left node. Every
                        // relation then adds its right-hand item, so an item joined twice appears
                        // twice.
                        if (i == 0)
                        {
                            DataKinshipNode kinshipLeft = new DataKinshipNode();
                            kinshipLeft.setId(item.getDataItemName());
                            kinshipLeft.setType("command");
                            kinshipNodes.add(kinshipLeft);
                            in.add(item.getDataItemName());

                        }
                        DataKinshipNode kinshipRight = new DataKinshipNode();
                        kinshipRight.setId(item.getRelationItem());
                        kinshipRight.setType("command");
                        kinshipNodes.add(kinshipRight);
                        in.add(item.getRelationItem());

                    }
                }
                kinshipNode.setId(dataItem.getItemName());
                kinshipNode.setType("command");
                kinshipNode.setIn(in);
                kinshipNodes.add(kinshipNode);
                dataKinshipFlow.setNodes(kinshipNodes);
            }
        }
        return dataKinshipFlow;
    }

    /**
     * 得到所有源数据项
     * 
     * @return
     */
    List<DataItemLineage> getAllTempletItem(Long id)
    {
        List<DataItemLineage> allTempletItem = new ArrayList<DataItemLineage>();
        getParent(allTempletItem, id);
        return allTempletItem;
    }

    /**
     * Follows "generated from" links upward from the item, appending each link to the list it was
     * given. The walk stops when the item has no template link, or when the template item no
     * longer exists, in which case that link is not added.
     */
    public List<DataItemLineage> getParent(List<DataItemLineage> list, Long id)
    {
        DataItemLineage dataKinship = dataItemMapper.getTempletItem(id);
        if (null != dataKinship)
        {
            if (dataItemMapper.getById(dataKinship.getTempletItemId()) != null)
            {
                list.add(dataKinship);
                return getParent(list, dataKinship.getTempletItemId());
            }
            else
            {
                return list;
            }
        }
        else
        {
            return list;
        }
    }

    /**
     * 得到所有生成数据项
     * 
     * @return
     */
    List<DataItemLineage> getAllGenerateItem(Long id)
    {
        List<DataItemLineage> allGenerateItem = new ArrayList<DataItemLineage>();
        getSon(allGenerateItem, id);
        return allGenerateItem;
    }

    /**
     * Appends every link whose generated item still exists in depth-first pre-order: a child's own
     * descendants come before its next sibling.
     */
    public List<DataItemLineage> getSon(List<DataItemLineage> list, Long id)
    {
        List<DataItemLineage> dataKinships = dataItemMapper.getGenerateItem(id);
        if (CollectionUtils.isEmpty(dataKinships))
        {
            return list;
        }
        else
        {
            for (DataItemLineage dataKinship : dataKinships)
            {
                // A lineage row whose generated item no longer exists is skipped with the descent
                // below it.
                if (dataItemMapper.getById(dataKinship.getGenerateItemId()) != null)
                {
                    list.add(dataKinship);
                    getSon(list, dataKinship.getGenerateItemId());
                }
            }
            return list;
        }
    }

    /**
     * Suggests up to 10 items for a search box, matching the text as both item name and Chinese
     * name within the configured industry. LinkedHashMap keeps the keys in "id", "text" order. 25
     * matches give the first 10, and 4 give all 4.
     */
    @Override
    public List<Map<String, Object>> fuzzy(String itemname)
    {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        DataItem dataItem = new DataItem();
        dataItem.setItemName(itemname);
        dataItem.setCnName(itemname);
        dataItem.setIndustry(industry);
        List<DataItem> items = dataItemMapper.selectPager(dataItem);
        int size = 10;
        if (items.size() < 10)
        {
            size = items.size();
        }
        for (int i = 0; i < size; i++)
        {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("id", items.get(i).getId());
            map.put("text", items.get(i).getCnName());
            list.add(map);
        }

        return list;
    }

    /**
     * Builds force-layout graph data: categories 0 (item) and 1 (element), node 0 for the item,
     * then one node per linked element, and links that refer to nodes by list position.
     */
    @Override
    public Map<String, Object> getRelation(Long id, String industry)
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("type", "force");
        List<Category> listCategory = new ArrayList<Category>();
        Category category1 = new Category();
        category1.setName("数据项");
        Category category2 = new Category();
        category2.setName("数据元");
        listCategory.add(category1);
        listCategory.add(category2);
        map.put("categories", listCategory);
        DataItem dataItem = dataItemMapper.getById(id);
        List<RelationNode> listNode = new ArrayList<RelationNode>();
        RelationNode nodeItem = new RelationNode();
        nodeItem.setName(dataItem.getCnName());
        nodeItem.setCategory(0);
        nodeItem.setValue(20);
        nodeItem.setSize(40);
        listNode.add(nodeItem);

        List<DataElement> dataElements = dataItemMapper.queryDataElementByItemId(id);

        if (CollectionUtils.isNotEmpty(dataElements))
        {
            RelationNode nodeElement = null;
            for (DataElement dataElement : dataElements)
            {
                nodeElement = new RelationNode();
                nodeElement.setCategory(1);
                nodeElement.setName(dataElement.getCnName());
                nodeElement.setSize(30);
                nodeElement.setValue(20);
                listNode.add(nodeElement);
            }
        }
        map.put("nodes", listNode);

        List<RelationLink> listLink = new ArrayList<RelationLink>();
        RelationLink categoryLink;
        if (CollectionUtils.isNotEmpty(dataElements))
        {
            for (int i = 0; i < dataElements.size(); i++)
            {
                categoryLink = new RelationLink();
                // Element i sits at node position i + 1 because the item takes position 0, so each
                // link connects an element node to the item node.
                categoryLink.setSource(i + 1);
                categoryLink.setTarget(0);
                listLink.add(categoryLink);
            }
        }
        map.put("links", listLink);
        return map;
    }

    /**
     * Looks up a single item by its item name.
     */
    @Override
    public DataItem querDataItemByItemName(String itemName)
    {
        return dataItemMapper.queryDataItemByItemName(itemName);
    }

    /**
     * Item count for an industry, passed as given without the blank-industry fallback used
     * elsewhere.
     */
    @Override
    public Integer countItem(String industry)
    {
        return dataItemMapper.countItem(industry);
    }
}
