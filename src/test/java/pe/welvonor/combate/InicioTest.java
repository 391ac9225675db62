/*
 * Covers the home screen and its drawer. cargarInicio waits until the grid has an adapter and
 * Config.Interacciones is filled, and the tests check cell taps, how saved vote counts merge with
 * the feed, the drawer header and menu, El programa with and without an answer, and the
 * Interacciones screen. Servidor.iniciar runs before and after each test, and
 * elProgramaSinRespuestaAvisa changes Constant.ElPrograma.
 */
package pe.welvonor.combate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pe.welvonor.application.Config;
import pe.welvonor.utils.Constant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Before
    public void inicio() throws Exception {
        Servidor.iniciar();
    }

    @After
    public void fin() throws Exception {
        Servidor.iniciar();
    }

    /**
     * Unlike ListasTest.texto, this does not trim, so whitespace is part of the compared text.
     */
    static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out and taps the item at pos as a user would. */
    static void tocar(AdapterView<?> g, int pos) {
        // Measuring and laying out in a 1080 by 5000 area makes the list create its child views;
        // getChildAt takes the on-screen index, so pos is shifted by the first visible position.
        g.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        g.layout(0, 0, 1080, 5000);
        g.performItemClick(g.getChildAt(pos - g.getFirstVisiblePosition()), pos, g.getItemIdAtPosition(pos));
    }

    private InicioActivity cargarInicio() throws Exception {
        final InicioActivity a = Robolectric.buildActivity(InicioActivity.class).setup().get();
        final AdapterView<?> g = (AdapterView<?>) a.findViewById(R.id.gvListaEnlaces);
        // Interacciones is set after the feed is read, so waiting on the adapter alone could check
        // it too early.
        Servidor.esperar(() -> g.getAdapter() != null && !Config.getInstance().Interacciones.isEmpty());
        return a;
    }

    @Test
    public void inicioListaNoticiasAbreDetalleYGuardaInteracciones() throws Exception {
        InicioActivity a = cargarInicio();
        AdapterView<?> g = (AdapterView<?>) a.findViewById(R.id.gvListaEnlaces);
        // The grid shows 4 cells while arrNoticias keeps 5 entries, so the cell count does not
        // equal the feed length.
        assertEquals(4, g.getAdapter().getCount());
        assertEquals(5, Config.getInstance().arrNoticias.length());
        // Position 3 is nid 201, the fourth cell in feed order 101, 102, 103, 201.
        tocar(g, 3);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(detalle_noticia.class.getName(), i.getComponent().getClassName());
        assertEquals("201", i.getStringExtra("nid"));
        assertEquals("inicio", i.getStringExtra("from"));
        detalle_noticia d = Robolectric.buildActivity(detalle_noticia.class, i).setup().get();
        assertEquals("Fotos de la gala", texto(d, R.id.txtTitulo1));
        // The vote items 601 and 602 start at 0 votes, and the same JSON must be in Config and in
        // CombatePrefs.
        String esperado = "{\"datos\":[{\"nid\":\"601\",\"actual_votos\":0},{\"nid\":\"602\",\"actual_votos\":0}]}";
        assertEquals(esperado, Config.getInstance().Interacciones);
        assertEquals(esperado, RuntimeEnvironment.getApplication().getSharedPreferences("CombatePrefs", 0).getString("Interacciones", null));
    }

    @Test
    public void segundaCargaConservaVotosGuardados() throws Exception {
        // Merge example: stored counts 602=1 and 999=5; after loading, 601 is added with 0, 602
        // keeps 1 and 999 is gone because the feed no longer lists it.
        Config.getInstance().Interacciones = "{\"datos\":[{\"nid\":\"602\",\"actual_votos\":1},{\"nid\":\"999\",\"actual_votos\":5}]}";
        cargarInicio();
        assertEquals("{\"datos\":[{\"nid\":\"601\",\"actual_votos\":0},{\"nid\":\"602\",\"actual_votos\":1}]}",
                Config.getInstance().Interacciones);
    }

    @Test
    public void cajonMuestraUsuarioYEquipoYAbreSusPantallas() {
        // The drawer header reads name, team and picture from Config, so they are set before the
        // activity is built.
        Config c = Config.getInstance();
        c.FBfName = "Ana";
        c.Equipo = "VERDE";
        c.FBprofilePicBMP = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        InicioActivity a = Robolectric.buildActivity(InicioActivity.class).setup().get();
        NavigationView nav = (NavigationView) a.findViewById(R.id.nav_view);
        View h = nav.getHeaderView(0);
        assertEquals("HOLA Ana", ((TextView) h.findViewById(R.id.txtFBfName)).getText().toString());
        // VERDE gives the header #29A063; the ROJO run below expects #B22027.
        assertEquals(Color.parseColor("#29A063"), ((ColorDrawable) h.findViewById(R.id.llCabNav).getBackground()).getColor());
        // assertSame proves the header shows the cached bitmap itself rather than a new download.
        assertSame(c.FBprofilePicBMP, ((BitmapDrawable) ((ImageView) h.findViewById(R.id.profile_image)).getDrawable()).getBitmap());

        h.findViewById(R.id.imgAlentar).performClick();
        assertEquals(PantallaEquipoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Menu m = nav.getMenu();
        // ids and pantallas are paired by index: each menu item must start the screen at the same
        // position.
        int[] ids = {R.id.nav_loultimo, R.id.nav_video, R.id.nav_fotos, R.id.nav_elprograma, R.id.nav_interacciones, R.id.nav_envivo, R.id.nav_backstage};
        Class<?>[] pantallas = {LoUltimo.class, Video.class, FotoActivity.class, ElProgramaActivity.class, VotacionesActivity.class, EnVivoActivity.class, BackStageActivity.class};
        for (int k = 0; k < ids.length; k++) {
            a.onNavigationItemSelected(m.findItem(ids[k]));
            assertEquals(pantallas[k].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Choosing nav_inicio on the home screen starts nothing.
        a.onNavigationItemSelected(m.findItem(R.id.nav_inicio));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Changing team opens the chooser and finishes the home screen.
        h.findViewById(R.id.txtCambioEquipo).performClick();
        assertEquals(SeleccionaEquipoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        c.Equipo = "ROJO";
        a = Robolectric.buildActivity(InicioActivity.class).setup().get();
        View h2 = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(Color.parseColor("#B22027"), ((ColorDrawable) h2.findViewById(R.id.llCabNav).getBackground()).getColor());
    }

    /**
     * El programa is opened from the drawer so the test uses the exact intent the home screen
     * builds.
     */
    private ElProgramaActivity abrirElPrograma() {
        InicioActivity a = Robolectric.buildActivity(InicioActivity.class).setup().get();
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_elprograma));
        return Robolectric.buildActivity(ElProgramaActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    @Test
    public void elProgramaMuestraElFeed() throws Exception {
        final ElProgramaActivity p = abrirElPrograma();
        // The title stays empty until the feed is read, so its length signals that loading is
        // done.
        Servidor.esperar(() -> texto(p, R.id.txtTitulo).length() > 0);
        assertEquals("El programa", texto(p, R.id.txtTitulo));
        assertEquals("Dos equipos compiten cada noche en retos de fuerza y destreza.", texto(p, R.id.txtCuerpo).trim());
    }

    @Test
    public void elProgramaSinRespuestaAvisa() throws Exception {
        // A path the server does not serve makes the load fail, and the screen must then show the
        // sin_conexion text as a toast.
        Constant.ElPrograma = Servidor.server.baseUrl() + "movil/no_existe.js";
        final String aviso = RuntimeEnvironment.getApplication().getString(R.string.sin_conexion);
        abrirElPrograma();
        Servidor.esperar(() -> aviso.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void interaccionesAbreSuPantalla() {
        InteraccionesActivity a = Robolectric.buildActivity(InteraccionesActivity.class).setup().get();
        // The screen's title is the first child of the layout set as content.
        android.view.ViewGroup raiz = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Interacciones", ((TextView) raiz.getChildAt(0)).getText().toString());
    }
}
