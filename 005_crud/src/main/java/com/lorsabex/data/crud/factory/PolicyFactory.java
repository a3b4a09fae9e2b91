/*
 * Maps each search relation to a shared Policy object: AND to MustPolicy, NOT to MustNotPolicy and
 * OR to ShouldPolicy. The map is filled once when the class loads, and callers reach it through a
 * lazily created singleton.
 */
package com.lorsabex.data.crud.factory;

import com.lorsabex.data.common.search.SearchRelationEnum;
import com.lorsabex.data.crud.factory.policy.MustNotPolicy;
import com.lorsabex.data.crud.factory.policy.MustPolicy;
import com.lorsabex.data.crud.factory.policy.Policy;
import com.lorsabex.data.crud.factory.policy.ShouldPolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Title: PolicyFactory.java
 *
 * 策略工厂方法
 *
 */
public class PolicyFactory {
    private PolicyFactory() {
    }

    private static final Map<SearchRelationEnum, Policy> policyMap = new ConcurrentHashMap<>();
    private static PolicyFactory instance;
    static {
        policyMap.put(SearchRelationEnum.AND, new MustPolicy());
        policyMap.put(SearchRelationEnum.NOT, new MustNotPolicy());
        policyMap.put(SearchRelationEnum.OR, new ShouldPolicy());
    }
    public static PolicyFactory getInstance() {
        if (instance == null) {
            instance = new PolicyFactory();
        }

        return instance;
    }

    /**
     * Any relation not mapped above returns null. A null argument makes ConcurrentHashMap.get
     * throw NullPointerException.
     */
    public Policy createPolicy(SearchRelationEnum relationType) {
        return policyMap.get(relationType);
    }
}
