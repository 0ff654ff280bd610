package com.velrario.android.control.bootstrap;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velrario.android.control.buckets.BucketContainer;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Snapshot of the current runtime configuration captured for UI layout purposes. This keeps the
 * size buckets used by the view layer in one place and allows persisting and restoring them.
 * <br> <br> This class is not thread safe.
 */
public class RuntimeConfiguration
{

   /**
    * Dictionary of all registered bucket containers.
    */
   public static TreeMap bucketsByName = new TreeMap();

   /** Set once the bucket values have been saved */
   private static boolean bucketsSaved = false;

   // Compatibility mode state - always reset to false by update()
   private static boolean compatibilityApplied = false;

   // PORTRAIT captured values
   private static int cleanPortraitWidthDp = 0;
   private static int cleanPortraitHeightDp = 0;

   // LANDSCAPE captured values
   private static int cleanLandscapeWidthDp = 0;
   private static int cleanLandscapeHeightDp = 0;

   /**
    * This stays 0 until measureDisplay or load sets it. All px-to-dp conversions divide by it.
    */
   private static float density = 0.0f;

   private static boolean portrait;
   private static int cleanPortraitWidthPx = 0;
   private static int cleanPortraitHeightPx = 0;
   private static int cleanLandscapeWidthPx = 0;
   private static int cleanLandscapeHeightPx = 0;
   private static int portraitWidthPx = 0;
   private static int portraitHeightPx = 0;
   private static int landscapeWidthPx = 0;
   private static int landscapeHeightPx = 0;
   private static int portraitWidthDp = 0;
   private static int portraitHeightDp = 0;
   private static int landscapeWidthDp = 0;
   private static int landscapeHeightDp = 0;

   /**
    * Captures the current display dimensions and updates the stored sizes for the current
    * orientation.
    */
   public static void update(
      Resources rs,
      WindowManager wm,
      int width,
      int height,
      boolean portrait)
   {
      // The orientation flag is stored first, so the getters follow this call even before any size
      // is known.
      setPortrait(portrait);

      // A width or height below 1 means the caller has no measurement.
      if(width < 1 || height < 1)
      {
         // no valid values for width and height - measure them
         if((portrait && (cleanPortraitHeightDp == 0 || cleanPortraitWidthDp == 0)) ||
            ((!portrait) && (cleanLandscapeHeightDp == 0 || cleanLandscapeWidthDp == 0)))
            measureDisplay(rs, wm, portrait);
         else if(portrait)
         {
            // The result is truncated, for example 1080 px / 2.625 = 411.4, giving 411 dp.
            cleanPortraitWidthDp = (int) (cleanPortraitWidthPx / density);
            cleanPortraitHeightDp = (int) (cleanPortraitHeightPx / density);
         }
         else
         {
            cleanLandscapeWidthDp = (int) (cleanLandscapeWidthPx / density);
            cleanLandscapeHeightDp = (int) (cleanLandscapeHeightPx / density);
         }
      }
      else
      {
         // width and height are valid; the density comes from the resources until a measurement
         // or load has set it
         if(density == 0.0f) density = rs.getDisplayMetrics().density;
         if(portrait)
         {
            // Valid values overwrite only the given orientation. The other orientation keeps its
            // last captured size.
            cleanPortraitWidthPx = width;
            cleanPortraitHeightPx = height;
            cleanPortraitWidthDp = (int) (cleanPortraitWidthPx / density);
            cleanPortraitHeightDp = (int) (cleanPortraitHeightPx / density);
         }
         else
         {
            cleanLandscapeWidthPx = width;
            cleanLandscapeHeightPx = height;
            cleanLandscapeWidthDp = (int) (cleanLandscapeWidthPx / density);
            cleanLandscapeHeightDp = (int) (cleanLandscapeHeightPx / density);
         }
      }

      // The captured (clean) values are used unchanged; compatibility mode is not applied.
      int wpx = portrait ? cleanPortraitWidthPx : cleanLandscapeWidthPx;
      int hpx = portrait ? cleanPortraitHeightPx : cleanLandscapeHeightPx;
      // This is the only assignment of the private flag, so applyCompatibilitySize leaves dialogs
      // unchanged.
      compatibilityApplied = false;

      if(portrait)
      {
         portraitWidthPx = wpx;
         portraitHeightPx = hpx;
      }
      else
      {
         landscapeWidthPx = wpx;
         landscapeHeightPx = hpx;
      }

      // Both orientations are recomputed on every call. The other orientation uses its last stored
      // px, which is 0 dp if it was never captured.
      portraitWidthDp = (int) (portraitWidthPx / density);
      portraitHeightDp = (int) (portraitHeightPx / density);

      landscapeWidthDp = (int) (landscapeWidthPx / density);
      landscapeHeightDp = (int) (landscapeHeightPx / density);
   }


