/*
 * Resolves this module's layout resource ids and layout tag strings into data binding objects for
 * the androidx data binding library. Each of the 31 layouts gets a local number from 1 to 31.
 * INTERNAL_LAYOUT_ID_LOOKUP translates a resource id into that number, and getDataBinder switches
 * on it, checks the root view's tag against the expected "layout/<name>_0" string, and constructs
 * the matching binding class. getLayoutId goes the other way, from a tag string to a resource id,
 * through InnerLayoutIdLookup. convertBrIdToString turns BR ids 0 to 5 into names through
 * InnerBrLookup, and unknown ids yield null or 0 rather than an exception.
 */
package com.zalmera.kolonbase;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmera.kolonbase.databinding.ActivityBiometricBindingImpl;
import com.zalmera.kolonbase.databinding.ActivityCommonLoginBindingImpl;
import com.zalmera.kolonbase.databinding.ActivityPincodeLoginBindingImpl;
import com.zalmera.kolonbase.databinding.ActivitySimpleLoginBindingImpl;
import com.zalmera.kolonbase.databinding.ActivityTempAuthBindingImpl;
import com.zalmera.kolonbase.databinding.ActivityUserAuthBindingImpl;
import com.zalmera.kolonbase.databinding.DialogFragmentSearchEmployeeBindingImpl;
import com.zalmera.kolonbase.databinding.DialogSpinnerDatepickerBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentBaseloginCommonDialogBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentCommonErrorDialogBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentCommonNoTitleDialogBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentCommonOkCancelDialogBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentEmployeeChartBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentEmployeeDetailBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentSearchEmployeeBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentSearchEmployeeGlobalBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentSimpleLoginRetryBindingImpl;
import com.zalmera.kolonbase.databinding.FragmentWheelSpinnerDatepickerDialogBindingImpl;
import com.zalmera.kolonbase.databinding.ItemBaseLoginCommonDialogBindingImpl;
import com.zalmera.kolonbase.databinding.ItemCommonSearchKeywordBindingImpl;
import com.zalmera.kolonbase.databinding.ItemCommonSearchResultBindingImpl;
import com.zalmera.kolonbase.databinding.ItemCommonSearchResultGlobalBindingImpl;
import com.zalmera.kolonbase.databinding.ItemEmployeeChartDeptBindingImpl;
import com.zalmera.kolonbase.databinding.ItemEmployeeChartEmployeeBindingImpl;
import com.zalmera.kolonbase.databinding.ItemEmployeeChartTabBindingImpl;
import com.zalmera.kolonbase.databinding.ItemEmployeeChartTitleBindingImpl;
import com.zalmera.kolonbase.databinding.LayoutCustomToastBindingImpl;
import com.zalmera.kolonbase.databinding.LayoutSearchEmployeeDetailRowBindingImpl;
import com.zalmera.kolonbase.databinding.LayoutSearchKeywordInputBindingImpl;
import com.zalmera.kolonbase.databinding.LayoutToolbar2BindingImpl;
import com.zalmera.kolonbase.databinding.LayoutToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every table is static, filled once during class initialization and only
 * read afterwards, so any instance behaves the same.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold, and getDataBinder uses 0 to mean the layout is not one of this module's. Each number
   * must be unique and have a matching case in the single-view switch.
   */
  private static final int LAYOUT_ACTIVITYBIOMETRIC = 1;

  private static final int LAYOUT_ACTIVITYCOMMONLOGIN = 2;

  private static final int LAYOUT_ACTIVITYPINCODELOGIN = 3;

  private static final int LAYOUT_ACTIVITYSIMPLELOGIN = 4;

  private static final int LAYOUT_ACTIVITYTEMPAUTH = 5;

  private static final int LAYOUT_ACTIVITYUSERAUTH = 6;

  /**
   * Numbers follow the alphabetical order of the layout names, so they carry no meaning beyond
   * being distinct and nonzero; inserting a layout in the middle would not require renumbering as
   * long as every constant stays unique.
   */
  private static final int LAYOUT_DIALOGFRAGMENTSEARCHEMPLOYEE = 7;

  private static final int LAYOUT_DIALOGSPINNERDATEPICKER = 8;

  private static final int LAYOUT_FRAGMENTBASELOGINCOMMONDIALOG = 9;

  private static final int LAYOUT_FRAGMENTCOMMONERRORDIALOG = 10;

  private static final int LAYOUT_FRAGMENTCOMMONNOTITLEDIALOG = 11;

  private static final int LAYOUT_FRAGMENTCOMMONOKCANCELDIALOG = 12;

  private static final int LAYOUT_FRAGMENTEMPLOYEECHART = 13;

  private static final int LAYOUT_FRAGMENTEMPLOYEEDETAIL = 14;

  private static final int LAYOUT_FRAGMENTSEARCHEMPLOYEE = 15;

  private static final int LAYOUT_FRAGMENTSEARCHEMPLOYEEGLOBAL = 16;

  private static final int LAYOUT_FRAGMENTSIMPLELOGINRETRY = 17;

  private static final int LAYOUT_FRAGMENTWHEELSPINNERDATEPICKERDIALOG = 18;

  /**
   * Numbers 19 to 26 cover the item_ layouts; like the rest, each is used both as a value in
   * INTERNAL_LAYOUT_ID_LOOKUP and as a case label, and those two uses must name the same constant.
   */
  private static final int LAYOUT_ITEMBASELOGINCOMMONDIALOG = 19;

  private static final int LAYOUT_ITEMCOMMONSEARCHKEYWORD = 20;

  private static final int LAYOUT_ITEMCOMMONSEARCHRESULT = 21;

  private static final int LAYOUT_ITEMCOMMONSEARCHRESULTGLOBAL = 22;

  private static final int LAYOUT_ITEMEMPLOYEECHARTDEPT = 23;

  private static final int LAYOUT_ITEMEMPLOYEECHARTEMPLOYEE = 24;

  private static final int LAYOUT_ITEMEMPLOYEECHARTTAB = 25;

  private static final int LAYOUT_ITEMEMPLOYEECHARTTITLE = 26;

  private static final int LAYOUT_LAYOUTCUSTOMTOAST = 27;

  private static final int LAYOUT_LAYOUTSEARCHEMPLOYEEDETAILROW = 28;

  private static final int LAYOUT_LAYOUTSEARCHKEYWORDINPUT = 29;

  private static final int LAYOUT_LAYOUTTOOLBAR = 30;

  /**
   * Highest local number. The 31 passed to INTERNAL_LAYOUT_ID_LOOKUP and to
   * InnerLayoutIdLookup.sKeys matches the count 1 to 31 and is only an initial capacity. Adding a
   * layout means a new constant, a put below, a case in getDataBinder and a tag entry in
   * InnerLayoutIdLookup.
   */
  private static final int LAYOUT_LAYOUTTOOLBAR2 = 31;

  /**
   * Maps an R.layout resource id to one of the local numbers above; a resource id that was never
   * put reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

  static {
    // Each put pairs one layout resource with its local number. A layout missing here is treated
    // as unknown by getDataBinder even if it has a case in the switch. If the same resource id
    // were put twice, only the last number would be kept.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_biometric, LAYOUT_ACTIVITYBIOMETRIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_login, LAYOUT_ACTIVITYCOMMONLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pincode_login, LAYOUT_ACTIVITYPINCODELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_simple_login, LAYOUT_ACTIVITYSIMPLELOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_temp_auth, LAYOUT_ACTIVITYTEMPAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_auth, LAYOUT_ACTIVITYUSERAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_search_employee, LAYOUT_DIALOGFRAGMENTSEARCHEMPLOYEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_spinner_datepicker, LAYOUT_DIALOGSPINNERDATEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_baselogin_common_dialog, LAYOUT_FRAGMENTBASELOGINCOMMONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_error_dialog, LAYOUT_FRAGMENTCOMMONERRORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_no_title_dialog, LAYOUT_FRAGMENTCOMMONNOTITLEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_ok_cancel_dialog, LAYOUT_FRAGMENTCOMMONOKCANCELDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_employee_chart, LAYOUT_FRAGMENTEMPLOYEECHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_employee_detail, LAYOUT_FRAGMENTEMPLOYEEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_employee, LAYOUT_FRAGMENTSEARCHEMPLOYEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_employee_global, LAYOUT_FRAGMENTSEARCHEMPLOYEEGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_simple_login_retry, LAYOUT_FRAGMENTSIMPLELOGINRETRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wheel_spinner_datepicker_dialog, LAYOUT_FRAGMENTWHEELSPINNERDATEPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_base_login_common_dialog, LAYOUT_ITEMBASELOGINCOMMONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_common_search_keyword, LAYOUT_ITEMCOMMONSEARCHKEYWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_common_search_result, LAYOUT_ITEMCOMMONSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_common_search_result_global, LAYOUT_ITEMCOMMONSEARCHRESULTGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_employee_chart_dept, LAYOUT_ITEMEMPLOYEECHARTDEPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_employee_chart_employee, LAYOUT_ITEMEMPLOYEECHARTEMPLOYEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_employee_chart_tab, LAYOUT_ITEMEMPLOYEECHARTTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_employee_chart_title, LAYOUT_ITEMEMPLOYEECHARTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_custom_toast, LAYOUT_LAYOUTCUSTOMTOAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_search_employee_detail_row, LAYOUT_LAYOUTSEARCHEMPLOYEEDETAILROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_search_keyword_input, LAYOUT_LAYOUTSEARCHKEYWORDINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar, LAYOUT_LAYOUTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar2, LAYOUT_LAYOUTTOOLBAR2);
  }

  /**
   * Returns a new one-element list on every call, holding the base adapters mapper from the data
   * binding library, so the runtime can consult that mapper alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout inflated from one root view through two checks in order: the
   * resource id must belong to this module, then the view's tag must equal the expected string
   * exactly. Example: for R.layout.layout_toolbar the lookup gives 30, the tag must be
   * "layout/layout_toolbar_0", and a LayoutToolbarBindingImpl over that view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown resource id yields 0 and jumps straight to the null return, so no tag is read and
    // nothing is thrown for layouts this mapper does not own.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here. A known layout whose root view
      // has no tag fails with RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case keeps three things in step: its local number, the tag literal and the binding
      // class it builds. The literal sits on the left of equals, and any other tag, including one
      // meant for a different layout, raises IllegalArgumentException naming this layout and the
      // tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBIOMETRIC: {
          // Only the exact string with the "_0" suffix is accepted; a tag for the same layout with
          // any other spelling falls through to the throw.
          if ("layout/activity_biometric_0".equals(tag)) {
            return new ActivityBiometricBindingImpl(bindingComponent, view);
          }
          // The received tag is joined into the message through string concatenation, so the
          // exception shows what the view actually carried.
          throw new IllegalArgumentException("The tag for activity_biometric is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMONLOGIN: {
          if ("layout/activity_common_login_0".equals(tag)) {
            return new ActivityCommonLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPINCODELOGIN: {
          if ("layout/activity_pincode_login_0".equals(tag)) {
            return new ActivityPincodeLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_pincode_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSIMPLELOGIN: {
          if ("layout/activity_simple_login_0".equals(tag)) {
            return new ActivitySimpleLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_simple_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEMPAUTH: {
          if ("layout/activity_temp_auth_0".equals(tag)) {
            return new ActivityTempAuthBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_temp_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERAUTH: {
          if ("layout/activity_user_auth_0".equals(tag)) {
            return new ActivityUserAuthBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_auth is invalid. Received: " + tag);
        }
        // Both dialog_ layouts follow the same rule. The tag prefix is always "layout/" followed
        // by the resource name, never the local number, so renumbering constants does not change
        // any tag.
        case  LAYOUT_DIALOGFRAGMENTSEARCHEMPLOYEE: {
          if ("layout/dialog_fragment_search_employee_0".equals(tag)) {
            return new DialogFragmentSearchEmployeeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_search_employee is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSPINNERDATEPICKER: {
          if ("layout/dialog_spinner_datepicker_0".equals(tag)) {
            return new DialogSpinnerDatepickerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_spinner_datepicker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASELOGINCOMMONDIALOG: {
          if ("layout/fragment_baselogin_common_dialog_0".equals(tag)) {
            return new FragmentBaseloginCommonDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_baselogin_common_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMONERRORDIALOG: {
          if ("layout/fragment_common_error_dialog_0".equals(tag)) {
            return new FragmentCommonErrorDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_error_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMONNOTITLEDIALOG: {
          if ("layout/fragment_common_no_title_dialog_0".equals(tag)) {
            return new FragmentCommonNoTitleDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_no_title_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMMONOKCANCELDIALOG: {
          if ("layout/fragment_common_ok_cancel_dialog_0".equals(tag)) {
            return new FragmentCommonOkCancelDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_ok_cancel_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPLOYEECHART: {
          if ("layout/fragment_employee_chart_0".equals(tag)) {
            return new FragmentEmployeeChartBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_employee_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPLOYEEDETAIL: {
          if ("layout/fragment_employee_detail_0".equals(tag)) {
            return new FragmentEmployeeDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_employee_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHEMPLOYEE: {
          if ("layout/fragment_search_employee_0".equals(tag)) {
            return new FragmentSearchEmployeeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_employee is invalid. Received: " + tag);
        }
        // fragment_search_employee and fragment_search_employee_global are separate layouts with
        // separate numbers, tags and classes. A view tagged for one is rejected by the other's
        // case, because the match is exact, not by prefix.
        case  LAYOUT_FRAGMENTSEARCHEMPLOYEEGLOBAL: {
          if ("layout/fragment_search_employee_global_0".equals(tag)) {
            return new FragmentSearchEmployeeGlobalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_employee_global is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIMPLELOGINRETRY: {
          if ("layout/fragment_simple_login_retry_0".equals(tag)) {
            return new FragmentSimpleLoginRetryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_simple_login_retry is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWHEELSPINNERDATEPICKERDIALOG: {
          if ("layout/fragment_wheel_spinner_datepicker_dialog_0".equals(tag)) {
            return new FragmentWheelSpinnerDatepickerDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wheel_spinner_datepicker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBASELOGINCOMMONDIALOG: {
          if ("layout/item_base_login_common_dialog_0".equals(tag)) {
            return new ItemBaseLoginCommonDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_base_login_common_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMONSEARCHKEYWORD: {
          if ("layout/item_common_search_keyword_0".equals(tag)) {
            return new ItemCommonSearchKeywordBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_common_search_keyword is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMONSEARCHRESULT: {
          if ("layout/item_common_search_result_0".equals(tag)) {
            return new ItemCommonSearchResultBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_common_search_result is invalid. Received: " + tag);
        }
        // As with the fragment pair, item_common_search_result and its _global variant cannot
        // stand in for each other; "layout/item_common_search_result_0" fails this case and
        // throws.
        case  LAYOUT_ITEMCOMMONSEARCHRESULTGLOBAL: {
          if ("layout/item_common_search_result_global_0".equals(tag)) {
            return new ItemCommonSearchResultGlobalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_common_search_result_global is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPLOYEECHARTDEPT: {
          if ("layout/item_employee_chart_dept_0".equals(tag)) {
            return new ItemEmployeeChartDeptBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_employee_chart_dept is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPLOYEECHARTEMPLOYEE: {
          if ("layout/item_employee_chart_employee_0".equals(tag)) {
            return new ItemEmployeeChartEmployeeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_employee_chart_employee is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPLOYEECHARTTAB: {
          if ("layout/item_employee_chart_tab_0".equals(tag)) {
            return new ItemEmployeeChartTabBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_employee_chart_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPLOYEECHARTTITLE: {
          if ("layout/item_employee_chart_title_0".equals(tag)) {
            return new ItemEmployeeChartTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_employee_chart_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCUSTOMTOAST: {
          if ("layout/layout_custom_toast_0".equals(tag)) {
            return new LayoutCustomToastBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_toast is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHEMPLOYEEDETAILROW: {
          if ("layout/layout_search_employee_detail_row_0".equals(tag)) {
            return new LayoutSearchEmployeeDetailRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_search_employee_detail_row is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSEARCHKEYWORDINPUT: {
          if ("layout/layout_search_keyword_input_0".equals(tag)) {
            return new LayoutSearchKeywordInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_search_keyword_input is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBAR: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
        // layout_toolbar2 has its own number, 31. Because tags are matched exactly,
        // "layout/layout_toolbar_0" never satisfies this case, and "layout/layout_toolbar2_0"
        // never satisfies the case for 30.
        case  LAYOUT_LAYOUTTOOLBAR2: {
          if ("layout/layout_toolbar2_0".equals(tag)) {
            return new LayoutToolbar2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is missing from INTERNAL_LAYOUT_ID_LOOKUP, since every
    // local number from 1 to 31 has a case that either returns or throws.
    return null;
  }

  /**
   * Overload for a binding built over several root views. Null or empty input returns null before
   * the lookup is consulted; otherwise only the first view's tag is checked for null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other views in the array are not read by this method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so after a non-null tag check every input, whether a known layout
      // or not, ends at the null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id through InnerLayoutIdLookup. Example:
   * "layout/activity_biometric_0" returns R.layout.activity_biometric, while
   * "layout/activity_biometric" without the suffix is not a key and returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first, so a null tag returns 0 without loading InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // This is the first use of the holder class, so its map is filled on the first non-null call
    // rather than when this class loads. The Integer is unboxed only when present; a missing key
    // gives 0, the same result as a null tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name for a BR id: ids 0 to 5 give the names of the BR constants with those values,
   * and any other id, negative ones included, yields null because SparseArray.get returns null for
   * a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Must stay in step with BR: each key equals the BR constant of the same name, for example
   * BR.item is 4 and key 4 maps to "item". It sits in a nested class so the array is built only
   * when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "baseLoginCommonData");
      sKeys.put(2, "commonDialogViewModel");
      sKeys.put(3, "errorDialogData");
      sKeys.put(4, "item");
      sKeys.put(5, "noTitleDialogData");
    }
  }

  /**
   * Inverse of the pairing used by getDataBinder. Each tag literal here must equal the one its
   * case compares against and map to the same R.layout id that INTERNAL_LAYOUT_ID_LOOKUP holds;
   * otherwise getLayoutId would return an id whose binding getDataBinder rejects.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

    static {
      // Keys carry the "layout/" prefix and "_0" suffix exactly as getDataBinder checks them.
      // Values use the fully qualified R of this package, the same R used unqualified in the
      // static block above.
      sKeys.put("layout/activity_biometric_0", com.zalmera.kolonbase.R.layout.activity_biometric);
      sKeys.put("layout/activity_common_login_0", com.zalmera.kolonbase.R.layout.activity_common_login);
      sKeys.put("layout/activity_pincode_login_0", com.zalmera.kolonbase.R.layout.activity_pincode_login);
      sKeys.put("layout/activity_simple_login_0", com.zalmera.kolonbase.R.layout.activity_simple_login);
      sKeys.put("layout/activity_temp_auth_0", com.zalmera.kolonbase.R.layout.activity_temp_auth);
      sKeys.put("layout/activity_user_auth_0", com.zalmera.kolonbase.R.layout.activity_user_auth);
      sKeys.put("layout/dialog_fragment_search_employee_0", com.zalmera.kolonbase.R.layout.dialog_fragment_search_employee);
      sKeys.put("layout/dialog_spinner_datepicker_0", com.zalmera.kolonbase.R.layout.dialog_spinner_datepicker);
      sKeys.put("layout/fragment_baselogin_common_dialog_0", com.zalmera.kolonbase.R.layout.fragment_baselogin_common_dialog);
      sKeys.put("layout/fragment_common_error_dialog_0", com.zalmera.kolonbase.R.layout.fragment_common_error_dialog);
      sKeys.put("layout/fragment_common_no_title_dialog_0", com.zalmera.kolonbase.R.layout.fragment_common_no_title_dialog);
      sKeys.put("layout/fragment_common_ok_cancel_dialog_0", com.zalmera.kolonbase.R.layout.fragment_common_ok_cancel_dialog);
      sKeys.put("layout/fragment_employee_chart_0", com.zalmera.kolonbase.R.layout.fragment_employee_chart);
      sKeys.put("layout/fragment_employee_detail_0", com.zalmera.kolonbase.R.layout.fragment_employee_detail);
      sKeys.put("layout/fragment_search_employee_0", com.zalmera.kolonbase.R.layout.fragment_search_employee);
      sKeys.put("layout/fragment_search_employee_global_0", com.zalmera.kolonbase.R.layout.fragment_search_employee_global);
      sKeys.put("layout/fragment_simple_login_retry_0", com.zalmera.kolonbase.R.layout.fragment_simple_login_retry);
      sKeys.put("layout/fragment_wheel_spinner_datepicker_dialog_0", com.zalmera.kolonbase.R.layout.fragment_wheel_spinner_datepicker_dialog);
      sKeys.put("layout/item_base_login_common_dialog_0", com.zalmera.kolonbase.R.layout.item_base_login_common_dialog);
      sKeys.put("layout/item_common_search_keyword_0", com.zalmera.kolonbase.R.layout.item_common_search_keyword);
      sKeys.put("layout/item_common_search_result_0", com.zalmera.kolonbase.R.layout.item_common_search_result);
      sKeys.put("layout/item_common_search_result_global_0", com.zalmera.kolonbase.R.layout.item_common_search_result_global);
      sKeys.put("layout/item_employee_chart_dept_0", com.zalmera.kolonbase.R.layout.item_employee_chart_dept);
      sKeys.put("layout/item_employee_chart_employee_0", com.zalmera.kolonbase.R.layout.item_employee_chart_employee);
      sKeys.put("layout/item_employee_chart_tab_0", com.zalmera.kolonbase.R.layout.item_employee_chart_tab);
      sKeys.put("layout/item_employee_chart_title_0", com.zalmera.kolonbase.R.layout.item_employee_chart_title);
      sKeys.put("layout/layout_custom_toast_0", com.zalmera.kolonbase.R.layout.layout_custom_toast);
      sKeys.put("layout/layout_search_employee_detail_row_0", com.zalmera.kolonbase.R.layout.layout_search_employee_detail_row);
      sKeys.put("layout/layout_search_keyword_input_0", com.zalmera.kolonbase.R.layout.layout_search_keyword_input);
      sKeys.put("layout/layout_toolbar_0", com.zalmera.kolonbase.R.layout.layout_toolbar);
      // Last of 31 entries, one per local number. A layout added elsewhere without an entry here
      // would make getLayoutId return 0 for its tag while getDataBinder still accepts it.
      sKeys.put("layout/layout_toolbar2_0", com.zalmera.kolonbase.R.layout.layout_toolbar2);
    }
  }
}
