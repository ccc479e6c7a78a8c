/*
 * An empty class with only a no-argument constructor and no state.
 */
package cn.welverex.tairan;

public class DataBindingInfo {

  public DataBindingInfo() {
  }
}
