/*
 * Holds a teaching time type and a list of card ids, both written through setters with no getters
 * here.
 */
package com.lorrevia.cxiao.screen.api.model

class CardTeachingRequest {
    private var teachingTimeType: String? = null
    private var cardIds: List<String>? = null

    fun setTeachingTimeType(teachingTimeType: String?) {
        this.teachingTimeType = teachingTimeType
    }

    fun setCardIds(cardIds: List<String>?) {
        this.cardIds = cardIds
    }
}
