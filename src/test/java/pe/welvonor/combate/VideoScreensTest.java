/*
 * Opens the video screens with Robolectric and checks what they show: part-by-part navigation of a
 * program reached through the Video grid, the mp4 player's loading dialog, the live screen against
 * the schedule in programacion.js, and the three backstage URL forms. It reuses the vista, texto
 * and tocar helpers from ListasTest. The live tests change the default time zone and the schedule
 * feed, and tearDown puts both back.
 */
package pe.welvonor.combate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import pe.welvonor.application.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pe.welvonor.combate.ListasTest.texto;
import static pe.welvonor.combate.ListasTest.vista;

/** Program parts, the mp4 player, the live stream and the backstage. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private String base;
    /**
     * JUnit builds a new instance for each test, so this holds the zone from before the test, and
     * tearDown restores it after horaLocal.
     */
    private final TimeZone zona = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        base = Servidor.iniciar().baseUrl();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zona);
        Servidor.escribir("programacion.js", Servidor.leer("programacion.js"));
    }

    /**
     * Waits for the grid adapter, that is, for the program feed, before tapping. A pos below zero
     * taps the latest-program banner instead of a grid cell. The detail screen is built from the
     * intent that Video started.
     */
    private DetalleProgramaActivity programa(int pos) throws Exception {
        Video v = Robolectric.buildActivity(Video.class).setup().get();
        final GridView g = vista(v, R.id.gvListaEnlacesProgramas);
        Servidor.esperar(() -> g.getAdapter() != null);
        if (pos < 0) v.findViewById(R.id.llUltiPrograma).performClick();
        else ListasTest.tocar(g, pos);
        return Robolectric.buildActivity(DetalleProgramaActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
    }

    private static String video(FragmentActivity a, int id) {
        // Idles first so the fragment is attached and its WebView has loaded the embed URL built
        // from its ytvideoID.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getSupportFragmentManager().findFragmentById(id);
        assertEquals("https://www.youtube.com/embed/" + f.getArguments().getString("ytvideoID"),
                shadowOf((WebView) f.getView()).getLastLoadedUrl());
        return f.getArguments().getString("ytvideoID");
    }

    private static void flechas(Activity a, int atras, int adelante) {
        // Compares the resource id that each arrow's drawable was created from.
        assertEquals(atras, shadowOf(((ImageView) a.findViewById(R.id.imgNavBack)).getDrawable()).getCreatedFromResId());
        assertEquals(adelante, shadowOf(((ImageView) a.findViewById(R.id.imgNavForw)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void partesDelPrograma() throws Exception {
        DetalleProgramaActivity a = programa(-1);
        assertEquals("Programa del lunes", texto(a, R.id.txtProgramaTitulo));
        assertEquals("El programa completo en tres partes.", texto(a, R.id.txtProgramaResumen));
        assertEquals("1", texto(a, R.id.txtProgramaParte));
        assertEquals("3", texto(a, R.id.txtProgramaTotal));
        assertEquals("aaaaaaaaaa1", video(a, R.id.youtube_view));

        View adelante = a.findViewById(R.id.imgNavForw), atras = a.findViewById(R.id.imgNavBack);
        adelante.performClick();
        assertEquals("2", texto(a, R.id.txtProgramaParte));
        assertEquals("aaaaaaaaaa2", video(a, R.id.youtube_view));
        flechas(a, R.drawable.nav_back_arrow_copy2_at_3x, R.drawable.nav_forward_arrow_copy_at_3x);
        // From part 2, two forward taps stop at part 3, and three back taps from there stop at
        // part 1. The index stays within the parts, and the arrow images change at each end.
        adelante.performClick();
        adelante.performClick();
        assertEquals("3", texto(a, R.id.txtProgramaParte));
        assertEquals("aaaaaaaaaa3", video(a, R.id.youtube_view));
        flechas(a, R.drawable.nav_back_arrow_copy2_at_3x, R.drawable.nav_forward_arrow_copy3_at_3x);
        atras.performClick();
        atras.performClick();
        atras.performClick();
        assertEquals("1", texto(a, R.id.txtProgramaParte));
        assertEquals("aaaaaaaaaa1", video(a, R.id.youtube_view));
        flechas(a, R.drawable.nav_back_arrow_at_3x, R.drawable.nav_forward_arrow_copy_at_3x);

        // The first program in the grid starts with an mp4 part shown in the VideoView. Moving to
        // its YouTube part hides rlVid, and going back shows rlVid again and hides the YouTube
        // fragment.
        a = programa(0);
        assertEquals("Programa del martes", texto(a, R.id.txtProgramaTitulo));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlVid).getVisibility());
        assertEquals(base + "movil/resources/parte1.mp4",
                shadowOf((VideoView) a.findViewById(R.id.vVmp4)).getVideoURIString());
        a.findViewById(R.id.imgNavForw).performClick();
        assertEquals("bbbbbbbbbb2", video(a, R.id.youtube_view));
        assertEquals(View.GONE, a.findViewById(R.id.rlVid).getVisibility());
        a.findViewById(R.id.imgNavBack).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlVid).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.youtube_view).getVisibility());

        // An nid that is not in the feed leaves the part label empty, and a forward tap is
        // expected to leave it empty.
        a = Robolectric.buildActivity(DetalleProgramaActivity.class, new Intent().putExtra("nid", "999")).setup().get();
        a.findViewById(R.id.imgNavForw).performClick();
        assertEquals("", texto(a, R.id.txtProgramaParte));
    }

    @Test
    public void mostrarVideoMp4() {
        String url = base + "movil/resources/video1.mp4";
        MostrarVideoActivity a = Robolectric.buildActivity(MostrarVideoActivity.class,
                new Intent().putExtra("urlVideoToExport", url)).setup().get();
        // The loading dialog stays up until onPrepared runs, which also starts playback.
        Dialog cargando = ShadowDialog.getLatestDialog();
        assertTrue(cargando.isShowing());
        ShadowVideoView vv = shadowOf((VideoView) a.findViewById(R.id.vVmp4));
        assertEquals(url, vv.getVideoURIString());
        vv.getOnPreparedListener().onPrepared(null);
        assertFalse(cargando.isShowing());
        assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
    }

    /** Sets the default time zone so that the local time of day now is hora:00. */
    private static void horaLocal(int hora) {
        // Worked example: at 13:00 UTC, hora 8 gives 28800000 - 46800000 + 172800000 = 154800000,
        // which mod one day is 68400000 (+19 h). Because that is above +12 h, it becomes
        // -18000000, a -5 h zone in which the time is 08:00. Adding two days keeps the sum
        // positive before %, and the offset lands between -12 h and +12 h.
        long utc = System.currentTimeMillis() % 86400000L;
        long offset = (hora * 3600000L - utc + 86400000L * 2) % 86400000L;
        if (offset > 43200000L) offset -= 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Prueba"));
    }

    @Test
    public void enVivoDentroDelHorarioDelServidor() throws Exception {
        horaLocal(8);
        // Moving the schedule from 19-21 to 07-09 puts 08:00 inside it. The second replace acts on
        // every quoted "21" in the file.
        Servidor.escribir("programacion.js", Servidor.leer("programacion.js").replace("\"19\",\"minuto_inicio", "\"07\",\"minuto_inicio").replace("\"21\"", "\"09\""));
        // Set directly, because no splash has loaded the settings in this test.
        Config.getInstance().LiveURL = base + "movil/resources/envivo.mp4";
        final EnVivoActivity a = Robolectric.buildActivity(EnVivoActivity.class).setup().get();
        // The player appears only after the schedule answers, and the three off-air messages stay
        // hidden.
        Servidor.esperar(() -> a.findViewById(R.id.VideoView).getVisibility() == View.VISIBLE);
        for (int id : new int[]{R.id.txtM1, R.id.txtM2, R.id.txtM3}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        ShadowVideoView vv = shadowOf((VideoView) a.findViewById(R.id.VideoView));
        assertEquals(Config.getInstance().LiveURL, vv.getVideoURIString());
        Dialog cargando = ShadowDialog.getLatestDialog();
        assertTrue(cargando.isShowing());
        // An error callback also closes the loading dialog.
        vv.getOnErrorListener().onError(null, 1, 0);
        assertFalse(cargando.isShowing());
    }

    @Test
    public void enVivoFueraDelHorario() throws Exception {
        horaLocal(8);
        final EnVivoActivity a = Robolectric.buildActivity(EnVivoActivity.class).setup().get();
        // At 08:00 the unchanged 19:00 to 21:00 schedule is off air, so the hours and a close text
        // show. Tapping txtM3 finishes the screen.
        Servidor.esperar(() -> "19:00 a 21:00".equals(texto(a, R.id.txtM2)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtM2).getVisibility());
        View cerrar = a.findViewById(R.id.txtM3);
        assertEquals(View.VISIBLE, cerrar.getVisibility());
        cerrar.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backstageConLasTresFormasDeUrl() {
        for (String url : new String[]{"https://www.youtube.com/watch?v=bkstg000001&t=5",
                "https://youtu.be/bkstg000001", "bkstg000001"}) {
            Config.getInstance().BackstageUrl = url;
            BackStageActivity a = Robolectric.buildActivity(BackStageActivity.class).setup().get();
            // The URL is the assert message, so a failure names its form; all three forms must
            // give the same id.
            assertEquals(url, "bkstg000001", video(a, R.id.main));
            a.onBackPressed();
            assertTrue(a.isFinishing());
        }
    }
}
