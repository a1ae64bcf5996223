/*
 * Handles incoming push broadcasts. Each one is first forwarded to GcmMessageHandler as a wakeful
 * service, then its message, type and type-specific extras are read and, when a user is known,
 * turned into a notification. generateNotification rebuilds those extras on an intent for
 * MainActivity and wraps it in a PendingIntent kept in a static field. Every notification uses id
 * 1, and every PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so each new push
 * replaces the previous notification and its extras.
 */
package pk.quavomex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import pk.meltatec.employer.MainActivity;
import pk.meltatec.employer.Navigator;
import pk.meltatec.employer.R;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
  private static PendingIntent intent;
  private static Intent lastIntent;

  /**
   * Extras are chosen by type: download carries url and title, event carries event_id and title,
   * job carries job_id from id and title, message carries only title, and company carries
   * company_id taken from the event_id parameter. Any other type carries only type and message.
   */
  private static void generateNotification(Context context,String msg,String type,String id,String title,String event_id,String url) {
    long when = System.currentTimeMillis();
    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent lastIntent = new Intent(context, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, clearing the
    // activities above it and delivering the extras through onNewIntent instead of creating a
    // second instance.
    lastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    lastIntent.putExtra("type", type);
    lastIntent.putExtra("message", msg);
    if(type.equals("download")) {
      lastIntent.putExtra("url", url);
      lastIntent.putExtra("title", title);
    }
    if(type.equals("event")) {
      lastIntent.putExtra("event_id", event_id);
      lastIntent.putExtra("title", title);
    }
    if(type.equals("job")) {
      lastIntent.putExtra("job_id", id);
      lastIntent.putExtra("title", title);
    }
    if(type.equals("message")){
      lastIntent.putExtra("title",title);
    }
    if(type.equals("company")) {
      lastIntent.putExtra("company_id", event_id);
      lastIntent.putExtra("title", title);
    }
    // Set on every notification intent, whatever the type.
    lastIntent.putExtra("push_notification", true);
    intent = PendingIntent.getActivity(context, 0, lastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(msg)
        .setWhen(when)
        .setSmallIcon(R.drawable.notification_app)
        .setColor(context.getResources().getColor(R.color.blue))
        .setAutoCancel(true)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setContentIntent(intent);
    builder.setAutoCancel(true);
    notificationManager.notify(1, builder.build());
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // setComponent retargets this same intent object, so the extras read below are still the
    // broadcast's own.
    ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
    startWakefulService(context, (intent.setComponent(comp)));
    String msg = intent.getStringExtra("message");
    intent.getStringExtra("isNewVersion");
    // A missing type becomes the empty string, so the equals calls below cannot throw and no
    // type-specific extras are read.
    String type = intent.hasExtra("type") ? intent.getStringExtra("type") : "";
    String url = "";
    String id= "";
    String title="";
    String event_id = "";
    if(type.equals("message")&&intent.hasExtra("title")){
      title = intent.getStringExtra("title");
    }
    if(type.equals("download")&&intent.hasExtra("url")){
      url = intent.getStringExtra("url");
      title = intent.getStringExtra("title");
    }
    // Each id is taken only when its key is present, and title is read with it (null if that extra
    // is absent). For company the id travels in event_id: a company_id of 42 becomes event_id 42
    // and is written back as company_id 42.
    if(type.equals("job")&&intent.hasExtra("job_id")){
      id = intent.getStringExtra("job_id");
      title = intent.getStringExtra("title");
    }
    if(type.equals("event")&&intent.hasExtra("event_id")){
      event_id = intent.getStringExtra("event_id");
      title = intent.getStringExtra("title");
    }
    if(type.equals("company")&&intent.hasExtra("company_id")){
      event_id = intent.getStringExtra("company_id");
      title = intent.getStringExtra("title");
    }

    // A notification is posted only when a message extra exists and a user id is stored. Otherwise
    // only a toast is shown.
    // In a new process SplashActivity has not made the session yet; the stored user id tells then.
    String userId = Navigator.session != null ? Navigator.session.getUserId() : Navigator.customerPrefs.getString("userId", "");
    if(msg != null) {
      if(userId == null || userId.equals("")) {
        Toast.makeText(context, "app in close state",Toast.LENGTH_LONG).show();
      } else {
        generateNotification(context,msg,type,id,title,event_id,url);
      }
    }
  }
}
