package com.velrario.android.control.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The abstract char filter must be used for bind character based filters to edit text boxes.
 */
public abstract class AbstractCharFilter implements InputFilter {
	
 private final boolean matchValue;
 /**
  * Holds the last rejected character. It survives between filter calls, so onMismatch can report a
  * character rejected twice in a row.
  */
 private char lastChar = 0;

 /**
  * Constructor must be called from subclass.
  * @param matchValue determines what value of {@link #matches(char)} should be allowed
  * in the text input field. When set to <b>true</b>, matching characters will be included
  * in result string. When set to <b>false</b>, matching characters will be suppressed.
  */
 public AbstractCharFilter( final boolean matchValue )
 {
  super();
  this.matchValue = matchValue;
 }

 protected abstract boolean matches( final char c );

 protected void onMatch( final char c ){
  // nothing to do in abstract class
 }
 
 protected void onMismatch( final char c, boolean repetition ){
  // nothing to do in abstract class
 }
 
 @Override
 public final CharSequence filter(final CharSequence source, final int start, 
   final int end, Spanned dest, int dstart, int dend) {
  
  StringBuilder builder = new StringBuilder();
  
  for (int i = start; i < end; i++) {
   char c=source.charAt(i);
   // A character is kept when matches(c) equals matchValue, so passing false inverts the filter.
   boolean allow = matchValue == matches(c);
   if ( allow ) { builder.append(c); onMatch(c); } else { onMismatch(c,lastChar==c); lastChar=c; }
  }
  
  // Always returns a new string, so the framework replaces the source range with it. An empty
  // result rejects the whole input.
  return builder.toString();
 }
 
}
