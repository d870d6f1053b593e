/*
 * DAO with no members of its own that implements NoOpDao and inherits only DaoBase.newValues.
 */
package com.lorrevia.data.provider;

import com.lorrevia.cxiao.model.database.dao.NoOpDao;

final class EmptyDao extends DaoBase implements NoOpDao {}
