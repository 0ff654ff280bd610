package com.velrario.android.control.androidextended.views.paramcontroller;

/**
 * Callback definition to trigger changes back to parent.
 */

public interface ParamListener
{

  /**
   * Values changed.
   * @param src ParamTarget that changed.
   * @param nr Parameter number.
   * @param i new value.
   */
  public void onValueChanged(ParamTarget src, int nr, int i);

  /**
   * Return only integer value.
   * @param i Changed value.
   */
  public void onValueChanged(int i);
}
