/*
 * Marker interface with no methods, implemented by the objects ConditionFactory creates.
 */
package com.lorrevia.data.provider;

public interface Condition {
}
