// Stand-in for RongCloud IMKit's ConversationFragment (a chat screen); subclassed without changes, it shows nothing.
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

public class ConversationFragment extends Fragment {
}
