package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.RepositoryProvider;

/**
 * Adds nothing beyond RepositoryProvider; AppComponent.getRepositoryProvider exposes it.
 */
public interface ViewModelBundle extends RepositoryProvider {}
