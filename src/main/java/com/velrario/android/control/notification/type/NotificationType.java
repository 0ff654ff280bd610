/*
 * Notification kinds, each with a group used as the notification id and a priority; within a group
 * the lower priority number wins, so WIFI_CONNECTION_BECAME_LOST (1, 0) is shown over
 * CONSOLE_CONNECTION_IS_LOST (1, 1).
 */
package com.velrario.android.control.notification.type;

public enum NotificationType {
   
   MIXBUS_SELECTION_BECAME_INVALID(0, 1),
   MIXBUS_SELECTION_REMAIN_INVALID(0, 0),
   CONSOLE_CONNECTION_IS_LOST (1, 1),
   WIFI_CONNECTION_BECAME_LOST(1, 0);
   
   final int group;

   final int priority;
   
   private NotificationType(int group, int priority) {
      this.group = group;
      this.priority = priority;
   }
   
   public int getGroup() {
      return this.group;
   }
   
   public int getPriority() {
      return this.priority;
   }
   
}
