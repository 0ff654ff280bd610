package com.velrario.android.control.app.monitor.ui.fadercaps;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.buckets.DensityBucket;

/**
 * Liefert die Fader-Kappe für die MixBusStrips je nach Dichte-Stufe.
 */
public class FaderCapResolver extends DensityBucket {

  public FaderCapResolver(int screenSize, int screenMid) {
    super(screenSize, screenMid);
  }

  /**
   * Liefert die Kappe passend zur Dichte-Stufe (bucketOffset -3 bis -1: xldpi, 0: ldpi, 1: mdpi,
   * 2: hdpi, 3: xhdpi, 4: xxhdpi, 5 bis 7: xxxhdpi). Der Farbindex wird hier nicht ausgewertet.
   *
   * @return Resource-ID des Kappen-Drawables, sonst transparent
   */
  public int getCapDrawable(final int faderColorIndex) {
    // faderColorIndex is never read here, so every colour gets the same cap. Only a bucketOffset
    // outside -3..7 keeps this transparent value; for example, offset 8 returns transparent.
    int drawableId = android.R.color.transparent;

    // Negative offsets share the xldpi cap, and offsets 5 to 7 share xxxhdpi.
    switch (bucketOffset) {
      case -3:
      case -2:
      case -1:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_xldpi;
        break;

      case 0:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_ldpi;
        break;

      case 1:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_mdpi;
        break;

      case 2:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_hdpi;
        break;

      case 3:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_xhdpi;
        break;

      case 4:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_xxhdpi;
        break;

      case 5:
      case 6:
      case 7:
        drawableId = R.drawable.dd_ed_jd_mca_fader_cap_xxxhdpi;
        break;

      default:
    }

    return (drawableId);
  }
}
