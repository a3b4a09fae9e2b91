/*
 * Maps the three search relations AND, NOT and OR to one policy object each, built once when the
 * class loads, and hands them out through a singleton. Callers take the factory from getInstance
 * and then ask createPolicy for a relation; every call for the same relation returns the same
 * shared policy object.
 */
package com.lorsabex.data.asset.crud.factory;

import com.lorsabex.data.asset.crud.factory.policy.MustNotPolicy;
import com.lorsabex.data.asset.crud.factory.policy.MustPolicy;
import com.lorsabex.data.asset.crud.factory.policy.Policy;
import com.lorsabex.data.asset.crud.factory.policy.ShouldPolicy;
import com.lorsabex.data.common.search.SearchRelationEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName:PolicyFactory
 * @Description:策略接口工厂
 */
public class PolicyFactory {
    private PolicyFactory() {
    }

    private final static Map<SearchRelationEnum, Policy> policyMap;
    private static PolicyFactory instance;

    static {
        policyMap = new ConcurrentHashMap<>();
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
     * @description:获取策略
     */
    public Policy createPolicy(SearchRelationEnum relationType) {
        // A null relation makes ConcurrentHashMap.get throw NullPointerException; a relation
        // without an entry returns null.
        return policyMap.get(relationType);
    }
}
