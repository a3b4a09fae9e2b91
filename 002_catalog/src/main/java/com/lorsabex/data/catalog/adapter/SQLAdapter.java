/*
 * Wraps one mutable SQL string so it can be handed to a mapper as a single parameter object, as
 * DataItemMapper.saveDataItem takes it.
 */
package com.lorsabex.data.catalog.adapter;

public class SQLAdapter {
    private String dynamicSQL;

    public SQLAdapter(String dynamicSQL) {
        this.dynamicSQL = dynamicSQL;
    }

    public String getDynamicSQL() {
        return dynamicSQL;
    }

    public void setDynamicSQL(String dynamicSQL) {
        this.dynamicSQL = dynamicSQL;
    }
}
