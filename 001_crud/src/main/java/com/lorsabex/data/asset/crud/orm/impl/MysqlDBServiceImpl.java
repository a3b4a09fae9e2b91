/*
 * Turns a data key plus JSON input into MySQL insert, batch insert, select and update statements
 * by filling a DynamicSQLBuilder and passing it to CrudMysqlMapper. Each operation first resolves
 * the DataItem and its DataElements through the inherited dictionary lookups and builds the table
 * and column parts. It then adds values or criteria, reusing the MetaData list the column step
 * returned, so the column step must run first. Every outcome, failures included, comes back as a
 * JSON string built from a DataAccessBackResultUtil topic. ID is the key column: it comes first in
 * inserts and last in selects.
 */
package com.lorsabex.data.asset.crud.orm.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.asset.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.crud.mappers.CrudMysqlMapper;
import com.lorsabex.data.asset.crud.orm.OrmDBService;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.utils.DataAccessBackResultUtil;
import com.lorsabex.data.crud.orm.impl.OrmDBServiceImpl;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.RelationItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("mysqlDBService")
public class MysqlDBServiceImpl<T> extends OrmDBServiceImpl<T> implements OrmDBService<T> {
    private static final long serialVersionUID = 7814849786309060478L;
    /**
     * Key column name; SQL uses it upper-case, while updates read it from JSON by its lower-case
     * form "id".
     */
    private static final String PK_FIELD = "ID";
    @Resource
    CrudMysqlMapper<T> crudMysqlMapper;

    /**
     * Single-row insert: the column list is cut down to the keys present in dataJson, so absent
     * attributes are left out of the statement rather than set to NULL. The success topic carries
     * sqlBuilder.getId(), which this class sets only when dataJson has an "id".
     */
    @Override
    public String create(String dataKey, String dataJson) {

        DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();

        DataItem dataItem = queryDataItemByDatakey(dataKey);

        if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
        }

        //1、创建insert item 获取插入的DB的表模型
        List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);
        // createSQLInsertItem returns before calling FROM when the key has no elements, so an
        // empty FROM here also covers its null return and keeps that null list from reaching
        // createSQLValues.
        if (CollectionUtils.isEmpty(sqlBuilder.getFrom()) || CollectionUtils.isEmpty(sqlBuilder.getInsert())) {
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
        }