   public static void setPortrait(boolean portrait)
   {
      RuntimeConfiguration.portrait = portrait;
   }

   public static boolean isPortrait()
   {
      return portrait;
   }

   public static boolean isCompatibilityApplied()
   {
      return compatibilityApplied;
   }

   public static int getCurrentWidthPx()
   {
      return portrait ? portraitWidthPx : landscapeWidthPx;
   }

   public static int getCurrentHeightPx()
   {
      return portrait ? portraitHeightPx : landscapeHeightPx;
   }

   private static void measureDisplay(
      Resources rs,
      WindowManager windowManager,
      boolean portrait)
   {
      DisplayMetrics displayMetrics = new DisplayMetrics();

      Display display = windowManager.getDefaultDisplay();
      // The metrics describe the display in its current orientation, so only that orientation's px
      // are taken from them.
      display.getMetrics(displayMetrics);

      if(portrait)
      {
         cleanPortraitWidthPx = displayMetrics.widthPixels;
         cleanPortraitHeightPx = displayMetrics.heightPixels;
      }
      else
      {
         cleanLandscapeWidthPx = displayMetrics.widthPixels;
         cleanLandscapeHeightPx = displayMetrics.heightPixels;
      }
      density = displayMetrics.density;

      // Dp values for both orientations are refreshed with the new density.
      cleanPortraitWidthDp = (int) (cleanPortraitWidthPx / density);
      cleanPortraitHeightDp = (int) (cleanPortraitHeightPx / density);

      cleanLandscapeWidthDp = (int) (cleanLandscapeWidthPx / density);
      cleanLandscapeHeightDp = (int) (cleanLandscapeHeightPx / density);
   }

   /**
    * Width of the display in dependency of the given portrait flag.
    *
    * @param portrait Status flag. If portrait return corresponding value.
    */
   public static int getWidthDp(boolean portrait)
   {
      if(portrait)
      {
         return portraitWidthDp;
      }
      return landscapeWidthDp;
   }

   /**
    * Height of the display in dependency of the given portrait flag.
    *
    * @param portrait Status flag. If portrait return corresponding value.
    */
   public static int getHeightDp(boolean portrait)
   {
      if(portrait)
      {
         return portraitHeightDp;
      }
      return landscapeHeightDp;
   }

   /**
    * Persist the captured values in the preferences.
    */
   public static void save(SharedPreferences preferences)
   {
      SharedPreferences.Editor editor = preferences.edit();

      // Only the derived sizes and the density are stored. The clean fields are not, so after load
      // the next update without a valid size measures again.
      editor.putInt("runtimeconfiguration_pwpx", portraitWidthPx);
      editor.putInt("runtimeconfiguration_pwdp", portraitWidthDp);
      editor.putInt("runtimeconfiguration_phpx", portraitHeightPx);
      editor.putInt("runtimeconfiguration_phdp", portraitHeightDp);

      editor.putInt("runtimeconfiguration_lwpx", landscapeWidthPx);
      editor.putInt("runtimeconfiguration_lwdp", landscapeWidthDp);
      editor.putInt("runtimeconfiguration_lhpx", landscapeHeightPx);
      editor.putInt("runtimeconfiguration_lhdp", landscapeHeightDp);

      editor.putFloat("runtimeconfiguration_density", density);

      // commit writes synchronously and blocks until the preferences are stored.
      editor.commit();
   }

