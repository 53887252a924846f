/*
 * Runs as a started service that watches one Firebase location and turns changed messages there
 * into system notifications. The location is the base URL plus the "uniqueid" string kept in the
 * "notificationapp" preferences. Every data change checks the ten slots msg0 to msg9 against the
 * last text stored for each slot in the "message" preferences. Only a slot whose text differs can
 * post a notification, and the matching flag slot chooses the screen it opens. The stored text is
 * then updated so the same message is not shown twice.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

public class NotificationListener extends Service {

    /**
     * Notification id for the next post: Math.random()*10 truncated to an int is 0 to 9, e.g. 0.37
     * gives 3. Posting under an id already on screen replaces that notification.
     */
    int ran;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ran= (int) (Math.random()*10);

        SharedPreferences sharedPreferences=getSharedPreferences("notificationapp",MODE_PRIVATE);
        final SharedPreferences sp=getSharedPreferences("message",MODE_PRIVATE);

        String id=sharedPreferences.getString("uniqueid",null);
        Firebase firebase=new Firebase(APIS_CLASS.FIREBASE_URL+id);

        // The listener stays attached after onStartCommand returns, so onDataChange runs on every
        // later change to the location, not just once.
        firebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for(int i=0;i<10;i++){
                    try {
                        // The default "message"+i makes the first sighting of a slot count as new.
                        // With msg3 = "Exam Monday" and nothing stored, it differs from
                        // "message3", so the slot notifies and stores; on the next change msg3
                        // compares equal and is skipped. Both sides are trimmed, so whitespace
                        // alone never counts as a change.
                        if (!snapshot.child("msg" + i).getValue().toString().trim().equals(sp.getString("message" + i, "message" + i).trim()))
                        {
                            // If the slot has no flag child, getValue gives null and toString
                            // throws before the text is stored, so that slot is tried again on the
                            // next change.
                            showNotification(snapshot.child("msg"+i).getValue().toString(),snapshot.child("flag"+i).getValue().toString());
                            SharedPreferences.Editor editor=sp.edit();
                            // Stored even when the flag matches none of the four cases, so an
                            // unknown flag silences that message without showing it.
                            editor.putString("message"+i,snapshot.child("msg"+i).getValue().toString());
                            editor.apply();
                        }
                    } catch (Exception e) {
                        // message is not available
                    }
                }
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Log.e("The read failed: " ,firebaseError.getMessage());
            }
        });

        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onStartCommand again.
        return START_STICKY;
    }

    /**
     * Flag "1" opens notification_admin, "2" Homework, "3" view_notification_admin and "0"
     * notification_user; any other flag posts nothing. The branches differ only in the target
     * activity: each notification is cancelled on tap and plays the default notification sound.
     */
    private void showNotification(String msg,String flag){
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        notification.setSmallIcon(R.mipmap.ic_launcher);
        if(flag.equals("1")){
            ran= (int) (Math.random()*10);
            Intent intent = new Intent(this, notification_admin.class);
            // Request code 0 and flags 0 for every target; a tap starts the chosen activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.setContentIntent(pendingIntent);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            notification.setAutoCancel(true);
            notification.setContentTitle("MAPLE ACADEMY");
            notification.setContentText(msg);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.setSound(alarmSound);
            NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            nm.notify(ran, notification.build());
        }
        else if(flag.equals("2")){
            ran= (int) (Math.random()*10);
            Intent intent = new Intent(this, Homework.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.setContentIntent(pendingIntent);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            notification.setAutoCancel(true);
            notification.setContentTitle("MAPLE ACADEMY ");
            notification.setContentText(msg);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.setSound(alarmSound);
            NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            nm.notify(ran, notification.build());
        }
        else if(flag.equals("3")){
            ran= (int) (Math.random()*10);
            Intent intent = new Intent(this, view_notification_admin.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.setContentIntent(pendingIntent);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            notification.setAutoCancel(true);
            notification.setContentTitle("MAPLE ACADEMY");
            notification.setContentText(msg);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.setSound(alarmSound);
            NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            nm.notify(ran, notification.build());
        }
        else if(flag.equals("0")){
            ran= (int) (Math.random()*10);
            Intent intent = new Intent(this, notification_user.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notification.setContentIntent(pendingIntent);
            notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            notification.setAutoCancel(true);
            notification.setContentTitle("MAPLE ACADEMY");
            notification.setContentText(msg);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notification.setSound(alarmSound);
            NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            nm.notify(ran, notification.build());
        }

    }

}
