/*
 * Runs SplashActivity against the local backend: the offline dialog, the Facebook login, the
 * remote settings read into Config, the version check, the splash image download and the routes
 * for push notifications. The tests share the Config singleton, the CombatePrefs preferences and
 * the server's prefs feed, which two tests rewrite and tearDown restores from the original. splash
 * stores preferences before the activity is built, and abre checks which activity the splash
 * started.
 */
package pe.welvonor.combate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;


import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pe.welvonor.application.Config;
import pe.welvonor.utils.Constant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Also resets Constant's URLs, so each splash reads its feeds from the local server.
        Servidor.iniciar();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        Servidor.escribir("combate_prefs.js", Servidor.leer("combate_prefs.js"));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("CombatePrefs", Context.MODE_PRIVATE);
    }

    /**
     * claveValor alternates key and value, so splash(null, "Equipo", "ROJO") stores Equipo=ROJO,
     * and an odd count throws at claveValor[i + 1]. commit runs before the build, so onCreate
     * already sees the values.
     */
    private SplashActivity splash(Intent intent, String... claveValor) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < claveValor.length; i += 2) e.putString(claveValor[i], claveValor[i + 1]);
        e.commit();
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static void abre(Activity a, Class<?> cls) {
        // The idle comes first so that starts posted to the looper land. getNextStartedActivity
        // then removes the intent, so each abre checks one start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no se abrio " + cls.getSimpleName(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
    }

    /**
     * Lets the splash's 3 s pass until it moves on: a late prefs answer of an earlier test's
     * splash may have set Config before this splash's own answer arrived.
     */
    private static void tresSegundos(Activity a) throws Exception {
        // Each poll moves looper time forward 3 s. peek leaves the started intent in place for the
        // abre that follows.
        Servidor.esperar(() -> {
            Servidor.avanzar(3);
            return shadowOf(a).peekNextStartedActivity() != null;
        });
    }

    /** Answers the Facebook login that a tap on imgFacebook starts. */
    private static void login(SplashActivity s, int resultado, Intent perfil) throws Exception {
        s.findViewById(R.id.imgFacebook).performClick();
        Intent pedido = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, pedido.getAction());
        // The result is fed back to the splash as the answer to that login request. esperar with a
        // true condition just runs one looper pass for whatever the result posts.
        shadowOf(s).receiveResult(pedido, resultado, perfil);
        Servidor.esperar(() -> true);
    }

    private static Intent perfil(boolean conEmail) {
        Intent p = new Intent().putExtra("id", "777").putExtra("first_name", "Ana").putExtra("name", "Ana Paz");
        return conEmail ? p.putExtra("email", "ana@correo.pe") : p;
    }

    @Test
    public void sinConexionAvisaYAbreSeleccionaEquipo() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity s = splash(null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sin_internet_mensaje), shadowOf(d).getMessage().toString());
        // The neutral button moves on to SeleccionaEquipo and finishes the splash.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        abre(s, SeleccionaEquipoActivity.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void primerInicioLoginFacebookRegistraYAbreSeleccionaEquipo() throws Exception {
        SplashActivity s = splash(null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.imgFacebook).getVisibility());
        login(s, Activity.RESULT_OK, perfil(true));
        Config c = Config.getInstance();
        // The four profile fields are joined with | so that one assert checks them all, first in
        // Config and then in the stored preferences.
        assertEquals("777|Ana|Ana Paz|ana@correo.pe", c.FBuid + "|" + c.FBfName + "|" + c.FBname + "|" + c.FBemail);
        assertEquals("777|Ana|Ana Paz|ana@correo.pe", prefs().getString("FBuid", "") + "|" + prefs().getString("FBfName", "")
                + "|" + prefs().getString("FBname", "") + "|" + prefs().getString("FBemail", ""));
        abre(s, SeleccionaEquipoActivity.class);
        // The splash also starts the registration service, and PushTest.servicio runs it until the
        // backend lists its registration_id.
        Intent registro = shadowOf(s.getApplication()).getNextStartedService();
        String id = registro.getStringExtra("registration_id");
        PushTest.servicio(registro, () -> Servidor.server.registeredDevices().contains(id));
    }

    @Test
    public void loginConEquipoAbreInicioYSinEmailOCanceladoSeQueda() throws Exception {
        SplashActivity s = splash(null, "Equipo", "ROJO");
        // A canceled login and a profile without email both leave the splash open, with nothing
        // started and nothing stored. Only the full profile goes on, to Inicio, because Equipo is
        // set.
        login(s, Activity.RESULT_CANCELED, null);
        login(s, Activity.RESULT_OK, perfil(false));
        assertEquals("ERROR llamado:No value for email", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(prefs().contains("FBuid"));
        login(s, Activity.RESULT_OK, perfil(true));
        abre(s, InicioActivity.class);
    }

    @Test
    public void ajustesRemotosYTrasTresSegundosSegunEquipo() throws Exception {
        // FBuid is set, so no login is needed; the wait ends once the prefs feed has filled
        // LiveURL.
        SplashActivity s = splash(null, "FBuid", "777");
        Servidor.esperar(() -> !Config.getInstance().LiveURL.isEmpty());
        Config c = Config.getInstance();
        // The backend puts its own base address into the feed, which is why LiveURL begins with
        // baseUrl().
        assertEquals("1|1|" + Servidor.server.baseUrl() + "movil/resources/envivo.mp4|https://www.youtube.com/watch?v=bkstg000001&t=5|-5",
                c.VerLogo + "|" + c.VerIcons + "|" + c.LiveURL + "|" + c.BackstageUrl + "|" + c.zonahoraria);
        assertNull(shadowOf(s).getNextStartedActivity());
        tresSegundos(s);
        abre(s, SeleccionaEquipoActivity.class);

        // The settings are the same but a team is stored, so the splash goes to Inicio and starts
        // GCMIntentService with a registration_id.
        SplashActivity conEquipo = splash(null, "Equipo", "VERDE");
        Servidor.esperar(() -> !Config.getInstance().LiveURL.isEmpty());
        tresSegundos(conEquipo);
        abre(conEquipo, InicioActivity.class);
        Intent gcm = shadowOf(conEquipo.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), gcm.getComponent().getClassName());
        assertTrue(gcm.hasExtra("registration_id"));
    }

    @Test
    public void versionNuevaPreguntaYVersionMalFormadaDaError() throws Exception {
        String feed = Servidor.leer("combate_prefs.js");
        // Raising the version string in the feed makes the splash ask about a new version. The
        // negative button continues to Inicio because FBuid is set.
        Servidor.escribir("combate_prefs.js", feed.replace("1.2.96", "1.3.0"));
        SplashActivity s = splash(null, "FBuid", "777");
        Servidor.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.nueva_version_app), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        abre(s, InicioActivity.class);

        // The two-part version string is expected to fail parsing and show an "ERROR llamado:"
        // toast.
        Servidor.escribir("combate_prefs.js", feed.replace("1.2.96", "1.3"));
        splash(null);
        Servidor.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("ERROR llamado:"));
    }

    @Test
    public void nuevoSplashSeDescargaYSeMuestraAlSiguienteInicio() throws Exception {
        splash(null, "FBuid", "777", "VerSplash", "splash1.png");
        File f = new File(app.getFilesDir(), Constant.ArchivoLocalSplash);
        // The stored image is splash1.png; the wait ends when the preference names the downloaded
        // splash2.png. The next splash is then expected to paint that file as its background.
        Servidor.esperar(() -> "splash2.png".equals(prefs().getString("VerSplash", "")));
        assertTrue(f.length() > 0);
        SplashActivity siguiente = splash(null);
        assertTrue(siguiente.findViewById(R.id.llFondoSplash).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void avisoAbreNoticiaBackstageOEnVivo() throws Exception {
        String feed = Servidor.leer("combate_prefs.js");
        Servidor.escribir("combate_prefs.js", feed.replace("bkstg000001", "bkstg000004"));
        // A notification of type noticia opens detalle_noticia during setup itself, with no looper
        // pass, carrying the id and the origin notificaciones.
        SplashActivity s = splash(new Intent().putExtra("tipomensaje", "noticia").putExtra("idnoticia", "101"), "FBuid", "777");
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(detalle_noticia.class.getName(), i.getComponent().getClassName());
        assertEquals("101|notificaciones", i.getStringExtra("nid") + "|" + i.getStringExtra("from"));
        // The settings still arrive, and the splash, already left, opens nothing more.
        Servidor.esperar(() -> Config.getInstance().BackstageUrl.contains("bkstg000004"));
        // The feed goes back to its original text before the next splashes start.
        Servidor.escribir("combate_prefs.js", feed);
        Servidor.avanzar(3);
        assertNull(shadowOf(s).getNextStartedActivity());
        abre(splash(new Intent().putExtra("tipomensaje", "backstage")), BackStageActivity.class);
        abre(splash(new Intent().putExtra("tipomensaje", "envivo")), EnVivoActivity.class);
        assertNull(shadowOf(splash(new Intent().putExtra("tipomensaje", (String) null))).getNextStartedActivity());
    }
}
