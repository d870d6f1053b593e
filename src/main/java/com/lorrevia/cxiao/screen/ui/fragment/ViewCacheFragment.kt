/*
 * Empty Fragment subclass that adds no behavior of its own.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.support.v4.app.Fragment

class ViewCacheFragment : Fragment()
