/*
 * Fixed integer ids for bindable variable names; DataBinderMapperImpl's InnerBrLookup maps these
 * same ids back to their names.
 */
package com.zalmera.kolonbase;

public class BR {
  public static final int _all = 0;

  public static final int baseLoginCommonData = 1;

  public static final int commonDialogViewModel = 2;

  public static final int errorDialogData = 3;

  public static final int item = 4;

  public static final int noTitleDialogData = 5;
}
