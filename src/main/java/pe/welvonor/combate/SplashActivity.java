/*
 * Runs the app's splash screen. It shows a cached background, loads saved settings into the Config
 * singleton, and then picks the next screen. With no network it shows a notice and opens team
 * selection. With a saved Facebook id it fetches server settings, may refresh the cached splash
 * image, and compares the app version. After that it shows an update prompt or, after three
 * seconds, opens team selection or the main screen. Without a saved id, onResume shows a Facebook
 * button whose login saves the profile and navigates. Push-notice extras in the launch intent let
 * onResume jump straight to the backstage, live or news screen.
 */
package pe.welvonor.combate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gcm.GCMRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import pe.welvonor.application.Config;
import pe.welvonor.utils.AnalyticsTrackers;
import pe.welvonor.utils.Constant;

public class SplashActivity extends AppCompatActivity {
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private ImageButton imgFacebook;
    private LinearLayout llFondoSplash;
    /**
     * Passed to logInWithReadPermissions. The email permission matters because onCompleted reads
     * an email field and throws if the field is absent.
     */
    private List<String> permissionNeeds = Arrays.asList("public_profile", "email");
    /**
     * Set to true only in the server-response callback when the server version is newer. onResume
     * checks it so a notice redirect does not skip the update prompt.
     */
    private boolean requiereActualizacion = false;
    /**
     * Set from the launch intent in onCreate and read in onResume. Only the types backstage,
     * envivo and noticia set it true.
     */
    private boolean notificacionRedireccion = false;
    private String notificacionTipoRedireccion = "";
    /**
     * Keeps "0" unless the notice type is noticia. In that case it takes the idnoticia extra,
     * which is null when that key is missing.
     */
    private String notificacionIdNoticia = "0";

    public static final String TAG = SplashActivity.class
            .getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so an older instance's destroy cannot clear a newer one.
     */
    private static SplashActivity mInstance;

