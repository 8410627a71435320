/*
 * Maps attribute keys to builders that produce string expressions for criteria queries, and falls
 * back to a default builder for keys not registered. Subclasses add builders to the shared map.
 * GenericDaoImpl calls getQueryExpression for LIKE filters, and for sort or equality keys whose
 * entity fields are not Integer, Boolean or Date.
 */
package com.vu.au.helpers.db;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Root;

/**
 * Abstract expression factory class.
 *
 */
public abstract class ExpressionFactory {

    protected Map<String, ExpressionBuilder> expressionBuilders;

    protected ExpressionFactory() {
        expressionBuilders = new HashMap<>();
        expressionBuilders.put("default", new ExpressionBuilder() {
            @Override
            public Expression<String> buildExpression(Root root, String key) {
                return root.get(key).as(String.class);
            }
        });
    }

    public Expression<String> getQueryExpression(Root root, String key) {
        if (!expressionBuilders.containsKey(key)) {
            return expressionBuilders.get("default").buildExpression(root, key);
        }
        return expressionBuilders.get(key).buildExpression(root, key);
    }

    /**
     * If the root already has a join on the same attribute, it is reused, so repeated calls do not
     * add duplicate joins; otherwise a new inner join is added.
     */
    public static Expression<String> addJoin(Root root, String entity, String field, Class dataType) {

        Set<Join> joins = root.getJoins();
        for (Join j : joins) {
            String name = j.getAttribute().getName();
            if (entity.equals(name))
                return j.get(field).as(dataType);
        }

        return root.join(entity).get(field).as(dataType);
    }

}
