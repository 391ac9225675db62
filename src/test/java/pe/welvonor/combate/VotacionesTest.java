/*
 * Votes through VotacionesActivity against the local backend. It checks the user's vote record,
 * which is kept as a JSON string in Config.Interacciones and in CombatePrefs. It also covers the
 * list layout for many options, the dialog when no record exists, the drawer entry and
 * SalidaVotacionesActivity. The backend keeps its vote counts for the whole JVM, so each test
 * reads a question's total before voting and compares against it. The helpers come from
 * InicioTest.
 */
package pe.welvonor.combate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import pe.welvonor.application.Config;
import pe.welvonor.utils.Expandible_Listview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pe.welvonor.combate.InicioTest.texto;

@RunWith(RobolectricTestRunner.class)
public class VotacionesTest {

    @Before
    public void inicio() throws Exception {
        Servidor.iniciar();
        // SalidaVotacionesActivity greets the user with this name, as "Ana,".
        Config.getInstance().FBfName = "Ana";
    }

    /**
     * Sets this user's vote count for each question; for example, guardar(0, 1) records one
     * earlier vote on 602 and none on 601.
     */
    private static void guardar(int votos601, int votos602) {
        Config.getInstance().Interacciones = "{\"datos\":[{\"nid\":\"601\",\"actual_votos\":" + votos601
                + "},{\"nid\":\"602\",\"actual_votos\":" + votos602 + "}]}";
    }

    private static int totalEnServidor(String nid) throws Exception {
        // Reads the feed over HTTP, where the backend adds the votes it has received, so the total
        // includes votes from earlier tests. The \\A delimiter makes Scanner return the whole body
        // as one token. A question id that is not in the feed fails with that id.
        try (InputStream in = new URL(Servidor.server.baseUrl() + "movil/combate_interacciones.js").openStream()) {
            JSONArray l = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("datos").getJSONArray("interaccion");
            for (int i = 0; i < l.length(); i++) {
                JSONObject p = l.getJSONObject(i).getJSONObject("pregunta");
                if (p.getString("nid").equals(nid)) return p.getInt("total_votos");
            }
        }
        throw new AssertionError(nid);
    }

    private static VotacionesActivity abrir(Intent i) throws Exception {
        final VotacionesActivity a = Robolectric.buildActivity(VotacionesActivity.class, i).setup().get();
        // A filled title means the question feed has answered.
        Servidor.esperar(() -> texto(a, R.id.txtTitVotacion).length() > 0);
        return a;
    }

    private static Intent con(String nid) {
        return new Intent(RuntimeEnvironment.getApplication(), VotacionesActivity.class).putExtra("nid", nid);
    }

