/*
 * Gives the app its own empty subclass of the IM kit's ConversationFragment.
 */
package com.lorrevia.cxiao.ui.fragment;

import io.rong.imkit.fragment.ConversationFragment;

public class ConversationPageFragment extends ConversationFragment {
}
