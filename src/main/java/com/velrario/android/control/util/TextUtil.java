package com.velrario.android.control.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TextUtil {

 /**
  * Prepends zeros until width is reached: padLeft(7, 3) gives "007". Values already at least width
  * long are returned unchanged.
  */
 public static String padLeft(final int value, final int width) {
  String result = "" + value;
  while ( result.length() < width ) {
   result = "0" + result;
  }
  return result;
 }
 
 /**
  * Parse a string representation of a list to an actual java List instance.
  * @param str list to parse
  * @param width width of pad left to apply to elements in list
  * @return actual java List instance with string values in passed list or empty list
  * (never null)
  */
 public static List parseList(final String str, final int width) {

  List<String> result = new ArrayList<String>();
  // At least three trimmed characters are needed. The first and last characters are dropped
  // without checking that they are brackets.
  if (str != null && str.trim().length() > 2) {
   String uncert = str.trim();
   uncert = uncert.substring(1, uncert.length() - 1);
   final String[] pcs = uncert.split(",");
   if (pcs.length > 0) {
    for (String elemt : pcs ) {
     try {
      // Non-integer elements are skipped: "[1, x, 12]" with width 2 gives ["01", "12"].
      int i = Integer.parseInt(elemt.trim()); 
      result.add(padLeft(i, width));
     } catch (NumberFormatException nfe) {
      // skip this one
     }
    }
   }
  }
  return result;
 }
 
 /**
  * Returns the suffixes of all keys of the passed map except the first one,
  * as a comma-seperated string wrapped in square brackets.
  * @param presets
  * @param suffixLength length of the suffix taken from each key
  * @return the suffix list, or the string '[]' in case the passed map is empty.
  * Never null.
  */
 public static String keySuffixes(final Map presets, final int suffixLength) {
  StringBuffer keyList = new StringBuffer();
  List<String> result = new ArrayList<String>();
  boolean skipFirst = true;
  if (presets.size() < 1) {
   keyList = keyList.append("[]");
  } else {
   // "First" follows the map's iteration order, which a HashMap does not define.
   for (Iterator keyz = presets.keySet() .iterator(); keyz.hasNext();) {
    String key = (String) keyz.next();
    // skip first key
    if (skipFirst) {
     skipFirst = false;
     continue;
    }
    // all other items we add to list!
    result.add(key.substring(key.length() - suffixLength));
   }
   keyList = keyList.append(result.toString());
  }
  return keyList.toString();
 }
}
