/*
 * Despite the class name, this builder renders "field >= value", an inclusive comparison, for a
 * single catalog field. Fields that are not relation fields get the prefix "T."; relation fields
 * are written as getField() returns them. The value is handed to dynamicSQL.bind and its result is
 * appended. For example, AGE with 25 gives "T.AGE >= " followed by bind("25").
 */
package com.lorsabex.data.asset.crud.orm.support;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.utils.DBDateUtils;
import com.lorsabex.data.catalog.dictionary.MetaDataType;

public class GreaterThanMatchSQLBuilder implements SQLBuilder {

    private MetaData metaData; //数据库字段
    private Object value; //目标值

    public GreaterThanMatchSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }

    @Override
    public String toSQL(DynamicSQLBuilder dynamicSQL) {
        //若该字段的元数据不为联立数据，则加上字段前缀
        StringBuilder builder = new StringBuilder();
        if (false == metaData.isRelation()) {
            builder.append("T.");
        }

        builder.append(metaData.getField());
        builder.append(" >= "); //大于等于

        //若key为字符串类型，值以绑定参数带入
        if (metaData.getDataType() == MetaDataType.STRING.value() || metaData.getDataType() == MetaDataType.CLOB.value()) {
            builder.append(dynamicSQL.bind(String.valueOf(value)));
        }
        //若为日期key，则将日期源数据转换为日期格式比较
        else if (metaData.getDataType() == MetaDataType.DATE.value()) {
            // Date values are bound unchanged and wrapped by DBDateUtils.ChartoDate. Every other
            // type is bound as String.valueOf(value), so a null value becomes the text "null".
            builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(value)));
        }
        //若key为非字符串类型，value值同样以字符串参数带入
        else {
            builder.append(dynamicSQL.bind(String.valueOf(value)));
        }
        return builder.toString();
    }

}
