/*
 * Resolves the drawable resource ID of a portrait single-fader cap from two inputs: the
 * bucketOffset inherited from DensityBucket and the fader colour index passed on each call.
 * DensityBucket is built from the screen values given to the constructor. A two-level switch first
 * chooses the density tier and then the colour inside it, and the method keeps no state of its
 * own. Unmatched offsets or indices yield android.R.color.transparent. The tiers and colour order
 * match the landscape resolver case for case, so a caller can switch orientation without changing
 * the index it passes.
 */
package com.velrario.android.control.app.monitor.ui.fadercaps;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.buckets.DensityBucket;

/**
 * Liefert die Fader-Kappen im Hochformat je nach Dichte-Stufe und Farbe.
 */
public class PortraitFaderCapResolver extends DensityBucket {

  /**
   * The constructor only forwards to DensityBucket, so the offset that class computes from these
   * two values is the one getCapDrawable switches on.
   */
  public PortraitFaderCapResolver(int screenSize, int screenMid) {
    super(screenSize, screenMid);
  }

  /**
   * Liefert die Kappe passend zur Dichte-Stufe (bucketOffset -3 bis -1: xldpi, 0: ldpi, 1: mdpi,
   * 2: hdpi, 3: xhdpi, 4: xxhdpi, 5 bis 7: xxxhdpi) und zum Farbindex
   * (0 schwarz, 1 rot, 2 grün, 3 gelb, 4 blau, 5 magenta, 6 cyan, 7 weiß).
   *
   * @return Resource-ID des Kappen-Drawables, sonst transparent
   */
  public int getCapDrawable(final int faderColorIndex) {
    // Transparent is the fallback for every unmatched path. For example, faderColorIndex -1 at
    // offset 3 assigns nothing and returns this value.
    int drawableId = android.R.color.transparent;

    // Valid offsets run from -3 to 7. The grouped cases at each end let three offsets share one
    // drawable set, and anything beyond that range keeps the fallback.
    switch (bucketOffset) {
      case -3:
      case -2:
      case -1:
        // The colour switch is repeated for each tier rather than computed. Each of the seven
        // tiers must therefore list all eight colours for that colour to be available at every
        // density.
        switch (faderColorIndex) {
          // Index 0 is black here, as in the landscape resolver, so the colour order stays the
          // same across orientations.
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_xldpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_xldpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_xldpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_xldpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_xldpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_xldpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_xldpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_xldpi;
            break;

          // An unknown colour index matches no case here, and the transparent fallback survives
          // even though the tier matched.
          default:
        }
        // This break is required. Falling through would run the ldpi colour switch next and
        // replace the xldpi cap with the ldpi cap of the same colour.
        break;

      // Example: offset 0 with faderColorIndex 1 returns the red ldpi portrait cap.
      case 0:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_ldpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_ldpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_ldpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_ldpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_ldpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_ldpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_ldpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_ldpi;
            break;

          default:
        }
        break;

      // Offset 1 selects the mdpi set. From 0 to 4, each offset owns exactly one tier.
      case 1:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_mdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_mdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_mdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_mdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_mdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_mdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_mdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_mdpi;
            break;

          default:
        }
        break;

      // Example: offset 2 with faderColorIndex 6 returns the cyan hdpi portrait cap.
      case 2:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_hdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_hdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_hdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_hdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_hdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_hdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_hdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_hdpi;
            break;

          default:
        }
        break;

      // Example: offset 3 with faderColorIndex 3 returns the yellow xhdpi portrait cap, and index
      // 8 at the same offset returns transparent.
      case 3:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_xhdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_xhdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_xhdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_xhdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_xhdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_xhdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_xhdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_xhdpi;
            break;

          default:
        }
        break;

      // Offset 4 is the highest offset with a tier of its own. Anything above it is grouped into
      // xxxhdpi.
      case 4:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_xxhdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_xxhdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_xxhdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_xxhdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_xxhdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_xxhdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_xxhdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_xxhdpi;
            break;

          default:
        }
        break;

      // Offsets 5 through 7 share the largest set, so all three return identical drawables for a
      // given colour.
      case 5:
      case 6:
      case 7:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_black_xxxhdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_red_xxxhdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_green_xxxhdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_yellow_xxxhdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_blue_xxxhdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_magenta_xxxhdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_cyan_xxxhdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_portrait_single_fader_cap_white_xxxhdpi;
            break;

          // Colour indices above 7 or below 0 stop here without an assignment.
          default:
        }
        break;


      // Offsets below -3 or above 7 skip every assignment, so no colour index can yield a cap for
      // them.
      default:
    }

    // The caller receives either a portrait cap drawable or the transparent colour ID, both as
    // plain ints with no marker that tells them apart.
    return (drawableId);
  }
}
