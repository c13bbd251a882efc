/*
 * Gives each thread its own lazily created yyyy-MM-dd HH:mm:ss SimpleDateFormat, which
 * AppUtils.toDate parses with.
 */
package com.galmelio.carwash.utils;

import java.text.SimpleDateFormat;

final class DateTimeThreadLocal extends ThreadLocal {
  protected SimpleDateFormat createDateTimeFormat() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  }

  protected Object initialValue() {
    return createDateTimeFormat();
  }
}
