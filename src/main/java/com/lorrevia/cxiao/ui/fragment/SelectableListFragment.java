/*
 * Multi-select list base. A subclass binds each row in bindItem and can choose the identity used
 * for matching in getSelectionKey. Selection is kept as keys in selectedItems, and the row
 * checkboxes and the optional select-all header are derived from those keys. Keys passed to
 * setInitialItems preselect matching rows, but only on the first setupAdapter call, so they must
 * be set before it. Bulk operations clear updateEnabled around their loops so that per-item header
 * updates are skipped and the header is set once at the end.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "bsel")
public abstract class SelectableListFragment extends RecyclerFragment implements BaseQuickAdapter.OnItemClickListener {

    protected String title;

    /**
     * Remembered so that a setAllSelected call made before an adapter exists is applied on the
     * first setupAdapter call.
     */
    private boolean selectAllMode;
    /**
     * Turned off during bulk loops. Without it, each setItemSelected would rescan the whole list
     * to decide the header state.
     */
    private boolean updateEnabled = true;
    private boolean headerEnabled;

    /**
     * Both lists hold selection keys, not items, and are compared by contains, that is, by equals.
     */
    private ArrayList initialItems;
    private ArrayList selectedItems;

    private SelectableAdapter adapter;
    private View headerView;
    private TextView selectAllText;
    private CheckBox selectAllCheckBox;


    public void setInitialItems(ArrayList initialItems) {
        this.initialItems = initialItems;
    }

    /**
     * 设置"全选"头（是否显示）。
     *
     * @param enabled 是否显示"全选"头
     */
    protected void setSelectAllHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        // Before an adapter exists, only the flag is recorded. setupAdapter calls this method
        // again once it creates the adapter.
        if (adapter == null) {
            return;
        }
        if (enabled) {
            // The header is inflated once and reused whenever it is shown again after being
            // disabled.
            if (headerView == null) {
                LinearLayout headerContainer = new LinearLayout(getActivity());
                headerView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.select_checkbox_title_item, headerContainer, false);
                selectAllText = (TextView) headerView.findViewById(R.id.title);
                selectAllText.setText(R.string.select_all);
                selectAllCheckBox = (CheckBox) headerView.findViewById(R.id.checkbox);
            }
            // The parent check keeps the header from being added twice. The recycler's user header
            // count is kept in step with the adapter.
            if (headerView.getParent() == null) {
                recyclerView.setUserHeadersCount(1);
                adapter.addHeaderView(headerView);
                headerView.setOnClickListener(new SelectAllClickListener());
            }
        } else if (headerView != null) {
            recyclerView.setUserHeadersCount(0);
            adapter.removeHeaderView(headerView);
        }
    }

    /**
     * 全选或全不选
     *
     * @param selected true to select all, false to unselect all
     */
    protected void setAllSelected(boolean selected) {
        // Stored even when no adapter exists yet, so setupAdapter can apply it later.
        selectAllMode = selected;
        if (adapter == null) {
            return;
        }
        if (selected) {
            List data = adapter.getData();
            // Empty data changes nothing, and the header keeps its current state.
            if (data == null || data.isEmpty()) {
                return;
            }
            updateEnabled = false;
            for (Object item : data) {
                setItemSelected(item, true);
            }
            updateEnabled = true;
            if (headerView != null) {
                selectAllText.setText(R.string.unselect_all);
                selectAllCheckBox.setChecked(true);
            }
            // A full rebind makes every row's checkbox read its state again from isSelected.
            notifyRefreshListeners();
        } else {
            List data = adapter.getData();
            if (data == null || data.isEmpty()) {
                return;
            }
            updateEnabled = false;
            for (Object item : data) {
                setItemSelected(item, false);
            }
            updateEnabled = true;
            if (headerView != null) {
                selectAllText.setText(R.string.select_all);
                selectAllCheckBox.setChecked(false);
            }
            notifyRefreshListeners();
        }
    }

    /**
     * 设置 {@link SelectableAdapter} 并恢复"选择"&"全选"状态。调用此方法之前，必须先
     * 执行 {@link #setInitialItems(ArrayList)}; 否则已选择的条目不被考虑。
     *
     * @param layoutId layout res id of list item view
     * @param data list to display
     */
    protected void setupAdapter(int layoutId, List data) {
        // Initial selection and select-all are applied on the first call, with or without the
        // header. A later call only swaps the data and keeps selectedItems.
        if (adapter == null) {
            // The header is attached before any selection is applied, so updateSelectAllState can
            // find it and set its state.
            adapter = new SelectableAdapter(layoutId, data);
            if (headerEnabled) {
                setSelectAllHeaderEnabled(true);
            }
            if (selectAllMode) {
                setAllSelected(true);
            } else {
                // After the initial keys are applied, the header is checked only if every non-null
                // row is now selected.
                applyInitialSelection();
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    updateSelectAllState(true);
                }
            }
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls keep selectedItems, so keys still present in the new data remain
            // selected.
            adapter.setNewData(data);
            adapter.notifyDataSetChanged();
        }
    }

    private void applyInitialSelection() {
        if (initialItems == null) {
            return;
        }
        List data = adapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        // Example: rows A, B and C with initial keys A and C select A and C. The header stays
        // unchecked because B is not selected.
        boolean hasSelection = false;
        updateEnabled = false;
        for (Object item : data) {
            if (isInitiallySelected(item)) {
                setItemSelected(item, true);
                hasSelection = true;
            }
        }
        updateEnabled = true;
        if (hasSelection) {
            updateSelectAllState(true);
        }
    }

    protected void notifyRefreshListeners() {
        // Nothing is redrawn until the adapter is attached to the recycler. During the first
        // setupAdapter call, setAllSelected therefore only updates the state.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            // nothing to do
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isSelected(Object item) {
        Object key = getSelectionKey(item);
        // An item whose key is null never counts as selected.
        if (key != null) {
            return selectedItems != null && selectedItems.contains(key);
        }
        return false;
    }

    private boolean isInitiallySelected(Object item) {
        Object key = getSelectionKey(item);
        if (key != null) {
            return initialItems != null && initialItems.contains(key);
        }
        return false;
    }

    /**
     * Add or remove <code>item</code> from selected items.
     *
     * @param item item to be selected or unselected
     * @param selected if true {@code item} will be selected
     *
     * @return the requested selected state, or false if {@code item} has no selection key
     */
    protected boolean setItemSelected(Object item, boolean selected) {
        Object key = getSelectionKey(item);
        // An item without a key is neither stored nor removed, and the header is left as it is.
        if (key == null) {
            return false;
        }
        if (selected) {
            if (selectedItems == null) {
                selectedItems = new ArrayList();
            }
            // Duplicate keys are not added, so removing a key removes its only copy.
            if (!selectedItems.contains(key)) {
                selectedItems.add(key);
            }
        } else if (selectedItems != null) {
            selectedItems.remove(key);
        }
        // Selecting causes a full check before the header is ticked, while unselecting always
        // unticks it.
        updateSelectAllState(selected);
        return selected;
    }

    private void updateSelectAllState(boolean selected) {
        if (!updateEnabled) {
            return;
        }
        if (headerView == null || adapter == null) {
            return;
        }
        if (selected) {
            List data = adapter.getData();
            if (data == null || data.isEmpty()) {
                return;
            }
            // Null rows are ignored. Example: rows A, null and B with A and B selected tick the
            // header.
            for (Object item : data) {
                if (item != null && !isSelected(item)) {
                    return;
                }
            }
            selectAllCheckBox.setChecked(true);
            selectAllText.setText(R.string.unselect_all);
        } else {
            selectAllCheckBox.setChecked(false);
            selectAllText.setText(R.string.select_all);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        boolean selected = isSelected(item);
        // Flips the item's state. The row's checkbox is then set directly, without a rebind,
        // through the holder stored as the view's tag.
        selected = setItemSelected(item, !selected);
        CheckBox checkBox = ((CXBaseViewHolder) view.getTag()).getView(R.id.checkbox);
        checkBox.setChecked(selected);
    }

    /**
     * 获取已选择的条目列表。
     */
    public ArrayList getSelectedItems() {
        // Returns the field itself, which is null until the first key is added.
        return selectedItems;
    }

    /**
     * 获取已选择的数据列表。从当前ListAdapter中查找已选择的条目项。
     *
     * @return 已选择的条目项
     */
    public ArrayList getSelectedData() {
        // Returns null instead of an empty list when there are no keys or no matching rows. Keys
        // without a row in the current data are left out, and results follow the adapter's order.
        if (selectedItems == null || selectedItems.isEmpty() || adapter == null) {
            return null;
        }
        List data = adapter.getData();
        ArrayList selectedData = null;
        if (data != null && !data.isEmpty()) {
            for (Object item : data) {
                if (isSelected(item)) {
                    if (selectedData == null) {
                        selectedData = new ArrayList();
                    }
                    selectedData.add(item);
                }
            }
            return selectedData;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list passed to setInitialItems itself, not a copy of it.
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (initialItems != null) {
            initialItems.clear();
        }
    }

    /**
     * 数据在"选择标识", 如该条目在服务器的id值。该值用于在指定条目被选择之前，判断从当前是否已被选择。
     *
     * @param item 条目对象
     *
     * @return 选择标识
     */
    protected Object getSelectionKey(Object item) {
        // By default the item itself is its key, so selection matches items by equals.
        return item;
    }

    /**
     * 绑定业务数据的方法，子类必须实现以便显示业务数据。
     *
     * @param holder 条目的ViewHolder对象
     * @param item 业务对象
     */
    protected abstract void bindItem(CXBaseViewHolder holder, Object item);


    /**
     * "Select" or "Unselect" all on header clicked.
     */
    class SelectAllClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The header toggles from its checkbox state: a ticked box unselects all, and an
            // unticked box selects all.
            setAllSelected(!selectAllCheckBox.isChecked());
        }
    }

    /**
     * 支持条目的多选操作。在{@link #bindItem(CXBaseViewHolder, Object)} 的子类中，不能够修改
     * 条目的选中状态。
     */
    class SelectableAdapter extends CXBaseQuickAdapter {

        public SelectableAdapter(int layoutId, List data) {
            super(layoutId, data);
        }

        protected CXBaseViewHolder createSelectableViewHolder(View itemView) {
            CXBaseViewHolder holder = (CXBaseViewHolder) super.createBaseViewHolder(itemView);
            // Keeping the holder as the item view's tag is what lets onItemClick reach the row's
            // checkbox.
            itemView.setTag(holder);
            return holder;
        }

        @Override
        protected CXBaseViewHolder createBaseViewHolder(View view) {
            return createSelectableViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object item) {
            bindSelectableItem((CXBaseViewHolder) viewHolder, item);
        }

        protected void bindSelectableItem(CXBaseViewHolder viewHolder, Object item) {
            CheckBox checkBox = viewHolder.getView(R.id.checkbox);
            // The checkbox is set from the selection keys before the subclass binds the rest of
            // the row.
            checkBox.setChecked(isSelected(item));
            bindItem(viewHolder, item);
        }

    }

}
