/*
 * Static factories that pair a MetaData field with one or two values and return a specific
 * SQLBuilder subtype. A result can be handed to a Policy, which renders it into a
 * DynamicSQLBuilder joined with AND, OR or AND NOT. The class is abstract so it cannot be
 * instantiated, and it holds no state.
 */
package com.lorsabex.data.asset.crud.orm.adapter;

import com.lorsabex.data.asset.crud.orm.support.ExactMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.FuzzyMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.GreaterMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.GreaterThanMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.InSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.LessMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.LessThanMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.NotEqualSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.NotInSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.RangeMatchSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

public abstract class SQLBuilders {

	/**
	 * Returns an ExactMatchSQLBuilder. How the condition joins the others is decided by the Policy
	 * that applies it, not by this method's name.
	 */
	public static SQLBuilder and(MetaData metaData, Object value){
		return new ExactMatchSQLBuilder(metaData, value);
	}

	public static SQLBuilder like(MetaData metaData, Object value){
		return new FuzzyMatchSQLBuilder(metaData, value);
	}

	/**
	 * The only factory that takes two values; they are passed on as the from and to bounds in that
	 * order.
	 */
	public static SQLBuilder range(MetaData metaData, Object fromValue, Object toValue){
		return new RangeMatchSQLBuilder(metaData, fromValue ,toValue);
	}

	/**
	 * greaterThan and greater return different types, GreaterThanMatchSQLBuilder and
	 * GreaterMatchSQLBuilder, so choose between them by the builder type.
	 */
	public static SQLBuilder greaterThan(MetaData metaData, Object value){
		return new GreaterThanMatchSQLBuilder(metaData, value);
	}

	/**
	 * lessThan and less likewise return different types, LessThanMatchSQLBuilder and
	 * LessMatchSQLBuilder.
	 */
	public static SQLBuilder lessThan(MetaData metaData, Object value){
		return new LessThanMatchSQLBuilder(metaData, value);
	}

	public static SQLBuilder in(MetaData metaData, Object value){
		return new InSQLBuilder(metaData, value);
	}

	public static SQLBuilder notIn(MetaData metaData, Object value){
		return new NotInSQLBuilder(metaData, value);
	}

	public static SQLBuilder notEqual(MetaData metaData, Object value){
		return new NotEqualSQLBuilder(metaData, value);
	}

	public static SQLBuilder greater(MetaData metaData, Object value){
		return new GreaterMatchSQLBuilder(metaData, value);
	}

	public static SQLBuilder less(MetaData metaData, Object value){
		return new LessMatchSQLBuilder(metaData, value);
	}

}
