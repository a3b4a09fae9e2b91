/*
 * Dispatches CRUD calls by naming convention to the bean registered in
 * ContextRefreshedListener.beans under dataKey plus Service, compared ignoring case; for example,
 * dataKey order matches a bean named orderService or OrderService. Each forwarding method reads
 * its own name from the stack and passes its arguments, without dataKey, to execute. execute
 * invokes the bean's same-named public method by reflection and returns the result as text.
 * Reflection failures come back as a JSON failure object, while no matching bean or method yields
 * an empty string.
 */
package com.lorsabex.data.crud.services.impl;

import com.alibaba.fastjson.JSON;
import com.lorsabex.data.crud.common.Constants;
import com.lorsabex.data.crud.services.CrudAccessService;
import com.lorsabex.data.crud.utils.BackResultUtil;
import com.lorsabex.data.crud.utils.ContextRefreshedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>功能：数据服务交互实现类</b><br>
 */
public class DataAccessServiceImpl implements CrudAccessService
{
    /** 版本号 */
    private static final long serialVersionUID = 8795021006617000303L;
    
    /** 日志记录组件 */
    private static final Logger logger = LoggerFactory.getLogger( DataAccessServiceImpl.class );
    
    /** 接口实现类名称后缀名常量 */
    private static final String BEAN_NAME_SUFFIX = "Service";
    
    @Override
    public String create(String dataKey, String dataJson) {
        // dataKey only chooses the bean. arr holds just dataJson, so the target's create takes one
        // argument.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{String.class}, new Object[]{dataJson});
    }

    @Override
    public String batchCreate(String dataKey, String dataListJson) {
        return null;
    }

    @Override
    public String update(String dataKey, String dataJson)
    {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{String.class}, new Object[]{dataJson});
    }

    @Override
    public String deleteById(String dataKey, Object id) {
        // id is passed as it is, so the target's deleteById must accept its runtime type, or
        // invoke throws IllegalArgumentException.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{Long.class}, new Object[]{id});
    }
    
    @Override
    public String batchDeleteByIds(String dataKey, String ids)
    {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{String.class}, new Object[]{ids});
    }

    @Override
    public String searchDataById(String dataKey, Object id)
    {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{Long.class}, new Object[]{id});
    }

    @Override
    public String searchDataByParam(String dataKey, String... paramJson)
    {
        // The whole varargs array is one element of arr, so the target must take a single String
        // array or varargs parameter.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{String.class}, new Object[]{paramJson});
    }

    @Override
    public String searchDataCount(String dataKey, String... paramJson) {
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{String.class}, new Object[]{paramJson});
    }

    @Override
    public String searchDataByPage(String dataKey, String pageJson, String... paramJson)
    {
        // Two arguments: pageJson, and the paramJson array as one value.
        return execute( dataKey, Thread.currentThread().getStackTrace()[1].getMethodName(), new Class[]{String.class,String.class}, new Object[]{pageJson,paramJson});
    }
    
    /**
     * Calls the bean registered as dataKey + "Service", with the name compared ignoring case.
     */
    private String execute(String dataKey,String methodName,Class<?>[] parameterTypes, Object[] arr){
        String result = "";
        // The loop does not stop at a match. Every bean whose name matches ignoring case is
        // called, and the last result is returned.
        for (Map.Entry<String, Object> entry : ContextRefreshedListener.beans.entrySet()) {
            if (StringUtils.equalsIgnoreCase(dataKey + BEAN_NAME_SUFFIX, entry.getKey())) {
                Object obj = entry.getValue();
                Class<? extends Object> beanClass = obj.getClass();
                try {
                    Method[] methods = beanClass.getMethods();
                    for (Method method : methods) {
                        // Methods are matched by name only, with no parameter-count check and no
                        // break. Every public method of that name is invoked in turn, and the last
                        // return value is kept.
                        if (StringUtils.equals(method.getName(), methodName)) {
                            result = String.valueOf(method.invoke(obj, arr));
                        }
                    }
                }catch (IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException e){
                    logger.error("DataAccessServiceImpl execute error", e);
                    e.printStackTrace();
                    // Any reflection failure, including a mismatched argument list, becomes the
                    // generic unknown-error object. The backend's own message is not passed on.
                    return JSON.toJSONString(BackResultUtil.createFailedTopic(Constants.ERROR_MSG_UNKNOWN_ERROR));
                }
            }
        }
        return result;
    }

    @Override
    public String removeById(String dataKey, Object id) {
        return null;
    }

    @Override
    public String batchRemoveByIds(String dataKey, String ids) {
        return null;
    }

    @Override
    public String relationData(String dataKey, String relationData) {
        return null;
    }

    @Override
    public String batchCreateHis(String dataKey, String dataListJson) {
        return null;
	}
    
    @Override
    public String deleteAllDataOfTable(String dataKey) {
        return null;
    }
}
