package com.velrario.android.control.androidextended.views.paramcontroller;

/**
 * Owner of a {@link PanViewScale}.
 */
public interface ScaleSource
{
}
