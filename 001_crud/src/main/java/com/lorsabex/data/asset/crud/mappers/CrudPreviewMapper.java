/*
 * Mapper for a preview query that returns each result row as a map.
 */
package com.lorsabex.data.asset.crud.mappers;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;

import java.util.List;
import java.util.Map;

public interface CrudPreviewMapper {
    List<Map<String, Object>> normalDataPreview(DynamicSQLBuilder builder);
}
