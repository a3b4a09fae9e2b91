/*
 * Renders a NOT IN condition from one comma-separated value by binding each element as a separate
 * parameter. DATE columns pass each placeholder through DBDateUtils.ChartoDate. A column whose
 * metadata is not flagged as relation gets the "T." prefix, while relation columns keep their own
 * "X." table prefix.
 */
package com.lorsabex.data.asset.crud.orm.support;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.utils.DBDateUtils;
import com.lorsabex.data.catalog.dictionary.MetaDataType;

public class NotInSQLBuilder implements SQLBuilder {

    private MetaData metaData; //数据库字段
    private Object value; //目标值


    public NotInSQLBuilder(MetaData metaData, Object value) {
        this.metaData = metaData;
        this.value = value;
    }


    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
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
        builder.append(" NOT IN ( ");

        // The value is read through toString, so any object works. "1,2" excludes two bound
        // parameters, while "1,,2" keeps an empty middle element that is bound as an empty string.
        String[] valueArr = value.toString().split(",");
        //如果key为字符串字段，则各键值元素以绑定参数带入
        if (metaData.getDataType() == MetaDataType.STRING.value()) {
            for (int i = 0; i < valueArr.length; i++) {
                // A leading comma is written only from the second element on, giving "T.COL NOT IN
                // ( <p1>,<p2> ) ".
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(dynamicSQL.bind(valueArr[i]));
            }
            //如果key为日期类型，就需要转换日期格式进行比较
        } else if (metaData.getDataType() == MetaDataType.DATE.value()) {
            for (int i = 0; i < valueArr.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                // The date conversion wraps the placeholder, so the column is compared with
                // converted dates.
                builder.append(DBDateUtils.ChartoDate(dynamicSQL.bind(valueArr[i])));
            }
        }
        else {//其余的in键值对元素常量以字符串常量形式带入比较
            for (int i = 0; i < valueArr.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                // Types other than STRING and DATE end up bound as strings, just like STRING
                // elements.
                builder.append(dynamicSQL.bind(valueArr[i]));
            }
        }


        builder.append(" ) ");
        return builder.toString();
    }

}
