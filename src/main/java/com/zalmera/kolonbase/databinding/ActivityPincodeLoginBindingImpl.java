/*
 * Concrete binding for the PIN-code login layout. It finds 40 views by id, from the ten number
 * keys and their labels to the six PIN indicator images, and passes them to
 * ActivityPincodeLoginBinding cast to their widget types. Construction maps the view tree once,
 * links the root to this binding and schedules a first pass. Dirty state is one long guarded by
 * the object's lock: invalidateAll sets it and executeBindings clears it.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.BR;
import com.zalmera.kolonbase.R;

public class ActivityPincodeLoginBindingImpl extends ActivityPincodeLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each id a fixed slot from 1 to 40, with slot 0 for the root. These slot numbers
        // are the indices the constructor reads, so adding or moving a view means changing both
        // this table and the matching cast below.
        sViewsWithIds = new android.util.SparseIntArray();
        // Key container slots follow the digit: cl_numberkey_0 is slot 1 and cl_numberkey_9 is
        // slot 10, so digit N sits at slot N+1.
        sViewsWithIds.put(R.id.cl_numberkey_0, 1);
        sViewsWithIds.put(R.id.cl_numberkey_1, 2);
        sViewsWithIds.put(R.id.cl_numberkey_2, 3);
        sViewsWithIds.put(R.id.cl_numberkey_3, 4);
        sViewsWithIds.put(R.id.cl_numberkey_4, 5);
        sViewsWithIds.put(R.id.cl_numberkey_5, 6);
        sViewsWithIds.put(R.id.cl_numberkey_6, 7);
        sViewsWithIds.put(R.id.cl_numberkey_7, 8);
        sViewsWithIds.put(R.id.cl_numberkey_8, 9);
        sViewsWithIds.put(R.id.cl_numberkey_9, 10);
        sViewsWithIds.put(R.id.cl_pin_num_center_layout, 11);
        sViewsWithIds.put(R.id.cl_title_layout, 12);
        // Slots 13 to 18 are the six PIN indicator images, iv_passwd1 to iv_passwd6, in order.
        sViewsWithIds.put(R.id.iv_passwd1, 13);
        sViewsWithIds.put(R.id.iv_passwd2, 14);
        sViewsWithIds.put(R.id.iv_passwd3, 15);
        sViewsWithIds.put(R.id.iv_passwd4, 16);
        sViewsWithIds.put(R.id.iv_passwd5, 17);
        sViewsWithIds.put(R.id.iv_passwd6, 18);
        sViewsWithIds.put(R.id.iv_title_back, 19);
        sViewsWithIds.put(R.id.ll_number_key_layout, 20);
        sViewsWithIds.put(R.id.ll_passwd_input_layout, 21);
        sViewsWithIds.put(R.id.ll_pin_num_bottom_layout, 22);
        sViewsWithIds.put(R.id.ll_pin_num_left_layout, 23);
        sViewsWithIds.put(R.id.ll_pin_num_right_layout, 24);
        sViewsWithIds.put(R.id.pb_loading, 25);
        // Key label slots follow the same pattern: tv_numberkey_N sits at slot 26+N, so
        // tv_numberkey_7 is slot 33.
        sViewsWithIds.put(R.id.tv_numberkey_0, 26);
        sViewsWithIds.put(R.id.tv_numberkey_1, 27);
        sViewsWithIds.put(R.id.tv_numberkey_2, 28);
        sViewsWithIds.put(R.id.tv_numberkey_3, 29);
        sViewsWithIds.put(R.id.tv_numberkey_4, 30);
        sViewsWithIds.put(R.id.tv_numberkey_5, 31);
        sViewsWithIds.put(R.id.tv_numberkey_6, 32);
        sViewsWithIds.put(R.id.tv_numberkey_7, 33);
        sViewsWithIds.put(R.id.tv_numberkey_8, 34);
        sViewsWithIds.put(R.id.tv_numberkey_9, 35);
        sViewsWithIds.put(R.id.tv_numberkey_clear, 36);
        // The constructor casts slot 37 to ImageView, unlike the TextView label slots around it.
        sViewsWithIds.put(R.id.tv_numberkey_del, 37);
        sViewsWithIds.put(R.id.tv_pincode_input_info, 38);
        sViewsWithIds.put(R.id.tv_pincode_login_title, 39);
        sViewsWithIds.put(R.id.tv_simple_login_cancel, 40);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPincodeLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 is the root plus the 40 ids above. The array must hold every slot the table names, so
        // this count must grow with the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private ActivityPincodeLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the parent constructor's parameter order, which is also slot order
        // 1 to 40. If a cast does not fit the widget in the layout, it fails with
        // ClassCastException when the binding is created.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the root's layout tag; setRootTag then links the root view to this binding for
        // later lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0 only; any non-zero value counts as pending work.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Starts true, because the field begins with every bit set and the constructor's
            // invalidateAll leaves bit 0 set. It stays true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent gets a local field count of 0, so no fields are observed; returning false
        // asks for no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reads and clears the flags under the same lock as invalidateAll, so a flag set in
            // between is not lost. After this, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
