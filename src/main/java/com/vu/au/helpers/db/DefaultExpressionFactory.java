package com.vu.au.helpers.db;

/**
 * Root expressions factory
 */
public class DefaultExpressionFactory extends ExpressionFactory {
}
