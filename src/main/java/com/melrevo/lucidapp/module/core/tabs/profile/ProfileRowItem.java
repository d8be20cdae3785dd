/*
 * Holds one profile row: a label, a displayed value, the action its tap triggers and the layout to
 * inflate it with. Shorter constructors default the action to ACTION_NO and the layout to
 * row_profile_item; the action is fixed once built, while name, value and layout can be changed.
 */
package com.melrevo.lucidapp.module.core.tabs.profile;

import com.melrevo.lucidapp.R;
import com.melrevo.lucidapp.module.core.tabs.explore.BaseHolder;

public class ProfileRowItem {

  private String mName;

  private String mValue;

  private final BaseHolder.Action mAction;

  private int mLayoutResId;

  public ProfileRowItem (String name, String value) {
    this(name, value, BaseHolder.Action.ACTION_NO);
  }

  public ProfileRowItem (String name, String value, BaseHolder.Action action) {
    this(name, value, action, R.layout.row_profile_item);
  }

  public ProfileRowItem (String name, String value, BaseHolder.Action action, int layoutResId) {
    mName = name;
    mValue = value;
    mAction = action;
    mLayoutResId = layoutResId;
  }

  /**
   * ProfileAdapter inflates this layout, falling back to row_profile_item when it is zero or less.
   */
  public int getLayoutResId() {
    return mLayoutResId;
  }

  public void setLayoutResId(int layoutResId) {
    mLayoutResId = layoutResId;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public String getValue() {
    return mValue;
  }

  public void setValue(String value) {
    mValue = value;
  }

  public BaseHolder.Action getAction() {
    return mAction;
  }
}
