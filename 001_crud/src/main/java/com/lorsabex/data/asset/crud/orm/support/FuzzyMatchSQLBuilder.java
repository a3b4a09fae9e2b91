/*
 * Renders one LIKE condition that matches a column containing the value anywhere, with the pattern
 * passed as a bound parameter of the DynamicSQLBuilder it is given.
 */
package com.lorsabex.data.asset.crud.orm.support;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.catalog.dictionary.MetaDataType;

public class FuzzyMatchSQLBuilder implements SQLBuilder {

    private MetaData metaData; //数据库字段
    private Object value; //目标值

    public FuzzyMatchSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public String toSQL(DynamicSQLBuilder dynamicSQL) {
        StringBuilder builder = new StringBuilder();
        //若该字段的元数据不为联立数据，则加上字段前缀
        if (false == metaData.isRelation()) {
            builder.append("T.");
        }

        builder.append(metaData.getField());
        builder.append(" LIKE ");

        //若key为非字符串类型，LIKE的模式串同样以绑定参数带入
        if (metaData.getDataType() != MetaDataType.STRING.value() && metaData.getDataType() != MetaDataType.CLOB.value()) {

            // Every type takes this same path: value "ab" binds the pattern "%ab%", and a null
            // value binds "%null%".
            builder.append(dynamicSQL.bind("%" + value + "%"));
            return builder.toString();
        }


        builder.append(dynamicSQL.bind("%" + value + "%"));
        return builder.toString();
    }

}
