package com.lorsabex.data.asset.crud.orm.support;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.utils.DBDateUtils;
import com.lorsabex.data.catalog.dictionary.MetaDataType;

public class NotEqualSQLBuilder implements SQLBuilder {

    private MetaData metaData; //数据库字段
    private Object value; //目标值

    public NotEqualSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

    @Override
    public String toSQL() {
        //若该字段的元数据不为联立数据，则加上字段前缀
        StringBuilder builder = new StringBuilder();
        if (false == metaData.isRelation()) {
            builder.append("T.");
        }

        builder.append(metaData.getField());
        builder.append(" <> "); //不等于

        //若key为字符串类型，替换原字符串中带有的单引号'为''
        if (metaData.getDataType() == MetaDataType.STRING.value() || metaData.getDataType() == MetaDataType.CLOB.value()) {
            builder.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
        }
        //若为日期key，则将日期源数据转换为日期格式比较
        else if (metaData.getDataType() == MetaDataType.DATE.value()) {
            builder.append(DBDateUtils.ChartoDate(value));
        }
        //若key为非字符串类型，value值同样以单引号常量形式带入
        else {
            builder.append(quoteLiteral(value));
        }
        return builder.toString();
    }

    private static String quoteLiteral(Object raw) {
        String str = String.valueOf(raw).replace("\\", "\\\\").replace("'", "''");
        return "'" + str + "'";
    }

}
