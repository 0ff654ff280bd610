package com.velrario.android.control.app.monitor.ui.fadercaps;

import com.velrario.android.control.buckets.DensityBucket;

/**
 * Standard ohne eigene Fader-Kappe.
 */
public class DefaultFaderCapResolver extends DensityBucket {

  public DefaultFaderCapResolver(int screenSize, int screenMid) {
    super(screenSize, screenMid);
  }

  /**
   * Liefert unabhängig von Dichte-Stufe und Farbindex keine Kappe.
   *
   * @return Resource-ID für transparent
   */
  public int getCapDrawable(final int faderColorIndex) {
    // Always returns transparent. Neither bucketOffset nor faderColorIndex is read.
    return android.R.color.transparent;
  }
}
