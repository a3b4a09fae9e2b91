/*
 * MySQL mapper type that adds nothing to CrudMapper's operations.
 */
package com.lorsabex.data.asset.crud.mappers;

public interface CrudMysqlMapper<T> extends CrudMapper<T> {
}
