/*
 * Maps a JSON-based CRUD and search API onto SQL assembled per data key. Each public method looks
 * up the data item (table) and its data elements (columns), fills a new DynamicSQLBuilder with
 * FROM, SELECT, INSERT, SET, WHERE and ORDER BY parts, passes it to CrudMapper, and wraps the
 * outcome in a JSON success or failure result. Item and element metadata are cached in the shared
 * static maps of DataDictionaryMem, which are filled on the first lookup that finds data. Searches
 * must call createSQLSelectItem before createSQLCriteria. The column metadata it returns is what
 * column() checks request field names against when conditions, sorts and aggregations are built.
 */
package com.lorsabex.data.crud.orm.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.common.access.DataAccessBackResult;
import com.lorsabex.data.common.access.Page;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.PageRequest;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.QueryModeEnum;
import com.lorsabex.data.common.search.SearchRelationEnum;
import com.lorsabex.data.common.search.SearchSortModel;
import com.lorsabex.data.common.search.SortOrder;
import com.lorsabex.data.common.search.StatisticsMode;
import com.lorsabex.data.crud.common.Constants;
import com.lorsabex.data.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.crud.factory.PolicyFactory;
import com.lorsabex.data.crud.factory.QueryModeFactory;
import com.lorsabex.data.crud.factory.mode.Query;
import com.lorsabex.data.crud.factory.policy.Policy;
import com.lorsabex.data.crud.mappers.CrudMapper;
import com.lorsabex.data.crud.memory.DataDictionaryMem;
import com.lorsabex.data.crud.orm.OrmDBService;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.support.SQLBuilder;
import com.lorsabex.data.crud.services.impl.CrudAccessAbstractBaseService;
import com.lorsabex.data.crud.utils.DataAccessBackResultUtil;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.crud.utils.QueryCriteriaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>Crud实现类</p>
 *
 */
@Service("ormDBService")
public class OrmDBServiceImpl<T> extends CrudAccessAbstractBaseService<T> implements OrmDBService<T> {

	private static final long serialVersionUID = 4731803876162072914L;
	/**
	 * Primary key column name. It is prepended to insert lists, matched in every by-id WHERE, and
	 * appended last to every search SELECT.
	 */
	private static final String PK_FIELD = "ID";
	/**
	 * Together with FLAG_VALUE, this drives the soft delete in removeById and batchRemoveByIds,
	 * which update this column to "1" instead of removing the row.
	 */
	private static final String FLAG_FIELD = "DELETE_FLAG";
	private static final String FLAG_VALUE = "1";

	/**
	 * Alias given to a base item's table in FROM, and the qualifier searchDataById puts on ID for
	 * base items.
	 */
	public static final String ALIAS = "T";

	/**
	 * Date mask passed to to_date for DATE columns in the per-row SELECT lists built by
	 * UnionToUnion.
	 */
	private static final String SQL_DATE_FORMAT = "yyyy-mm-dd hh24:mi:ss";

	/**
	 * 数据最大记录数:20000
	 */
	public static final int SEARCH_BYPARAM_MAX_NUM = 20000;

	/**
	 * 数据最大记录数:1000
	 */
	private static final int SEARCH_BYPAGE_MAX_NUM = 1000;

	/**
	 * Runs the statements this class builds. The SQL text comes from the builder's parts, so the
	 * order in which those parts are filled here shapes the statement.
	 */
	@Resource
	protected CrudMapper<T> crudMapper;

