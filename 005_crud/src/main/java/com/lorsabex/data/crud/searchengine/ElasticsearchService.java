/*
 * Marks a CRUD service type that adds no methods of its own to the CrudAccessBaseV2Service
 * contract.
 */
package com.lorsabex.data.crud.searchengine;

import com.lorsabex.data.crud.services.CrudAccessBaseV2Service;

public interface ElasticsearchService<T> extends CrudAccessBaseV2Service{

}
