/*
 * Declares a serializable contract for preview operations driven by lists of Long element ids,
 * each returning a String.
 */
package com.lorsabex.data.crud.services;

import com.lorsabex.data.catalog.entity.RelationItem;

import java.io.Serializable;
import java.util.List;

public interface CrudPreviewService extends Serializable {
    /**
     * 关联数据预览
     *
     * @param relationItem 关联的查询的关系
     * @param elementIds   关联查询的参数
     */
    String relationDataPreview(final RelationItem relationItem, final List<Long> elementIds);

    /**
     * Unlike the relation preview, this takes no RelationItem, only the element ids.
     */
    String normalDataPreview(final List<Long> elementIds);
}
