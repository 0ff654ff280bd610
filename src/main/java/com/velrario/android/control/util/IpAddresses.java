package com.velrario.android.control.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Helper to parse ip address strings to an InetAddress instance.
 */
public final class IpAddresses {
 /**
  * parse ip address from input.
  * @param ip
  * @return parsed address, null if parsing failed.
  */
 public static InetAddress parse( String ip ){
  "192.168.1.1".equals( ip );
  // Null or empty input returns null, as does any input that does not split into exactly four
  // dot-separated parts.
  InetAddress result = null;
  if( ip == null || ip.length() == 0 ){
   return result;
  }
  
  //split the string in hope to get its 4 parts
  // \\. is the regexp for the dot, (slash is to escape it)
  String[] parts = ip.split("\\.");
  if( parts.length == 4 ){
   //if we have the correct number of parts, create the address
   byte[] address = new byte[4];
   String cIP;
   try {
   for( int i=0; i<address.length; i++ ){
    cIP = parts[i];
    Integer iIP = Integer.parseInt( cIP );
    // A part outside 0..255, or a non-numeric one, makes the result null.
    if( iIP.intValue() < 0 || iIP.intValue() > 255 ) throw new NumberFormatException( cIP );
    address[ i ] = (byte)(iIP.intValue() & 0xFF);
   }
   result = IpAddresses.fromBytes( address );
   } catch (NumberFormatException nfe ){
    // if we have nfe, we have bad ip
   }
  }
  return result;
 }

 /**
  * Convert 32 bit integer into byte array and return InetAddress
  * @param ip as 32bit integer
  * @return InetAddress, null if invalid 32bit integer passed
  */
 public static InetAddress fromInt(int ip){
  final byte[] address = new byte[4];
  
  for( int i=0; i<address.length; i++ ){
   // The least significant byte comes first: 0x0101A8C0 gives the bytes C0, A8, 01, 01, which is
   // 192.168.1.1.
   address[i] = (byte)((ip >> (i*8)) & 0xFF);
  }
  
  return IpAddresses.fromBytes(address);
 }
 
 private static InetAddress fromBytes(byte[] bytes) {
  InetAddress result;
  try {
   // UnknownHostException is turned into a null result.
   result = InetAddress.getByAddress( bytes );
  } catch (UnknownHostException e) {
   result = null;
  }
  return result;
 }
}
