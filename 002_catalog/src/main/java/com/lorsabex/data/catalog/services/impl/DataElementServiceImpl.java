/*
 * Service layer for data elements: reads, writes, lists and graphs them through DataElementMapper,
 * and fills any missing industry code from the configured industry property. Reading one element
 * also fetches the data items that reference it. That sets the element's quote flag and drives the
 * write rules: a referenced element cannot be deleted or shortened. Widening a referenced element
 * first pushes the change to each matching data container through a plugin looked up by container
 * type, and only then is the element row updated. getRelation reuses getById and
 * queryDataItemByElementId to build a force-graph map of the element and its items.
 */
package com.lorsabex.data.catalog.services.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.Category;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.RelationLink;
import com.lorsabex.data.catalog.entity.RelationNode;
import com.lorsabex.data.catalog.mappers.DataElementMapper;
import com.lorsabex.data.catalog.mappers.DataItemMapper;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.catalog.util.PluginUtils;
import com.lorsabex.data.common.access.Page;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.elasticsearch.common.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("dataElementService")
public class DataElementServiceImpl implements DataElementService {
    /**
     * Fallback industry code injected from the industry property; used whenever a caller or entity
     * gives none.
     */
    @Value("${industry}")
    private String industry;
    @Autowired
    private DataElementMapper dataElementMapper;
    @Autowired
    private DataItemMapper dataItemMapper;

    private static final Logger logger = LoggerFactory.getLogger(DataElementServiceImpl.class);
    @Override
    public DataElement getById(Long id) {
        // Expects an existing id, since the element's fields and timestamps are read below.
        DataElement dataElement = dataElementMapper.getById(id);
        // Any referencing data item marks the element as quoted; a null or empty list leaves quote
        // false, because CollectionUtils treats null as empty.
        List<DataItem> list = dataElementMapper.queryDataItemByElementId(id);
        if (CollectionUtils.isNotEmpty(list)) {
            dataElement.setQuote(true);
        } else {
            dataElement.setQuote(false);
        }
        // Both timestamps get display strings in year-month-day hour:minute:second form on a
        // 24-hour clock.
        SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dataElement.setCreateTimeStr(sim.format(dataElement.getCreateTime()));
        dataElement.setUpdateTimeStr(sim.format(dataElement.getUpdateTime()));
        return dataElement;
    }

    @Override
    public BackResult insert(DataElement entity) {
        BackResult result=new BackResult();
        // The industry default is applied before the duplicate check, so the check runs against
        // the effective industry.
        if (Strings.isEmpty(entity.getIndustry())) {
            entity.setIndustry(industry);
        }
        // A positive count from checkDataElement means a matching element already exists, and
        // nothing is inserted.
        if(dataElementMapper.checkDataElement(entity)>0){
            result.setSuccess(false);
            result.setMes("该数据元数据库字段名已经存在");
            return result;
        }
        if(StringUtils.isBlank(entity.getIndustry())) {
            entity.setIndustry(industry);
        }
        dataElementMapper.insert(entity);
        result.setSuccess(true);
        result.setMes("保存成功");
        return result;
    }

    @Override
    public BackResult update(DataElement entity) {
        BackResult result = new BackResult();
        if(Strings.isEmpty(entity.getIndustry())) {
            entity.setIndustry(industry);
        }
        // Elements referenced by data items take the guarded path below; unreferenced ones are
        // saved directly at the end.
        if(!CollectionUtils.isEmpty(dataElementMapper.queryDataItemByElementId(entity.getId()))){
            DataElement originalElement = dataElementMapper.getById(entity.getId());
            int originalLength = originalElement.getLength();
            // Once an element is referenced, its length may only stay the same or grow: with an
            // original length of 20, a new length of 16 is rejected, while 20 or 32 go ahead.
            if(entity.getLength() < originalLength){
                result.setSuccess(false);
                result.setMes("修改的字段长度不能比原来小！");
            } else {
                List<DataItem> dataItems = dataElementMapper.queryDataItemByElementId(entity.getId());
                for (DataItem dataItem : dataItems) {
                    if (dataItem != null) {
                        // The item is given the new element, so updateField receives it together
                        // with the container.
                        dataItem.setUpdateElement(entity);
                        List<DataContainer> dataContainers = dataItemMapper.queryDataContainerByItemId(dataItem.getId());
                        for (DataContainer dataContainer : dataContainers) {
                            // Only containers in the same industry as the edited element are
                            // altered.
                            if (dataContainer.getIndustry().equals(entity.getIndustry())) {
                                Object obj = null;
                                // Types with no loaded plugin fall through to the "plugin not
                                // loaded" log and do not fail the update.
                                obj = PluginUtils.getInstance().getPluginMap().get(dataContainer.getContainerType());
                                if (obj != null) {
                                    try {
                                        // The plugin is called by reflection and must declare
                                        // updateField(DataContainer, DataItem) returning
                                        // BackResult; a missing method or any thrown error becomes
                                        // the generic failure below.
                                        Method setFunc = obj.getClass().getDeclaredMethod("updateField", DataContainer.class, DataItem.class);
                                        BackResult backResult = (BackResult) setFunc.invoke(obj, dataContainer, dataItem);
                                        if (backResult.isSuccess()) {

                                        } else {
                                            // The first container that the plugin reports as
                                            // failed stops all loops and returns the plugin's
                                            // message, and the element row is not updated.
                                            result.setSuccess(false);
                                            result.setMes(backResult.getMes());
                                            return result;
                                        }
                                    } catch (Exception e) {
                                        result.setSuccess(false);
                                        result.setMes("数据元修改失败");
                                        return result;
                                    }
                                } else {
                                    logger.error("没有载入该插件");
                                }
                            }
                        }
                    }
                }
                // Reached only when each processed container either succeeded or had no plugin.
                dataElementMapper.update(entity);
                result.setSuccess(true);
                result.setMes("更新成功");
            }
            return result;
        }
        // Unreferenced elements have their field name upper-cased before saving, so cust_name is
        // stored as CUST_NAME.
        entity.setFieldName(entity.getFieldName().toUpperCase());
        dataElementMapper.update(entity);
        result.setSuccess(true);
        result.setMes("更新成功");
        return result;
    }

