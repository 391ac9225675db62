/*
 * Runs GCMIntentService through Robolectric for the three actions it handles: a message becomes a
 * notification that opens SplashActivity, registration and unregistration update both the server's
 * device list and the registeredOnServer flag in gcm_stub, and errors show a toast. servicio
 * creates the service, delivers one intent, waits for its effect and destroys it.
 */
package pe.welvonor.combate;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Servidor.iniciar();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs one intent through the service until its effect shows, then stops it as Android does. */
    static void servicio(Intent intent, Callable<Boolean> efecto) throws Exception {
        // startCommand(0, 1) delivers the intent once; the service is destroyed only after the
        // expected effect is seen.
        ServiceController<GCMIntentService> c = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        Servidor.esperar(efecto);
        c.destroy();
    }

    private boolean registrado() {
        // false when the flag has never been written.
        return app.getSharedPreferences("gcm_stub", Context.MODE_PRIVATE).getBoolean("registeredOnServer", false);
    }

    @Test
    public void mensajePublicaAvisoQueAbreSplash() throws Exception {
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A RECEIVE with message, tipomensaje and idnoticia must post exactly one notification.
        servicio(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Hoy hay final")
                .putExtra("tipomensaje", "noticia").putExtra("idnoticia", "101"), () -> nm.size() == 1);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Hoy hay final", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), abre.getComponent().getClassName());
        // The three extras are joined with "|" so one assertion checks them all.
        assertEquals("Hoy hay final|noticia|101", abre.getStringExtra("mensaje") + "|"
                + abre.getStringExtra("tipomensaje") + "|" + abre.getStringExtra("idnoticia"));
    }

    @Test
    public void registroYDesregistroDesdeSplash() throws Exception {
        // Registration counts only when the server lists the device and the local flag is set.
        servicio(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "dev-42"),
                () -> Servidor.server.registeredDevices().contains("dev-42") && registrado());

        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Unregistering starts the service with "unregistered" holding the saved id; after it
        // runs, both the server entry and the flag are gone.
        s.desregistrarUsuarioGCM(null);
        Intent baja = shadowOf(app).getNextStartedService();
        assertEquals("dev-42", baja.getStringExtra("unregistered"));
        servicio(baja, () -> !Servidor.server.registeredDevices().contains("dev-42") && !registrado());

        // With nothing registered, a second call starts no service.
        s.desregistrarUsuarioGCM(null);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Also after the service that showed the first error has stopped, as IntentService does. */
    @Test
    public void errorMuestraToastTambienTrasDetenerseElServicio() throws Exception {
        // Each error runs in a new service started after the previous one was destroyed, and each
        // must toast "Error:" plus its code.
        for (String error : new String[]{"SERVICE_NOT_AVAILABLE", "ACCOUNT_MISSING"}) {
            servicio(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", error),
                    () -> ("Error:" + error).equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
