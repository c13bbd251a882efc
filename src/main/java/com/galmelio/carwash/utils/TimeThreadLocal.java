/*
 * Gives each thread its own lazily created HH:mm SimpleDateFormat, which AppUtils.toTime formats
 * with.
 */
package com.galmelio.carwash.utils;

import java.text.SimpleDateFormat;

final class TimeThreadLocal extends ThreadLocal {
  protected SimpleDateFormat createTimeFormat() {
    return new SimpleDateFormat("HH:mm");
  }
  protected Object initialValue() {
    return createTimeFormat();
  }
}
