/*
 * Date helpers that use the default time zone.
 */
package com.belrador.dorvezo.my.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtils {
  //根据时间日期判断是否有效
  public static boolean isDateEnable(String start, String end){
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String stateg="";
    String stateE="";
    Date date = null;
    Date nowTime = null;
    Date endTime = null;
    //开始时间
    stateg=start;
    //结束时间
    stateE=end;

    // Formatting and then parsing the current time drops the milliseconds. A time equal to start
    // or end to the second is therefore outside the range.
    String nowstr=formatter.format(new Date());
    try {
      nowTime=formatter.parse(nowstr);
      date = formatter.parse(stateg);
      endTime = formatter.parse(stateE);

      if (nowTime.after(date) && nowTime.before(endTime)){
        return true;
      }
    } catch (ParseException e) {

    }
    // A start or end string that cannot be parsed also ends here with false.
    return false;
  }

  /**
   * Returns today's date in "yyyy-MM-dd" form.
   */
  public static String getCurrentDateString(){
    //SimpleDateFormat class for time stamp format
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    Date currentDate=new Date();
    return sdf.format(currentDate);
  }
}