    /**
     * Listens for the DISPLAY_MESSAGE action. It is registered just before GCM registration in two
     * places and unregistered in onDestroy.
     */
    private final BroadcastReceiver mHandlerMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mensaje = intent.getExtras().getString("mensaje");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        llFondoSplash = (LinearLayout) findViewById(R.id.llFondoSplash);
        //Cargamos la imagen desde el archivo local
        File archivo = new File(getFilesDir(), Constant.ArchivoLocalSplash);
        // On a first run the file does not exist, so the layout's own background stays. Decode
        // errors are swallowed so the splash still carries on.
        if (archivo.exists()) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(archivo.getAbsolutePath());
                BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);
                llFondoSplash.setBackgroundDrawable(ob);
            }
            catch (Exception e){}
        }

        // Cargamos Preferencias ..
        cargarPreferencias();

        // Validamos CONEXION
        if(!isConnected(getApplicationContext())){
            // False here makes onResume skip both the Facebook button and any notice redirect.
            Config.getInstance().ExisteConexion = false;
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(SplashActivity.this);
            dialogo1.setMessage(R.string.sin_internet_mensaje);
            dialogo1.setNeutralButton(R.string.boton_aceptar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    // Offline, the user is always sent to team selection, even when a team is
                    // already saved.
                    cargarSelEquipo();
                    finish();
                }
            });
            dialogo1.show();
        } else {
            // Analizando si hay una notificacion de redireccion ..
            if (getIntent().getExtras() != null) {
                // Extras are read only when online. Any type other than the three cases leaves
                // notificacionRedireccion false, so onResume does not redirect.
                if(getIntent().getExtras().containsKey("tipomensaje")){
                    // A notice without a type carries the key with no value.
                    switch (String.valueOf(getIntent().getExtras().getString("tipomensaje"))) {
                        case "backstage":
                            notificacionRedireccion = true;
                            notificacionTipoRedireccion = "backstage";
                            break;
                        case "envivo":
                            notificacionRedireccion = true;
                            notificacionTipoRedireccion = "envivo";
                            break;
                        case "noticia":
                            notificacionRedireccion = true;
                            notificacionTipoRedireccion = "noticia";
                            notificacionIdNoticia = getIntent().getExtras().getString("idnoticia");
                            break;
                        default:
                            notificacionRedireccion = false;
                            break;
                    }
                }
            }

            // Set before the request so onResume, which runs before the response arrives, sees the
            // connected state.
            Config.getInstance().ExisteConexion = true;
            // Only a user who logged in before triggers the settings request. Otherwise the splash
            // waits on the Facebook button shown in onResume.
            if(!Config.getInstance().FBuid.equals("")){
                //Ya se loggeo anteriormente
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.GET, Constant.Preferencias, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                JSONObject objDatos = response.getJSONObject("datos");

                                // A new image is downloaded only when a version is already stored
                                // and the server's differs. For example, stored "s3" and server
                                // "s4" puts "s4" in tmpVerSplash and starts the download. With an
                                // empty stored version the server value is simply recorded and
                                // nothing is downloaded. VerSplash is advanced by descargaSplash
                                // only after the file is written.
                                if (!objDatos.getString("vs").equals(Config.getInstance().VerSplash) && !Config.getInstance().VerSplash.equals("")){
                                    Config.getInstance().tmpVerSplash = objDatos.getString("vs");
                                    descargaSplash(objDatos.getString("vs"));
                                } else {
                                    Config.getInstance().VerSplash = objDatos.getString("vs");
                                }

                                // These overwrite Config in memory only. In this class they reach
                                // preferences only when grabarPreferencias runs after a splash
                                // download or a Facebook login.
                                Config.getInstance().VerLogo = objDatos.getString("vl");
                                Config.getInstance().VerIcons = objDatos.getString("vi");
                                Config.getInstance().LiveURL = objDatos.getString("uri");
                                Config.getInstance().BackstageUrl = objDatos.getString("backstage");
                                Config.getInstance().zonahoraria = objDatos.getString("zonahoraria");
                                // Opened from a notice, onResume has already left the splash.
                                if (isFinishing()) return;

                                // The version built into this code, compared below with the
                                // server's appversion string.
                                String cVName = "1.2.96";
                                String[] arrCVName = cVName.split("\\.");

                                String aVName = objDatos.getString("appversion");
                                String[] arrAVName = aVName.split("\\.");

                                // Versions are compared as numbers, major first, then minor,
                                // then patch, each below 1000: a server "1.2.100" or "1.3.0" is
                                // newer than the built-in "1.2.96", so the update prompt is shown.
                                // A value with fewer than three dot-separated parts throws here
                                // and ends in the error toast below.
                                if(Integer.parseInt(arrAVName[0])*1000000 + Integer.parseInt(arrAVName[1])*1000 + Integer.parseInt(arrAVName[2])
                                        > Integer.parseInt(arrCVName[0])*1000000 + Integer.parseInt(arrCVName[1])*1000 + Integer.parseInt(arrCVName[2])){

                                    // Keeps later onResume calls from following a notice redirect
                                    // while the update prompt is pending.
                                    requiereActualizacion = true;
                                    AlertDialog.Builder dialogo1 = new AlertDialog.Builder(SplashActivity.this);
                                    dialogo1.setMessage(R.string.nueva_version_app);
                                    dialogo1.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogo1, int id) {
                                            final String appPackageName = getPackageName(); // package name of the app
                                            try {
                                                // Tries the store app through a market URI first. If
                                                // no activity handles it, the web store page opens
                                                // instead.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                            // Leaves the splash after sending the user to the
                                            // store.
                                            finish();
                                        }
                                    });
                                    dialogo1.setNegativeButton(R.string.no,new DialogInterface.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining still opens the main screen, without
                                            // checking whether a team is saved.
                                            cargarPrincipal();
                                        }
                                    });
                                    dialogo1.show();
                                }else {
                                    /**Ejecutar despues de 3 segundos*/
                                    Handler handler = new Handler();
                                    // The 3000 ms delay keeps the splash visible before
                                    // navigating.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // An empty or whitespace-only team sends the user to
                                            // team selection, and GCM registration is not
                                            // attempted on that path.
                                            if (Config.getInstance().Equipo.trim().equals("")) {
                                                cargarSelEquipo();
                                            } else {
                                                try {
                                                    registerReceiver(mHandlerMessageReceiver, new IntentFilter("pe.welvonor.combate.DISPLAY_MESSAGE"));
                                                    GCMRegistrar.checkDevice(SplashActivity.this);
                                                    registrarUsuarioGCM();
                                                } catch (Exception e) {
                                                }
                                                // A device without push support still opens the app.
                                                cargarPrincipal();
                                            }
                                        }
                                    }, 3000);
                                }
                            }catch (Exception e){
                                    // A missing JSON key or a non-numeric version part lands here.
                                    // The toast shows and the splash stays, with no navigation.
                                    Toast.makeText(getApplicationContext(), "ERROR llamado:"+e.getMessage().toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or HTTP failure only shows a toast, and the splash
                                // stays on screen.
                                Toast.makeText(getApplicationContext(), R.string.sin_conexion, Toast.LENGTH_LONG).show();
                            }
                        });

                // Access the RequestQueue through your singleton class.
                Config.getInstance().addToRequestQueue(jsonObjectRequest);

            }
        }
        try {
            // Guardamos la instancia de la actividad
            mInstance = this;
            // Analytics setup failures are ignored so they cannot stop the splash.
            AnalyticsTrackers.initialize(this);
        }catch (Exception e){
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login activity's result to the Facebook callbackManager so the callback
        // registered in cargarFB fires. callbackManager is created in cargarFB before the login
        // starts.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause for Facebook app-event tracking.
        AppEventsLogger.activateApp(this);

        // The button is looked up on every resume because its listener is set again below.
        imgFacebook = (ImageButton) findViewById(R.id.imgFacebook);
        if (Config.getInstance().ExisteConexion){
            // An empty saved id means no login yet, so only the login button is shown. A saved id
            // leads to the notice-redirect check instead.
            if(Config.getInstance().FBuid.trim().equals("")){
                // Mostrar FB
                imgFacebook.setVisibility(View.VISIBLE);
            } else {
                // Redirects only when a notice was parsed in onCreate and no update was found
                // before this resume.
                if (!requiereActualizacion && notificacionRedireccion==true){
                    // Está actualizado y hay una notificación de redirección
                    Intent intent=null;
                    switch (notificacionTipoRedireccion){
                        case "backstage":
                            intent = new Intent(this, BackStageActivity.class);
                            break;
                        case "envivo":
                            intent = new Intent(this, EnVivoActivity.class);
                            break;
                        case "noticia":
                            // The news screen gets the notice's id and the "notificaciones" origin
                            // as extras.
                            intent = new Intent(this, detalle_noticia.class);
                            intent.putExtra("nid", notificacionIdNoticia);
                            intent.putExtra("from", "notificaciones");
                            break;
                        default:
                            cargarPrincipal();
                            break;
                    }
                    // CLEAR_TOP removes activities above an existing instance of the target.
                    // finish then takes the splash off the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (!requiereActualizacion){
                    // Está actualizado y No hay una notificación de redirección
                }
            }
        }
        // The listener is attached on every resume, including offline, so a tap always starts the
        // Facebook login.
        imgFacebook.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cargarFB();
            }

        });
    }

    /**
     * Downloads the image named nombreNuevoSplash from Constant.prefijoPrefs plus that name. It
     * re-encodes the image as PNG, stores it in the file onCreate reads, and shows it at once. PNG
     * is lossless, so the quality value 100 has no effect.
     */
    private void descargaSplash(final String nombreNuevoSplash){
        String imageURL = Constant.prefijoPrefs + nombreNuevoSplash;
        // A fresh Volley queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Zero maximum width and height ask Volley not to scale the image. With no error listener,
        // a failed download leaves the old file and the stored VerSplash unchanged.
        ImageRequest ir = new ImageRequest(imageURL, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Comprimimos la imagen a PNG
                response.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                File archivo = new File(getFilesDir(), Constant.ArchivoLocalSplash);
                try {
                    // Written where onCreate reads the splash. VerSplash advances and
                    // preferences are saved only after the write returns without throwing.
                    FileOutputStream outputStream = new FileOutputStream(archivo);
                    try {
                        //Aqui guardamos el arreglo de byte en el archivo
                        outputStream.write(byteArray);
                    } finally {
                        outputStream.close();
                    }
                    //Aqui actualizamos la version del splash
                    Config.getInstance().VerSplash = Config.getInstance().tmpVerSplash;
                    // Guardamos Preferencias..
                    grabarPreferencias();
                    //Aqui dibujamos la imagen como fondo del splash
                    BitmapDrawable ob = new BitmapDrawable(getResources(), response);
                    // Replaces the background shown from the older cached file while the splash is
                    // still up.
                    llFondoSplash.setBackgroundDrawable(ob);
                }catch(Exception e ){
                    // Any write failure leaves VerSplash at its previous value, so the next launch
                    // sees the mismatch and tries again.
                    e.printStackTrace();
                }
            }
        }, 0, 0, null, null);
        requestQueue.add(ir);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Facebook app-event session started in onResume.
        AppEventsLogger.deactivateApp(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on the way to the main screen.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as on the team-selection and offline paths, so that case is caught.
            unregisterReceiver(mHandlerMessageReceiver);
        } catch (IllegalArgumentException e) {
        }
        // Clears the static reference only if it still points at this instance, so a newer splash
        // keeps its own reference.
        if (mInstance == this) {
            mInstance = null;
        }
    }
    /**
     * Reports true for a network that is connected or still connecting. It returns false when
     * there is no active network, which is reported as null.
     */
    public static boolean isConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()){
            return true;
        }

        return false;
    }
    private void cargarPreferencias(){
        // The same "CombatePrefs" file is written by grabarPreferencias. Missing keys default to
        // empty strings, and an empty FBuid is what the rest of the class treats as not logged in.
        SharedPreferences settings = getSharedPreferences("CombatePrefs", Context.MODE_PRIVATE);
        Config.getInstance().FBuid = settings.getString("FBuid", "");
        Config.getInstance().FBfName = settings.getString("FBfName", "");
        Config.getInstance().FBname = settings.getString("FBname", "");
        Config.getInstance().VerSplash = settings.getString("VerSplash", "");
        Config.getInstance().VerLogo = settings.getString("VerLogo", "");
        Config.getInstance().VerIcons = settings.getString("VerIcons", "");
        Config.getInstance().LiveURL = settings.getString("LiveURL", "");
        Config.getInstance().Equipo = settings.getString("Equipo","");
        Config.getInstance().BackstageUrl = settings.getString("BackstageUrl","");
        Config.getInstance().Interacciones = settings.getString("Interacciones","");
        Config.getInstance().zonahoraria = settings.getString("zonahoraria","");
    }

    private void grabarPreferencias(){
        SharedPreferences settings = getSharedPreferences("CombatePrefs", Context.MODE_PRIVATE);
        // Writes every field read by cargarPreferencias except Equipo, plus FBemail.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FBuid",Config.getInstance().FBuid);
        editor.putString("FBfName",Config.getInstance().FBfName);
        editor.putString("FBname",Config.getInstance().FBname);
        editor.putString("FBemail",Config.getInstance().FBemail);
        editor.putString("VerSplash",Config.getInstance().VerSplash);
        editor.putString("VerLogo",Config.getInstance().VerLogo);
        editor.putString("VerIcons",Config.getInstance().VerIcons);
        editor.putString("LiveURL",Config.getInstance().LiveURL);
        editor.putString("BackstageUrl",Config.getInstance().BackstageUrl);
        editor.putString("Interacciones",Config.getInstance().Interacciones);
        editor.putString("zonahoraria",Config.getInstance().zonahoraria);
        // commit writes synchronously before returning, so the values are on disk before any
        // navigation that follows.
        editor.commit();

    }
    private void cargarPrincipal(){
        Intent myIntent = new Intent(this,InicioActivity.class);
        // CLEAR_TOP together with finish keeps the back button from returning to the splash.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }
    private void cargarSelEquipo(){
        Intent myIntent = new Intent(this,SeleccionaEquipoActivity.class);
        // Same navigation pattern as cargarPrincipal, aimed at the team-selection screen.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }
    private void cargarFB(){
        // A new CallbackManager is created on each tap. The callback is registered right after the
        // login starts, before onActivityResult delivers the result.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResults) {
                // Asks the Graph API for the logged-in user's profile with the token from the
                // login result.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResults.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try{
                                    // Preferences are written, GCM is registered and navigation
                                    // happens only if all four fields were read; otherwise an
                                    // error toast shows and the login button stays.
                                    Config.getInstance().FBuid = object.getString("id");
                                    Config.getInstance().FBfName = object.getString("first_name");
                                    Config.getInstance().FBname = object.getString("name");
                                    Config.getInstance().FBemail = object.getString("email");
                                    // Guardamos en Preferencias la data del usuario
                                    grabarPreferencias();
                                    // GCM
                                    // Make sure the device has the proper dependencies.
                                    try {
                                        registerReceiver(mHandlerMessageReceiver, new IntentFilter("pe.welvonor.combate.DISPLAY_MESSAGE"));
                                        GCMRegistrar.checkDevice(SplashActivity.this);
                                        registrarUsuarioGCM();
                                    } catch (Exception e) {
                                    }
                                    // After login, users without a saved team go to team
                                    // selection. The rest go to the main screen.
                                    if (Config.getInstance().Equipo.trim().equals("")) {
                                        cargarSelEquipo();
                                    } else {
                                        cargarPrincipal();
                                    }
                                }
                                catch (Exception e){
                                    Toast.makeText(getApplicationContext(), "ERROR llamado:"+e.getMessage(), Toast.LENGTH_LONG).show();
                                }

                                // Logged after the try block, so this runs whether or not the
                                // profile fields were read.
                                Log.v("LoginActivity", response.toString());
                                // A failed request answers with no object.
                                Log.v("JSONOBJECT", String.valueOf(object));

                            }
                        });
                Bundle parameters = new Bundle();
                // These fields must match the keys read in onCompleted. If one is absent, such as
                // email, getString throws, the earlier Config fields stay assigned, preferences
                // are not saved, and an error toast shows.
                parameters.putString("fields", "id,first_name,name,email");
                request.setParameters(parameters);
                // Runs asynchronously. onCompleted receives the profile fields named in the
                // parameters.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // A cancelled login only logs, and the login button stays on screen for another
                // try.
                Log.e("dd", "facebook login canceled");
            }

            @Override
            public void onError(FacebookException e) {
                // A failed login likewise only logs and leaves the button visible.
                Log.e("dd", "facebook login failed error");
            }
        });
    }

    /**
     * Para registro de google cloud messaging
     */
    public void registrarUsuarioGCM() {
        // An empty registration id means the device is not registered, so registration starts. An
        // existing id is left as it is.
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            // Registramos el dispositivo en GCM
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");

        }
    }
    /**
     * Takes a View so it can serve as a layout click handler. It unregisters only when a
     * registration id exists.
     */
    public void desregistrarUsuarioGCM(View v) {
        final String regId = GCMRegistrar
                .getRegistrationId(this);
        if (!regId.equals("")) {
            GCMRegistrar.unregister(this);
        }
    }

}
