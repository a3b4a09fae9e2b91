package com.lorsabex.data.asset.crud.orm.support;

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
    public String toSQL() {
        StringBuilder builder = new StringBuilder();
        //若该字段的元数据不为联立数据，则加上字段前缀
        if (false == metaData.isRelation()) {
            builder.append("T.");
        }

        builder.append(metaData.getField());
        builder.append(" LIKE ");

        //若key为非字符串类型，LIKE的模式串同样需要单引号
        if (metaData.getDataType() != MetaDataType.STRING.value() && metaData.getDataType() != MetaDataType.CLOB.value()) {

            builder.append("'%").append(String.valueOf(value).replace("'", "''")).append("%'");
            return builder.toString();
        }


        //若key为字符串类型，替换原字符串中带有的单引号'为''
        value = String.valueOf(value).replace("'", "''");

        builder.append("'%").append(value).append("%'");
        return builder.toString();
    }

}