    @Override
    public BackResult delete(Long id) {
        BackResult result=new BackResult();
        // Deletion is refused while any data item references the element.
        if(!CollectionUtils.isEmpty(dataElementMapper.queryDataItemByElementId(id))){
            result.setSuccess(false);
            result.setMes("该数据元已关联数据项，不能删除");
        }else {
            dataElementMapper.deleteById(id);
            result.setSuccess(true);
            result.setMes("删除成功");
        }
        return result;
    }

    @Override
    public Page<DataElement> findForView(Page<DataElement> pager , DataElement condition) {
        // PageHelper pages the next mapper query on this thread, so startPage must stay ahead of
        // the select with no other query in between; the industry default set here runs no query.
        PageHelper.startPage(pager.getPageNo(),pager.getPageSize());
        if (Strings.isEmpty(condition.getIndustry())) {
            condition.setIndustry(industry);
        }
        List<DataElement> list = null;
        // description doubles as a sort switch: the value quoteNum selects the quote-ordered
        // query, and anything else selects the plain pager query.
        if(condition.getDescription().equals("quoteNum")){
            list = dataElementMapper.selectPagerOrderByQuote(condition);
        }else{
            list = dataElementMapper.selectPager(condition);
        }      
        // PageInfo reads the total row count that PageHelper attached to the returned list.
        PageInfo<DataElement> pageInfo=new PageInfo<DataElement>(list);
        Page<DataElement> page=new Page<DataElement> ();
        page.setTotalCount(pageInfo.getTotal());
        page.setPageNo(pager.getPageNo());
        page.setPageSize(pager.getPageSize());
        page.setContent(list);
        return page;
    }

    @Override
    public List<DataElement> queryAllDataElement(String industryCode) {
        // Blank codes, including whitespace-only ones, fall back to the configured industry.
        return dataElementMapper.queryAllDataElement(StringUtils.isBlank(industryCode)?industry:industryCode);
    }

    @Override
    public List<DataElement> queryNewSeveralDataElements(int queryNum,String industryCode) {
        Map<String, Object> map=new HashMap<>();
        // queryNum and industry reach the mapper as named parameters.
        map.put("queryNum",queryNum);
        map.put("industry",StringUtils.isBlank(industryCode)?industry:industryCode);
        return dataElementMapper.queryNewSeveralDataElements(map);
    }

    @Override
    public int queryDataElementQuoteCount(Long id) {
        return dataElementMapper.queryDataElementQuoteCount(id);
    }

    @Override
    public List<DataItem> queryDataItemByElementId(Long id, String industryCode) {
        Map<String, Object> map=new HashMap<>();
        if(Strings.isEmpty(industryCode)){
            industryCode=industry;
        }
        map.put("id",id);
        map.put("industryCode",industryCode);
        return dataElementMapper.queryDataItemByElementIdIndustry(map);
    }

    /**
     * Builds a force-layout graph map whose keys type, categories, nodes and links keep that
     * insertion order. The industry parameter hides the field, and getById ignores it.
     */
    @Override
    public Map<String, Object> getRelation(Long id,String industry) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("type", "force");

        // 分类
        List<Category> listCategory = new ArrayList<Category>();
        // Category positions matter because nodes refer to them by index: 0 for data items and 1
        // for the data element.
        Category category1 = new Category();
        category1.setName("数据项");
        Category category2 = new Category();
        category2.setName("数据元");
        listCategory.add(category1);
        listCategory.add(category2);
        map.put("categories", listCategory);

        // 节点
        DataElement element = getById(id);
        List<RelationNode> listNode = new ArrayList<RelationNode>();
        // The element is always node 0, the target of every link.
        RelationNode nodeElement = new RelationNode();
        nodeElement.setName(element.getCnName());
        nodeElement.setCategory(1);
        nodeElement.setValue(20);
        nodeElement.setSize(20);
        listNode.add(nodeElement);
        // An empty industry here falls back to the configured default inside
        // queryDataItemByElementId.
        List<DataItem> dataItems = this.queryDataItemByElementId(id,industry);
        if (CollectionUtils.isNotEmpty(dataItems)) {
            for (DataItem dataItem : dataItems) {
                RelationNode nodeItem = new RelationNode();
                nodeItem.setCategory(0);
                nodeItem.setName(dataItem.getCnName());
                nodeItem.setSize(40);
                nodeItem.setValue(20);
                listNode.add(nodeItem);
            }
        }
        map.put("nodes", listNode);

        // 关系
        List<RelationLink> listLink = new ArrayList<RelationLink>();
        if (CollectionUtils.isNotEmpty(dataItems)) {
            // Item i sits at node index i+1, after the element, so two items give the links 1 to 0
            // and 2 to 0.
            for (int i = 0; i < dataItems.size(); i++) {
                RelationLink categoryLink = new RelationLink();
                categoryLink.setSource(i + 1);
                categoryLink.setTarget(0);
                listLink.add(categoryLink);
            }
        }
        map.put("links", listLink);

        return map;
    }

    @Override
    public Integer countElement(String industry) {
        // Unlike the other queries, this passes industry as given, without the configured default.
        return this.dataElementMapper.countElement(industry);
    }


}
