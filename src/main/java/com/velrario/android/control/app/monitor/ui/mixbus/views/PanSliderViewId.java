package com.velrario.android.control.app.monitor.ui.mixbus.views;

/**
 * Keys for the views bound in PanSliderBinder.initialize. Each constant is passed to putView
 * exactly once there.
 */
public enum PanSliderViewId {
  /**
   * Der eigentliche PanSlider (Fragment-Container)
   */
  PanSliderFragment,

  /**
   * Der Container für die Pan-Einstellung.
   */
  PanAdjustLayoutContainer,

  /**
   * Das Spielfeld, in dem sich die Kappe bewegt.
   */
  PanSliderCapPlayground,

  /**
   * Die Fläche für die Render-View, die den Pfad darstellt, auf dem die Kappe läuft.
   */
  PanSliderRunwayArea,

  /**
   * Die Render-View, die die Skala darstellt.
   */
  PanSliderScale,

  /**
   * Die Kappe des PanSlider.
   */
  PanSliderCap
}
