/*
 * Turns query criteria into an Elasticsearch bool query or into conditions on a DynamicSQLBuilder.
 * For each criterion, QueryModeFactory supplies a Query for its query type, which builds one
 * clause. RANGE uses the from and to values, and every other type uses the single value.
 * PolicyFactory then supplies a Policy for the relation type, which merges that clause into the
 * bool query or SQL builder. sqlQueryBuild first pairs criteria with metadata fields by name
 * before building clauses.
 */
package com.lorsabex.data.asset.crud.utils;

import com.lorsabex.data.asset.crud.factory.PolicyFactory;
import com.lorsabex.data.asset.crud.factory.QueryModeFactory;
import com.lorsabex.data.asset.crud.factory.mode.Query;
import com.lorsabex.data.asset.crud.factory.policy.Policy;
import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.common.search.EsQueryBean;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.QueryModeEnum;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

public class QueryCriteriaUtils {

	/**
	 * 
	 * 生成查询条件.
	 * @param queryBeans 待构造的查询对象列表.
	 * 
	 */
	public static BoolQueryBuilder boolQueryBuild(List<EsQueryBean> queryBeans) {
		// A null list throws NullPointerException here, and an empty list yields an empty bool
		// query; boolQueryBuildEx also accepts null.
		BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();  //创建一个boolQuery
		for(EsQueryBean queryBean : queryBeans){
			Query query = QueryModeFactory.getInstance().createQuery(queryBean.getQueryType());
			QueryBuilder queryBuilder = null;
			// A criterion with a null query type throws NullPointerException at this equals.
			if(queryBean.getQueryType().equals(QueryModeEnum.RANGE)){
				queryBuilder = query.query(queryBean.getField(),queryBean.getFromValue(),queryBean.getToValue());
			}else {
				queryBuilder = query.query(queryBean.getField(),queryBean.getValue());
			}
			Policy policy = PolicyFactory.getInstance().createPolicy(queryBean.getRelationType());
			policy.handle(boolQuery, queryBuilder);
		}
		return boolQuery;
	}
	
	

	/**
	 * 
	 * 生成查询条件.
	 * @param criteriaBeans 待构造的查询对象列表.
	 * @return
	 *
	 */
	public static BoolQueryBuilder boolQueryBuildEx(List<QueryCriteriaBean> criteriaBeans) {
		
		BoolQueryBuilder boolQuery = QueryBuilders.boolQuery();  //创建一个boolQuery
		if(CollectionUtils.isNotEmpty(criteriaBeans)){
			for(QueryCriteriaBean queryBean : criteriaBeans){
				Query query = QueryModeFactory.getInstance().createQuery(queryBean.getQueryType());
				QueryBuilder queryBuilder = null;
				if(queryBean.getQueryType().equals(QueryModeEnum.RANGE)){
					queryBuilder = query.query(queryBean.getField(),queryBean.getFromValue(),queryBean.getToValue());
				}else {
					queryBuilder = query.query(queryBean.getField(),queryBean.getValue());
				}
				Policy policy = PolicyFactory.getInstance().createPolicy(queryBean.getRelationType());
				policy.handle(boolQuery, queryBuilder);
			}
		}
		return boolQuery;
	}


	

	//parent.child_attribute
	public static DynamicSQLBuilder sqlQueryBuild(DynamicSQLBuilder dynamicSQL, List<QueryCriteriaBean> criteriaBeans, List<MetaData> metaDatas) {
		String attribute;
		String fieldName;
		String attrPrefix;

		for(MetaData metaData : metaDatas){
			// For field "a.b_c", fieldName is "b_c" and the part before the last dot, "a", is
			// converted to the prefix. With no dot, lastIndexOf gives -1, so the whole field is
			// used and the prefix stays unset.
			fieldName = metaData.getField().substring(metaData.getField().lastIndexOf(".") + 1);
			attrPrefix = "";
			if(metaData.getField().lastIndexOf(".") > -1) {
				String itemName = metaData.getField().substring(0, metaData.getField().lastIndexOf("."));
				attrPrefix = FieldUtil.underlineToCamelFirst(itemName);
			}
			attribute = FieldUtil.underlineToCamel(fieldName);
			for(QueryCriteriaBean criteriaBean : criteriaBeans){
				Query query = QueryModeFactory.getInstance().createQuery(criteriaBean.getQueryType());
				SQLBuilder sqlBuilder = null;

				String criteriaField = criteriaBean.getField();
				// Criteria with a null or blank field are skipped.
				if (!StringUtils.isNotBlank(criteriaField)) {
					continue;
				}
				// A criterion field containing "_" is tested here only when the metadata field has
				// a prefix, and it never falls through to the plain-name test below. With P and A
				// as the converted prefix and attribute, "P_A" matches: the text before the first
				// "_" is compared to P, and the text after the last "_" to A.
				if (criteriaField.contains("_") && attrPrefix != "") {
					if (attribute.equals(criteriaField.substring(criteriaField.lastIndexOf("_") + 1))
							&& attrPrefix.equals(criteriaField.substring(0, criteriaField.indexOf("_")))) {
						if(criteriaBean.getQueryType().equals(QueryModeEnum.RANGE)){
							sqlBuilder = query.queryCriteria(metaData, criteriaBean.getFromValue(),criteriaBean.getToValue());
						}else {
							sqlBuilder = query.queryCriteria(metaData, criteriaBean.getValue());
						}
						Policy policy = PolicyFactory.getInstance().createPolicy(criteriaBean.getRelationType());
						policy.handle(dynamicSQL, sqlBuilder);
					}
				} else {
					// Criteria without "_", and any criteria against dotless metadata, must equal
					// the converted attribute exactly.
					if (attribute.equals(criteriaField)) {
						if(criteriaBean.getQueryType().equals(QueryModeEnum.RANGE)){
							sqlBuilder = query.queryCriteria(metaData,criteriaBean.getFromValue(),criteriaBean.getToValue());
						}else {
							sqlBuilder = query.queryCriteria(metaData,criteriaBean.getValue());
						}
						Policy policy = PolicyFactory.getInstance().createPolicy(criteriaBean.getRelationType());
						policy.handle(dynamicSQL, sqlBuilder);
					}
				}
			}
		}
		return dynamicSQL;
	}

}
