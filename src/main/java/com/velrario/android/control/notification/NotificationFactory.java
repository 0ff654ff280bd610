/*
 * Builds the Android notification shown for a NotificationType with the support library's
 * NotificationCompat builder. Only the two connection-loss types get content: a tap target, title,
 * text, small and large icon, big-text style and ticker. The other types leave targetIntent null,
 * so the method returns null for them. NotificationCenter calls it with suppressTicker true when
 * reposting and false when a type is first shown.
 */
package com.velrario.android.control.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.NotificationCompat.Builder;

import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.notification.type.NotificationType;
import com.velrario.android.control.preferences.ui.connectionsettings.ActivityPreferenceConnection;

public class NotificationFactory {
	
	static Notification buildNotification(NotificationType type, Context context, boolean suppressTicker) {
		Notification notification = null;
		
		Builder builder = new Builder(context);
        Intent targetIntent = null;
        String contentTitle = null;
        String contentText = null;
        int smallIcon = 0;
        Bitmap largeIcon = null;
        BigTextStyle style = null;
        // Empty unless a case sets it; it is used only when the ticker is not suppressed.
        String tickerText = "";
        Resources res = context.getResources();
        
        switch(type) {
	        case WIFI_CONNECTION_BECAME_LOST:
	        	// Opens the system Wi-Fi settings; NO_HISTORY keeps that screen off the back stack
	        	// and SINGLE_TOP reuses it when already on top.
	        	targetIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	        	targetIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        	contentTitle = res.getString(R.string.notification_wifi_connection_became_lost_content_title);
	        	contentText  = res.getString(R.string.notification_wifi_connection_became_lost_content_text);
	        	smallIcon    = R.drawable.od_jd_noti_wifi_lost_flash;
	        	largeIcon    = BitmapFactory.decodeResource(res, R.drawable.od_jd_noti_bp_wifi_lost_flash);
	        	style        = new BigTextStyle().bigText(res.getString(R.string.notification_wifi_connection_became_lost_style_big_text));
	        	tickerText   = res.getString(R.string.notification_wifi_connection_became_lost_ticker_text);
	        	break;
	        case CONSOLE_CONNECTION_IS_LOST:
	        	// Opens this app's connection preference screen, reusing it if it is already on
	        	// top.
	        	targetIntent = new Intent(context, ActivityPreferenceConnection.class);
	        	targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        	contentTitle = res.getString(R.string.notification_console_connection_is_lost_content_title);
	        	contentText  = res.getString(R.string.notification_console_connection_is_lost_content_text);
	        	smallIcon    = R.drawable.od_jd_noti_console_lost_flash;
	        	largeIcon    = BitmapFactory.decodeResource(res, R.drawable.od_jd_noti_bp_console_lost_flash);
	        	style        = new BigTextStyle().bigText(res.getString(R.string.notification_console_connection_is_lost_style_big_text));
	        	tickerText   = res.getString(R.string.notification_console_connection_is_lost_ticker_text);
	        	break;          
	        // No content is set for these types, so the builder is never used and null is
	        // returned.
	        case MIXBUS_SELECTION_BECAME_INVALID:
	        	break;
	        case MIXBUS_SELECTION_REMAIN_INVALID:
	        	break;
	        default:
	        	break;
        }
        
        if (targetIntent != null) {
        	// Request code 0 and no flags, as supplied by PendingIntent.getActivity.
        	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, 0);
            builder.setContentIntent(contentIntent)
                   .setContentTitle(contentTitle)
                   .setContentText(contentText)
                   .setSmallIcon(smallIcon)
                   .setLargeIcon(largeIcon)
                   .setStyle(style);
                   
 
            // Reposted notifications skip the ticker so the status bar text does not scroll again.
            if (!suppressTicker) {
               builder.setTicker(tickerText);
            }
        	
            notification = builder.build();
        }
        
        return notification;
	}

}
