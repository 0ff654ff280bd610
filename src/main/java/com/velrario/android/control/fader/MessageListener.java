package com.velrario.android.control.fader;

import com.a.a.b;
import com.a.a.c;
import java.util.Date;

public class MessageListener implements b {
 public static volatile c lastMessage = null;
 @Override
 public void a(Date arg0, c arg1) {
  // Only messages whose b() array is non-empty replace lastMessage. Volatile makes the latest
  // reference visible to other threads.
  if( arg1.b().length > 0 ) 
   lastMessage = arg1;
 }
}
