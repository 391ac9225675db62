/*
 * Keeps one backend per JVM, built on the first iniciar over a temporary copy of
 * stubs/backend/data, and every call points Constant's URLs at it. iniciar must run before
 * escribir, which writes into that copy, while leer reads the untouched originals, so escribir(n,
 * leer(n)) restores a feed. esperar and avanzar drive the Robolectric main looper.
 */
package pe.welvonor.combate;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

import pe.welvonor.utils.Constant;
import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the backend replacement of stubs/ on 127.0.0.1,
 * serving a copy of its data folder, with Constant's URL fields pointed at it.
 */
public final class Servidor {
    public static BackendServer server;
    public static File data;

    public static synchronized BackendServer iniciar() throws IOException {
        if (server == null) {
            data = Files.createTempDirectory("combate-data").toFile();
            copiar(new File("stubs/backend/data").toPath(), data.toPath());
            server = BackendServer.start(data);
        }
        String b = server.baseUrl();
        Constant.Preferencias = b + "movil/combate_prefs.js";
        Constant.prefijoPrefs = b + "movil/resources/";
        Constant.HomeUrlSlideshow = b + "movil/combate_slideshow.js";
        Constant.HomeUrlListado = b + "movil/combate_principales.js";
        Constant.VideoProgramas = b + "movil/combate_programas.js";
        Constant.VideoPastillas = b + "movil/combate_pastillas.js";
        Constant.GaleriasFotos = b + "movil/combate_galerias.js";
        Constant.ElPrograma = b + "movil/combate_programa.js";
        Constant.Encuestas = b + "movil/combate_votaciones.js";
        Constant.NoticiasxFecha = b + "cign/index.php/nodos/recuperarNoticias/";
        Constant.Interacciones = b + "movil/combate_interacciones.js";
        Constant.EnviarVotacion = b + "movil/votar.php";
        // Only the bare base goes here, because the backend answers /registrar.php and
        // /desregistrar.php at its root.
        Constant.GCM_OpsDev = b;
        Constant.Programacion = b + "movil/programacion.js";
        return server;
    }

    /** Replaces one data file of the served copy (the original stays in stubs/backend/data). */
    public static void escribir(String nombre, String contenido) throws IOException {
        Files.write(new File(data, nombre).toPath(), contenido.getBytes(StandardCharsets.UTF_8));
    }

    public static String leer(String nombre) throws IOException {
        return new String(Files.readAllBytes(new File("stubs/backend/data", nombre).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (Volley and AsyncTask answers land there). */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        // A 10 s wall-clock limit, and the sleep lets the HTTP threads answer between looper
        // passes.
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last pass runs tasks posted just as the condition turned true; when the condition is
        // already true, this is the only pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void avanzar(int segundos) {
        // Moves the paused looper clock forward and fires the delayed posts that fall due, such as
        // a 3 s splash timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    private static void copiar(Path de, Path a) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(de)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Files.walk yields the root first, which relativizes to an empty path, so t is
                // the existing target root and createDirectories accepts it.
                Path t = a.resolve(de.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
