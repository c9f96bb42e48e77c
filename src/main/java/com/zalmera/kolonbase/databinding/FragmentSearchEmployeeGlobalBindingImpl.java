/*
 * Connects the inflated global search layout to its typed fields and keeps two included bindings,
 * a toolbar and a search bar, in step with this one. Static tables give mapBindings a slot for
 * each include and each id-tagged view. The constructor casts the slots, registers both children
 * and starts with invalidateAll. Each call that affects children handles the toolbar first and
 * then the search bar. A single dirty flag records whether this binding still needs a pass, and no
 * variables or observable fields exist.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.BR;
import com.zalmera.kolonbase.R;

public class FragmentSearchEmployeeGlobalBindingImpl extends FragmentSearchEmployeeGlobalBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root, 1 and 2 are the two includes, and 3 to 5 are the id-tagged
        // views. The same 6 is passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The parallel arrays pair each include name with its slot and its layout. Here
        // layout_toolbar maps to slot 1 and layout_search_keyword_input to slot 2, so all three
        // arrays must keep the same order.
        sIncludes.setIncludes(0,
            new String[] {"layout_toolbar", "layout_search_keyword_input"},
            new int[] {1, 2},
            new int[] {R.layout.layout_toolbar, R.layout.layout_search_keyword_input});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ly_recent_keyword_list, 3);
        sViewsWithIds.put(R.id.rv_keyword_list, 4);
        sViewsWithIds.put(R.id.rv_search_result_all, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Maps the root into the six-slot array before the private constructor casts it.
     */
    public FragmentSearchEmployeeGlobalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSearchEmployeeGlobalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalmera.kolonbase.databinding.LayoutToolbarBinding) bindings[1]
            , (com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // The root ConstraintLayout sits in slot 0. Its tag is cleared before this binding is
        // stored on root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both children are registered before invalidateAll, which dereferences them, runs.
        setContainedBinding(this.lyToolbar);
        setContainedBinding(this.lySearchBar);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 and invalidates each child, so the next pass rebinds all three bindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        lyToolbar.invalidateAll();
        lySearchBar.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true as soon as this binding or either child reports queued work. Only the local
     * flag is read under the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (lyToolbar.hasPendingBindings()) {
            return true;
        }
        if (lySearchBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables are declared. Any id is reported as set and the value is dropped.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * After the flag is cleared under the lock, the pass consists only of running each child's
     * pending bindings in include order.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(lyToolbar);
        executeBindingsOn(lySearchBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
