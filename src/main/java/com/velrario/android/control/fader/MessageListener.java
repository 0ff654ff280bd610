package com.velrario.android.control.fader;

import com.osc.core.OscListener;
import com.osc.core.OscMessage;
import java.util.Date;

public class MessageListener implements OscListener {
 public static volatile OscMessage lastMessage = null;
 @Override
 public void acceptMessage(Date time, OscMessage message) {
  // Only messages whose getArguments() array is non-empty replace lastMessage. Volatile makes the latest
  // reference visible to other threads.
  if( message.getArguments().length > 0 ) 
   lastMessage = message;
 }
}
