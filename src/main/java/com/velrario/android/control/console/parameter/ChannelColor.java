/*
 * Sixteen channel colours: eight plain ones followed by eight inverted ones in the same order.
 * Each constant keeps only its foreground and background colour ints, and the r, g, b arguments
 * are discarded.
 */
package com.velrario.android.control.console.parameter;

import android.graphics.Color;

public enum ChannelColor {
	BK(0,0,0,Color.GRAY,Color.BLACK),
	RD(255,0,0,Color.BLACK,Color.BLACK),
	GN(0,255,0,Color.BLACK,Color.BLACK),
	YE(255,255,0,Color.BLACK,Color.BLACK),
	BL(0,0,255,Color.BLACK,Color.BLACK),
	MG(255,0,255,Color.BLACK,Color.BLACK),
	CY(0,255,255,Color.BLACK,Color.BLACK),
	WH(255,255,255,Color.BLACK,Color.BLACK),
	BK_INV(255,255,255,Color.rgb(0,0,0),Color.BLACK),
	RD_INV(255,255,255,Color.rgb(255,0,0),Color.BLACK),
	GN_INV(0,0,0,Color.rgb(0,255,0),Color.BLACK),
	YE_INV(0,0,0,Color.rgb(255,255,0),Color.BLACK),
	BL_INV(255,255,255,Color.rgb(0,0,255),Color.BLACK),
	MG_INV(255,255,255,Color.rgb(255,0,255),Color.BLACK),
	CY_INV(0,0,0,Color.rgb(0,255,255),Color.BLACK),
	WH_INV(0,0,0,Color.rgb(255,255,255),Color.BLACK)
	;
	
	private int foreground;
	private int background;
	
	private ChannelColor(int r, int g, int b, int foreground, int background) {
		this.foreground = foreground;
		this.background = background;
	}

	public int getForeground() {
		return foreground;
	}

	public int getBackground() {
		return background;
	}
	
	/**
	 * Gives 15 with the current sixteen constants.
	 */
	public static int getMaxIndex() {
		return values().length - 1;
	}

   /**
    * Relies on the plain/inverted order: ordinals 8 to 15 map back by subtracting 8, so RD_INV (9)
    * gives RD (1). Plain colours are returned unchanged.
    */
   public static ChannelColor toBaseColor(ChannelColor chanColor) {
      return (chanColor.ordinal() >= values().length / 2) // is inverted color
            ? values()[chanColor.ordinal() - (values().length / 2)] // get base color
            : chanColor;
   }

}
