/*
 * Handles GCM push callbacks: registration and unregistration IDs go to UtilidadesGCM for the web
 * server, errors are shown through UtilidadesGCM.mostrarMensaje, and each message becomes a status
 * bar notification. Tapping the notification opens SplashActivity carrying the message text, its
 * type and a news id as extras.
 */
package pe.welvonor.combate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

import pe.welvonor.utils.UtilidadesGCM;

public class GCMIntentService extends GCMBaseIntentService{

    @Override
    protected void onError(Context context, String errorId) {
        UtilidadesGCM.mostrarMensaje(context, "Error:" + errorId);

    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Reads the three string extras sent with the push; a missing key gives null, which is
        // then passed on to the notification.
        String mensaje = intent.getExtras().getString("message");
        String tipomensaje=intent.getExtras().getString("tipomensaje");
        String idnoticia=intent.getExtras().getString("idnoticia");
        mostrarAvisoBarraEstado(context, mensaje, tipomensaje, idnoticia);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        UtilidadesGCM.registrarDispositivoEnServidorWEB(context, regId);

    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        UtilidadesGCM.desregistrarDispositivoEnServidorWEB(context, regId);

    }

    private static void mostrarAvisoBarraEstado(Context context, String message, String messageType, String newsId) {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context.getApplicationContext(), SplashActivity.class);

        notificationIntent.putExtra("mensaje", message);
        notificationIntent.putExtra("tipomensaje", messageType);
        notificationIntent.putExtra("idnoticia",newsId);
        // CLEAR_TOP with SINGLE_TOP reuses a SplashActivity already at the top of the task instead
        // of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        Random rnd = new Random();
        // A random request code makes each PendingIntent distinct. With the same code and flags 0,
        // an intent that differs only in extras would return the earlier PendingIntent, still
        // holding its older extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, rnd.nextInt(), notificationIntent, 0);


        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification, so only the
        // latest one is shown.
        manager.notify(0, notification);

    }

}
