// Stand-in for the framework's Gregorian calendar: the JACalendar arithmetic (which is Gregorian here).
package brisaren.globall.util;

public class JACalendarGregorian extends JACalendar {
}
