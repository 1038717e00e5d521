/*
 * Generic per-model data-access contract in which each list, get, create, update and delete call
 * also receives an entityId.
 */
package com.vallator.ndp.common.dao;

import java.util.List;

public interface TemplateDao<T> {
    
    List<T> list(Integer entityId);

    T get(Integer ID, Integer entityId);

    Integer create(T model, Integer entityId);

    Integer update(T model, Integer entityId);

    Integer delete(Integer ID, Integer entityId);
    
}
