/*
 * A component type that is ApiServices and declares nothing further.
 */
package com.lorrevia.cxiao.di

import com.lorrevia.cxiao.screen.api.service.ApiServices

interface VersionRepository : ApiServices
