/*
 * Collects the pieces of one SQL statement as lists of text fragments: select columns, from
 * tables, joins, where conditions, group and order terms, insert columns and values, and set
 * assignments. Values passed through VALUES, SET and IN are not written into the text; bind stores
 * each one in params and returns a placeholder indexed by its position. Any fragment that holds
 * such a placeholder must therefore be used with this same builder's params. The lists are exposed
 * through getters and assembled into a statement outside this class.
 */
package com.lorsabex.data.asset.crud.orm.adapter;

import com.lorsabex.data.asset.crud.utils.DBDateUtils;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.catalog.dictionary.MetaDataType;
import com.lorsabex.data.catalog.entity.RelationElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DynamicSQLBuilder {

	/**
	 * Row key carried alongside the fragments; it is only set and read through its accessor pair.
	 */
	private Object id;

	/**
	 * Connectors prefixed to where entries; each ends in a newline so every condition starts on
	 * its own line. NOT is written as AND NOT, so an excluded condition is still joined
	 * conjunctively.
	 */
	private static final String AND = " AND \n";
	private static final String OR = " OR \n";
	private static final String NOT = " AND NOT \n";
	/**
	 * Two-space separator used between table and alias, around ON, and inside ORDER BY entries.
	 */
	private static final String BLANK = "  ";
	private static final String AS = "  AS  ";

	private List<String> select = new ArrayList<String>();
	private List<String> from = new ArrayList<String>();
	private List<String> where = new ArrayList<String>();
	private List<String> groupBy = new ArrayList<String>();
	private List<String> orderBy = new ArrayList<String>();

	private List<String> insert = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();
	private List<String> set = new ArrayList<String>();
	private List<Object> inexpr = new ArrayList<Object>();
	/**
	 * Bound values in bind order. The index in each placeholder is a position in this list, so
	 * entries must not be removed or reordered once a placeholder has been issued.
	 */
	private List<Object> params = new ArrayList<Object>();

	private List<String> leftJoin = new ArrayList<String>();
	private List<String> rightJoin = new ArrayList<String>();
	private List<String> innerJoin = new ArrayList<String>();
	//逗号分隔的pojo的values
	private List<String> unionToUnions = new ArrayList<String>();

	private List<String> batchValues = new ArrayList<String>();

	private String preSql;

	public void SELECT(String alias, String column) {
		String oracleColumn;
		// A column name prefixed with date_to_char_ (13 characters) has the prefix stripped. It is
		// then wrapped in Oracle to_char with a second-precision format, qualified by the alias
		// when there is one.
		if (column.startsWith("date_to_char_")) {
			column = column.substring(13);
			oracleColumn = column;
			if (StringUtils.isNotBlank(alias)) {
				oracleColumn = "to_char(" + alias + "." + column + ",'yyyy-MM-dd hh24:mi:ss') ";
			} else
				oracleColumn = "to_char(" + column + ",'yyyy-MM-dd hh24:mi:ss') ";
		} else if (StringUtils.isNotBlank(alias)) {
			oracleColumn = alias + "." + column;
		} else {
			oracleColumn = column;
		}

		// The output label is double-quoted. With an alias it is underlineToCamelFirst(alias),
		// then an underscore, then underlineToCamel(column); without an alias it is
		// underlineToCamel(column) with backticks removed, and those backticks are stripped only
		// in this branch.
		select.add(StringUtils.isNotBlank(alias) ? oracleColumn + AS + "\"" + FieldUtil.underlineToCamelFirst(alias)
				+ "_" + FieldUtil.underlineToCamel(column) + "\"" : oracleColumn + AS + "\"" + FieldUtil.underlineToCamel(column.replace("`","")) + "\"");

	}

	public void FROM(String table, String alias) {
		from.add(table + BLANK + alias);
	}

	/**
	 * Builds "relationTable  relationItem  ON  itemName.a=relationItem.b", with one equality per
	 * RelationElement joined by AND. It then files the clause under the list for joinType. A code
	 * other than 1 to 3 drops the clause, and an empty element list leaves ON with nothing after
	 * it.
	 */
	public void JOIN(String relationTable, int joinType, List<RelationElement> relationElements, String itemName, String relationItem) {
		StringBuilder builder = new StringBuilder();
		builder.append(relationTable + BLANK + relationItem);
		builder.append(BLANK + "ON" + BLANK);
		int i = 0;
		for (RelationElement relationElement : relationElements) {
			if (i > 0) {
				builder.append(BLANK + "AND" + BLANK);
			}
			builder.append(itemName + "." + relationElement.getItemColumn());
			builder.append("=");
			builder.append(relationItem + "." + relationElement.getRelationColumn());
			i++;
		}
		if (JoinType.LEFTJOIN.value() == joinType) {
			leftJoin.add(builder.toString());
		} else if (JoinType.RIGHTJOIN.value() == joinType) {
			rightJoin.add(builder.toString());
		} else if (JoinType.INNERJOIN.value() == joinType) {
			innerJoin.add(builder.toString());
		}
	}

	/**
	 * Works like the other JOIN, but aliases the joined table as T plus aliasCount and qualifies
	 * the left side with plain T. For example, aliasCount 2 and one element (a, b) give "rel  T2
	 * ON  T.a=T2.b".
	 */
	public void JOIN(String relationTable, int joinType, List<RelationElement> relationElements, int aliasCount) {
		StringBuilder builder = new StringBuilder();
		builder.append(relationTable + BLANK + "T" + aliasCount);
		builder.append(BLANK + "ON" + BLANK);
		int i = 0;
		for (RelationElement relationElement : relationElements) {
			if (i > 0) {
				builder.append(BLANK + "AND" + BLANK);
			}
			builder.append("T" + "." + relationElement.getItemColumn());
			builder.append("=");
			builder.append("T" + aliasCount + "." + relationElement.getRelationColumn());
			i++;
		}
		if (JoinType.LEFTJOIN.value() == joinType) {
			leftJoin.add(builder.toString());
		} else if (JoinType.RIGHTJOIN.value() == joinType) {
			rightJoin.add(builder.toString());
		} else if (JoinType.INNERJOIN.value() == joinType) {
			innerJoin.add(builder.toString());
		}
	}

	/**
	 * Blank conditions are ignored here and in AND, OR and NOT, so no connector is ever added
	 * without a condition after it.
	 */
	public void WHERE(String conditions) {
		if (StringUtils.isNotBlank(conditions)) {
			where.add(conditions);
		}
	}

	public void AND(String conditions) {
		if (StringUtils.isNotBlank(conditions)) {
			where.add(AND + conditions);
		}
	}

	public void OR(String conditions) {
		if (StringUtils.isNotBlank(conditions)) {
			where.add(OR + conditions);
		}
	}

	public void NOT(String conditions) {
		if (StringUtils.isNotBlank(conditions)) {
			where.add(NOT + conditions);
		}
	}

	public void GROUP_BY(String columns) {
		groupBy.add(columns);
	}

	/**
	 * Each entry is the column and the direction separated by two spaces; for example, ("name",
	 * "DESC") gives "name  DESC".
	 */
	public void ORDER_BY(String column, String order) {
		if (column.equalsIgnoreCase("rownum")) {
			orderBy.add(column + BLANK + order);
		} else {
			orderBy.add(column + BLANK + order);
		}
	}

	public void INSERT(String column) {
		insert.add(column);
	}

	/**
	 * Adds a placeholder, not the value itself. STRING and CLOB values are bound as
	 * String.valueOf(value), so a null becomes the text "null" rather than NULL. DATE placeholders
	 * are passed through DBDateUtils.ChartoDate, and any other type is bound as is.
	 */
	public void VALUES(Object value, int dataType) {
		if (dataType == MetaDataType.STRING.value() || dataType == MetaDataType.CLOB.value()) {
			values.add(bind(String.valueOf(value)));
		} else if(dataType == MetaDataType.DATE.value()){
			values.add(DBDateUtils.ChartoDate(bind(value)));
		} else {
			values.add(bind(value));
		}
	}

	public void UnionToUnions(String unionToUnion){
		unionToUnions.add(unionToUnion);
	}

	public void BatchValues(String value){
		batchValues.add(value);
	}

	/**
	 * Uses the same type handling as VALUES but produces "column = placeholder"; with nothing
	 * bound before, this gives "name = #{params[0]}".
	 */
	public void SET(String column, Object value, int dataType) {
		if (dataType == MetaDataType.STRING.value() || dataType == MetaDataType.CLOB.value()) {
			set.add(column + " = " + bind(String.valueOf(value)));
		} else if(dataType == MetaDataType.DATE.value()){
			set.add(column + " = " + DBDateUtils.ChartoDate(bind(value)));
		} else {
			set.add(column + " = " + bind(value));
		}
	}

	/**
	 * Stores only the placeholder, so the bound value itself lives in params.
	 */
	public void IN(Object value) {
		inexpr.add(bind(value));
	}

	/**
	 * 绑定参数：值存入params，返回SQL片段中引用它的占位符（映射文件以${}拼接片段后按#{}绑定）
	 */
	public String bind(Object value) {
		// A null is emitted as the literal NULL and takes no params slot, so the next bind still
		// receives the next free index.
		if (value == null) {
			return "NULL";
		}
		// The value is added before the index is computed: with two earlier values, the new one
		// sits at index 2 and the placeholder is #{params[2]}.
		params.add(value);
		return "#{params[" + (params.size() - 1) + "]}";
	}

	/**
	 * Returns the live list, so the mapper sees every value bound so far.
	 */
	public List<Object> getParams() {
		return params;
	}

	public List<String> getSelect() {
		return select;
	}

	public List<String> getFrom() {
		return from;
	}

	public List<String> getGroupBy() {
		return groupBy;
	}

	public List<String> getOrderBy() {
		return orderBy;
	}

	public List<String> getWhere() {
		return where;
	}

	public List<Object> getValues() {
		return values;
	}

	public List<String> getInsert() {
		return insert;
	}

	/**
	 * This setter and the other list setters replace a list outright, so fragments added to the
	 * old list are dropped. Placeholders already issued still point into params, which has no
	 * setter.
	 */
	public void setInsert(List<String> insert) {
		this.insert = insert;
	}

	public Object getId() {
		return id;
	}

	public void setId(Object id) {
		this.id = id;
	}

	public List<String> getSet() {
		return set;
	}

	public List<Object> getInexpr() {
		return inexpr;
	}

	public List<String> getLeftJoin() {
		return leftJoin;
	}

	public List<String> getRightJoin() {
		return rightJoin;
	}

	public List<String> getInnerJoin() {
		return innerJoin;
	}

	public String getPreSql() {
		return preSql;
	}

	public void setPreSql(String preSql) {
		this.preSql = preSql;
	}

	public List<String> getUnionToUnions() {
		return unionToUnions;
	}

	public void setUnionToUnions(List<String> unionToUnions) {
		this.unionToUnions = unionToUnions;
	}

	public List<String> getBatchValues() {
		return batchValues;
	}

	public void setBatchValues(List<String> batchValues) {
		this.batchValues = batchValues;
	}
}