	/**
	 * <p>
	 * 入参JSON格式：
	 * jsonObject
	 * {
	 * "id" : "",  主键
	 * "attributename" : "value",         数据项字段
	 * ...
	 * "attributename" : "value"
	 * }
	 * </p>
	 */
	@Override
	public String create(String dataKey, String dataJson) {
		// A new builder per call keeps parts from one request out of the next.
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// Returns null and leaves the builder untouched when the key has no elements, so the empty
		// FROM/INSERT check below also covers that case.
		List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getInsert())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// Replaces the full column list with only the columns the JSON carries, then puts ID
		// first. For example, with elements USER_NAME and AGE and a JSON holding only the
		// USER_NAME attribute, the insert becomes [ID, USER_NAME] with values [id or #{id}, the
		// name].
		createSQLValues(dataJson, sqlBuilder, elements);
		// Item type 0 goes to insert and any other type to insertDynamic; how the two statements
		// differ is decided in the mapper.
		if (dataItem.getItemType() == 0) {
			crudMapper.insert(sqlBuilder);
		} else {
			crudMapper.insertDynamic(sqlBuilder);
		}
		// The returned id is the one copied from the JSON "id" when present; otherwise it is
		// whatever getId holds after the mapper call.
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("create", String.valueOf(sqlBuilder.getId())));
	}

	/**
	 * <p>
	 * 入参JSON格式：
	 * [
	 * {
	 * "id" : "",  // 主键
	 * "attributename" : "value",         数据项字段
	 * ...
	 * "attributename" : "value"
	 * },
	 * ...
	 * {
	 * "id" : "",  // 主键
	 * "attributename" : "value",         数据项字段
	 * ...
	 * "attributename" : "value"
	 * }
	 * ]
	 * </p>
	 */
	@Override
	public String batchCreate(String dataKey, String dataListJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreate",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getInsert())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreate",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// ID goes first in the column list because UnionToUnion puts a row's id value first in its
		// SELECT list when the row carries "id".
		sqlBuilder.getInsert().add(0, PK_FIELD);
		//把dataListJson转化成二维数组
		createSQLUnionToUnions(dataListJson.toString(), sqlBuilder, elements);
		if (dataItem.getItemType() == 0) {
			crudMapper.batchInsert(sqlBuilder);
		} else {
			crudMapper.batchInsertDynamic(sqlBuilder);
		}
		// Unlike create, no id is returned for a batch.
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchCreate", ""));
	}

	/**
	 * <p>
	 * 入参JSON格式：
	 * jsonObject
	 * {
	 * "attributename" : "value",         数据项字段
	 * ...
	 * "attributename" : "value"
	 * }
	 * </p>
	 */
	@Override
	public String update(String dataKey, String dataJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("update",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// Used here for the FROM table and the column metadata; the INSERT list it also fills is
		// not what update writes, since createSQLSetItem adds SET parts.
		List<MetaData> elements = createSQLInsertItem(dataKey, dataItem, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getInsert())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("update",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// Only attributes present in the JSON are set, and the row is chosen by the JSON "id".
		createSQLSetItem(dataJson, sqlBuilder, elements);
		crudMapper.update(sqlBuilder);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("update", ""));
	}

	@Override
	public String deleteById(String dataKey, Object id) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("deleteById",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// The empty alias leaves the table unaliased, so the bare ID column in the WHERE below
		// resolves against it.
		sqlBuilder.FROM(dataItem.getItemName(), "");
		//设置where条件
		sqlBuilder.WHERE(PK_FIELD + " = "
				+ (id instanceof Long ? id : bindString(sqlBuilder, id)));

		crudMapper.deleteById(sqlBuilder);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("deleteById", ""));
	}

	@Override
	public String batchDeleteByIds(String dataKey, String ids) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchDeleteByIds",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		sqlBuilder.FROM(dataItem.getItemName(), "");
		// WHERE receives only the key column; each id is then added through IN.
		sqlBuilder.WHERE(PK_FIELD);
		// StringUtils.split drops empty tokens, so "1,,2" yields two ids.
		String[] idArray = StringUtils.split(ids, ",");
		// Numeric items (type 1) parse each id with Long.valueOf, which throws
		// NumberFormatException on a non-numeric id before anything is deleted. Other types pass
		// the text as is.
		if (dataItem.getItemType() == 1) {
			for (String id : idArray) {
				sqlBuilder.IN(Long.valueOf(id));
			}
		} else {
			for (String id : idArray) {
				sqlBuilder.IN(id);
			}
		}
		crudMapper.batchDeleteByIds(sqlBuilder);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchDeleteByIds", ""));
	}

	@Override
	public String searchDataById(String dataKey, Object id) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		// Leaves FROM and SELECT empty when the item or its columns are missing, which the check
		// below turns into a failure.
		createSQLSelectItem(dataKey, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getSelect())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataById",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		//设置where条件：关联数据项以主表名为别名
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		// A base item's table is aliased T. A relation item's main table is aliased by its own
		// name (the first relation entry), as createSQLSelectItem sets it up.
		String alias = dataItem.isBaseItem() ? ALIAS : dataItem.getRelationItems().get(0).getDataItemName();
		sqlBuilder.WHERE(alias + "." + PK_FIELD + " = "
				+ (id instanceof Long ? id : bindString(sqlBuilder, id)));

		// One row is expected. It is serialized to JSON and nested as a string inside the success
		// result.
		T t = crudMapper.getDataById(sqlBuilder);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataById", JSON.toJSONString(t)));
	}

	/**
	 * <p>
	 * 入参JSON格式：
	 * jsonObject
	 * {
	 * "identifier" : "com.lorsabex.data.common.search.QueryCriteriaBean",
	 * "value" : [
	 * {
	 * "fieldName" : "fieldName"  字段名称
	 * "mode" : 0
	 * "relation" : 0
	 * "value" : "value"   字段值
	 * },
	 * ...,
	 * {
	 * "fieldName" : "fieldName"
	 * "mode" : 0
	 * "relation" : 0
	 * "value" : "value"
	 * }
	 * ]
	 * }
	 * </p>
	 */
	@Override
	public String searchDataByParam(String dataKey, String... paramJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		List<MetaData> elements = createSQLSelectItem(dataKey, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getSelect())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}


		try {
			// ClassNotFoundException, raised when an identifier names no class, maps to
			// QUERY_PARAM_ERROR. The IllegalArgumentException that column() throws for an unknown
			// field is not caught here.
			createSQLCriteria(sqlBuilder, elements, paramJson);
			// Plain queries are capped by ANDing "rownum < 20000" into the conditions. Aggregate
			// queries, whose select starts with a function such as MAX(, are left uncapped.
			if (!AggregationBeanSelect(sqlBuilder)) {
				Query query = QueryModeFactory.getInstance().createQuery(QueryModeEnum.LESSTHAN);//LESSTHAN 小于
				// The "rownum" pseudo-column is the one name column() accepts without a metadata
				// match.
				MetaData metaData = new MetaData(MetaDataType.NUMBER.value(), "rownum", true);
				SQLBuilder builder = query.queryCriteria(metaData, SEARCH_BYPARAM_MAX_NUM);
				Policy policy = PolicyFactory.getInstance().createPolicy(SearchRelationEnum.AND);//AND 与
				policy.handle(sqlBuilder, builder);
			}
		} catch (ClassNotFoundException e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam",
					ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}

		List<T> list = crudMapper.getDatasByCondition(sqlBuilder);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataByParam", JSON.toJSONString(list)));
	}

	/**
	 * <p>
	 * 出参封装类：com.lorsabex.data.common.access.Page
	 * </p>
	 * <p>
	 * pageJson（com.lorsabex.data.common.search.PageRequest）:
	 * jsonObject
	 * {
	 * "pageNo" : 1   页码
	 * "pageSize" : 10  每页条数
	 * "searchSortModelList" : [        字段排序
	 * {
	 * "fieldName": "fieldName"  字段名称
	 * "sortOrder": "desc"    排序方式 asc：顺序，desc：倒序
	 * }
	 * ]
	 * }
	 * <p>
	 * paramJson:
	 * jsonObject
	 * {
	 * "identifier" : "com.lorsabex.data.common.search.QueryCriteriaBean",
	 * "value" : [
	 * {
	 * "fieldName" : "fieldName"  字段名称
	 * "mode" : 0
	 * "relation" : 0
	 * "value" : "value"   字段值
	 * },
	 * ...,
	 * {
	 * "fieldName" : "fieldName"
	 * "mode" : 0
	 * "relation" : 0
	 * "value" : "value"
	 * }
	 * ]
	 * }
	 * </p>
	 */
	@Override
	public String searchDataByPage(String dataKey, String pageJson,
								   String... paramJson) {
		// A blank page request fails before any metadata lookup.
		if (StringUtils.isBlank(pageJson)) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByPage",
					Constants.ERROR_MSG_PARAM_ERROR));
		}

		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		List<MetaData> elements = createSQLSelectItem(dataKey, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getSelect())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByPage",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		try {
			createSQLCriteria(sqlBuilder, elements, paramJson);
		} catch (ClassNotFoundException e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByPage",
					ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}

		// Sort fields go through column(), so an unknown field throws IllegalArgumentException
		// rather than returning a failure result.
		PageRequest pageRequest = JSON.parseObject(pageJson, PageRequest.class);
		if (CollectionUtils.isNotEmpty(pageRequest.getSearchSortModelList())) {
			List<SearchSortModel> sortModels = pageRequest.getSearchSortModelList();
			for (SearchSortModel searchSortModel : sortModels) {
				sqlBuilder.ORDER_BY(column(searchSortModel.getFieldName(), elements), searchSortModel.getSortOrder().name());
			}
		}

		// Oversized pages are cut down, for example from 5000 to 1000, and the capped size is also
		// what the returned Page reports.
		if (pageRequest.getPageSize() > SEARCH_BYPAGE_MAX_NUM) {
			pageRequest.setPageSize(SEARCH_BYPAGE_MAX_NUM);
		}
		// PageHelper applies startPage to the next query run on this thread, so nothing may
		// execute between this call and getDatasByCondition. The list returned then carries the
		// total that PageInfo reads.
		PageHelper.startPage(pageRequest.getPageNo(), pageRequest.getPageSize());
		List<T> list = crudMapper.getDatasByCondition(sqlBuilder);

		PageInfo<T> pageInfo = new PageInfo<T>(list);
		Page<T> page = new Page<T>();
		page.setTotalCount(pageInfo.getTotal());
		page.setPageNo(pageRequest.getPageNo());
		page.setPageSize(pageRequest.getPageSize());
		page.setContent(list);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataByPage", JSON.toJSONString(page)));
	}

	/**
	 * <p>
	 * paramJson:
	 * jsonObject
	 * {
	 * "identifier" : "com.lorsabex.data.common.search.QueryCriteriaBean",
	 * "value" : [
	 * {
	 * "fieldName" : "fieldName"  字段名称
	 * "mode" : 0
	 * "relation" : 0
	 * "value" : "value"   字段值
	 * },
	 * ...,
	 * {
	 * "fieldName" : "fieldName"
	 * "mode" : 0
	 * "relation" : 0
	 * "value" : "value"
	 * }
	 * ]
	 * }
	 * }
	 * </p>
	 */
	@Override
	public String searchDataCount(String dataKey, String... paramJson) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		List<MetaData> elements = createSQLSelectItem(dataKey, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getSelect())) {//表名  字段名不能为空
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataCount",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		try {
			createSQLCriteria(sqlBuilder, elements, paramJson);
		} catch (ClassNotFoundException e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataCount",
					ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}

		// Uses the same FROM, SELECT and conditions as a search; the mapper turns them into the
		// count.
		long count = crudMapper.getDataCount(sqlBuilder);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataCount", JSON.toJSONString(count)));
	}

	@Override
	public String removeById(String dataKey, Object id) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("removeById",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		sqlBuilder.FROM(dataItem.getItemName(), "");
		// Soft delete: DELETE_FLAG is set to "1" with string type, and the row stays in the table.
		sqlBuilder.SET(OrmDBServiceImpl.FLAG_FIELD, OrmDBServiceImpl.FLAG_VALUE, MetaDataType.STRING.value());
		// The id is always bound as a string here, even when it is a Long, unlike in deleteById.
		sqlBuilder.WHERE(OrmDBServiceImpl.PK_FIELD + " = " + bindString(sqlBuilder, id));

		crudMapper.update(sqlBuilder);
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("removeById", ""));
	}

	@Override
	public String batchRemoveByIds(String dataKey, String ids) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchRemoveByIds",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		sqlBuilder.FROM(dataItem.getItemName(), "");
		sqlBuilder.SET(OrmDBServiceImpl.FLAG_FIELD, OrmDBServiceImpl.FLAG_VALUE, MetaDataType.STRING.value());
		sqlBuilder.WHERE(PK_FIELD);
		String[] idArray = StringUtils.split(ids, ",");
		for (String id : idArray) {
			// Numeric items (type 1) convert each id to Long, matching batchDeleteByIds.
			sqlBuilder.IN(dataItem.getItemType() == 1 ? Long.valueOf(id) : id);
		}

		crudMapper.update(sqlBuilder);
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchRemoveByIds", ""));
	}

	private void createSQLValues(String dataJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements) {
		List<String> realColumns = new ArrayList<String>();
		// Request keys are the underlineToCamel form of each column name, so a column is written
		// only when its converted name is a key in the JSON.
		JSONObject obj = JSON.parseObject(dataJson);
		for (MetaData metaData : elements) {
			String attribute = FieldUtil.underlineToCamel(metaData.getField());
			if (obj.containsKey(attribute)) {
				sqlBuilder.VALUES(obj.get(attribute), metaData.getDataType());
				realColumns.add(metaData.getField());
			}
		}
		// Replacing the list keeps columns and values aligned one to one after absent attributes
		// are skipped.
		sqlBuilder.setInsert(realColumns);
		//设置ID
		sqlBuilder.getInsert().add(0, PK_FIELD);
		if (null != obj.get("id")) {
			// A supplied id is put into the value list as the raw JSON value and is also kept as
			// the builder id that create returns.
			sqlBuilder.setId(obj.get("id"));
			sqlBuilder.getValues().add(0, obj.get("id"));
		} else {
			// Without an id, the text #{id} is put in the value list instead.
			sqlBuilder.getValues().add(0, "#{id}");
		}
	}

	/**
	 * 拼接修改item数据项的sql
	 */
	public void createSQLSetItem(String dataJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements) {
		JSONObject obj = JSON.parseObject(dataJson);
		for (MetaData metaData : elements) {
			String attribute = FieldUtil.underlineToCamel(metaData.getField());
			if (obj.containsKey(attribute)) {
				// The id attribute is compared to "ID" ignoring case, so the key column is never
				// rewritten through SET.
				if (!StringUtils.equalsIgnoreCase(attribute, PK_FIELD)) {
					sqlBuilder.SET(metaData.getField(), obj.get(attribute), metaData.getDataType());
				}
			}
		}
		//拼接where
		Object id = obj.get(PK_FIELD.toLowerCase());
		sqlBuilder.WHERE(PK_FIELD + " = " + (id instanceof Long ? id : bindString(sqlBuilder, id)));
	}

	/**
	 * 值以绑定参数写入SQL（不拼接字面量）
	 */
	private static String bindString(DynamicSQLBuilder sqlBuilder, Object value) {
		// String.valueOf turns any value, null included, into text before binding. The returned
		// string is whatever bind places into the SQL for this value.
		return sqlBuilder.bind(String.valueOf(value));
	}

	/**
	 * UNION ALL 各行的值：绑定参数须带类型（SELECT ? FROM DUAL 无从推断）
	 */
	private static String bindUnionString(DynamicSQLBuilder sqlBuilder, Object value) {
		// Every bound value, including numbers and date text, is passed as text of up to 4000
		// characters, and DATE columns are converted afterwards by to_date.
		return "CAST(" + bindString(sqlBuilder, value) + " AS VARCHAR2(4000))";
	}

	/**
	 * 创建sql insert内容
	 *
	 */
	private List<MetaData> createSQLInsertItem(String dataKey, DataItem dataItem, DynamicSQLBuilder sqlBuilder) {
		// Returns null without touching the builder when the key has no elements.
		List<DataElement> elements = queryDataElementByDatakey(dataKey);
		if (CollectionUtils.isEmpty(elements)) {
			return null;
		}

		List<MetaData> metaDatas = new ArrayList<MetaData>();
		for (DataElement dataElement : elements) {
			// Adds one MetaData entry and one INSERT column per element, in dictionary order.
			// createSQLValues and UnionToUnion walk this same order.
			metaDatas.add(new MetaData(dataElement.getDataType(),
					dataElement.getFieldName()));
			sqlBuilder.INSERT(dataElement.getFieldName());
		}
		// The table is added without an alias, as the insert, update and delete statements expect.
		sqlBuilder.FROM(dataItem.getItemName(), "");

		return metaDatas;
	}

	/**
	 * 把jsonArray转化成二位数组
	 *
	 */
	private void createSQLUnionToUnions(String dataListJson, DynamicSQLBuilder sqlBuilder, List<MetaData> elements) {
		// Parsed as an array of objects. Each element is cast to JSONObject, so an element of
		// another type raises ClassCastException.
		JSONArray jsonArray = JSON.parseArray(dataListJson);
		JSONObject jsonObject = null;
		for (Object obj : jsonArray) {
			jsonObject = (JSONObject) obj;
			String union = UnionToUnion(jsonObject, elements, sqlBuilder);
			sqlBuilder.UnionToUnions(union);
		}
		// After the loop, jsonObject holds the last row, so only that row's id becomes the builder
		// id.
		if (null != jsonObject.get("id")) {
			sqlBuilder.setId(jsonObject.get("id"));
		}
	}

	/**
	 * 把jsonObject转化数组
	 */
	private String UnionToUnion(JSONObject jsonObject, List<MetaData> elements, DynamicSQLBuilder sqlBuilder) {
		StringBuffer unionToUnionBuffer = new StringBuffer();
		String seprator = ",";
		Object value = null;
		for (Iterator<MetaData> iterator = elements.iterator(); iterator.hasNext(); ) {
			MetaData metaData = iterator.next();
			int dataType = metaData.getDataType();
			// A column missing from the row gets the literal NULL in its position, which keeps the
			// same column layout in every row.
			value = "NULL";
			String attribute = FieldUtil.underlineToCamel(metaData.getField());
			if (jsonObject.containsKey(attribute)) {
				if (dataType == MetaDataType.STRING.value() || dataType == MetaDataType.CLOB.value()) {
					// Present values are always bound through bindUnionString, whatever the column
					// type.
					value = bindUnionString(sqlBuilder, jsonObject.get(attribute));
				} else {
					value = bindUnionString(sqlBuilder, jsonObject.get(attribute));
				}
			}
			if (dataType != MetaDataType.STRING.value() && dataType != MetaDataType.CLOB.value()) {
				// DATE columns wrap the value in to_date. For example, a present DATE value gives
				// " to_date (CAST(<bind> AS VARCHAR2(4000)), 'yyyy-mm-dd hh24:mi:ss') AS
				// <attribute>,", and an absent one gives to_date (NULL, ...).
				if (dataType == MetaDataType.DATE.value()) {
					unionToUnionBuffer.append(" to_date ("
							+ value + ", '"
							+ SQL_DATE_FORMAT
							+ "') AS " + attribute + seprator);
				} else {
					unionToUnionBuffer.append(value + " AS " + attribute + seprator);
				}
			} else {
				unionToUnionBuffer.append(value + " AS " + attribute + seprator);
			}
		}
		// The id value is inserted at the front, aliased ID, matching the ID that batchCreate puts
		// first in the column list.
		if (jsonObject.containsKey("id")) {
			Object idValue = jsonObject.get("id");
			unionToUnionBuffer.insert(0,
					bindUnionString(sqlBuilder, idValue) + " AS " + PK_FIELD + seprator);
		}
		// Drops the trailing separator left after the last column.
		return unionToUnionBuffer.substring(0,
				unionToUnionBuffer.length() - 1);
	}

	/**
	 * <p>创建sql 列名
	 *
	 */
	public List<MetaData> createSQLSelectItem(String dataKey, DynamicSQLBuilder sqlBuilder) {

		// An unknown key returns null before the builder is touched.
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return null;
		}

		/***
		 * 构建sql
		 * 1.所有列名集合
		 * 2.from一条依赖，获取目录里的数据任务中表，有关联查询增加join on
		 */
		List<MetaData> metaDatas = new ArrayList<MetaData>();
		List<DataElement> elements = new ArrayList<DataElement>();
		String itemName = "";
		// For a base item, the columns come from the cache, the table is aliased T, and itemName
		// stays "". That means column names and metadata fields go unqualified.
		if (dataItem.isBaseItem()) {
			elements = queryDataElementByDatakey(dataKey);
			sqlBuilder.FROM(dataItem.getItemName(), ALIAS);
		} else {
			// For a relation item, the first relation entry names the main table, which is aliased
			// by its own name. Its columns are read from dataDicService directly, bypassing the
			// cache.
			itemName = dataItem.getRelationItems().get(0).getDataItemName();
			elements = dataDicService.queryDataElementByItem(itemName);

			sqlBuilder.FROM(itemName, itemName);
			List<RelationItem> relationItems = dataItem.getRelationItems();
			for (RelationItem relationItem : relationItems) {
				// Each relation adds a join of the related table, using the relation type and the
				// join elements. The main table name is passed as the left side.
				sqlBuilder.JOIN(relationItem.getRelationItem(),
						relationItem.getRelationType(),
						relationItem.getRelationElements(),
						itemName,
						relationItem.getRelationItem());

				// 设置select内容
				List<DataElement> relationElements = dataDicService.queryDataElementByItem(relationItem.getRelationItem());
				// A related item with no columns ends the method with null, leaving the FROM, JOIN
				// and SELECT parts already added in the builder.
				if (CollectionUtils.isEmpty(relationElements)) {
					return null;
				}
				for (DataElement dataElement : relationElements) {
					// Related columns are recorded as "RELATED.FIELD" with the TRUE flag, so
					// column() can still match them by the part after the dot.
					metaDatas.add(new MetaData(dataElement.getDataType(),
							relationItem.getRelationItem() + "." + dataElement.getFieldName(), Boolean.TRUE));

					sqlBuilder.SELECT(relationItem.getRelationItem(), dataElement.getFieldName());
				}

				// Each related table's own ID is selected as well.
				sqlBuilder.SELECT(relationItem.getRelationItem(), PK_FIELD);
			}
		}

		if (CollectionUtils.isEmpty(elements)) {
			return null;
		}
		for (DataElement dataElement : elements) {
			if (dataItem.isBaseItem()) {
				metaDatas.add(new MetaData(dataElement.getDataType(),
						itemName == "" ? dataElement.getFieldName()
								: itemName + "." + dataElement.getFieldName()));
			} else {
				metaDatas.add(new MetaData(dataElement.getDataType(),
						itemName == "" ? dataElement.getFieldName()
								: itemName + "." + dataElement.getFieldName(), Boolean.TRUE));
			}

			String fieldName = dataElement.getFieldName();

			sqlBuilder.SELECT(itemName, fieldName);
		}
		//将id放到返回参数中

		if (dataItem.getItemType() == 1) {
			metaDatas.add(new MetaData(MetaDataType.INTEGER.value(),
					itemName == "" ? PK_FIELD : itemName + "." + PK_FIELD));
		} else {
			metaDatas.add(new MetaData(MetaDataType.STRING.value(),
					itemName == "" ? PK_FIELD : itemName + "." + PK_FIELD));
		}
		// ID is selected last, after all data columns.
		sqlBuilder.SELECT(itemName, PK_FIELD);
		return metaDatas;
	}

	/**
	 * <p>创建sql where查询条件内容
	 *
	 */
	public void createSQLCriteria(DynamicSQLBuilder sqlBuilder, List<MetaData> metaDatas, String... paramJson) throws ClassNotFoundException {
		// With no parameters, nothing is added and no checked exception can arise.
		if (paramJson.length > 0) {
			List<CriteriaParam> paramList = new ArrayList<CriteriaParam>(
					paramJson.length);
			for (String param : paramJson) {
				JSONObject obj = null;
				// An array parameter is classified by its first object only; an object is used
				// directly. Any other JSON value leaves obj null and the parameter is dropped.
				if (JSON.parse(param).getClass().getName()
						.equals("com.alibaba.fastjson.JSONArray")) {
					JSONArray array = JSON.parseArray(param);
					obj = array.getJSONObject(0);
				} else if (JSON.parse(param).getClass().getName()
						.equals("com.alibaba.fastjson.JSONObject")) {
					obj = JSON.parseObject(param);
				}
				// Parameters without the identifier key are dropped. Class.forName throws
				// ClassNotFoundException, which propagates to the caller, when the identifier is
				// not a loadable class.
				if (null != obj && obj.containsKey(IDENTIFIER_KEY)) {
					String identifier = String.valueOf(obj.get(IDENTIFIER_KEY));
					// Aggregations are appended and every other parameter is pushed to the front,
					// so aggregations run last. For example, [criteria, sort, aggregation] is
					// processed as [sort, criteria, aggregation]. Aggregations must run last
					// because they clear the select and RANK reads the FROM and WHERE built before
					// it.
					if (Class.forName(identifier).isAssignableFrom(AggregationBean.class)) {
						paramList.add(paramList.size(), new CriteriaParam(identifier,
								param));
					} else {
						paramList.add(0, new CriteriaParam(identifier, param));
					}
				}
			}

			if (CollectionUtils.isNotEmpty(paramList)) {
				for (CriteriaParam criteria : paramList) {
					if (Class.forName(criteria.getIdentifier()).isAssignableFrom(QueryCriteriaBean.class)) {
						// 对象形式 {"identifier":…,"value":[…]} 的条件在 value 中
						Object criteriaParam = JSON.parse(criteria.getParam());
						// The object form carries its conditions under "value", while the array
						// form is the condition list itself.
						List<QueryCriteriaBean> criteriaBeans = JSON.parseArray(criteriaParam instanceof JSONObject
								? ((JSONObject) criteriaParam).getString("value") : criteria.getParam(), QueryCriteriaBean.class);
						sqlBuilder = QueryCriteriaUtils.sqlQueryBuild(sqlBuilder, criteriaBeans, metaDatas);
					} else if (Class.forName(criteria.getIdentifier()).isAssignableFrom(SearchSortModel.class)) {
						// Sort parameters are parsed as a JSON array of SearchSortModel, and every
						// field is checked through column().
						List<SearchSortModel> sortModels = JSON.parseArray(criteria.getParam(), SearchSortModel.class);
						for (SearchSortModel searchSortModel : sortModels) {
							sqlBuilder.ORDER_BY(column(searchSortModel.getFieldName(), metaDatas), searchSortModel.getSortOrder().name());
						}
					} else if (Class.forName(criteria.getIdentifier()).isAssignableFrom(AggregationBean.class)) {
						// Unlike conditions, an aggregation is parsed from the whole parameter
						// rather than from its "value".
						AggregationBean aggregationBean = JSON.parseObject(criteria.getParam(), AggregationBean.class);
						if (StatisticsMode.MAX.equals(aggregationBean.getStatisticsMode())) {
							//select max(FIELD) as "max" from TABLE
							sqlBuilder.getSelect().clear();
							// The column list is replaced by a single aggregate. Starting it with
							// "MAX(" is what makes AggregationBeanSelect treat the query as
							// aggregate.
							sqlBuilder.getSelect().add("MAX(" + column(aggregationBean.getStatisticsField(), metaDatas) + ") AS \"max\" ");
							if (StringUtils.isNotBlank(aggregationBean.getGroupField())) {
								// Group fields come from the bean and its chain of children, and
								// each one is both selected and grouped on.
								List<AggregationBean> list = aggregationList(aggregationBean);
								for (AggregationBean aggregation : list) {
									//select FIELD AS "field" from TABLE GROUP BY FIELD
									if (null != aggregation.getGroupMode() && aggregation.getGroupMode().getExpression().equals("1d")) {
										sqlBuilder.getSelect().add("to_char(" + column(aggregation.getGroupField(), metaDatas) + ",'yyyy-MM-dd') AS \"" + aggregation.getGroupField() + "\"");
										sqlBuilder.GROUP_BY("to_char(" + column(aggregation.getGroupField(), metaDatas) + ",'yyyy-MM-dd')");
									} else {
										sqlBuilder.getSelect().add(column(aggregation.getGroupField(), metaDatas) + " AS \"" + aggregation.getGroupField() + "\"");
										sqlBuilder.GROUP_BY(column(aggregation.getGroupField(), metaDatas));
									}
								}
							}
						} else if (StatisticsMode.MIN.equals(aggregationBean.getStatisticsMode())) {
							//select min(FIELD) as "min" from TABLE
							sqlBuilder.getSelect().clear();
							sqlBuilder.getSelect().add("MIN(" + column(aggregationBean.getStatisticsField(), metaDatas) + ") AS \"min\" ");
							if (StringUtils.isNotBlank(aggregationBean.getGroupField())) {
								List<AggregationBean> list = aggregationList(aggregationBean);
								for (AggregationBean aggregation : list) {
									//select FIELD AS "field" from TABLE GROUP BY FIELD
									sqlBuilder.getSelect().add(column(aggregation.getGroupField(), metaDatas) + " AS \"" + aggregation.getGroupField() + "\"");
									sqlBuilder.GROUP_BY(column(aggregation.getGroupField(), metaDatas));
								}
							}
						} else if (StatisticsMode.COUNT.equals(aggregationBean.getStatisticsMode())) {
							//select count(0) as "count" from TABLE
							sqlBuilder.getSelect().clear();
							// COUNT(0) counts rows and needs no statistics field.
							sqlBuilder.getSelect().add("COUNT(0) AS \"count\" ");
							if (StringUtils.isNotBlank(aggregationBean.getGroupField())) {
								List<AggregationBean> list = aggregationList(aggregationBean);
								for (AggregationBean aggregation : list) {
									//select FIELD AS "field" from TABLE GROUP BY FIELD
									sqlBuilder.getSelect().add(column(aggregation.getGroupField(), metaDatas) + " AS \"" + aggregation.getGroupField() + "\"");
									sqlBuilder.GROUP_BY(column(aggregation.getGroupField(), metaDatas));
								}
							}
						} else if (StatisticsMode.SUM.equals(aggregationBean.getStatisticsMode())) {
							//select sum(FIELD) as "sum" from TABLE
							sqlBuilder.getSelect().clear();
							sqlBuilder.getSelect().add("SUM(" + column(aggregationBean.getStatisticsField(), metaDatas) + ") AS \"sum\" ");
							if (StringUtils.isNotBlank(aggregationBean.getGroupField())) {
								List<AggregationBean> list = aggregationList(aggregationBean);
								for (AggregationBean aggregation : list) {
									//select FIELD AS "field" from TABLE GROUP BY FIELD
									sqlBuilder.getSelect().add(column(aggregation.getGroupField(), metaDatas) + " AS \"" + aggregation.getGroupField() + "\"");
									sqlBuilder.GROUP_BY(column(aggregation.getGroupField(), metaDatas));
								}
							}
						} else if (StatisticsMode.AVG.equals(aggregationBean.getStatisticsMode())) {
							//select avg(FIELD) as "avg" from TABLE
							sqlBuilder.getSelect().clear();
							sqlBuilder.getSelect().add("AVG(" + column(aggregationBean.getStatisticsField(), metaDatas) + ") AS \"avg\" ");
							if (StringUtils.isNotBlank(aggregationBean.getGroupField())) {
								List<AggregationBean> list = aggregationList(aggregationBean);
								for (AggregationBean aggregation : list) {
									//select FIELD AS "field" from TABLE GROUP BY FIELD
									if (null != aggregation.getGroupMode() && aggregation.getGroupMode().getExpression().equals("1d")) {
										sqlBuilder.getSelect().add("to_char(" + column(aggregation.getGroupField(), metaDatas) + ",'yyyy-MM-dd') AS \"" + aggregation.getGroupField() + "\"");
										sqlBuilder.GROUP_BY("to_char(" + column(aggregation.getGroupField(), metaDatas) + ",'yyyy-MM-dd')");
									} else {
										sqlBuilder.getSelect().add(column(aggregation.getGroupField(), metaDatas) + " AS \"" + aggregation.getGroupField() + "\"");
										sqlBuilder.GROUP_BY(column(aggregation.getGroupField(), metaDatas));
									}
								}
							}
						} else if (StatisticsMode.RANK.equals(aggregationBean.getStatisticsMode())) {
							// Without a group field, RANK wraps the first FROM entry in an ordered
							// inline view and keeps the first N rows by ROWNUM. For example,
							// "TABLE T" becomes "(SELECT * FROM TABLE ORDER BY COL DESC) T".
							if (StringUtils.isBlank(aggregationBean.getGroupField())) {
								// 按统计字段倒序取前N条：内层视图先排序，外层ROWNUM按其顺序取
								String statisticsColumn = column(aggregationBean.getStatisticsField(), metaDatas);
								String from = sqlBuilder.getFrom().get(0);
								sqlBuilder.getFrom().set(0, "(SELECT * FROM " + StringUtils.substringBefore(from, " ")
										+ " ORDER BY " + statisticsColumn + " DESC)" + StringUtils.substringAfter(from, " "));
								// Where items carry their own leading connector, here AND, which
								// aggregationFrom also relies on when it appends them after 1=1.
								sqlBuilder.WHERE("AND ROWNUM <= " + aggregationBean.getRecordCount());
								// Because the select is not replaced here, AggregationBeanSelect
								// stays false, and searchDataByParam still adds its rownum cap.
								sqlBuilder.ORDER_BY(statisticsColumn, SortOrder.DESC.name());
							} else {
								// 分组内按统计字段倒序编号，取每组前N条
								String extendFrom = aggregationFrom(sqlBuilder, aggregationBean, metaDatas);
								sqlBuilder.getFrom().clear();
								sqlBuilder.FROM(extendFrom, "T0");
								sqlBuilder.getSelect().clear();
								sqlBuilder.getSelect().add("*");
								sqlBuilder.getWhere().clear();
								sqlBuilder.WHERE("AND RN <= " + " " + aggregationBean.getRecordCount());
								sqlBuilder.getOrderBy().clear();
							}
						} else if (null == aggregationBean.getStatisticsMode()) {
							// 仅分组查询
							sqlBuilder.getSelect().clear();
							if (StringUtils.isNotBlank(aggregationBean.getGroupField())) {
								List<AggregationBean> list = aggregationList(aggregationBean);
								for (AggregationBean aggregation : list) {
									//select FIELD AS "field" from TABLE GROUP BY FIELD
									sqlBuilder.getSelect().add(column(aggregation.getGroupField(), metaDatas) + " AS \"" + aggregation.getGroupField() + "\"");
									sqlBuilder.GROUP_BY(column(aggregation.getGroupField(), metaDatas));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 请求中的字段名转为列名：须是数据项的列（或rownum），否则不拼入SQL
	 */
	private static String column(String fieldName, List<MetaData> metaDatas) {
		// Converted to underscore form, then accepted only when it equals, ignoring case, the part
		// after the last dot of some metadata field. For example, metadata "REL.AMOUNT" accepts a
		// field that converts to AMOUNT. The unqualified column is returned.
		String column = FieldUtil.camelToUnderline(fieldName);
		if (column.equalsIgnoreCase("rownum")) {
			return column;
		}
		for (MetaData metaData : metaDatas) {
			if (StringUtils.equalsIgnoreCase(metaData.getField().substring(metaData.getField().lastIndexOf(".") + 1), column)) {
				return column;
			}
		}
		// Unknown fields throw IllegalArgumentException carrying the QUERY_PARAM_ERROR message,
		// not ClassNotFoundException.
		throw new IllegalArgumentException(ErrorCodeEnum.QUERY_PARAM_ERROR.message() + ": " + fieldName);
	}

	/**
	 * 判断是否的聚合函数
	 */
	public boolean AggregationBeanSelect(DynamicSQLBuilder sqlBuilder) {
		// True as soon as any select item begins with a StatisticsMode name followed by "(". For
		// example, "COUNT(0) AS \"count\" " matches. The match is case sensitive.
		boolean flag = false;
		List<String> selectElements = sqlBuilder.getSelect();
		for (int i = 0; i < selectElements.size(); i++) {
			String selectElement = selectElements.get(i);
			for (StatisticsMode mode : StatisticsMode.values()) {
				if (selectElement.startsWith(mode.name() + "(")) {
					flag = true;
					break;
				}
			}
			if (flag) {
				return flag;
			}
		}
		return flag;
	}

	/**
	 * 延伸from
	 */
	private String aggregationFrom(DynamicSQLBuilder sqlBuilder, AggregationBean aggregationBean, List<MetaData> metaDatas) {
		// Builds "( SELECT <current select>, ROW_NUMBER() OVER(PARTITION BY g order by s desc ) RN
		// FROM <first FROM> WHERE 1=1 <where items> ORDER BY <order items>)". This numbers rows
		// within each group from the highest statistics value down.
		StringBuilder builder = new StringBuilder();
		builder.append("( SELECT  ");
		List<String> select = sqlBuilder.getSelect();
		if (CollectionUtils.isNotEmpty(select)) {
			int i = 0;
			for (String element : select) {
				if (i > 0) {
					builder.append(",");
				}
				builder.append(element);
				i++;
			}
		}
		builder.append(",");
		builder.append(" ROW_NUMBER() OVER(PARTITION BY " + column(aggregationBean.getGroupField(), metaDatas) + " order by " + column(aggregationBean.getStatisticsField(), metaDatas) + " desc ) RN ");
		builder.append(" FROM " + " " + sqlBuilder.getFrom().get(0));
		List<String> whereItems = sqlBuilder.getWhere();
		if (CollectionUtils.isNotEmpty(whereItems)) {
			// "1=1" lets each stored where item, which starts with its own connector, be appended
			// in a row.
			builder.append(" WHERE 1=1 " + " ");
			for (String whereitem : whereItems) {
				builder.append(whereitem);
			}
		}
		List<String> orderItems = sqlBuilder.getOrderBy();
		if (CollectionUtils.isNotEmpty(orderItems)) {
			builder.append(" ORDER BY " + " ");
			builder.append(StringUtils.join(orderItems, ","));
		}
		builder.append(")");
		return builder.toString();
	}

	/**
	 * 查询条件
	 *
	 */
	class CriteriaParam {
		/**
		 * Holds a parameter's class name and its raw JSON, so parameters can be reordered by kind
		 * before they are parsed into beans.
		 */
		private String identifier;
		private String param;

		public CriteriaParam(String identifier, String param) {
			this.identifier = identifier;
			this.param = param;
		}

		public String getIdentifier() {
			return identifier;
		}

		public String getParam() {
			return param;
		}
	}

	@Override
	public long searchDataCount(String dataKey) {
		DynamicSQLBuilder sqlBuilder = new DynamicSQLBuilder();
		List<MetaData> elements = createSQLSelectItem(dataKey, sqlBuilder);
		if (CollectionUtils.isEmpty(sqlBuilder.getFrom())
				|| CollectionUtils.isEmpty(sqlBuilder.getSelect())) { //表名  字段名不能为空
			// Returns 0, rather than a failure result, when the item or its columns are missing.
			return 0L;
		}

		try {
			// With no parameters, createSQLCriteria returns at once, so the empty catch only
			// satisfies the checked exception.
			createSQLCriteria(sqlBuilder, elements);
		} catch (ClassNotFoundException e) {
		}

		return crudMapper.getDataCount(sqlBuilder);
	}

	/**
	 * Flattens the parent and its chain of children, parent first. For example, A with child B
	 * with child C gives [A, B, C].
	 */
	private static List<AggregationBean> aggregationList(AggregationBean aggregation) {
		List<AggregationBean> list = new ArrayList<AggregationBean>();
		list.add(aggregation);
		if (null != aggregation.getChild()) {
			list.addAll(aggregationList(aggregation.getChild()));
		}
		return list;
	}

	protected DataItem queryDataItemByDatakey(String dataKey) {
		DataItem dataItem = null;
		// Only items with a non-blank name are cached. Unknown keys are queried again on every
		// call and returned as found, null included.
		if (!DataDictionaryMem.dataItemMap.containsKey(dataKey)) {
			dataItem = dataDicService.queryDataItemByDatakey(dataKey);
			if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
				return dataItem;
			} else {
				DataDictionaryMem.dataItemMap.put(dataKey, dataItem);
			}
		}
		return DataDictionaryMem.dataItemMap.get(dataKey);
	}

	protected List<DataElement> queryDataElementByDatakey(String dataKey) {
		List<DataElement> elements = null;
		// Only non-empty element lists are cached, and later calls return the stored list itself.
		if (!DataDictionaryMem.dataElementMap.containsKey(dataKey)) {
			elements = dataDicService.queryDataElementByDatakey(dataKey);
			if (null == elements || elements.isEmpty()) {
				return elements;
			} else {
				DataDictionaryMem.dataElementMap.put(dataKey, elements);
			}
		}
		return DataDictionaryMem.dataElementMap.get(dataKey);
	}

	/**
	 * 关系库数据项的历史数据同在本表：按batchCreate写入，以本事件名应答
	 */
	@Override
	public String batchCreateHis(String dataKey, String dataJson) {
		// Reuses batchCreate and only changes the event name in its result, so failures from
		// batchCreate come back under this event too.
		return renameEvent(batchCreate(dataKey, dataJson), "batchCreateHis");
	}

	/**
	 * 关联数据：关联数据项按params查询的关联结果（与searchDataByParam同一关联查询）
	 */
	@Override
	public String relationData(String dataKey, String params) {
		// Passes params as the single search parameter, so the rownum cap of searchDataByParam
		// applies.
		return renameEvent(searchDataByParam(dataKey, params), "relationData");
	}

	private static String renameEvent(String result, String event) {
		// Round-trips the result through DataAccessBackResult so that only the event field
		// changes.
		DataAccessBackResult backResult = JSON.parseObject(result, DataAccessBackResult.class);
		backResult.setEvent(event);
		return JSON.toJSONString(backResult);
	}

	@Override
	public String deleteAllDataOfTable(String dataKey) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("deleteAllDataOfTable",
					ErrorCodeEnum.NO_DATA_TYPE.message()));
		}

		// Only the table name is passed on; what the mapper runs with it is decided in CrudMapper.
		String tableName = dataItem.getItemName();
		crudMapper.deleteAllDataOfTable(tableName);

		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("deleteAllDataOfTable", ""));
	}
}
