package com.example.estewardslib.util;

/**
 * <p>
 * 数据操作接口
 * <p>
 */
public interface QueryData<T> {
  /**
   * <p>
   * 数据操作接口
   * <p>
   */
  String callData();

  /**
   * <p>
   * 显示数据
   * <p>
   * @param data
   */
  void showData(T data);
}
