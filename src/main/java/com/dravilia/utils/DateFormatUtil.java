/*
 * Turns a moment in time into a Chinese display label relative to the current clock. The two
 * instance methods take epoch seconds or a "yyyy-MM-dd HH:mm:ss" string, derive today's weekday w
 * and the target's weekday weekIndex (0 = Sunday … 6 = Saturday) plus whole days elapsed, then
 * choose between weekday, half-day marker and time, or the full timestamp. The static formatDate
 * instead compares year, month and day fields directly. No state is shared; each call builds its
 * own formatters and Calendar.
 */
package com.dravilia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {
	 
	public String getWeekOfMillisecond(long second) throws ParseException
	{
		String[] weekDays = {"星期日","星期一", "星期二", "星期三","星期四", "星期五", "星期六" };
		
		String weekOfMillisecond = null;
		// Input is in seconds, so it is scaled to milliseconds in long arithmetic, e.g. 1700000000
		// becomes 1700000000000.
		long millisecond = second*1000;
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
		 Date sqlDate = new Date();
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(sqlDate);
		    // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one gives an index into weekDays.
		    int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		    if (w < 0)
		        w = 0;
		    Date date = new Date(millisecond);
		    int hour=date.getHours();
		    long times1 = date.getTime();
		 long times2 = System.currentTimeMillis();
		    // Integer division truncates, so 6 days 23 hours counts as 6 and stays in the weekly
		    // branch; a future date gives a negative count and also passes.
		    int times = (int) ((times2 - times1)/3600000/24);
		    calendar.setTime(date);
		    int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		    if (weekIndex < 0)
		        weekIndex = 0;
		    String week2=weekDays[weekIndex];
		    if(times<7){//一周之内的
		     // When today is Sunday, every date in the window gets weekday plus half-day label.
		     if(w==0 ){//当前星期日
		      if(hour<=12)//上午
		      {
		       weekOfMillisecond=week2+"上午"+sdf2.format(date);
		      }
		      else if(hour>12)//下午
		      {
		       weekOfMillisecond=week2+"下午"+sdf2.format(date);
		      }
		     }else if(w==1){//当前星期一
		      weekOfMillisecond=sdf.format(date);
		     }else{
		      // Target earlier in this week, e.g. today Wednesday (w=3), target Monday 14:05
		      // (weekIndex=1) yields "星期一下午14:05:00".
		      if(w>weekIndex)//在本周之内
		      {
		       if(weekIndex==0){//星期日
		        weekOfMillisecond=sdf.format(date);
		       }
		       else if(hour<=12)//上午
		       {
		        weekOfMillisecond=week2+"上午"+sdf2.format(date);
		       }
		       else if(hour>12)//下午
		       {
		        weekOfMillisecond=week2+"下午"+sdf2.format(date);
		       }
		      }
		      else if(w==weekIndex)//与今天同一个星期几
		      {
		       if(hour<=12)//上午
		       {
		        weekOfMillisecond="今天"+week2+"上午"+sdf2.format(date);
		       }
		       else if(hour>12)//下午
		       {
		        weekOfMillisecond="今天"+week2+"下午"+sdf2.format(date);
		       }
		      }
		      else//上周的
		      {
		       weekOfMillisecond=sdf.format(date);
		      }
		     }
		    }else{
		     weekOfMillisecond=sdf.format(date);
		    }
		    return weekOfMillisecond;
		   }

		   
	/**
	 * Same selection as the seconds variant, but with no Monday case, a bare time for this week's
	 * Sunday, "今天" plus time for today, and weekday labels for previous-week dates; throws
	 * ParseException when the string does not match the pattern.
	 */
	public String getWeekOfDate(String Datetime) throws ParseException
	{
			String[] weekDays = {"星期日","星期一", "星期二", "星期三","星期四", "星期五", "星期六" };
			
			String weekOfMillisecond = null;
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			Date sqlDate = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sqlDate);
		    int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		    if (w < 0)
		        w = 0;
		    Date date = sdf.parse(Datetime);
		    int hour=date.getHours();
		    long times1 = date.getTime();
			long times2 = sqlDate.getTime();
		    int times = (int) ((times2 - times1)/3600000/24);
		    calendar.setTime(date);
		    int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		    if (weekIndex < 0)
		        weekIndex = 0;
		    String week2=weekDays[weekIndex];
			if(times<7){//一周之内的
				if(w==0 ){//当前星期日
					if(hour<=12)//上午
					{
						weekOfMillisecond=week2+"上午"+sdf2.format(date);
					}
					else if(hour>12)//下午
					{
						weekOfMillisecond=week2+"下午"+sdf2.format(date);
					}
				}
				else if(w>weekIndex)//在本周之内
				{
					if(weekIndex==0){//星期日
						weekOfMillisecond=sdf2.format(date);
					}
					else if(hour<=12)//上午
					{
						weekOfMillisecond=week2+"上午"+sdf2.format(date);
					}
					else if(hour>12)//下午
					{
						weekOfMillisecond=week2+"下午"+sdf2.format(date);
					}
				}
				else if(w==weekIndex)//与今天同一个星期几
				{
					weekOfMillisecond="今天"+sdf2.format(date);
				}
				else//上周的
				{
					if(hour<=12)//上午
					{
						weekOfMillisecond=week2+"上午"+sdf2.format(date);
					}
					else if(hour>12)//下午
					{
						weekOfMillisecond=week2+"下午"+sdf2.format(date);
					}
				}
			}
			else{
				weekOfMillisecond=sdf.format(date);
			}
			return weekOfMillisecond;
	}
	/**
	 * Parses with the Date(String) constructor; getYear is offset by 1900, hence the addition, and
	 * hours and minutes are zero-padded, e.g. 9:05 becomes "09:05".
	 */
	public static String formatDate(String Datetime){	//显示各种具体时间段
		Date now=new Date(System.currentTimeMillis());
		Date date=new Date(Datetime);
		// The previous year returns only the year label; any other year returns the full date.
		if(now.getYear()-1==date.getYear())
			return "去年";
		else if(now.getYear()!=date.getYear())
			return (date.getYear()+1900)+"年"+(date.getMonth()+1)+"月"+date.getDate()+"日";
		else{
			if(date.getMonth()!=now.getMonth())
				return (date.getMonth()+1)+"月"+date.getDate()+"日 "+(date.getHours()>9?date.getHours():"0"+date.getHours())+":"+(date.getMinutes()>9?date.getMinutes():"0"+date.getMinutes());
			else if(date.getDate()==now.getDate())
				return "今天 "+(date.getHours()>9?date.getHours():"0"+date.getHours())+":"+(date.getMinutes()>9?date.getMinutes():"0"+date.getMinutes());
			else if(date.getDate()==now.getDate()-1)
				return "昨天 "+(date.getHours()>9?date.getHours():"0"+date.getHours())+":"+(date.getMinutes()>9?date.getMinutes():"0"+date.getMinutes());
			else if(date.getDate()==now.getDate()-2)
				return "前天 "+(date.getHours()>9?date.getHours():"0"+date.getHours())+":"+(date.getMinutes()>9?date.getMinutes():"0"+date.getMinutes());
			else
				return (date.getMonth()+1)+"月"+date.getDate()+"日  "+(date.getHours()>9?date.getHours():"0"+date.getHours())+":"+(date.getMinutes()>9?date.getMinutes():"0"+date.getMinutes());
		}
	}


}
