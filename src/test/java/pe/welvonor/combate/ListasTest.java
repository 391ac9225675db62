/*
 * Tests the list screens: Lo último with its date search, Videos with clips, programs and tabs,
 * and Photos with covers and a gallery. The static helpers celdas, tocar, vista and texto are also
 * used by DetalleNoticiaTest; celdas and tocar build cells straight from the adapter, so no layout
 * pass is needed. Two tests end by checking that the main looper has nothing scheduled once the
 * screen is paused or destroyed.
 */
package pe.welvonor.combate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lo último, Videos and Photos: the list screens as the drawer opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    @Before
    public void setUp() throws Exception {
        Servidor.iniciar();
    }

    /**
     * Each cell comes from getView with a null convertView, so a fresh view is built per position
     * and read by id; the result follows adapter order.
     */
    static List<String> celdas(AdapterView<?> g, int id) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            r.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(id)).getText().toString());
        }
        return r;
    }

    /**
     * The clicked view is a fresh cell and pos doubles as the id, so no measured layout is needed,
     * unlike InicioTest.tocar.
     */
    static void tocar(AdapterView<?> g, int pos) {
        g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
    }

    /**
     * The unchecked cast moves any type mismatch to the caller, where it fails with
     * ClassCastException on assignment.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T vista(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    /**
     * Trims, so leading or trailing whitespace from the screen does not affect comparisons.
     */
    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void loUltimoListaAbreYBuscaPorFecha() throws Exception {
        ActivityController<LoUltimo> c = Robolectric.buildActivity(LoUltimo.class).setup();
        final LoUltimo a = c.get();
        final GridView g = vista(a, R.id.gvListaEnlaces);
        Servidor.esperar(() -> g.getAdapter() != null);
        assertEquals(Arrays.asList("101", "102", "103", "201"), celdas(g, R.id.txtNid));

        tocar(g, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Opened from this screen, the detail carries from "loultimo".
        assertEquals("loultimo", i.getStringExtra("from"));
        assertEquals("Gran final de la semana",
                texto(Robolectric.buildActivity(detalle_noticia.class, i).setup().get(), R.id.txtTitulo1));

        // Cell 3 is the gallery 201, which opens FotoDetallActivity instead; its start may come
        // after further loading, so the test waits with peekNextStartedActivity, which does not
        // consume the intent.
        tocar(g, 3);
        Servidor.esperar(() -> shadowOf(a).peekNextStartedActivity() != null);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(FotoDetallActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("201", i.getStringExtra("nid"));

        DatePicker dp = vista(a, R.id.dpResult);
        // The calendar button hides the grid and shows the date picker.
        a.findViewById(R.id.bntCalendario).performClick();
        assertEquals(View.GONE, g.getVisibility());
        assertEquals(View.VISIBLE, dp.getVisibility());
        // DatePicker months count from 0, so 2 is March: 5 March 2016 matches only 101 and 102.
        dp.updateDate(2016, 2, 5);
        a.findViewById(R.id.bntBuscar).performClick();
        Servidor.esperar(() -> g.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("101", "102"), celdas(g, R.id.txtNid));
        assertEquals(View.GONE, dp.getVisibility());

        a.findViewById(R.id.bntCalendario).performClick();
        // 6 March 2016 has no news: a toast shows, the picker stays open and the grid stays
        // hidden.
        dp.updateDate(2016, 2, 6);
        a.findViewById(R.id.bntBuscar).performClick();
        Servidor.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No hay noticias en la fecha seleccionada", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dp.getVisibility());
        assertEquals(View.GONE, g.getVisibility());
        c.pause();
        // Duration.ZERO means nothing is left pending on the main looper, so pausing must leave no
        // scheduled work.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void videosClipsProgramasYPestanas() throws Exception {
        // Videos has two grids, clips and programs, each filled from its own feed, so both
        // adapters are awaited.
        final Video a = Robolectric.buildActivity(Video.class).setup().get();
        final GridView clips = vista(a, R.id.gvListaEnlacesClips);
        final GridView progs = vista(a, R.id.gvListaEnlacesProgramas);
        Servidor.esperar(() -> clips.getAdapter() != null && progs.getAdapter() != null);
        assertEquals(Arrays.asList("401", "402"), celdas(clips, R.id.txtNid));

        tocar(clips, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        // A clip opens the news detail with from "pastillas".
        assertEquals("pastillas", i.getStringExtra("from"));
        detalle_noticia d = Robolectric.buildActivity(detalle_noticia.class, i).setup().get();
        assertEquals("Detras de camaras", texto(d, R.id.txtTitulo1));
        // The YouTube fragment is added after setup, so the looper is idled before looking it up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ytpast00402", d.getSupportFragmentManager().findFragmentById(R.id.youtube_view).getArguments().getString("ytvideoID"));

        TabHost tabs = vista(a, R.id.tabHost);
        // Choosing tab 1 turns its title white and the other grey, #BCBCBE.
        tabs.getTabWidget().getChildAt(1).performClick();
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(Color.WHITE, titulo(tabs, 1).getCurrentTextColor());
        assertEquals(Color.parseColor("#BCBCBE"), titulo(tabs, 0).getCurrentTextColor());

        // The latest program, 501, is shown in its own header views; the grid lists only the rest,
        // 502 and 503.
        assertEquals("Programa del lunes", texto(a, R.id.txtVid0Tit));
        assertTrue(texto(a, R.id.txtVid0Res).contains("El programa completo en tres partes."));
        assertEquals(Arrays.asList("502", "503"), celdas(progs, R.id.txtNid));
        a.findViewById(R.id.llUltiPrograma).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(DetalleProgramaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("501", i.getStringExtra("nid"));
        tocar(progs, 1);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(DetalleProgramaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("503", i.getStringExtra("nid"));
    }

    private static TextView titulo(TabHost t, int n) {
        return (TextView) t.getTabWidget().getChildAt(n).findViewById(android.R.id.title);
    }

    @Test
    public void fotosPortadasYDetalle() throws Exception {
        // Photos lists gallery covers with their summaries, and the first cover image must load.
        FotoActivity a = Robolectric.buildActivity(FotoActivity.class).setup().get();
        final GridView g = vista(a, R.id.llFotos);
        Servidor.esperar(() -> g.getAdapter() != null);
        assertEquals(Arrays.asList("Las mejores fotos de la gala", "Asi fue el ensayo"), celdas(g, R.id.txtCelda));
        final ImageView portada = g.getAdapter().getView(0, null, g).findViewById(R.id.imgCelda);
        Servidor.esperar(() -> portada.getDrawable() != null);

        tocar(g, 0);
        // The tapped cover's intent opens the gallery, which lists four photos; after destroy and
        // an idle, nothing may remain scheduled.
        ActivityController<FotoDetallActivity> c = Robolectric.buildActivity(FotoDetallActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        FotoDetallActivity d = c.get();
        assertEquals("Fotos de la gala", texto(d, R.id.txtTitulo2));
        assertEquals("Revive la gala en fotos.", texto(d, R.id.txtResumen));
        ListView fotos = vista(d, R.id.lvListaFotos);
        assertEquals(Arrays.asList("La llegada", "El escenario", "Los equipos", "El jurado"),
                celdas(fotos, R.id.txtCelda));
        final ImageView foto = fotos.getAdapter().getView(3, null, fotos).findViewById(R.id.imgCelda);
        Servidor.esperar(() -> foto.getDrawable() != null);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
