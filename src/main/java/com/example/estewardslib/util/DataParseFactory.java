package com.example.estewardslib.util;

/**
 * <p>
 * 对象解析工厂类
 * <p>
 */
public class DataParseFactory {

  /**
   * <p>
   * 获取数据解析对象
   * 
   * @param format
   * @return
   */
  public static <T> IDataParse<T> newDataParse(String format) {
    // The format argument is ignored; a JSON parser is always returned.
    return new JSONParse<T>();
  }
}
