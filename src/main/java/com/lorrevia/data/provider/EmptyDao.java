package com.lorrevia.data.provider;

import com.lorrevia.cxiao.model.database.dao.SessionDataSource;

final class EmptyDao extends DaoBase implements SessionDataSource {}
