package com.miretra.util.date;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * Calendar arithmetic.
 */
public final class CalendarUtil {

  private CalendarUtil() {
  }

  /**
   * The whole days from one calendar date to another (negative when the second lies before the
   * first); the time of day does not count.
   */
  public static int daysBetween(Calendar from, Calendar to) {
    return (int) ChronoUnit.DAYS.between(dateOf(from), dateOf(to));
  }

  private static LocalDate dateOf(Calendar c) {
    return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
  }
}
