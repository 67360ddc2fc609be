package com.example.estewardslib.util;

/**
 * <p>
 * 数据解析类接口
 * <p>
 */
public interface IDataParse<T> {
  /**
   * <p>
   * 解析成对象
   * <p>
   * @param jsonString
   * @param clazz
   * @return
   */

  T toBean(String jsonString, Class<T> clazz);
}
