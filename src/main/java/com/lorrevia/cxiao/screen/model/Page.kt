/*
 * A titled page holding an optional list of Section.
 */
package com.lorrevia.cxiao.screen.model

class Page {
    var title: String = ""
    var sections: List<Section>? = null
}
