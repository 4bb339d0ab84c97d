/*
 * Maps date strings to holiday names for the years 2014 through 2020. A static initializer builds
 * the map once, and callers read it through a public static field by date string. The map is
 * complete as soon as the class is first initialized, so every read of holidays sees all entries.
 * A date with no entry gives null from get. Keys are plain strings, so a lookup only matches when
 * the caller formats the date exactly as the keys below are written.
 */
package com.galtevia.calendar;

import java.util.HashMap;

public final class HolidayTable
{
    /**
     * Raw HashMap: every shown key and value is a String, but the declared type does not enforce
     * this, so reads need a cast to String.
     */
    public static HashMap holidays;
    
    static 
    {
        // Built and filled inside the static block, so class initialization finishes every put
        // before other code can reach the map.
        holidays = new HashMap();

        // Keys are year-month-day joined by hyphens with no zero padding, so 2014-01-01 would not
        // find this entry. A key built from java.util.Calendar must add 1 to Calendar.MONTH, which
        // counts from 0. For example, January 30, 2014 gives year 2014, month 0 and day 30, which
        // becomes the key 2014-1-30.
        holidays.put("2014-1-1", "元旦");
        holidays.put("2014-1-30", "除夕");
        holidays.put("2014-1-31", "春节");
        holidays.put("2014-2-14", "元宵节");
        holidays.put("2014-3-8", "妇女节");
        holidays.put("2014-4-1", "愚人节");
        holidays.put("2014-4-5", "清明节");
        holidays.put("2014-5-1", "劳动节");
        holidays.put("2014-5-4", "青年节");
        holidays.put("2014-6-2", "端午节");
        holidays.put("2014-8-2", "七夕");
        holidays.put("2014-9-10", "教师节");
        holidays.put("2014-9-19", "中秋节");
        holidays.put("2014-10-1", "国庆节");
        holidays.put("2014-10-2", "重阳节");
        holidays.put("2014-11-11", "光棍节");
        holidays.put("2014-12-24", "平安夜");
        holidays.put("2014-12-25", "圣诞节");

        // Each year is its own block of literal keys and no rule computes dates. A year outside
        // 2014 to 2020 therefore has no entries, and every lookup in it returns null.
        holidays.put("2015-1-1", "元旦");
        // Order inside a year does not matter, since HashMap looks values up by key and its
        // iteration order does not follow insertion order.
        holidays.put("2015-2-14", "情人节");
        holidays.put("2015-2-18", "除夕");
        holidays.put("2015-2-19", "春节");
        holidays.put( "2015-3-5", "元宵节");
        holidays.put("2015-3-8", "妇女节");
        holidays.put("2015-4-1", "愚人节");
        holidays.put("2015-4-5", "清明节");
        holidays.put("2015-5-1", "劳动节");
        holidays.put("2015-5-4", "青年节");
        holidays.put("2015-6-20", "端午节");
        holidays.put("2015-8-20", "七夕");
        holidays.put("2015-9-10", "教师节");
        holidays.put("2015-9-27", "中秋节");
        holidays.put("2015-10-1", "国庆节");
        holidays.put("2015-10-21", "重阳节");
        holidays.put("2015-11-11", "光棍节");
        holidays.put("2015-12-24", "平安夜");
        holidays.put("2015-12-25", "圣诞节");

        // Moving a holiday to another day means editing its literal key. A copied line with a new
        // key adds a second entry and leaves the old date in place.
        holidays.put("2016-1-1", "元旦");
        holidays.put("2016-2-7", "除夕");
        holidays.put("2016-2-8", "春节");
        holidays.put("2016-2-14", "情人节");
        holidays.put("2016-2-22", "元宵节");
        holidays.put("2016-3-8", "妇女节");
        holidays.put("2016-4-1", "愚人节");
        holidays.put("2016-4-5", "清明节");
        holidays.put("2016-5-1", "劳动节");
        holidays.put("2016-5-4", "青年节");
        holidays.put("2016-6-9", "端午节");
        holidays.put("2016-8-9", "七夕");
        holidays.put("2016-9-10", "教师节");
        holidays.put("2016-9-15", "中秋节");
        holidays.put("2016-10-1", "国庆节");
        holidays.put("2016-10-9", "重阳节");
        holidays.put("2016-11-11", "光棍节");
        holidays.put("2016-12-24", "平安夜");
        holidays.put("2016-12-25", "圣诞节");

        holidays.put("2017-1-1", "元旦");
        holidays.put("2017-1-27", "除夕");
        holidays.put("2017-1-28", "春节");
        holidays.put("2017-2-11", "元宵节");
        holidays.put("2017-2-14", "情人节");
        holidays.put("2017-3-8", "妇女节");
        holidays.put("2017-4-1", "愚人节");
        holidays.put("2017-4-5", "清明节");
        holidays.put("2017-5-1", "劳动节");
        holidays.put("2017-5-4", "青年节");
        holidays.put("2017-5-30", "端午节");
        holidays.put("2017-8-28", "七夕");
        holidays.put("2017-9-10", "教师节");
        holidays.put("2017-10-1", "国庆节");
        holidays.put("2017-10-4", "中秋节");
        holidays.put("2017-10-28", "重阳节");
        holidays.put("2017-11-11", "光棍节");
        holidays.put("2017-12-24", "平安夜");
        holidays.put("2017-12-25", "圣诞节");

        holidays.put("2018-1-1", "元旦");
        holidays.put("2018-2-14", "情人节");
        holidays.put("2018-2-15", "除夕");
        holidays.put("2018-2-16", "春节");
        holidays.put("2018-3-2", "元宵节");
        holidays.put("2018-3-8", "妇女节");
        holidays.put("2018-4-1", "愚人节");
        holidays.put("2018-4-5", "清明节");
        holidays.put("2018-5-1", "劳动节");
        holidays.put("2018-5-4", "青年节");
        holidays.put("2018-6-18", "端午节");
        holidays.put("2018-8-17", "七夕");
        holidays.put("2018-9-10", "教师节");
        holidays.put("2018-9-24", "中秋节");
        holidays.put("2018-10-1", "国庆节");
        holidays.put("2018-10-17", "重阳节");
        holidays.put("2018-11-11", "光棍节");
        holidays.put("2018-12-24", "平安夜");
        holidays.put("2018-12-25", "圣诞节");

        holidays.put("2019-1-1", "元旦");
        holidays.put("2019-2-4", "除夕");
        holidays.put("2019-2-5", "春节");
        holidays.put("2019-2-14", "情人节");
        holidays.put("2019-2-19", "元宵节");
        holidays.put("2019-3-8", "妇女节");
        holidays.put("2019-4-1", "愚人节");
        holidays.put("2019-4-5", "清明节");
        holidays.put("2019-5-1", "劳动节");
        holidays.put("2019-5-4", "青年节");
        holidays.put("2019-6-7", "端午节");
        holidays.put("2019-8-7", "七夕");
        holidays.put("2019-9-10", "教师节");
        holidays.put("2019-9-13", "中秋节");
        holidays.put("2019-10-1", "国庆节");
        holidays.put("2019-10-7", "重阳节");
        holidays.put("2019-11-11", "光棍节");
        holidays.put("2019-12-24", "平安夜");
        holidays.put("2019-12-25", "圣诞节");

        holidays.put("2020-1-1", "元旦");
        holidays.put("2020-1-24", "除夕");
        holidays.put("2020-1-25", "春节");
        holidays.put("2020-2-8", "元宵节");
        holidays.put("2020-2-14", "情人节");
        holidays.put("2020-3-8", "妇女节");
        holidays.put("2020-4-1", "愚人节");
        holidays.put("2020-4-5", "清明节");
        holidays.put("2020-5-1", "劳动节");
        holidays.put("2020-5-4", "青年节");
        holidays.put("2020-6-25", "端午节");
        holidays.put("2020-8-25", "七夕");
        holidays.put("2020-9-10", "教师节");
        // Two puts share the key 2020-10-1. HashMap keeps one value per key, so the put on the
        // next line replaces this one, and a lookup of that date returns only the second name.
        holidays.put("2020-10-1", "中秋节");
        holidays.put("2020-10-1", "国庆节");
        holidays.put("2020-10-25", "重阳节");
        holidays.put("2020-11-11", "光棍节");
        holidays.put("2020-12-24", "平安夜");
        holidays.put("2020-12-25", "圣诞节");
    }

}
