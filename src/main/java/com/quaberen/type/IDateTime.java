package com.quaberen.type;

/**
 * Interface that supports obtaining common parts of a date/time object.
 */
public interface IDateTime {

    /**
     * Accesses the year.
     * 
     * @return the year
     */
    Integer getYear();

    /**
     * Accesses the month.
     * 
     * @return the month
     */
    EMonth getMonth();

    /**
     * Accesses the day.
     * 
     * @return the day
     */
    Integer getDay();

    /**
     * Accesses the hour.
     * 
     * @return the hour
     */
    Integer getHour();

    /**
     * Accesses the minute.
     * 
     * @return the minute
     */
    Integer getMinute();

    /**
     * Accesses the second.
     * 
     * @return the second
     */
    Integer getSecond();

    /**
     * Accesses the millisecond.
     * 
     * @return the millisecond
     */
    Integer getMillisecond();
}
