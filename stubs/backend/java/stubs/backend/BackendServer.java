// Small working replacement of the app's backend (feeds, votes, push registration) for local runs and tests.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer implements HttpHandler {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXTO = "text/plain; charset=utf-8";
    private static final String RECURSOS = "/movil/resources/";
    private static final String POR_FECHA = "/cign/index.php/nodos/recuperarNoticias/";
    private static final String INTERACCIONES = "combate_interacciones.js";

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Integer> votos = new HashMap<String, Integer>();
    private final Set<String> dispositivos = new LinkedHashSet<String>();

    private BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(File dataDir) throws IOException {
        return new BackendServer(dataDir, 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Set<String> registeredDevices() {
        synchronized (dispositivos) {
            return new LinkedHashSet<String>(dispositivos);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        BackendServer backend = new BackendServer(new File(args[0]), port);
        System.out.println("BackendServer en " + backend.baseUrl());
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(RECURSOS)) {
                File f = new File(new File(dataDir, "resources"), new File(path.substring(RECURSOS.length())).getName());
                if (!f.isFile()) {
                    responder(ex, 404, TEXTO, "no existe");
                } else {
                    String tipo = f.getName().endsWith(".png") ? "image/png"
                            : f.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                    responder(ex, 200, tipo, Files.readAllBytes(f.toPath()));
                }
            } else if (path.equals("/movil/votar.php")) {
                Map<String, String> form = formulario(ex);
                if (votar(form.get("idpregunta"), form.get("idopcion"))) {
                    responder(ex, 200, TEXTO, "ok");
                } else {
                    responder(ex, 404, TEXTO, "pregunta u opcion desconocida");
                }
            } else if (path.startsWith("/movil/") && path.endsWith(".js")) {
                String texto = feed(path.substring("/movil/".length()));
                if (texto == null) {
                    responder(ex, 404, TEXTO, "no existe");
                } else {
                    responder(ex, 200, JSON, texto);
                }
            } else if (path.startsWith(POR_FECHA)) {
                responder(ex, 200, JSON, porFecha(path.substring(POR_FECHA.length())));
            } else if (path.equals("/registrar.php") || path.equals("/desregistrar.php")) {
                String id = formulario(ex).get("iddevice");
                synchronized (dispositivos) {
                    if (path.equals("/registrar.php")) {
                        dispositivos.add(id);
                    } else {
                        dispositivos.remove(id);
                    }
                }
                responder(ex, 200, TEXTO, "ok");
            } else {
                responder(ex, 404, TEXTO, "no existe");
            }
        } catch (RuntimeException | JSONException e) {
            responder(ex, 400, TEXTO, "solicitud invalida");
        }
    }

    private String feed(String nombre) throws IOException, JSONException {
        File f = new File(dataDir, new File(nombre).getName());
        if (!f.isFile()) {
            return null;
        }
        String texto = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", baseUrl());
        if (!f.getName().equals(INTERACCIONES)) {
            return texto;
        }
        JSONObject json = new JSONObject(texto);
        JSONArray lista = json.getJSONObject("datos").getJSONArray("interaccion");
        synchronized (votos) {
            for (int i = 0; i < lista.length(); i++) {
                JSONObject pregunta = lista.getJSONObject(i).getJSONObject("pregunta");
                Integer n = votos.get(pregunta.getString("nid"));
                if (n != null) {
                    pregunta.put("total_votos", String.valueOf(Integer.parseInt(pregunta.getString("total_votos")) + n));
                }
            }
        }
        return json.toString();
    }

    private boolean votar(String nid, String opcion) throws IOException, JSONException {
        JSONArray lista = new JSONObject(feed(INTERACCIONES)).getJSONObject("datos").getJSONArray("interaccion");
        for (int i = 0; i < lista.length(); i++) {
            JSONObject pregunta = lista.getJSONObject(i).getJSONObject("pregunta");
            if (!pregunta.getString("nid").equals(nid)) {
                continue;
            }
            JSONArray opciones = pregunta.getJSONArray("opciones");
            for (int j = 0; j < opciones.length(); j++) {
                if (opciones.getJSONObject(j).getString("orden").equals(opcion)) {
                    synchronized (votos) {
                        Integer n = votos.get(nid);
                        votos.put(nid, n == null ? 1 : n + 1);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private String porFecha(String fecha) throws IOException, JSONException {
        String[] p = fecha.split("-");
        String dia = String.format("%04d-%02d-%02d",
                Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        JSONArray todos = new JSONObject(feed("combate_principales.js")).getJSONArray("datos");
        JSONArray datos = new JSONArray();
        for (int i = 0; i < todos.length(); i++) {
            if (todos.getJSONObject(i).getString("date").equals(dia)) {
                datos.put(todos.getJSONObject(i));
            }
        }
        JSONObject respuesta = new JSONObject();
        if (datos.length() > 0) {
            respuesta.put("datos", datos);
        } else {
            respuesta.put("mensaje", "sin noticias");
        }
        return respuesta.toString();
    }

    private static Map<String, String> formulario(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            sb.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
        }
        Map<String, String> campos = new HashMap<String, String>();
        for (String par : sb.toString().split("&")) {
            String[] kv = par.split("=", 2);
            if (kv.length == 2) {
                campos.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return campos;
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
        responder(ex, codigo, tipo, cuerpo.getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        OutputStream out = ex.getResponseBody();
        out.write(cuerpo);
        out.close();
    }
}
