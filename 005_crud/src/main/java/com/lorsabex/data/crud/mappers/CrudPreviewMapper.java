/*
 * MyBatis mapper that returns preview rows, each as a column-to-value map, built from a
 * DynamicSQLBuilder.
 */
package com.lorsabex.data.crud.mappers;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;

import java.util.List;
import java.util.Map;

/**
 * @Filename: CrudPreviewMapper.java
 */
public interface CrudPreviewMapper {
    List<Map<String, Object>> normalDataPreview(DynamicSQLBuilder dynamicSQLBuilder);
}
