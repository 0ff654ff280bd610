/*
 * Maps the density-bucket offset inherited from DensityBucket, together with a fader colour index,
 * to the drawable resource ID of a landscape single-fader cap. DensityBucket receives its screen
 * values through the constructor. An outer switch picks the density tier and a nested switch picks
 * the colour within that tier. Each call is a pure lookup, and the only state it reads is the
 * inherited bucketOffset. Any combination outside the covered ranges yields the transparent system
 * colour, which callers receive as an ordinary resource ID rather than as an error.
 */
package com.velrario.android.control.app.monitor.ui.fadercaps;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.buckets.DensityBucket;

/**
 * Liefert die Fader-Kappen im Querformat je nach Dichte-Stufe und Farbe.
 */
public class LandscapeFaderCapResolver extends DensityBucket {

  /**
   * Both screen values go straight to DensityBucket and the constructor adds nothing of its own,
   * so getCapDrawable switches on whatever bucketOffset the superclass derives from them.
   */
  public LandscapeFaderCapResolver(int screenSize, int screenMid) {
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
    // Starting from transparent means every path that matches no case returns this value instead
    // of an unset ID, on either switch level. For example, bucketOffset 8 ends here, and so does
    // faderColorIndex 9 at any valid offset.
    int drawableId = android.R.color.transparent;

    // Only offsets -3 through 7 produce a cap. The three negative offsets share the xldpi set and
    // offsets 5 to 7 share the xxxhdpi set, while -4 or 8 fall to the empty default.
    switch (bucketOffset) {
      case -3:
      case -2:
      case -1:
        // The colour is resolved only after the tier is known, and each index from 0 to 7 selects
        // the same colour in every tier. Adding a colour therefore means adding a case to all
        // seven inner switches.
        switch (faderColorIndex) {
          // Index 0 is black, and this colour order matches every other tier here and in the
          // portrait resolver. One index therefore means the same colour in both orientations.
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_xldpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_xldpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_xldpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_xldpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_xldpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_xldpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_xldpi;
            break;

          // Index 7 is the highest colour case, so any larger index skips every assignment in this
          // tier.
          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_xldpi;
            break;

          // An index outside 0 to 7 hits this empty default and keeps the transparent value, even
          // though the density tier matched.
          default:
        }
        // This break ends the outer case. Without it, control would fall into case 0 and overwrite
        // the xldpi choice with the ldpi cap of the same colour.
        break;

      // Offset 0 alone selects ldpi. Each tier from here up to 4 maps from exactly one offset,
      // unlike the grouped cases at both ends of the range.
      case 0:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_ldpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_ldpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_ldpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_ldpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_ldpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_ldpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_ldpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_ldpi;
            break;

          default:
        }
        break;

      // Example: bucketOffset 1 with faderColorIndex 5 assigns the magenta mdpi cap, then leaves
      // via the break after the inner switch.
      case 1:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_mdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_mdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_mdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_mdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_mdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_mdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_mdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_mdpi;
            break;

          default:
        }
        break;

      // Example: bucketOffset 2 with faderColorIndex 4 returns the blue hdpi cap, while the same
      // offset with index 8 returns transparent.
      case 2:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_hdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_hdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_hdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_hdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_hdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_hdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_hdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_hdpi;
            break;

          default:
        }
        break;

      // Example: a white cap at offset 3 resolves through index 7 to the white xhdpi drawable.
      case 3:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_xhdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_xhdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_xhdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_xhdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_xhdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_xhdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_xhdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_xhdpi;
            break;

          default:
        }
        break;

      // Offset 4 is the last single-offset tier. One step higher, the grouped xxxhdpi case takes
      // over.
      case 4:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_xxhdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_xxhdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_xxhdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_xxhdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_xxhdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_xxhdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_xxhdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_xxhdpi;
            break;

          default:
        }
        break;

      // Offsets 5, 6 and 7 all reuse the xxxhdpi set, so devices landing on any of them get the
      // same cap drawables.
      case 5:
      case 6:
      case 7:
        switch (faderColorIndex) {
          case 0:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_black_xxxhdpi;
            break;

          case 1:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_red_xxxhdpi;
            break;

          case 2:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_green_xxxhdpi;
            break;

          case 3:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_yellow_xxxhdpi;
            break;

          case 4:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_blue_xxxhdpi;
            break;

          case 5:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_magenta_xxxhdpi;
            break;

          case 6:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_cyan_xxxhdpi;
            break;

          case 7:
            drawableId = R.drawable.dd_ed_jd_landscape_single_fader_cap_white_xxxhdpi;
            break;

          default:
        }
        // The last tier also needs its break, or control would drop into the empty default. This
        // is harmless today, but it would matter if that default ever assigned a value.
        break;


      // Offsets outside -3 to 7 land here with no assignment and return transparent whatever the
      // colour index is.
      default:
    }

    // The result is either one of the landscape cap drawables or android.R.color.transparent. A
    // caller that needs to know whether a cap was found must compare the result against the
    // latter.
    return (drawableId);
  }
}
