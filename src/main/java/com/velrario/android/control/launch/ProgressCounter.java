/*
 * Supplies the splash progress bar maximum, a fixed 100, which also bounds the loop.
 */
package com.velrario.android.control.launch;

public class ProgressCounter {
  public int getMaxProgress() {
    return 100;
  }
}
