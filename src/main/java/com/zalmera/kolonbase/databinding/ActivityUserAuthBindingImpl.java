/*
 * Concrete binding for activity_user_auth. A static table maps each view id to a slot in an array.
 * mapBindings fills that array from the root's tree, and the private constructor casts each slot
 * into the typed field of the parent class. No variables or observed fields are handled, so the
 * rebind cycle tracks a single dirty bit. invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view. Reads
 * and writes of that bit happen while holding the instance's lock.
 */
package com.zalmera.kolonbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.R;

public class ActivityUserAuthBindingImpl extends ActivityUserAuthBinding {

    /**
     * Null because the layout has no included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view's resource id to its slot in the bindings array. Slot 0 is kept for the
        // root, so the slots run from 1 to 47. The size 48 passed to mapBindings is therefore the
        // highest slot plus one.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl_title_layout, 1);
        // The slot number decides which array entry the constructor reads. For example, tv_title
        // is put at 2, so bindings[2] is cast to TextView and becomes the tvTitle argument.
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.cl_login_step_layout, 4);
        sViewsWithIds.put(R.id.tv_user_auth_type1, 5);
        sViewsWithIds.put(R.id.iv_auth_step_center, 6);
        sViewsWithIds.put(R.id.tv_user_auth_type2, 7);
        sViewsWithIds.put(R.id.tv_auth_step_title, 8);
        sViewsWithIds.put(R.id.cl_user_auth, 9);
        sViewsWithIds.put(R.id.ll_user_auth_left_layout, 10);
        sViewsWithIds.put(R.id.cl_user_auth_step_1, 11);
        sViewsWithIds.put(R.id.tv_user_auth_step_1_tip, 12);
        sViewsWithIds.put(R.id.tv_phone_num, 13);
        sViewsWithIds.put(R.id.tv_country_code, 14);
        sViewsWithIds.put(R.id.et_user_phone_num, 15);
        sViewsWithIds.put(R.id.tv_auth_num_send, 16);
        sViewsWithIds.put(R.id.tv_user_auth_send_notice, 17);
        sViewsWithIds.put(R.id.ll_user_temp_auth_request, 18);
        sViewsWithIds.put(R.id.cl_user_auth_step_2, 19);
        sViewsWithIds.put(R.id.tv_user_auth_num, 20);
        sViewsWithIds.put(R.id.et_user_auth_num, 21);
        sViewsWithIds.put(R.id.tv_auth_time_count, 22);
        sViewsWithIds.put(R.id.tv_auth_num_check, 23);
        sViewsWithIds.put(R.id.ll_user_auth_right_layout, 24);
        sViewsWithIds.put(R.id.cl_user_login_setting, 25);
        sViewsWithIds.put(R.id.tv_user_login_setting_tip, 26);
        sViewsWithIds.put(R.id.iv_setting_top_line, 27);
        sViewsWithIds.put(R.id.cl_finger_check, 28);
        sViewsWithIds.put(R.id.rb_finger_check, 29);
        sViewsWithIds.put(R.id.cl_pin_check, 30);
        sViewsWithIds.put(R.id.rb_pin_check, 31);
        sViewsWithIds.put(R.id.cl_default_check, 32);
        sViewsWithIds.put(R.id.ll_default_check_text_area, 33);
        sViewsWithIds.put(R.id.tv_default_login_text, 34);
        sViewsWithIds.put(R.id.tv_default_login_tip, 35);
        sViewsWithIds.put(R.id.rb_default_check, 36);
        sViewsWithIds.put(R.id.ll_default_login_checkbox_layout, 37);
        sViewsWithIds.put(R.id.ll_auto_login, 38);
        sViewsWithIds.put(R.id.cb_auto_save, 39);
        sViewsWithIds.put(R.id.tv_auto_save, 40);
        sViewsWithIds.put(R.id.ll_id_save, 41);
        sViewsWithIds.put(R.id.cb_id_save, 42);
        sViewsWithIds.put(R.id.tv_id_save, 43);
        sViewsWithIds.put(R.id.iv_bottom_line, 44);
        sViewsWithIds.put(R.id.tv_simple_login_setting_info, 45);
        sViewsWithIds.put(R.id.tv_auth_next_step, 46);
        sViewsWithIds.put(R.id.pb_loading, 47);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the root's tree into a 48-entry array. It places the root at 0 and each
     * view listed in sViewsWithIds at its slot, and the private constructor then unpacks the
     * array.
     */
    public ActivityUserAuthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 is the count of observed local fields, which is why onFieldChange never reacts. Each
     * later argument casts one slot to the type that the parent parameter in the same position
     * declares. For example, slot 39 (cb_auto_save) becomes cbAutoSave.
     */
    private ActivityUserAuthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[39]
            , (android.widget.CheckBox) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.EditText) bindings[21]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ProgressBar) bindings[47]
            , (android.widget.RadioButton) bindings[36]
            , (android.widget.RadioButton) bindings[29]
            , (android.widget.RadioButton) bindings[31]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[26]
            );
        // Slot 0 is the root, a ConstraintLayout. It has no entry in the id table but is kept so
        // its tag can be reset.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared first. setRootTag then records this binding on the root view,
        // so the binding can be found again from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the binding dirty so a first rebind runs. With nothing bound here, that rebind
        // only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings clears under the same lock. 0x1L is
        // the only bit in use.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so scheduling the rebind does not hold the instance
        // lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind was requested and executeBindings has not yet cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variable id and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false. With a local field count of 0, no observable is registered, so no field
        // change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the pending state. No view is updated because no values are bound here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
