/*
 * Declares an empty interface with no methods, so implementing it adds no obligations.
 */
package com.lorrevia.cxiao.model.database.dao;

public interface MarkerDao {
}
