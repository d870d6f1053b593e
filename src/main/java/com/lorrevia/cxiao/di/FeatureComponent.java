package com.lorrevia.cxiao.di;

import com.lorrevia.cxiao.model.api.ServiceProvider;

/**
 * Adds nothing beyond ServiceProvider; AppComponent.getServiceProvider exposes it.
 */
public interface FeatureComponent extends ServiceProvider {}
