package com.velrario.android.control.androidextended.views.paramcontroller;

/**
 * Source of value changes reported to a {@link ParamListener}.
 */
public interface ParamTarget
{
}
