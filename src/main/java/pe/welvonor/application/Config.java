/*
 * Keeps process-wide state that every screen reads and writes directly: the Facebook profile
 * fields, version and URL strings, the chosen team, the saved interactions JSON and the cached
 * feed arrays. It also holds one RequestQueue for the whole app, created lazily on the first
 * request.
 */
package pe.welvonor.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;

/**
 * The app's Application: holds the shared state of the screens and the one Volley queue.
 */
public class Config extends Application {

    private static Config mInstance;
    private RequestQueue mRequestQueue;

    public String FBuid = "", FBfName = "", FBname = "", FBemail = "";
    public String VerSplash = "", tmpVerSplash = "", VerLogo = "", VerIcons = "";
    public String LiveURL = "", BackstageUrl = "", zonahoraria = "";
    public String Equipo = "", Interacciones = "";
    public boolean ExisteConexion;

    /**
     * A recycled 1x1 bitmap reports getByteCount() 0 until the profile picture replaces it.
     */
    public Bitmap FBprofilePicBMP;

    public JSONArray arrNoticias, arrCalendario, arrFotos, arrPastillas, arrProgramas;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns this reference, so it is null until the platform has run this
        // onCreate.
        mInstance = this;
        FBprofilePicBMP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        FBprofilePicBMP.recycle();
    }

    public static synchronized Config getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is built on first use with the application context, so it is not tied to any
        // one activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
