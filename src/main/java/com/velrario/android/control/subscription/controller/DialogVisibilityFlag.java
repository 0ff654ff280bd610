package com.velrario.android.control.subscription.controller;

/**
 * Flags which are passed as flag/value pairs in parameter lists (see
 * {@link SubscriptionRequester#findFlagValue(DialogVisibilityFlag, Object...)}).
 */
public enum DialogVisibilityFlag {
    
    /**
     * Dialog choose mixbus.
     */
    MixBusSelectionDialogIsVisible
}