   /**
    * Restore persisted values.
    */
   public static void load(final SharedPreferences preferences)
   {
      portraitWidthPx = preferences.getInt("runtimeconfiguration_pwpx", 0);
      portraitWidthDp = preferences.getInt("runtimeconfiguration_pwdp", 0);
      portraitHeightPx = preferences.getInt("runtimeconfiguration_phpx", 0);
      portraitHeightDp = preferences.getInt("runtimeconfiguration_phdp", 0);

      landscapeWidthPx = preferences.getInt("runtimeconfiguration_lwpx", 0);
      landscapeWidthDp = preferences.getInt("runtimeconfiguration_lwdp", 0);
      landscapeHeightPx = preferences.getInt("runtimeconfiguration_lhpx", 0);
      landscapeHeightDp = preferences.getInt("runtimeconfiguration_lhdp", 0);

      // The default is 1.0f rather than 0 so that later px-to-dp divisions give finite values.
      density = preferences.getFloat("runtimeconfiguration_density", 1.0f);
   }

   /**
    * Builds a key from the stored display size.
    *
    * @param dp       if true use the dp values, else the pixel values.
    * @param portrait if true use the portrait size, else the landscape size.
    */
   public static String getSizeKey(boolean dp, boolean portrait)
   {
      String result;
      if(dp)
      {
         // The key is width, orientation letter, then height, for example "411P683" or "683L411".
         result = portrait ?
            portraitWidthDp + "P" + portraitHeightDp :
            landscapeWidthDp + "L" + landscapeHeightDp;
      }
      else
      {
         result = portrait ?
            portraitWidthPx + "P" + portraitHeightPx :
            landscapeWidthPx + "L" + landscapeHeightPx;
      }
      return result;
   }

   /**
    * Applies the default values for compatibility mode into preferences.
    *
    * @param preferences used to read current values.
    * @return true if set to new default values.
    */
   public static boolean applyCompatibilityDefaults(
      SharedPreferences preferences)
   {
      // Absent flags read as true, so fresh preferences always count as changed.
      boolean compatibilityOn =
         preferences.getBoolean("runtimeconfiguration_compatibilitymode_on",
            true);

      boolean compatibilityForced =
         preferences.getBoolean("runtimeconfiguration_compatibilitymode_force",
            true);

      boolean compatibilityExceed =
         preferences.getBoolean(
            "runtimeconfiguration_compatibilitymode_exceed", true);

      int compatibilityWidth =
         preferences.getInt("runtimeconfiguration_compatibilitymode_width", 0);
      int compatibilityHeight =
         preferences.getInt("runtimeconfiguration_compatibilitymode_height", 0);

      int forceMinWidth = preferences.getInt(
         "runtimeconfiguration_compatibilitymode_force_min_width", 0);
      int forceMinHeight = preferences.getInt(
         "runtimeconfiguration_compatibilitymode_force_min_height", 0);

      // reset every value that differs from its default (compatibility mode off)
      boolean changed = false;
      SharedPreferences.Editor editor = preferences.edit();

      // Each value that differs from its default is written. The target state is: all three flags
      // off, size 295 x 560, minimum 240 x 300.
      if(compatibilityOn)
      {
         changed = true;
         editor.putBoolean("runtimeconfiguration_compatibilitymode_on", false);
      }
      if(compatibilityForced)
      {
         changed = true;
         editor.putBoolean("runtimeconfiguration_compatibilitymode_force",
            false);
      }
      if(compatibilityExceed)
      {
         changed = true;
         editor.putBoolean("runtimeconfiguration_compatibilitymode_exceed",
            false);
      }
      if(compatibilityWidth != 295)
      {
         changed = true;
         editor.putInt("runtimeconfiguration_compatibilitymode_width", 295);
      }
      if(compatibilityHeight != 560)
      {
         changed = true;
         editor.putInt("runtimeconfiguration_compatibilitymode_height", 560);
      }
      if(forceMinWidth != 240)
      {
         changed = true;
         editor.putInt("runtimeconfiguration_compatibilitymode_force_min_width",
            240);
      }
      if(forceMinHeight != 300)
      {
         changed = true;
         editor.putInt(
            "runtimeconfiguration_compatibilitymode_force_min_height", 300);
      }

      // Preferences are written only if something changed, and the return value reports that.
      if(changed)
         editor.commit();

      return changed;
   }

