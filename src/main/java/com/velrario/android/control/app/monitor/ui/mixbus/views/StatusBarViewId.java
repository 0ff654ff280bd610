package com.velrario.android.control.app.monitor.ui.mixbus.views;

/**
 * Keys for the views bound in StatusBarBinder.initialize. The MixBusInfoButton constants cover the
 * scribble strip: a number pair, a name pair (left or mono, plus right for stereo), and the two
 * pan labels.
 */
public enum StatusBarViewId {
  /**
   * Der Button in der Statusleiste für die Verbindung.
   */
  StatusBarConnectionButton,

  /**
   * Der Button in der Statusleiste, über den die Applikationseinstellungen zu erreichen sind.
   */
  StatusBarAppSettingsButton,

  /**
   * Container für den MixBus-Info-Button (Scribble Strip) im StatusBar.
   */
  StatusBarMixBusInfoButtonContainer,

  /**
   * Icon des MixBus-Info-Buttons im StatusBar.
   */
  StatusBarMixBusInfoButtonIcon,

  /**
   * Container für die Anzeige der MixBus-Nummer.
   */
  StatusBarMixBusInfoButtonMixBusNumberContainer,

  /**
   * Nummer des MixBus (links oder Mono).
   */
  StatusBarMixBusInfoButtonMixBusNumber,

  /**
   * Nummer für den rechten MixBus im Stereo-Modus.
   */
  StatusBarMixBusInfoButtonMixBusNumberRight,

  /**
   * Der Container für die Pan-Anzeige des MixBusses.
   */
  StatusBarMixBusInfoButtonPanContainer,

  /**
   * Pan-L Label.
   */
  StatusBarMixBusInfoButtonPanLabelLeft,

  /**
   * Pan-R Label.
   */
  StatusBarMixBusInfoButtonPanLabelRight,

  /**
   * Container für die Anzeige des MixBus-Namens.
   */
  StatusBarMixBusInfoButtonNameContainer,

  /**
   * Name des MixBus (links, Mono oder keiner).
   */
  StatusBarMixBusInfoButtonName,

  /**
   * Name des rechten MixBus im Stereo-Modus.
   */
  StatusBarMixBusInfoButtonNameRight,

}
