/*
 * Holds an evaluation response: the cycles, one honour result and the appraise categories. An
 * honour result names its cycle and category and lists honoured users, each with a score, a rank
 * and medals. EvaluationCycle can be duplicated through clone or copy, and its category id can be
 * changed afterwards through its setter.
 */
package com.lorrevia.cxiao.screen.api.model

import com.lorrevia.cxiao.bean.base.ObservableBean
import com.lorrevia.cxiao.model.entity.AppraiseCategory

class EvaluationResp {
    val cycles: List<EvaluationCycle>? = null
    val result: EvaluationHonour? = null
    val evaluateCategories: List<AppraiseCategory>? = null

    open class EvaluationCycle: Cloneable {
        val cycleName: String? = null
        val cycleType: String? = null
        private val endTime: String? = null
        val startTime: String? = null
        private var evaluateCategoryUniqueId: String? = null


        /**
         * Delegates to copy, so overriding copy in a subclass also changes what clone returns.
         */
        public override fun clone(): Any {
            return copy()
        }

        public fun setEvaluateCategoryUniqueId(evaluateCategoryUniqueId: String?) {
            this.evaluateCategoryUniqueId = evaluateCategoryUniqueId
        }

        /**
         * Relies on Object.clone, a shallow field-by-field copy that needs the Cloneable marker on
         * the class or throws CloneNotSupportedException.
         */
        open fun copy(): EvaluationCycle {
            return super.clone() as EvaluationCycle
        }
    }

    class EvaluationHonour {
        val cycleName: String? = null
        val cycleType: String? = null
        val evaluateCategoryUniqueId: String? = null
        var honourUsers: List<HonourUser>? = null
    }

    class HonourUser : ObservableBean() {
        val name: String? = null
        val avatar: String? = null
        val score: String? = null // 总积分
        val minusMedalScore: String? = null
        val medals: List<Medal>? = null
        val rank: Int = 0
        val userUniqueId: String? = null
    }

    class Medal : ObservableBean() {
        val num: Int = 0
        val name: String? = null
        val icon: String? = null
        val score: AppraiseCategory.MedalScore? = null // 奖牌分
    }
}
