/*
 * Gives each thread its own lazily created yyyy-MM-dd SimpleDateFormat, used by AppUtils.isToday.
 */
package com.galmelio.carwash.utils;

import java.text.SimpleDateFormat;

final class DateThreadLocal extends ThreadLocal {
  protected SimpleDateFormat createDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd");
  }
  protected Object initialValue() {
    return createDateFormat();
  }
}