//2、根据dataJson，组装sql values
        createSQLValues(dataJson, sqlBuilder, elements);
        // 是静态表插入数据
        if (dataItem.getItemType() == 0) {
            crudMysqlMapper.insert(sqlBuilder);
        } else {
            crudMysqlMapper.insertDynamic(sqlBuilder);
        }
        return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("create", String.valueOf(sqlBuilder.getId())));
    }

    /**
     * Multi-row insert: unlike create, every configured column is written in each row, with NULL
     * where a row lacks the attribute, and ids are generated in SQL when absent. The success topic
     * carries an empty string, not the new ids.
     */
    @Override
    public String batchCreate(String dataKey, String dataListJson) {
        //1、创建insert item 获取插入的DB的表模型
        DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();

        DataItem dataItem = queryDataItemByDatakey(dataKey);


        if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
        }

        List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);

        if (CollectionUtils.isEmpty(sqlBuilder.getFrom()) || CollectionUtils.isEmpty(sqlBuilder.getInsert())) {
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
        }
        //将id字段添加到字段列表里面，该字段在表的首部以及每一行的value的首部
        sqlBuilder.getInsert().add(0, PK_FIELD);

    //2、根据dataListJson，组装批量插入的values
        createBatchValues(dataListJson.toString(), sqlBuilder, elements, dataItem.getItemType());

        crudMysqlMapper.batchInsert(sqlBuilder);
        return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchCreate", ""));
    }


    /**
     * createSQLSelectItem fills SELECT, FROM and joins, then the inherited createSQLCriteria adds
     * conditions from paramJson. A ClassNotFoundException from it becomes a QUERY_PARAM_ERROR
     * topic. The rows are serialized to a JSON string that is nested inside the success topic.
     */
    @Override
    public String searchDataByParam(String dataKey, String... paramJson) {

        DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
        //获取查询的DB的表模型
        List<MetaData> elements = createSQLSelectItem(dataKey, sqlBuilder);
        if (CollectionUtils.isEmpty(sqlBuilder.getFrom()) || CollectionUtils.isEmpty(sqlBuilder.getSelect())) {
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam", ErrorCodeEnum.NO_DATA_TYPE.message()));
        }
        try  {
            createSQLCriteria(sqlBuilder, elements,paramJson);
        } catch ( ClassNotFoundException e) {
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam", ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
        }
        List<T> list = crudMysqlMapper.getDatasByCondition(sqlBuilder);
        return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataByParam", JSON.toJSONString(list)));
    }

    /**
     * 根据DataItem的配置，生成sqlbuilder的Insert项目
     *
     * @param dataKey
     * @return
     */
    private List<MetaData> createSQLInsertItem(String dataKey, DataItem dataItem, DynamicSQLBuilder sqlBuilder) {

        // Returns null and leaves the builder untouched when the key has no elements. Otherwise
        // each element adds one backquoted INSERT column and one MetaData with the bare field
        // name, in the same order, and the item name becomes the FROM table with an empty alias.
        List<MetaData> metaDatas = new ArrayList<MetaData>();
        List<DataElement> elements = queryDataElementByDatakey(dataKey);
        if (CollectionUtils.isEmpty(elements)) {
            return null;
        }

        for (DataElement dataElement : elements) {
            //保存不带表名的字段，用于之后的从json转换成values
            metaDatas.add(new MetaData(dataElement.getDataType(), dataElement.getFieldName()));
            //添加到sqlBuilder
            sqlBuilder.INSERT("`"+dataElement.getFieldName()+"`");
        }
        //设置from为dataItem的名称
        sqlBuilder.FROM(dataItem.getItemName(), "");

        return metaDatas;
    }


    /**
     * 根据dataJson，配置sqlbuilder的Insert+Values项目
     *
     * @param dataJson      接口传参生成的json串
     * @param sqlBuilder    生成SQL的结构
     * @param elements      表的元数据
     */
    private void createSQLValues(String dataJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements) {

        // Columns and VALUES grow together, and only for keys present in the JSON, so the column
        // list set below lines up one to one with the values.
        List<String> realColumns = new ArrayList<String>();
        JSONObject obj = JSON.parseObject(dataJson);
        String attribute;
        for (MetaData metaData : elements) {
            attribute = FieldUtil.underlineToCamel(metaData.getField());
            // obj中key存在
            if (obj.containsKey(attribute))
                {
                    sqlBuilder.VALUES(obj.get(attribute), metaData.getDataType());
                    realColumns.add("`"+metaData.getField()+"`");

            }
        }
        sqlBuilder.setInsert(realColumns);
        //将id字段添加到字段列表里面，该字段在表的首部以及每一行的value的首部
        sqlBuilder.getInsert().add(0, PK_FIELD);

        //将id放在首位
        if (null != obj.get("id")) {
            sqlBuilder.setId(obj.get("id"));
            sqlBuilder.getValues().add(0, obj.get("id"));
        } else {
            sqlBuilder.getValues().add(0, "#{id}");

        }

    }
    /**
     * Each array element is cast to JSONObject, so the array must hold objects. Each becomes one
     * parenthesized row string, added through BatchValues in array order. isStatic carries the
     * item type.
     */
    public void createBatchValues(String dataListJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements,int isStatic) {

        //定义保存value中某一个item的变量
        String value;
        JSONArray jsonArray = JSON.parseArray(dataListJson);
        JSONObject jsonObject = null;
        for (Object object:jsonArray){
            jsonObject = (JSONObject)object;

            value = createValue(jsonObject,elements,isStatic,sqlBuilder);

            sqlBuilder.BatchValues(value);
        }
    }

    /**
     * Builds one row tuple in element order: a present attribute is bound as its string text and
     * an absent one is written as NULL. The id expression is then prepended: a bound "id" if the
     * row has one, else uuid() for type 0 or SEQ_NEXTVAL() for other types. Example with two
     * elements, a row with only the first, type 0: "<p>,NULL," becomes "uuid(),<p>,NULL,", then
     * "(uuid(),<p>,NULL,)", and the final delete drops the comma before ")".
     */
    public String createValue(JSONObject jsonObject ,  List<MetaData> elements,int isStatic, DynamicSQLBuilder sqlBuilder){
        StringBuffer valueBuffer = new StringBuffer();
        String seprator = ",";
        String value;
        //循环获取各个字段的值
        Iterator<MetaData> iterator = elements.iterator();
        MetaData metaData;
        while(iterator.hasNext()){
            metaData = iterator.next();
            value = "NULL";
            String attribute = FieldUtil.underlineToCamel(metaData.getField());
            if (jsonObject.containsKey(attribute))
            {
                // Both branches bind String.valueOf of the value, so STRING, CLOB and other types
                // are written the same way.
                if (metaData.getDataType() == MetaDataType.STRING.value() || metaData.getDataType() == MetaDataType.CLOB.value()) {
                    value = sqlBuilder.bind(String.valueOf(jsonObject.get(attribute)));
                } else {
                    value = sqlBuilder.bind(String.valueOf(jsonObject.get(attribute)));
                }
            }
            valueBuffer.append(value + seprator);
        }
        if(jsonObject.containsKey("id")){
            Object idValue = jsonObject.get("id");
            valueBuffer.insert(0,sqlBuilder.bind(String.valueOf(idValue)) + seprator);
        }else{
            //静态表使用uuid
            if ( isStatic == 0){
                valueBuffer.insert(0,"uuid()" + seprator);
            }else {
                //动态表使用序列
                valueBuffer.insert(0,"SEQ_NEXTVAL()" + seprator);
            }
        }
        valueBuffer.insert(0,"(");
        valueBuffer.append(")");
        // The comma sits at length-2 because ")" was just appended. With no elements the tuple
        // "(uuid(),)" becomes "(uuid())".
        return valueBuffer.deleteCharAt(valueBuffer.length()-2).toString(); //去掉最后一个逗号
    }

    /**
     * 根据dataKey配置的dataitem，生成用于查询全部的sqlBuilder项目
     *
     * @param dataKey
     * @param sqlBuilder DB标准数据项结构
     * @return 表数据列表
     */
    @Override
    public List<MetaData> createSQLSelectItem(String dataKey, DynamicSQLBuilder sqlBuilder) {

        // A base item selects its own table under ALIAS, with backquoted, unprefixed columns.
        // Otherwise the first relation item's table becomes the main table, aliased by its own
        // name, and each relation item is joined and all its fields plus its ID are selected. The
        // joined case flags its MetaData as relation, so criteria builders use names like
        // "X.FIELD" as written instead of adding "T.".
        DataItem dataItem = queryDataItemByDatakey(dataKey);

        if (null == dataItem) {
            return null;
        }
        List<MetaData> metaDatas = new ArrayList<MetaData>();
        List<DataElement> elements = new ArrayList<DataElement>();
        String itemName = "";

        if (dataItem.isBaseItem()) { //单表查询
            elements = queryDataElementByDatakey(dataKey);

            sqlBuilder.FROM(dataItem.getItemName(), ALIAS);

        } else { //联表查询
            // Only the first relation item decides the main table, and its fields are looked up by
            // that table name, not by dataKey.
            itemName = dataItem.getRelationItems().get(0).getDataItemName();
            elements = this.dataDicService.queryDataElementByItem(itemName);

            sqlBuilder.FROM(itemName, itemName);

            List<RelationItem> relationItems = dataItem.getRelationItems();

            //获取关联表字段，加入到查询列中
            for (RelationItem relationItem : relationItems) {
                sqlBuilder.JOIN(relationItem.getRelationItem(),
                        relationItem.getRelationType(),
                        relationItem.getRelationElements(),
                        itemName,
                        relationItem.getRelationItem());
                List<DataElement> relationElements = this.dataDicService.queryDataElementByItem(relationItem.getRelationItem());
                if (CollectionUtils.isEmpty(relationElements)) {
                    return null;
                }
                for (DataElement dataElement : relationElements) {
                    metaDatas.add(new MetaData(dataElement.getDataType(), relationItem.getRelationItem()+"."+dataElement.getFieldName(), Boolean.TRUE));
                    //包含表名的别名，用于前台获取字段，如zone.id
                    sqlBuilder.SELECT( relationItem.getRelationItem(), dataElement.getFieldName());
                }
                //增加关联表的ID
                sqlBuilder.SELECT(relationItem.getRelationItem(), PK_FIELD);
            }
        }

        // An empty main-table element list returns null. In the base case FROM is already set by
        // then, but nothing has been selected.
        if (CollectionUtils.isEmpty(elements)) {
            return null;
        }
        //获取本表下的所有数据

        for (DataElement dataElement : elements) {
            if (dataItem.isBaseItem()) {
                metaDatas.add(new MetaData(dataElement.getDataType(), (itemName == "") ? dataElement.getFieldName() : itemName + "." + dataElement.getFieldName()));
            } else {
                //这里因为有些表的字段名包含类似id的，所以要加别名，前端的仪表盘中的维度可能是一个id字段，会和关联表的id重复
                metaDatas.add(new MetaData(dataElement.getDataType(), (itemName == "") ? dataElement.getFieldName() : itemName + "." + dataElement.getFieldName(), Boolean.TRUE));
            }
            //如果字段使用了mysql的关键字，需要使用“`”来进行转移，如使用CODE作为DataElement的FieldName时
            String fieldName = dataElement.getFieldName();
            // itemName stays empty only for base items, so only their columns get backquotes;
            // joined columns are written under their table name.
            if (StringUtils.isBlank(itemName)) {
                sqlBuilder.SELECT(itemName, "`"+fieldName+"`");
            } else {
                sqlBuilder.SELECT(itemName, fieldName);
            }
        }

        //获取本表的id字段，放到list最后
        if (dataItem.getItemType() == 1) {
            metaDatas.add(new MetaData(MetaDataType.INTEGER.value(), (itemName == "") ? PK_FIELD : itemName + "." + PK_FIELD));
        } else {
            metaDatas.add(new MetaData(MetaDataType.STRING.value(), (itemName == "") ? PK_FIELD : itemName + "." + PK_FIELD));
        }
        sqlBuilder.SELECT(itemName, PK_FIELD);

        return metaDatas;
    }

    /**
     * 根据dataJson，配置sqlbuilder的Set+Where项目
     *
     * @param dataJson
     * @param sqlBuilder
     * @param elements
     */
    @Override
    public void createSQLSetItem(String dataJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements) {

        // Each present attribute becomes a backquoted SET with its type, except one whose key
        // equals ID ignoring case. The row is chosen by ID = the JSON "id": a Long is written into
        // the SQL text, while any other value is bound as its string, so a missing id binds the
        // text "null".
        JSONObject obj = JSON.parseObject(dataJson);
        String attribute;
        for (MetaData metaData : elements) {
            attribute = FieldUtil.underlineToCamel(metaData.getField());

            // obj中key存在并且不是主键
            if (obj.containsKey(attribute)
                    && !StringUtils.equalsIgnoreCase(attribute, PK_FIELD)) {
                sqlBuilder.SET("`"+metaData.getField()+"`", obj.get(attribute), metaData.getDataType());
            }

        }
        //修改语句增加id条件
        Object id = obj.get(PK_FIELD.toLowerCase());
        sqlBuilder.WHERE(PK_FIELD + " = " + ((id instanceof Long) ? id : sqlBuilder.bind(String.valueOf(id))));
    }


}
