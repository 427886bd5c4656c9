/*
 * Assigns each binding variable and bindable property name a distinct integer key, counting up
 * from 0 in the order declared.
 */
package com.calvodex.tools;

public class BR {
  /**
   * Key 0 is kept for _all, which refers to every property at once rather than a single named one.
   */
  public static final int _all = 0;

  public static final int clickHandler = 1;

  public static final int clickListener = 2;

  public static final int domainString = 3;

  public static final int item_click_listener = 4;

  public static final int model = 5;

  public static final int myAdapter = 6;

  public static final int oputil = 7;

  public static final int passWord = 8;

  public static final int portNo = 9;

  public static final int serverName = 10;

  public static final int userName = 11;

  public static final int viewmodel = 12;

  public static final int widgetModel = 13;

  public static final int widgetviewmodel = 14;
}
