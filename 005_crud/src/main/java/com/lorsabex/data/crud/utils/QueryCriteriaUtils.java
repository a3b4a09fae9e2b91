/*
 * Turns lists of query criteria into either an Elasticsearch bool query or extra conditions on a
 * DynamicSQLBuilder. For each criterion, a Query from QueryModeFactory, chosen by query type,
 * builds one condition. Range criteria pass from and to values; all other types pass a single
 * value. A Policy from PolicyFactory, chosen by relation type, then attaches that condition to the
 * shared bool query or SQL builder. The SQL variant pairs each metadata column with the criteria
 * whose field names match it after conversion to camel case.
 */
package com.lorsabex.data.crud.utils;

import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.common.search.EsQueryBean;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.QueryModeEnum;
import com.lorsabex.data.crud.factory.PolicyFactory;
import com.lorsabex.data.crud.factory.QueryModeFactory;
import com.lorsabex.data.crud.factory.mode.Query;
import com.lorsabex.data.crud.factory.policy.Policy;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class QueryCriteriaUtils {

	/**
	 * ElasticSearch Builder's Query Criteria Build Method.
	 */
	public static BoolQueryBuilder boolQueryBuild(List<EsQueryBean> queryBeans) {
		QueryBuilder queryBuilder;
		BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
		// A null list throws NullPointerException here, whereas boolQueryBuildEx returns an empty
		// bool query for null or empty input.
		for (EsQueryBean queryBean : queryBeans) {
			Query query = QueryModeFactory.getInstance().createQuery(
					queryBean.getQueryType());

			queryBuilder = null;
			if (queryBean.getQueryType().equals(QueryModeEnum.RANGE)) {
				queryBuilder = query.query(queryBean.getField(),
						queryBean.getFromValue(), queryBean.getToValue());
			} else {
				queryBuilder = query.query(queryBean.getField(),
						queryBean.getValue());
			}
			// The relation type picks the Policy that adds this condition to boolQuery.
			Policy policy = PolicyFactory.getInstance().createPolicy(
					queryBean.getRelationType());
			policy.handle(boolQuery, queryBuilder);
		}
		return boolQuery;
	}

	/**
	 * ElasticSearch Builder's Query Criteria Build Method Extendable.
	 */
	public static BoolQueryBuilder boolQueryBuildEx(
			List<QueryCriteriaBean> criteriaBeans) {
		QueryBuilder queryBuilder;
		BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();
		// Null or empty input yields an empty bool query instead of an exception.
		if (CollectionUtils.isNotEmpty(criteriaBeans)) {
			for (QueryCriteriaBean queryBean : criteriaBeans) {
				Query query = QueryModeFactory.getInstance().createQuery(
						queryBean.getQueryType());

				queryBuilder = null;
				if (queryBean.getQueryType().equals(QueryModeEnum.RANGE)) {
					queryBuilder = query.query(queryBean.getField(),
							queryBean.getFromValue(), queryBean.getToValue());
				} else {
					queryBuilder = query.query(queryBean.getField(),
							queryBean.getValue());
				}
				Policy policy = PolicyFactory.getInstance().createPolicy(
						queryBean.getRelationType());
				policy.handle(boolQuery, queryBuilder);
			}
		}
		return boolQuery;
	}

	/**
	 * SQL Query Criteria Build Method.
	 */
	public static DynamicSQLBuilder sqlQueryBuild(DynamicSQLBuilder dynamicSQL,
			List<QueryCriteriaBean> criteriaBeans, List<MetaData> metaDatas) {
		SQLBuilder sqlBuilder;
		for (MetaData metaData : metaDatas) {

			// The field splits at its last dot: the column part comes after it and the item part
			// before it. With no dot, the whole field is the column and itemName and attrPrefix
			// stay empty.
			String fieldName = metaData.getField().substring(
					metaData.getField().lastIndexOf(".") + 1);
			String itemName = "";
			String attrPrefix = "";
			if (metaData.getField().lastIndexOf(".") > -1) {
				itemName = metaData.getField().substring(0,
						metaData.getField().lastIndexOf("."));
				attrPrefix = FieldUtil.underlineToCamelFirst(itemName);
			}

			String attribute = FieldUtil.underlineToCamel(fieldName);
			// Every criterion is checked against every metadata entry, so one criterion can add
			// conditions for several columns whose names match.
			for (QueryCriteriaBean criteriaBean : criteriaBeans) {

				// The Query is created before the blank-field check, so createQuery runs even for
				// criteria that are then skipped.
				Query query = QueryModeFactory.getInstance().createQuery(
						criteriaBean.getQueryType());
				sqlBuilder = null;
				String criteriaField = criteriaBean.getField();
				// Criteria with a null, empty or whitespace-only field are skipped.
				if (!StringUtils.isNotBlank(criteriaField)) {
					continue;
				}

				// prefixed criteria field: <itemPrefix>_<attribute>
				if (criteriaField.contains("_") && attrPrefix != "") {
					// Both halves must match. For criterion field "a_b", attrPrefix must be "a"
					// and attribute must be "b". With more underscores, as in "a_b_c", only "a"
					// and "c" are compared and "b" is ignored.
					if (attribute.equals(criteriaField
							.substring(criteriaField.lastIndexOf("_") + 1))
							&& attrPrefix.equals(criteriaField.substring(0,
									criteriaField.indexOf("_")))) {
						if (criteriaBean.getQueryType().equals(
								QueryModeEnum.RANGE)) {
							sqlBuilder = query.queryCriteria(metaData,
									criteriaBean.getFromValue(),
									criteriaBean.getToValue());
						} else {
							sqlBuilder = query.queryCriteria(metaData,
									criteriaBean.getValue());
						}
						Policy policy = PolicyFactory.getInstance()
								.createPolicy(criteriaBean.getRelationType());
						policy.handle(dynamicSQL, sqlBuilder);
					}
					// A prefixed criterion that does not match is dropped here rather than falling
					// through to the plain attribute comparison.
					continue;
				}

				// The camel-case attribute must equal the criterion field exactly, case included.
				if (attribute.equals(criteriaField)) {

					if (criteriaBean.getQueryType().equals(QueryModeEnum.RANGE)) {
						sqlBuilder = query.queryCriteria(metaData,
								criteriaBean.getFromValue(),
								criteriaBean.getToValue());
					} else {
						sqlBuilder = query.queryCriteria(metaData,
								criteriaBean.getValue());
					}
					Policy policy = PolicyFactory.getInstance().createPolicy(
							criteriaBean.getRelationType());
					policy.handle(dynamicSQL, sqlBuilder);
				}
			}

		}
		// The same dynamicSQL that was passed in is returned, now extended by the policies.
		return dynamicSQL;
	}

}
