/*
 * Callback that turns an entity attribute key into a string expression on a query root.
 */
package com.vu.au.helpers.db;

import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Root;

/**
 * Expression builder for DAOs
 */
public interface ExpressionBuilder<T> {
    Expression<String> buildExpression(Root<T> root, String key);
}
