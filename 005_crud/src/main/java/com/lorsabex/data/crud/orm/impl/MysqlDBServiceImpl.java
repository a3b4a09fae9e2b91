/*
 * Turns JSON records into MySQL insert, select and update statements for a data item described in
 * the catalog, and runs them through the CRUD mapper. Each public operation loads the item's
 * metadata and lets a helper fill a fresh DynamicSQLBuilder with table, columns and values. It
 * then checks that the table and column lists were filled and hands the builder to the mapper.
 * Column names come from element field names, and JSON keys are those names converted by
 * FieldUtil.underlineToCamel. Results are JSON strings from DataAccessBackResultUtil: either a
 * failed topic carrying an error message or a succeeded topic.
 */
package com.lorsabex.data.crud.orm.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.crud.mappers.CrudMysqlMapper;
import com.lorsabex.data.crud.orm.OrmDBService;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.utils.DataAccessBackResultUtil;
import com.lorsabex.data.catalog.util.FieldUtil;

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
	 * Primary-key column name. It is put at position 0 of insert column lists and selected with
	 * every query, and its lower-case form is the JSON key read for the record id.
	 */
	private static final String PK_FIELD="ID";
	/**
	 * Mapper that executes the statements held in a filled DynamicSQLBuilder.
	 */
	@Resource
	CrudMysqlMapper<T> crudMysqlMapper;

	/**
	 * Inserts one record. A missing item, a blank table name, or an item with no elements (so FROM
	 * is never set) yields a NO_DATA_TYPE failure before any SQL runs. Item type 0 goes to insert
	 * and any other type to insertDynamic. The success payload is sqlBuilder.getId() as text,
	 * which createSQLValues sets from the JSON id when one is given.
	 */
	@Override
	public String create(String dataKey, String dataJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem=queryDataItemByDatakey(dataKey);
		if(null == dataItem||StringUtils.isBlank(dataItem.getItemName())){
			//用于校验元数据信息的正确性
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom()) || CollectionUtils.isEmpty(sqlBuilder.getInsert())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		createSQLValues(dataJson, sqlBuilder, elements);
		if(dataItem.getItemType() == 0){
            crudMysqlMapper.insert(sqlBuilder);
        }else{
        	crudMysqlMapper.insertDynamic(sqlBuilder);
        }

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("create", String.valueOf(sqlBuilder.getId())));
	}

	/**
	 * Inserts a JSON array of records in one batchInsert call, after the same metadata checks as
	 * create. Unlike create, every element column is kept, so a record lacking an attribute gets
	 * NULL in that column.
	 */
	@Override
	public String batchCreate(String dataKey, String dataListJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		
		DataItem dataItem=queryDataItemByDatakey(dataKey);
		if(null == dataItem||StringUtils.isBlank(dataItem.getItemName())){
			//用于校验元数据信息的正确性
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		
		
		List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom()) || CollectionUtils.isEmpty(sqlBuilder.getInsert())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		// createValue writes the id as the first value of every row, so ID must lead the column
		// list to keep columns and values aligned.
		sqlBuilder.getInsert().add(0, PK_FIELD);
		createBatchValues(dataListJson.toString(), sqlBuilder, elements, dataItem.getItemType());
		crudMysqlMapper.batchInsert(sqlBuilder);
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchCreate", ""));
	}

	/**
	 * Builds a select over the item's columns and adds criteria from the parameter JSON. It
	 * returns the matching rows, serialised as a JSON string, inside the success payload.
	 */
	@Override
	public String searchDataByParam(String dataKey, String... paramJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		List<MetaData> elements = createSQLSelectItem(dataKey, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom()) || CollectionUtils.isEmpty(sqlBuilder.getSelect())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			createSQLCriteria(sqlBuilder,elements, paramJson);
		} catch (ClassNotFoundException e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam", ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}
		List<T> list = crudMysqlMapper.getDatasByCondition(sqlBuilder);
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataByParam", JSON.toJSONString(list)));
	}

	/**
	 * Adds each catalog element of the item as a backticked insert column and records its type and
	 * field name in the same order, so later value lists line up. With no elements it returns null
	 * before FROM is set, and the callers' empty-FROM check turns that into a failure.
	 */
	private List<MetaData> createSQLInsertItem(String dataKey, DataItem dataItem, DynamicSQLBuilder sqlBuilder) {
		List<DataElement> elements = queryDataElementByDatakey(dataKey);

		if (CollectionUtils.isEmpty(elements)) {
			return null;
		}
		List<MetaData> metaDatas = new ArrayList<MetaData>();
		for (DataElement dataElement : elements) {
			metaDatas.add(new MetaData(dataElement.getDataType(), dataElement.getFieldName()));
			sqlBuilder.INSERT("`"+dataElement.getFieldName()+"`");
		}
		sqlBuilder.FROM(dataItem.getItemName(), "");
		return metaDatas;
	}

	/**
	 * Rebuilds the insert column list from only the fields present in the JSON. Each value is
	 * bound with its type in the same loop, so columns and values keep one order. For fields a_b
	 * and c_d, with only aB in the JSON, the columns become ID, `a_b`.
	 */
	private void createSQLValues(String dataJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements) {
		List<String> realColumns = new ArrayList<String>();
		JSONObject obj = JSON.parseObject(dataJson);
		for (MetaData metaData : elements) {
			String attribute=FieldUtil.underlineToCamel(metaData.getField());
			if (obj.containsKey(attribute)) {
				sqlBuilder.VALUES(obj.get(attribute), metaData.getDataType());
				realColumns.add("`"+metaData.getField()+"`");
			}
		}
		sqlBuilder.setInsert(realColumns);
		sqlBuilder.getInsert().add(0, PK_FIELD);
		// With an id key, that value is stored on the builder and placed first among the values;
		// otherwise the literal text #{id} is placed first.
		if(null != obj.get("id"))
		{
            sqlBuilder.setId(obj.get("id"));
            sqlBuilder.getValues().add(0, obj.get("id"));
        }else{
			sqlBuilder.getValues().add(0, "#{id}");
		}
	}

	/**
	 * 批量新增数据，批量拼接values的内容值
	 * @param dataListJson
	 * @param sqlBuilder
	 * @param elements
	 * @param isStatic 0:静态 1：动态
	 */
	public void createBatchValues(String dataListJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements,int isStatic) {
		// Each array entry is cast to JSONObject, so entries must be objects; their row texts are
		// appended to the builder in array order.
		JSONArray jsonArray = JSON.parseArray(dataListJson);
		Iterator<Object> it = jsonArray.iterator();
		String value=null;
		JSONObject jsonObject=null;
		while (it.hasNext()) {
			jsonObject=(JSONObject)it.next();
			value = createValue(jsonObject, elements, isStatic, sqlBuilder);
			sqlBuilder.BatchValues(value);
		}
	}
	
	/**
	 * 批量生成单条数据的(uuid(),v1,v2,v3)
	 * @param jsonObject
	 * @param elements
	 * @param isStatic
	 * @param sqlBuilder 值以它的绑定参数写入
	 * @return
	 */
	public String createValue(JSONObject jsonObject, List<MetaData> elements,int isStatic, DynamicSQLBuilder sqlBuilder) {
		// Builds one row as text. Each element, in order, contributes the fragment that bind
		// returns for the attribute's string form, or the literal NULL when the JSON lacks that
		// attribute; both type branches bind the same way.
		StringBuffer valueBuffer = new StringBuffer();
		String seprator=",";
		Iterator<MetaData> iterator = elements.iterator();
		//拼接(数据1,数据2,数据3)当中的数据
		while (iterator.hasNext()) {
			MetaData metaData = iterator.next();
			Object value="NULL";
			String attribute=FieldUtil.underlineToCamel(metaData.getField());
			if (jsonObject.containsKey(attribute)) {
				if(metaData.getDataType() == MetaDataType.STRING.value()||metaData.getDataType()==MetaDataType.CLOB.value()){
					value=sqlBuilder.bind(String.valueOf(jsonObject.get(attribute)));
				}else{
					value=sqlBuilder.bind(String.valueOf(jsonObject.get(attribute)));
				}
			} 
			
			valueBuffer.append(value+seprator);
		}
		//values中的第一个数据，存放着id的数据：UUID()
		if(jsonObject.containsKey("id"))
		{
		    Object idValue = jsonObject.get("id");
            valueBuffer.insert(0, sqlBuilder.bind(String.valueOf(idValue))+seprator);
		}else{
            if(isStatic == 0){//静态建模
                valueBuffer.insert(0, "uuid()"+seprator);
            }else{
                valueBuffer.insert(0,
                        "SEQ_NEXTVAL()"+seprator);
            }

        }
		// Every value is followed by a comma, so after bracketing, the comma before the closing
		// bracket is removed: p1,p2, becomes (uuid(),p1,p2,) and then (uuid(),p1,p2).
		valueBuffer.insert(0, "(");
		//(uuid(),数据1,数据2,数据3)当中的数据
		valueBuffer.append(")");
		//将(uuid(),数据1,数据2,数据3)当中的最后的逗号去掉
		return valueBuffer.deleteCharAt(valueBuffer.length()-2).toString();
	}
	
	/**
	 * Adds FROM, JOIN and SELECT parts and returns metadata for each selected column, ending with
	 * the primary key, or returns null when the item or any element list is missing or empty. A
	 * base item selects its own elements without a table prefix. Otherwise the first relation's
	 * data item is the main table, aliased by its own name. Each relation item is joined, its
	 * columns and ID are selected, and its fields are flagged as relation fields named
	 * table.field.
	 */
	@Override
	public List<MetaData> createSQLSelectItem(String dataKey, DynamicSQLBuilder sqlBuilder) {

		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if(null == dataItem){
			return null;
		}
		List<MetaData> metaDatas = new ArrayList<MetaData>();
		List<DataElement> elements = new ArrayList<DataElement>();
		String itemName="";
		if (dataItem.isBaseItem()) {
			elements = queryDataElementByDatakey(dataKey);
			sqlBuilder.FROM(dataItem.getItemName(), ALIAS);
		} else {
			itemName = dataItem.getRelationItems().get(0).getDataItemName();
			elements = dataDicService.queryDataElementByItem(itemName);
			sqlBuilder.FROM(itemName,itemName);
			List<RelationItem> relationItems = dataItem.getRelationItems();
			for (RelationItem relationItem : relationItems) {
				sqlBuilder.JOIN(relationItem.getRelationItem(), relationItem.getRelationType(), relationItem.getRelationElements(), itemName, relationItem.getRelationItem());
				List<DataElement> relationElements = dataDicService.queryDataElementByItem(relationItem.getRelationItem());
				if(CollectionUtils.isEmpty(relationElements)){
					return null;
				}
				for (DataElement dataElement : relationElements) {
					metaDatas.add(new MetaData(dataElement.getDataType(), relationItem.getRelationItem()+"."+dataElement.getFieldName(),Boolean.TRUE));
					sqlBuilder.SELECT(relationItem.getRelationItem(), dataElement.getFieldName());
				}
				sqlBuilder.SELECT(relationItem.getRelationItem(), PK_FIELD);
			}
		}
		if(CollectionUtils.isEmpty(elements)){
			return null;
		}
		for (DataElement dataElement : elements) {
			if(dataItem.isBaseItem()){//当dataKey是基础数据项实体时，不需要拼装表前缀
				metaDatas.add(new MetaData(dataElement.getDataType(), itemName==""?dataElement.getFieldName():itemName+"."+dataElement.getFieldName()));
			}else{
				metaDatas.add(new MetaData(dataElement.getDataType(), itemName==""?dataElement.getFieldName():itemName+"."+dataElement.getFieldName(),Boolean.TRUE));
			}
			String fieldName = dataElement.getFieldName();
			// A blank itemName comes from a base item, whose column is backticked and passed with
			// an empty table name; joined items pass the table name.
			if(StringUtils.isBlank(itemName))
            {
                sqlBuilder.SELECT(itemName,"`"+fieldName+"`");
            }else{
                sqlBuilder.SELECT(itemName, fieldName);
            }
		}
		//查询主键字段
		if(dataItem.getItemType() == 1){
			// Item type 1 types the key as INTEGER, and any other type as STRING.
			metaDatas.add(new MetaData(MetaDataType.INTEGER.value(), itemName==""?PK_FIELD:itemName+"."+PK_FIELD));
		}else{
			metaDatas.add(new MetaData(MetaDataType.STRING.value(), itemName==""?PK_FIELD:itemName+"."+PK_FIELD));
		}
		sqlBuilder.SELECT(itemName, PK_FIELD);
	    return metaDatas;
	}
	
	/**
	 * Adds a SET for each element attribute present in the JSON, skipping one equal to ID in any
	 * case, then limits the update to the row whose ID equals the JSON id.
	 */
	@Override
	public void createSQLSetItem(String dataJson, DynamicSQLBuilder sqlBuilder,List<MetaData> elements) {
        JSONObject obj = JSON.parseObject(dataJson);
        
        for (MetaData metaData : elements) {
            String attribute=FieldUtil.underlineToCamel(metaData.getField());
            if (obj.containsKey(attribute)&&!StringUtils.equalsIgnoreCase(attribute, PK_FIELD)) {
                sqlBuilder.SET("`"+metaData.getField()+"`", obj.get(attribute), metaData.getDataType());
            }
        }
        Object id = obj.get(PK_FIELD.toLowerCase());
        // A Long id is written into the condition as a number; any other value is bound as its
        // string form, so a missing id binds the text null.
        sqlBuilder.WHERE(PK_FIELD+" = "+(id instanceof Long?id:sqlBuilder.bind(String.valueOf(id))));
    }
}
