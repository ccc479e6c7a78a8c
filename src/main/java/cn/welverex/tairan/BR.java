/*
 * Integer ids for data-binding variable names. They match the names registered in
 * `DataBinderMapperImpl`'s `InnerBrLookup` table, index for index.
 */
package cn.welverex.tairan;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int address = 2;

  public static final int addressVm = 3;

  public static final int labActivity = 4;

  public static final int labVm = 5;

  public static final int listVm = 6;

  public static final int loginActivity = 7;

  public static final int loginVm = 8;

  public static final int moduleInfo = 9;
}
