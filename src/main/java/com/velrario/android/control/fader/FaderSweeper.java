/*
 * Steps an OSC fader address and a level through sixteen channels, keeping channel, level and
 * direction in static fields shared by all callers. advance first walks the channel from 1 to 16.
 * It then raises each channel's level from 0 in steps of 3, and after channel 16 lowers each level
 * from 1023. sendFader can advance first, then sends the current path with the level as a
 * fraction, followed by the same path with no arguments.
 */
package com.velrario.android.control.fader;

import com.osc.core.OscMessage;
import com.velrario.android.control.network.ConnectionManager;
import com.velrario.android.control.exception.SendException;

import java.net.SocketException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class FaderSweeper {
 static private float level = 0;
 static private int channel = 0;
 static private boolean fadingUp = true;
 static private boolean scanningChannels = true;
	
 static public void reset(){
  channel = 0;
  level = 0;
  fadingUp = true;
  scanningChannels = true;
 }
 
 /**
  * Step through the channels first, then increase (or decrease) the fader position,
  * moving to the next channel in case fader for current channel is at its end.
  * @return control adress that corresponds to advanced level or channel
  */
 static public String advance(){
  if( scanningChannels ){
   channel++;
   // The scan phase ends after channel 16 and restarts at channel 1 for the level sweep; only
   // reset turns scanning back on.
   if( channel > 16 ){ channel = 1; scanningChannels=false; }
  } else {
   if( fadingUp ){ 
    level = level + 1;
    level = level + 1;
    level = level + 1;
    // Example: starting from 0, 341 calls reach exactly 1023, and the next call gives 1026, which
    // moves on to the next channel at level 0.
    if( level > 1023 ) {
     channel++;
     // After channel 16 the direction flips and the level is set to 1023, so the descent starts at
     // the top on channel 1.
     if( channel > 16 ){ channel = 1; fadingUp = !fadingUp; level = 1023; }
     else level = 0;
    }
   } else {
    level = level - 1;
    level = level - 1;
    level = level - 1;
    // From 1023, 341 calls reach 0, which moves on to the next channel at 1023; after channel 16
    // the level stays at 0, so the next ascent starts there.
    if( level < 1 ) {
     channel++;
     if( channel > 16 ){ channel = 1; fadingUp = !fadingUp; }
     else level = 1023;
    }
   }
  }
  return FaderSweeper.path();
 }

 static public String path(){
  // Channel numbers below 10 get a leading zero: channel 5 gives /ch/05/mix/fader. Before the
  // first advance, the channel is 0, which gives /ch/00/mix/fader.
  return "/ch/"+(channel<10?"0":"")+channel+"/mix/fader";
 }
 
 static public float getFraction(){
  // Level stays within 0..1023 between calls, so dividing by 1024 maps the top level to about
  // 0.999, and the fraction never reaches 1.0.
  return level / 1024;
 }
 
 static public OscMessage sendFader(boolean advance){
  try {
    Collection args = new HashSet();
    if( advance ) FaderSweeper.advance();
    String addr = FaderSweeper.path();
    args.add(FaderSweeper.getFraction());
    OscMessage message = new OscMessage(addr, args);
    ConnectionManager.getInstance()
      .getPortOut().send(message);
    // same address without arguments
    args = Collections.emptySet();
    OscMessage emptyMessage = new OscMessage(addr, args);
    ConnectionManager.getInstance()
     .getPortOut().send(emptyMessage);
    // Only the first message, the one with the argument, is returned. A SocketException or
    // SendException is printed and null is returned, possibly after that first message was already
    // sent.
    return message;
  } catch (SocketException e) {
   e.printStackTrace();
  } catch (SendException e) {
   e.printStackTrace();
  }
  return null;
 }
 
}
