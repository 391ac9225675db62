/*
 * Drives the news detail screen through the ways a user reaches it: abrir builds the home screen,
 * waits for its grid, taps the cell whose txtNid matches the wanted nid and builds detalle_noticia
 * from the intent the tap started. The tests then check the shown fields, the video, share and
 * back controls, the YouTube fragment, the ordered content blocks of an item with embeds, and the
 * notice path where Config.arrNoticias may be null or lack the item. setUp starts Servidor before
 * each test, and base keeps its root URL so expected links are built from it.
 */
package pe.welvonor.combate;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pe.welvonor.application.Config;
import pe.welvonor.utils.VistaAuxiliarPersonalizadaTWITTER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pe.welvonor.combate.ListasTest.texto;
import static pe.welvonor.combate.ListasTest.vista;

/** The news detail, opened from the home screen's grid and from a push notice. */
@RunWith(RobolectricTestRunner.class)
public class DetalleNoticiaTest {

    /**
     * Root URL of the server started in setUp; expected links are base plus a path, e.g. base +
     * "noticia/102".
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Servidor.iniciar().baseUrl();
    }

    /**
     * Going through the home grid means the intent carries exactly the extras the grid puts on it.
     * indexOf gives -1 for an nid that is not in the grid, so the nid must be one the feed lists.
     */
    private detalle_noticia abrir(String nid) throws Exception {
        InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
        final GridView g = vista(inicio, R.id.gvListaEnlaces);
        // The grid gets its adapter only after the feed is read, so its cells cannot be searched
        // before this condition holds.
        Servidor.esperar(() -> g.getAdapter() != null);
        ListasTest.tocar(g, ListasTest.celdas(g, R.id.txtNid).indexOf(nid));
        Intent i = shadowOf(inicio).getNextStartedActivity();
        // The "from" extra records where the detail was opened; a tap on the home grid must set it
        // to "inicio".
        assertEquals("inicio", i.getStringExtra("from"));
        detalle_noticia d = Robolectric.buildActivity(detalle_noticia.class, i).setup().get();
        Servidor.esperar(() -> true);
        return d;
    }

    @Test
    public void noticiaConMp4CompartirYVolver() throws Exception {
        // Item 102 has an mp4, so the video overlay is visible and opens MostrarVideoActivity with
        // that file's URL.
        detalle_noticia d = abrir("102");
        assertEquals("Entrenamiento en el set", texto(d, R.id.txtTitulo1));
        assertEquals("Asi se preparan los competidores", texto(d, R.id.txtTitulo2));
        assertEquals("Sábado, 05 de Marzo del 2016", texto(d, R.id.txtFecha));
        assertEquals("Mira el entrenamiento completo.", texto(d, R.id.txtContenido));

        View video = d.findViewById(R.id.imgVideoClick);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(MostrarVideoActivity.class.getName(), i.getComponent().getClassName());
        // The expected URL is the server root plus the file path, so it changes with the port the
        // server got in setUp.
        assertEquals(base + "movil/resources/video1.mp4", i.getStringExtra("urlVideoToExport"));

        // Sharing must start a plain-text ACTION_SEND whose text is the item's link, base +
        // "noticia/102".
        d.findViewById(R.id.llShareOthers).performClick();
        i = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertEquals(base + "noticia/102", i.getStringExtra(Intent.EXTRA_TEXT));

        // llVolver only finishes this screen; no other activity is expected.
        d.findViewById(R.id.llVolver).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void youtubeTweetYGaleria() throws Exception {
        // Item 101 has a YouTube id; it reaches the fragment in youtube_view as the ytvideoID
        // argument and its WebView loads the matching embed URL.
        detalle_noticia d = abrir("101");
        Fragment f = d.getSupportFragmentManager().findFragmentById(R.id.youtube_view);
        assertEquals("ytnoti00101", f.getArguments().getString("ytvideoID"));
        assertEquals("https://www.youtube.com/embed/ytnoti00101",
                shadowOf((WebView) f.getView()).getLastLoadedUrl());
        // imageButtonBack finishes this screen too; the next abrir call builds a fresh home
        // screen.
        d.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(d.isFinishing());

        // Item 103 mixes text, an Instagram embed and a tweet, each added as a child of
        // llContenedorDetalle.
        d = abrir("103");
        LinearLayout cont = vista(d, R.id.llContenedorDetalle);
        List<String> bloques = new ArrayList<>();
        VistaAuxiliarPersonalizadaTWITTER tweet = null;
        // Children are sorted by type: the tweet view is kept aside, a WebView counts as the
        // Instagram block, and only unnamed, non-empty TextViews count as text, so id-bearing
        // views such as titles are skipped.
        for (int k = 0; k < cont.getChildCount(); k++) {
            View v = cont.getChildAt(k);
            if (v instanceof VistaAuxiliarPersonalizadaTWITTER) tweet = (VistaAuxiliarPersonalizadaTWITTER) v;
            else if (v instanceof WebView) bloques.add("instagram");
            else if (v instanceof TextView && v.getId() == View.NO_ID && ((TextView) v).length() > 0) {
                bloques.add(((TextView) v).getText().toString().trim());
            }
        }
        // The order is checked as well as the content: the embed must sit between the two text
        // blocks.
        assertEquals(Arrays.asList("Texto antes", "instagram", "Texto despues"), bloques);
        assertEquals("123456789", tweet.twitterID());
        // The tweet view must hold exactly one child after setup.
        assertEquals(1, tweet.getChildCount());

        // Item 201 is a photo gallery, yet from the home grid it opens this same detail with its
        // own title, subtitle and body.
        d = abrir("201");
        assertEquals("Fotos de la gala", texto(d, R.id.txtTitulo1));
        assertEquals("Las mejores fotos de la gala", texto(d, R.id.txtTitulo2));
        assertEquals("Revive la gala en fotos.", texto(d, R.id.txtContenido));
    }

    @Test
    public void avisoEnArranqueEnFrio() throws Exception {
        // Cold start: with no cached news list, a detail opened from a notice must still load item
        // 101 by itself.
        assertNull(Config.getInstance().arrNoticias);
        final ActivityController<detalle_noticia> c = Robolectric.buildActivity(detalle_noticia.class,
                new Intent().putExtra("nid", "101").putExtra("from", "notificaciones")).setup();
        Servidor.esperar(() -> "Gran final de la semana".equals(texto(c.get(), R.id.txtTitulo1)));
        assertEquals("Los equipos se enfrentan en la final", texto(c.get(), R.id.txtTitulo2));
        // Opened from a notice, back starts InicioActivity, so the user lands on the home screen.
        c.get().onBackPressed();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(InicioActivity.class.getName(), i.getComponent().getClassName());

        // Warm start: a cached list holding only 102 must still lead to 101's detail being shown.
        Config.getInstance().arrNoticias = new JSONArray("[{\"nid\":\"102\"}]");
        final ActivityController<detalle_noticia> tibio = Robolectric.buildActivity(detalle_noticia.class,
                new Intent().putExtra("nid", "101").putExtra("from", "notificaciones")).setup();
        Servidor.esperar(() -> "Gran final de la semana".equals(texto(tibio.get(), R.id.txtTitulo1)));
    }
}
