/*
 * Holds one schedule slot as three strings (begin time, end time and weekday) with plain getters
 * and setters. Nothing here parses or validates them, so callers interpret the formats themselves.
 */
package model.vorder;

public class ClassSchedule {

    private String begin_time;
    private String end_time;
    private String week_day;

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getWeek_day() {
        return week_day;
    }

    public void setWeek_day(String week_day) {
        this.week_day = week_day;
    }
}
