/*
 * Fragment whose content is the recycler-view layout, with a protected CXRecyclerView field for
 * subclasses to use.
 */
package com.lorrevia.cxiao.ui.fragment;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;

@Binding("brv")
public class RecyclerFragment extends BaseFragment {

    protected CXRecyclerView recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_with_recycler_view;
    }


}