   /**
    * Applies the default layout size for a dialog window to be shown in compatibility mode.
    * If compatibility mode is not set then this routine does nothing. Otherwise a new
    * LayoutParams instance will be created to store the preferred width.
    *
    * @param dialog that should be laid out.
    */
   public static void applyCompatibilitySize(Dialog dialog)
   {
      if(compatibilityApplied)
      {
         WindowManager.LayoutParams newLayoutParameters =
            new WindowManager.LayoutParams();
         newLayoutParameters.copyFrom(
            dialog.getWindow().getAttributes());
         // Only the width changes. All other window attributes are copied from the current ones.
         newLayoutParameters.width = getCurrentWidthPx();
         dialog.getWindow().setAttributes(newLayoutParameters);
      }
   }

   public static float getDensity()
   {
      return density;
   }

   public static int dpToPx(int dp)
   {
      // The result is rounded, not truncated. For example, 10 dp * 2.625 = 26.25, giving 26 px.
      return Math.round(dp * density);
   }

   /**
    * Registers a bucket under the specified key and updates it once buckets have been saved.
    */
   public static void registerBucket(String key, BucketContainer container)
   {
      // TreeMap keeps the keys sorted, so joining and saving run in key order. Registering the
      // same key again replaces the earlier container.
      bucketsByName.put(key, container);
      // Containers registered after saveBuckets are brought up to date right away.
      if(bucketsSaved)
         container.update();
   }

   public static BucketContainer getBucket(String key)
   {
      return bucketsByName == null ? null : (BucketContainer) bucketsByName.get(key);
   }

   /**
    * Joins the formatted registered buckets with the given separator.
    */
   public static String joinBucketNames(String separator)
   {
      String value = "";
      for(BucketContainer bkt : (Collection<BucketContainer>) bucketsByName.values())
      {
         // The separator goes only between entries, so an empty map gives an empty string.
         if(value.length() > 0)
            value = value + separator;
         value = value + bkt.format(".");
      }
      return value;
   }

   /**
    * Save bucket values to preferences
    */
   public static void saveBuckets(final SharedPreferences preferences)
   {
      SharedPreferences.Editor editor = preferences.edit();

      // names of the six stored bucket values
      String[] BUCKET_NAMES = {
         "bucketValueXDps",
         "bucketValueYDps",
         "bucketValue2d",
         "pixelValueXDps",
         "pixelValueYDps",
         "pixelValue2d",
      };

      // Save values for each bucket
      for(Map.Entry<String, BucketContainer> entry :
         (Set<Map.Entry<String, BucketContainer>>) bucketsByName.entrySet())
      {
         // The container is updated before reading its values. Each container must return at least
         // six values.
         entry.getValue().update();
         int[] values = entry.getValue().getValues();

         for(int i = 0; i < BUCKET_NAMES.length; i++)
         {
            // Keys are the bucket name plus "_" and an index from 0 to 5, for example "main_0".
            // The names array only fixes the count.
            editor.putInt(entry.getKey() + "_" + i, values[i]);
         }
      }
      editor.commit();
      // This is set only after the commit, so registerBucket updates new containers from then on.
      bucketsSaved = true;
   }

   /**
    * Load bucket values from preferences
    */
   public static void loadBuckets(final SharedPreferences preferences)
   {
      // Load values for each bucket
      for(Map.Entry<String, BucketContainer> entry :
         (Set<Map.Entry<String, BucketContainer>>) bucketsByName.entrySet())
      {
         // The count of 6 must match the length of the names array in saveBuckets. Missing keys
         // read as 0.
         int[] values = new int[6];
         for(int i = 0; i < 6; i++)
            values[i] = preferences.getInt(entry.getKey() + "_" + i, 0);

         // Only buckets registered at the time of this call receive values.
         entry.getValue().setValues(values);
      }
   }
}
