/*
 * Static factories for condition builders. Each method pairs a MetaData with one value, or two
 * bounds for range, and returns a new SQLBuilder subclass instance. A Policy then turns that
 * instance into a where fragment through toSQL and joins it with AND, OR or AND NOT. The class is
 * abstract, so it cannot be instantiated, and it holds no state. Arguments are passed on
 * unchecked, so null values reach the builder constructors as they are.
 */
package com.lorsabex.data.crud.orm.adapter;

import com.lorsabex.data.crud.orm.support.ExactMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.FuzzyMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.GreaterMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.GreaterThanMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.InSQLBuilder;
import com.lorsabex.data.crud.orm.support.LessMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.LessThanMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.NotEqualSQLBuilder;
import com.lorsabex.data.crud.orm.support.NotInSQLBuilder;
import com.lorsabex.data.crud.orm.support.PrefixMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.RangeMatchSQLBuilder;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

public abstract class SQLBuilders {

    /**
     * 精确查询
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder and(MetaData metaData, Object value) {
        // Each call creates a new instance, so builders are not shared between queries.
        return new ExactMatchSQLBuilder(metaData, value);
    }

    /**
     * 模糊查询
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder like(MetaData metaData, Object value) {
        return new FuzzyMatchSQLBuilder(metaData, value);
    }

    /**
     * 前缀查询
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder prefix(MetaData metaData, Object value) {
        return new PrefixMatchSQLBuilder(metaData, value);
    }

    public static SQLBuilder range(MetaData metaData, Object fromValue, Object toValue) {
        // Both bounds go to one RangeMatchSQLBuilder. Handling of a missing bound is left to that
        // class.
        return new RangeMatchSQLBuilder(metaData, fromValue, toValue);
    }

    public static SQLBuilder greaterThan(MetaData metaData, Object value) {
        // greaterThan and greater build different classes, GreaterThanMatchSQLBuilder and
        // GreaterMatchSQLBuilder, so choose by the comparison the class performs, not by the
        // similar names.
        return new GreaterThanMatchSQLBuilder(metaData, value);
    }

    public static SQLBuilder lessThan(MetaData metaData, Object value) {
        // lessThan and less likewise build different classes, LessThanMatchSQLBuilder and
        // LessMatchSQLBuilder.
        return new LessThanMatchSQLBuilder(metaData, value);
    }

    /**
     * in查询构建生成器
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder in(MetaData metaData, Object value) {
        // The value goes to InSQLBuilder unchanged, and any splitting into list items happens
        // there.
        return new InSQLBuilder(metaData, value);
    }

    /**
     * not in查询构建生成器
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder notIn(MetaData metaData, Object value) {
        // Counterpart of in that builds a NotInSQLBuilder. Under ShouldPolicy or MustNotPolicy the
        // result is still joined with OR or AND NOT.
        return new NotInSQLBuilder(metaData, value);
    }

    /**
     * !=查询构建生成器
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder notEqual(MetaData metaData, Object value) {
        return new NotEqualSQLBuilder(metaData, value);
    }

    /**
     * >=查询构建生成器
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder greater(MetaData metaData, Object value) {
        return new GreaterMatchSQLBuilder(metaData, value);
    }

    /**
     * <=查询构建生成器
     *
     * @param metaData
     * @param value
     * @return
     */
    public static SQLBuilder less(MetaData metaData, Object value) {
        return new LessMatchSQLBuilder(metaData, value);
    }

}
