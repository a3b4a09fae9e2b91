/*
 * Implements every CRUD operation by forwarding it to one reflective dispatcher. Each operation
 * reads its own name from the current stack and hands it, with its arguments, to execute. execute
 * looks up the data containers for dataKey through a static cache, picks a backend bean from
 * ContextRefreshedListener.beans by the first container's type, and calls that bean's method of
 * the same name. The bean's return value, turned into text, is the result. A missing container or
 * backend, or a reflective invocation failure, comes back as a JSON failure object instead of an
 * exception.
 */
package com.lorsabex.data.crud.services.impl;

import com.alibaba.fastjson.JSON;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.services.DataDicService;
import com.lorsabex.data.crud.common.Constants;
import com.lorsabex.data.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.crud.memory.DataDictionaryMem;
import com.lorsabex.data.crud.services.CrudAccessService;
import com.lorsabex.data.crud.utils.ContextRefreshedListener;
import com.lorsabex.data.crud.utils.DataAccessBackResultUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrudAccessServiceV2Impl implements CrudAccessService
{
    private static final long serialVersionUID = -7200619657583059417L;
    private static final Logger logger = LoggerFactory.getLogger( CrudAccessServiceV2Impl.class );
    
    /**
     * Used only by queryDataContainerByDatakey, and only when the cache has no entry for the key.
     */
    @Resource
    private DataDicService dataDicService;

    @Override
    public String create(String dataKey, String dataJson) {
        // Index 1 of the current stack trace is this method's frame, so the text create becomes
        // the method name looked up on the backend bean. Renaming this method changes which
        // backend method runs.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, dataJson});
    }

    @Override
    public String batchCreate(String dataKey, String dataListJson) {
        // The list JSON reaches the backend unparsed, so the bean needs a two-parameter
        // batchCreate to receive it.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, dataListJson});
    }

    @Override
    public String batchCreateHis(String dataKey, String dataListJson) {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, dataListJson});
    }

    @Override
    public String update(String dataKey, String dataJson)
    {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, dataJson});
    }

    @Override
    public String deleteById(String dataKey, Object id) {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, id});
    }

    @Override
    public String batchDeleteByIds(String dataKey, String ids)
    {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, ids});
    }

    @Override
    public String searchDataById(String dataKey, Object id)
    {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, id});
    }

    @Override
    public String searchDataByParam(String dataKey, String... paramJson)
    {
        // The varargs array travels as one element, so arr has length 2. The backend therefore
        // needs a two-parameter searchDataByParam whose second parameter takes a String array.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, paramJson});
    }

    @Override
    public String searchDataByPage(String dataKey, String pageJson, String... paramJson)
    {
        // Three elements: dataKey, pageJson and the whole paramJson array as a single value.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, pageJson, paramJson});
    }

    @Override
    public String searchDataCount(String dataKey, String... paramJson) {
        // arr has two elements, so the backend's two-parameter searchDataCount is picked, not its
        // one-argument overload.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, paramJson});
    }

    @Override
    public String removeById(String dataKey, Object id) {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, id});
    }

    @Override
    public String batchRemoveByIds(String dataKey, String ids) {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, ids});
    }

    /**
     * Routes the call by the first container's type to a bean held in
     * ContextRefreshedListener.beans. It then invokes the public method whose name equals
     * methodName and whose parameter count equals the number of arguments (searchDataCount has a
     * one-argument overload).
     */
    public String execute(String dataKey, String methodName, Object[] arr){
        // Stays empty if the bean has no public method with this name and argument count. In that
        // case the caller gets an empty string, not a failure object.
        String result = "";
        List<DataContainer> containers = this.queryDataContainerByDatakey( dataKey );
        if( CollectionUtils.isEmpty( containers ) ){
            return JSON.toJSONString( DataAccessBackResultUtil.createFailedTopic(methodName,ErrorCodeEnum.NO_DATA_CONTAINER.message() ) );
        }
        // Only the first container picks the backend; any further containers for the same key are
        // not consulted here.
        DataContainer container = containers.get(0);
        Object obj = null;
        if( container.getContainerType() == ContainerType.ORACLE.value() ){
            obj = ContextRefreshedListener.beans.get( "ormDBService" );
        }else if( container.getContainerType() == ContainerType.MYSQL.value() ){
            obj = ContextRefreshedListener.beans.get( "mysqlDBService" );
        }else if( container.getContainerType() == ContainerType.ELASTICSEARCH.value() ){
            obj = ContextRefreshedListener.beans.get( "elasticsearchService" );
        }else if( container.getContainerType() == ContainerType.REDIS.value() ){
            //redis的方式暂无
        }else if( container.getContainerType() == ContainerType.HTTP.value() ){
            obj = ContextRefreshedListener.beans.get( "httpService" );
        }
        // Also reached for REDIS and for any unlisted type code, since both leave obj null.
        if( obj == null ){
            // 该类型的容器没有对应的服务
            return JSON.toJSONString( DataAccessBackResultUtil.createFailedTopic(methodName,ErrorCodeEnum.NO_DATA_CONTAINER.message() ) );
        }
        Class<? extends Object> beanClass = obj.getClass();
        try {
            // getMethods includes inherited public methods and returns them in no fixed order. If
            // two methods share a name and parameter count, either one may be the one invoked.
            Method[] methods = beanClass.getMethods();
            for (Method method : methods) {
                if (StringUtils.equals(method.getName(), methodName) && method.getParameterCount() == arr.length) {
                    // String.valueOf turns a null return into the text "null". arr must match the
                    // target's parameter types. Otherwise invoke throws
                    // IllegalArgumentException and "unknown_error" is returned.
                    result = String.valueOf(method.invoke(obj, arr));
                    break;
                }
            }
        }catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e){
            logger.error("DataAccessServiceV2Impl execute error", e);
            e.printStackTrace();
            // Unwraps the backend's own exception so that its message, rather than the generic
            // text, reaches the caller. This failure object carries no method name.
            if( e instanceof InvocationTargetException ){
                return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(((InvocationTargetException)e).getTargetException().getMessage()));
            }
            return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(Constants.ERROR_MSG_UNKNOWN_ERROR));
        }
        return result;
    }
    
    /**
     * 关联数据
     * @param dataKey
     * @param relationData
     * @return
     */
    @Override
    public String relationData(String dataKey, String relationData) {
        // Two elements: dataKey and the relation JSON.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey, relationData});
    }

    /**
     * Reads through the static DataDictionaryMem.dataContainerMap cache. A null or empty result is
     * returned without being cached, so an unknown dataKey queries dataDicService again on every
     * call.
     */
    private List<DataContainer> queryDataContainerByDatakey(String dataKey ){
        List<DataContainer> containers = null;
        if( !DataDictionaryMem.dataContainerMap.containsKey( dataKey ) ) {
            containers = dataDicService.queryDataContainerByDatakey( dataKey );
            if( null == containers || containers.isEmpty() ){
                return containers;
            }
            DataDictionaryMem.dataContainerMap.put(dataKey, containers);
        }
        return DataDictionaryMem.dataContainerMap.get( dataKey );
    }

    @Override
    public String deleteAllDataOfTable(String dataKey) {
        // A single-element arr, so only a one-parameter deleteAllDataOfTable on the backend can
        // match.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Object[]{dataKey} );
    }
}