    @Test
    public void votaYAbreLaSalida() throws Exception {
        guardar(0, 0);
        int antes = totalEnServidor("601");
        final VotacionesActivity a = abrir(con("601"));
        assertEquals("Quien gana hoy?", texto(a, R.id.txtTitVotacion));
        assertEquals(String.valueOf(antes), texto(a, R.id.txtCantVotos));
        AdapterView<?> g = (AdapterView<?>) a.findViewById(R.id.gvVotaciones);
        assertEquals(View.VISIBLE, g.getVisibility());
        assertEquals(3, g.getAdapter().getCount());

        // With no option chosen, the vote is refused with a toast and nothing is sent.
        a.findViewById(R.id.imgVotar).performClick();
        assertEquals("No has elegido ninguna opci\u00f3n, int\u00e9ntalo nuevamente", ShadowToast.getTextOfLatestToast());
        InicioTest.tocar(g, 1);
        a.findViewById(R.id.imgVotar).performClick();
        Dialog votando = ShadowDialog.getLatestDialog();
        assertTrue(votando.isShowing());
        // peek keeps the started intent for the checks below, and by then the progress dialog is
        // gone.
        Servidor.esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(votando.isShowing());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SalidaVotacionesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("601", i.getStringExtra("nid"));
        // One vote raises the server total by exactly one.
        assertEquals(antes + 1, totalEnServidor("601"));
        // The record for 601 goes from 0 to 1 and 602 stays at 0, saved the same way in Config and
        // in the preferences.
        String guardado = "{\"datos\":[{\"nid\":\"601\",\"actual_votos\":1},{\"nid\":\"602\",\"actual_votos\":0}]}";
        assertEquals(guardado, Config.getInstance().Interacciones);
        assertEquals(guardado, RuntimeEnvironment.getApplication().getSharedPreferences("CombatePrefs", 0).getString("Interacciones", null));

        // With an unreadable record, the vote still goes through to the next screen, and the
        // record is left unchanged.
        Config.getInstance().Interacciones = "sin formato";
        final VotacionesActivity b = abrir(con("601"));
        InicioTest.tocar((AdapterView<?>) b.findViewById(R.id.gvVotaciones), 0);
        b.findViewById(R.id.imgVotar).performClick();
        Servidor.esperar(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertEquals("sin formato", Config.getInstance().Interacciones);
    }

    @Test
    public void masDeSeisOpcionesEnListaYLimiteDeVotos() throws Exception {
        // One recorded vote on 602 is expected to put this question over its vote limit. Its seven
        // options show as a list instead of the grid.
        guardar(0, 1);
        int antes = totalEnServidor("602");
        VotacionesActivity a = abrir(con("602"));
        AdapterView<?> l = (AdapterView<?>) a.findViewById(R.id.llVotaciones);
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gvVotaciones).getVisibility());
        assertEquals(7, l.getAdapter().getCount());
        InicioTest.tocar(l, 6);
        a.findViewById(R.id.imgVotar).performClick();
        assertEquals("Has superado el l\u00edmite m\u00e1ximo de votaciones", ShadowToast.getTextOfLatestToast());
        // One looper pass for anything posted: nothing opens, and the server total stays the same.
        Servidor.esperar(() -> true);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(antes, totalEnServidor("602"));
    }

    /** The list of more than six options, drawn before any row is laid out, waits for one. */
    @Test
    public void listaExpandibleSinFilasAunEsperaUna() {
        // The height is 0 and no row is laid out yet. After drawing, the list is expected to set
        // its own height to WRAP_CONTENT.
        Expandible_Listview l = new Expandible_Listview(RuntimeEnvironment.getApplication(), null);
        l.setLayoutParams(new LinearLayout.LayoutParams(100, 0));
        l.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        l.draw(new Canvas());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, l.getLayoutParams().height);
    }

    @Test
    public void sinInteraccionesGuardadasAvisaYCierra() throws Exception {
        // There is no guardar here, so the activity shows the sin_votaciones dialog, and its
        // neutral button finishes the screen.
        final VotacionesActivity a = Robolectric.buildActivity(VotacionesActivity.class, con("601")).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sin_votaciones), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Servidor.esperar(() -> a.isFinishing());
    }

    @Test
    public void desdeElCajonMuestraLaPrimeraVotacion() throws Exception {
        guardar(0, 0);
        InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
        // Calls the drawer handler directly with the menu item. The started intent opens a poll
        // whose title matches question 601.
        inicio.onNavigationItemSelected(((NavigationView) inicio.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_interacciones));
        assertEquals("Quien gana hoy?", texto(abrir(shadowOf(inicio).getNextStartedActivity()), R.id.txtTitVotacion));
    }

    @Test
    public void salidaSaludaYVuelveAVotar() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SalidaVotacionesActivity.class).putExtra("nid", "602");
        SalidaVotacionesActivity s = Robolectric.buildActivity(SalidaVotacionesActivity.class, i).setup().get();
        assertEquals("Ana,", texto(s, R.id.txtFBfName));
        // imgVolveraVotar reopens VotacionesActivity for the same nid.
        s.findViewById(R.id.imgVolveraVotar).performClick();
        Intent v = shadowOf(s).getNextStartedActivity();
        assertEquals(VotacionesActivity.class.getName(), v.getComponent().getClassName());
        assertEquals("602", v.getStringExtra("nid"));
        // A fresh instance is used to check txtVolver, which finishes the screen.
        s = Robolectric.buildActivity(SalidaVotacionesActivity.class, i).setup().get();
        s.findViewById(R.id.txtVolver).performClick();
        assertTrue(s.isFinishing());
    }
}
