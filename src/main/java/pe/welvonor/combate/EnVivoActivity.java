/*
 * Plays the live stream only inside the broadcast window. onCreate asks the schedule service at
 * Constant.Programacion through Volley for the "Combate" entry's start and end times; both the
 * success and error callbacks then call muestraSegunHorario. That method compares the current time
 * of day with the window and either starts Config's LiveURL in the VideoView behind a progress
 * dialog or shows the schedule text and a close image. onDestroy cancels the request and closes
 * the dialog.
 */
package pe.welvonor.combate;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.welvonor.application.Config;
import pe.welvonor.utils.Constant;

public class EnVivoActivity extends AppCompatActivity {

    /**
     * txtM3 is an image that closes the screen when tapped; all three views are hidden while the
     * stream plays.
     */
    TextView txtM1, txtM2;
    ImageView txtM3;
    VideoView videoview;
    ProgressDialog pDialog;
    JsonObjectRequest jsonObjectRequest;

    /**
     * Default window, used when the schedule request fails.
     */
    String horaInicio = "19:00:00";
    /**
     * Both times use HH:mm:ss, the format muestraSegunHorario parses.
     */
    String horaFin = "21:00:00";

    /**
     * Obtiene la hora local dependiendo de la zona horaria configurada
     */
    public String Obtiene_Hora_Local(String Hora) {
        // Returns today's date with the given time, shifted back by Config's zonahoraria hours, as
        // a "yyyy-MM-dd HH:mm:SS" string; e.g. zonahoraria "-5" and "19:00:00" move the time to
        // 00:00 of the next day. On any parse failure the result is an empty string.
        String fechaActual = "";
        Calendar cal = Calendar.getInstance();
        DateFormat fechahoy = new SimpleDateFormat("yyyy-MM-dd");
        Date today = Calendar.getInstance().getTime();
        String reportDate = fechahoy.format(today);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        try {
            cal.setTime(formatter.parse(reportDate + " " + Hora));
            // Multiplying by -1 subtracts the configured offset, so a negative zone moves the time
            // forward.
            cal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(Config.getInstance().zonahoraria)*-1);
            fechaActual   = formatter.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fechaActual;
    }

    /**
     * Derives the device's UTC offset in hours: "Z" formats with the default time zone, e.g.
     * "-0500", and dropping the last two characters leaves "-05", parsed as -5, so any minutes are
     * lost; the string is also shown in a toast.
     */
    private Integer obtieneZonaHorariaActual() {
        Integer dataZonaHoraria = 0;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);

        localTime = localTime.substring(0,localTime.length()-2);
        dataZonaHoraria = Integer.parseInt(localTime);
        Toast.makeText(getApplicationContext(),localTime,Toast.LENGTH_LONG).show();
        return dataZonaHoraria;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_en_vivo);

        txtM1 = (TextView) findViewById(R.id.txtM1);
        txtM2 = (TextView) findViewById(R.id.txtM2);
        txtM3 = (ImageView) findViewById(R.id.txtM3);

        // The window is checked once the schedule answers; on an error the default hours decide.
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.Programacion, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    // Expects {"datos":{"programacion":[...]}}; any missing key lands in the empty
                    // catch and keeps the current hours.
                    JSONArray  ja = jsonObject.getJSONObject("datos").getJSONArray("programacion");

                    for (int jsi = 0; jsi < ja.length(); jsi++) {
                        JSONObject objItem = ja.getJSONObject(jsi);
                        // Only entries titled exactly "Combate" count; if several match, the last
                        // one wins.
                        if (objItem.getString("titulo").equals("Combate")) {
                            // E.g. hora_inicio "20" and minuto_inicio "30" give "20:30:00".
                            horaInicio = objItem.getString("hora_inicio") + ":" + objItem.getString("minuto_inicio") + ":00";
                            horaFin = objItem.getString("hora_fin") + ":" + objItem.getString("minuto_fin") + ":00";
                            txtM2.setText(objItem.getString("hora_inicio") + ":" + objItem.getString("minuto_inicio") + " a " + objItem.getString("hora_fin") + ":" + objItem.getString("minuto_fin"));
                        }
                    }

                }catch(Exception ex){

                }
                // Called after parsing whether it succeeded or not, so defaults or partly updated
                // hours decide.
                muestraSegunHorario();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), R.string.sin_conexion, Toast.LENGTH_LONG).show();
                muestraSegunHorario();
            }

        });
        Config.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the stream inside the window horaInicio-horaFin, otherwise the schedule text.
     */
    private void muestraSegunHorario() {
        try {

            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            // HH:mm:ss parsing puts both bounds on the same base date, so only the time of day is
            // compared.
            Date minTime = df.parse(horaInicio);
            Calendar minCal = Calendar.getInstance();
            minCal.setTime(minTime);
            Date maxTime = df.parse(horaFin);
            Calendar maxCal = Calendar.getInstance();
            maxCal.setTime(maxTime);

            //Obtener hora actual
            Calendar c = Calendar.getInstance();
            // The current time is formatted and parsed back the same way to drop its date.
            String TiempoActual = df.format(c.getTime());
            Date currentTime = df.parse(TiempoActual);
            c.setTime(currentTime);
            Date x = c.getTime();
            // Both bounds are exclusive, so exactly 19:00:00 is outside; a window whose end is
            // earlier than its start never matches.
            if (x.after(minCal.getTime()) && x.before(maxCal.getTime())) {
                txtM1.setVisibility(View.GONE);
                txtM2.setVisibility(View.GONE);
                txtM3.setVisibility(View.GONE);

                videoview = (VideoView) findViewById(R.id.VideoView);
                videoview.setVisibility(View.VISIBLE);

                pDialog = new ProgressDialog(this);
                pDialog.setTitle("Combate en vivo");
                pDialog.setMessage("Cargando...");
                pDialog.setIndeterminate(false);
                // The user cannot dismiss the dialog. It closes in onPrepared or onError.
                pDialog.setCancelable(false);
                pDialog.show();

                try{
                    MediaController mediacontroller = new MediaController(this);
                    mediacontroller.setAnchorView(videoview);
                    Uri video = Uri.parse(Config.getInstance().LiveURL);
                    videoview.setMediaController(mediacontroller);
                    videoview.setVideoURI(video);
                }
                catch(Exception e){
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }

                videoview.requestFocus();

                videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        pDialog.dismiss();
                        videoview.start();
                    }
                });
                // false lets the VideoView show its own error message.
                videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        pDialog.dismiss();
                        return false;
                    }
                });

            }
            else {
                // Outside the window the schedule text and close image stay visible and no video
                // is loaded.
                txtM1.setVisibility(View.VISIBLE);
                txtM2.setVisibility(View.VISIBLE);
                txtM3.setVisibility(View.VISIBLE);
            }
        }
        catch(Exception ex){
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        txtM3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops Volley from delivering the response to this destroyed activity.
        jsonObjectRequest.cancel();
        // pDialog stays null unless the window opened the stream.
        if (pDialog != null) pDialog.dismiss();
        super.onDestroy();
    }
}
