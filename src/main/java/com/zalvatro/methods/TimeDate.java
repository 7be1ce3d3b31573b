/*
 * Formats and compares times for display, using seconds counted from a fixed offset:
 * calibrationTimeStamp produces such values and connectTimeAccurateSecond adds the offset back
 * before formatting.
 */
package com.zalvatro.methods;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
public class TimeDate {
	@SuppressLint("SimpleDateFormat")
	public static String connectNowTime() {
         // 设置时间
         long time = System.currentTimeMillis();
         Date curDate = new Date(time);
         // 创建一个格式化日期对象
         SimpleDateFormat formats = new SimpleDateFormat("yyyy年MM月dd日HH:mm");  
         return formats.format(curDate);
	}

	@SuppressLint("SimpleDateFormat")
	public static String connectTimeAccurateSecond(long time) {
         SimpleDateFormat formats = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
         // The input is offset seconds; adding 946656000 restores Unix seconds before they are
         // scaled to milliseconds.
         Long unixSeconds = time+946656000L;
         final Long millis = new Long(unixSeconds*1000);
         return formats.format(millis);
	}
	public static int calibrationTimeStamp(){
		long time = System.currentTimeMillis();
        Date curDate = new Date(time);
        // The result is narrowed to int after the offset is subtracted from the current Unix
        // seconds.
        return (int) (curDate.getTime()/1000-946656000);
	}
	/**
	 * 判断时间戳（秒）是否不早于今天零点
	 */
	@SuppressLint("SimpleDateFormat") 
	public  static  boolean isToday(long olds){
        Date newTime=new Date();
        try{
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
            String stringTime=format.format(newTime);
            // Formatting today as a date-only string and parsing it back gives local midnight; the
            // check is true for that instant or any later one, and a parse failure returns false.
            Date date = format.parse(stringTime);
            return (date.getTime() / 1000 - olds) <= 0;
        }catch (Exception e) {
            return false;

        }

    }

}
