/*
 * Pages through class-evaluation feed items for a date range with one feed loader kept per view
 * model, so loadClassEvaluation must run before loadMoreEvaluation.
 */
package com.lorrevia.cxiao.screen.ui.viewmodel

import com.lorrevia.cxiao.arch.NetworkBoundResource
import com.lorrevia.cxiao.bean.ListData
import com.lorrevia.cxiao.bean.base.AFeed
import com.lorrevia.cxiao.screen.device.ScreenRepository
import com.lorrevia.cxiao.screen.api.model.DateRange

class CXSClassEvaluationViewModel : CXSBaseViewModel() {
  private var evaluation: ScreenRepository.FeedLoader? = null

  fun loadClassEvaluation(query: DateRange): NetworkBoundResource<ListData<AFeed>> {
    // The loader is attached only when first created; later calls reuse it and fetch a page again
    // for the new query.
    return (evaluation ?:
        repositories.screenRepository.createFeedLoader().also { it.attach(this) }).also {
      it.fetchFeedPage(query)
      evaluation = it
    }
  }

  fun loadMoreEvaluation(query: DateRange): NetworkBoundResource<ListData<AFeed>> {
    // Throws IllegalStateException if no first page has been requested yet.
    return (evaluation ?: throw IllegalStateException()).also {
      it.loadMore(query)
    }
  }
}
