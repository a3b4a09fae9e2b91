/*
 * Serializable pair of one object id and an array of related ids. The setter stores the array
 * reference as given, and the getter returns that same reference without copying.
 */
package com.lorsabex.data.common.access;

import java.io.Serializable;

public class RelationData implements Serializable {

    private static final long serialVersionUID = 993515038048821072L;

    private Long objId;
    private Long[] relationIds;

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }

    public Long[] getRelationIds() {
        return relationIds;
    }

    public void setRelationIds(Long[] relationIds) {
        this.relationIds = relationIds;
    }

}
