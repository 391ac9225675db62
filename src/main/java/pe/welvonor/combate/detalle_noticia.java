/*
 * Shows one news item or photo gallery chosen by the "nid" and "from" extras, reading it from JSON
 * arrays already held in the Config singleton instead of fetching the item itself. onCreate picks
 * the array for the source, finds the matching entry and fills the title and long date. For a
 * "noticia" it splits the HTML body at each blockquote into plain text views, Instagram web views
 * and tweet placeholders that TweetUtils callbacks fill later, then shows a photo, an mp4 launcher
 * or a YouTube fragment. Launches from a notification also refetch the listing and rebuild the
 * screen when it changed. onResume wires the back, share and video buttons to url_detalle and
 * urlVideoToExport, which onCreate sets.
 */
package pe.welvonor.combate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.welvonor.Fragments.YoutubeFragment;
import pe.welvonor.application.Config;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternet;
import pe.welvonor.utils.VistaAuxiliarPersonalizadaTWITTER;

public class detalle_noticia extends AppCompatActivity {

    private ImageView imageButtonBack;
    private ImageView imgVideoClick;
    private LinearLayout llVolver;
    private LinearLayout llShareOthers;
    private TextView txtTitulo1;
    private TextView txtTitulo2;
    private TextView txtFecha;
    private TextView txtContenido;
    private ImageView imgFoto;
    private ImageView imgAlentar;
    private VideoView vVmp4;
    private CircleImageView profile_image;
    private LinearLayout llCabNav;
    private LinearLayout llContenedorDetalle;
    private TextView txtFBfName;
    private TextView txtCambioEquipo;
    private LinearLayout youTubeView;

    ProgressDialog pDialog;
    /**
     * Holds the YouTube id parsed from videoext, or the full videoext URL when that URL is an mp4.
     */
    private String ytVideoId = "";
    /**
     * Link of the matched entry, sent as plain text by the share button; it stays null if no entry
     * matched the nid.
     */
    private String url_detalle;
    /**
     * Set only for mp4 videos and handed to MostrarVideoActivity when the play image is tapped.
     */
    private String urlVideoToExport;
    /**
     * True only when "from" is "notificaciones"; onBackPressed then reopens InicioActivity.
     */
    private boolean esnotificacion = false;


    /**
     * Passed to TwitterAuthConfig in onCreate so Fabric can start the Twitter kit before any tweet
     * is loaded.
     */
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    private TwitterAuthConfig authConfig;

    private static final int RECOVERY_REQUEST = 1;


    /**
     * Turns a "yyyy-MM-dd" string into a Spanish long date: "YYYY-03-05" becomes "<weekday>, 05 de
     * Marzo del YYYY". The day and year parts are copied as written, so a leading zero in the day
     * is kept.
     */
    private String obtieneFechaLarga(String original){

        // Any input that does not split into exactly three parts, such as null-free but malformed
        // text, yields an empty string.
        String[] POriginalSplit = original.split("-");

        String fechaLarga="";

        String mesNoticia = "";
        String diadelasemana = "";

        if (POriginalSplit.length==3){

            fechaLarga = POriginalSplit[2]+ " de ";

            // The weekday needs a real parse; if parsing fails, the trace is printed and the
            // weekday prefix stays empty while the rest of the date is still built.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date fechaDDLS = null;
            try {
                fechaDDLS = format.parse(original);
                Calendar c = Calendar.getInstance();
                c.setTime(fechaDDLS);
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        diadelasemana = "Domingo, ";
                        break;
                    case Calendar.MONDAY:
                        diadelasemana = "Lunes, ";
                        break;
                    case Calendar.TUESDAY:
                        diadelasemana = "Martes, ";
                        break;
                    case Calendar.WEDNESDAY:
                        diadelasemana = "Miércoles, ";
                        break;
                    case Calendar.THURSDAY:
                        diadelasemana = "Jueves, ";
                        break;
                    case Calendar.FRIDAY:
                        diadelasemana = "Viernes, ";
                        break;
                    case Calendar.SATURDAY:
                        diadelasemana = "Sábado, ";
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // A non-numeric month throws NumberFormatException out of this method; a number
            // outside 1 to 12 leaves the month name empty, giving "05 de  del YYYY".
            switch (Integer.valueOf(POriginalSplit[1])) {
                case 1:
                    mesNoticia = "Enero";
                    break;
                case 2:
                    mesNoticia = "Febrero";
                    break;
                case 3:
                    mesNoticia = "Marzo";
                    break;
                case 4:
                    mesNoticia = "Abril";
                    break;
                case 5:
                    mesNoticia = "Mayo";
                    break;
                case 6:
                    mesNoticia = "Junio";
                    break;
                case 7:
                    mesNoticia = "Julio";
                    break;
                case 8:
                    mesNoticia = "Agosto";
                    break;
                case 9:
                    mesNoticia = "Setiembre";
                    break;
                case 10:
                    mesNoticia = "Octubre";
                    break;
                case 11:
                    mesNoticia = "Noviembre";
                    break;
                case 12:
                    mesNoticia = "Diciembre";
                    break;
            }
            // The weekday prefix ends in ", " and is put before the day.
            fechaLarga = diadelasemana+fechaLarga + mesNoticia + " del " + POriginalSplit[0];
        }else{
            fechaLarga = "";
        }
        return fechaLarga;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fabric must be set up before setContentView and before the TweetUtils.loadTweet calls
        // made further down.
        authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this,new Twitter(authConfig));

        setContentView(R.layout.activity_detalle_noticia);

        imageButtonBack = (ImageView) findViewById(R.id.imageButtonBack);
        llVolver = (LinearLayout) findViewById(R.id.llVolver);
        llShareOthers = (LinearLayout) findViewById(R.id.llShareOthers);

        llContenedorDetalle = (LinearLayout) findViewById(R.id.llContenedorDetalle);

        txtTitulo1 = (TextView) findViewById(R.id.txtTitulo1);
        txtTitulo2 = (TextView) findViewById(R.id.txtTitulo2);
        txtFecha  = (TextView) findViewById(R.id.txtFecha);
        txtContenido  = (TextView) findViewById(R.id.txtContenido);
        imgFoto  = (ImageView) findViewById(R.id.imgFoto);
        imgVideoClick = (ImageView) findViewById(R.id.imgVideoClick);

        // These extras are read outside the try block. If "from" is null, the first equals call
        // below throws inside the try and the screen stays unfilled.
        String txtNid = getIntent().getExtras().getString("nid");
        String txtFrom = getIntent().getExtras().getString("from");
        JSONArray ja = null;
        youTubeView = (LinearLayout) findViewById(R.id.youtube_view);
        vVmp4 = (VideoView) findViewById(R.id.vVmp4);


        try {

            // This branch runs asynchronously. The code below keeps going with whatever
            // arrNoticias holds right now. On a cold start that may be null, the loop then throws,
            // the catch swallows it, and the screen stays empty until the reply triggers recreate.
            if (txtFrom.equals("notificaciones")){

                esnotificacion = true;

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.GET, Constant.HomeUrlListado, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    // The old and new lists are compared as JSON text. recreate
                                    // reruns onCreate, which sends this request again, so
                                    // rebuilding only on a change is what stops an endless reload
                                    // loop.
                                    JSONArray anterior = Config.getInstance().arrNoticias;
                                    Config.getInstance().arrNoticias = jsonObject.getJSONArray("datos");
                                    // The screen was built from the news held before this answer
                                    // (none on a cold start, or older ones): build it again.
                                    if (anterior == null || !anterior.toString().equals(Config.getInstance().arrNoticias.toString())) recreate();
                                }catch (Exception e){

                                }
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On any network error the user can only confirm. That restarts
                                // from SplashActivity and closes this screen.
                                new AlertDialog.Builder(detalle_noticia.this).setMessage(R.string.sin_conexion)
                                        .setNeutralButton(R.string.boton_aceptar, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogo1, int id) {
                                                Intent intent = new Intent(detalle_noticia.this, SplashActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }).show();
                            }
                        });

                // Queued on the shared Volley queue that the Config singleton owns.
                Config.getInstance().addToRequestQueue(jsonObjectRequest);
            }

            // "pastillas" reads arrPastillas and "loultimo" reads arrCalendario. Every other
            // source, "notificaciones" included, reads arrNoticias.
            if(txtFrom.equals("pastillas")){
                ja = Config.getInstance().arrPastillas;
            }else{

                if (txtFrom.equals("loultimo")){
                    ja = Config.getInstance().arrCalendario;
                }else{
                    ja = Config.getInstance().arrNoticias;
                }
            }


            // There is no break, so every entry whose nid matches is rendered and each one appends
            // its own views.
            for (int i=0; i <= ja.length()-1; i++) {

                JSONObject jsonObjectDato = ja.getJSONObject(i);
                if(jsonObjectDato.getString("nid").equals(txtNid)){


                    //OBTENIENDO INFORMACION COMUN
                    txtTitulo1.setText(jsonObjectDato.getString("title"));
                    // The long date comes from obtieneFechaLarga. A malformed month there aborts
                    // the rest of this screen through the outer catch.
                    txtFecha.setText(obtieneFechaLarga(jsonObjectDato.getString("date")));

                    //DETERMINA SI RECUPERA INFORMACION DE NOTICIA O DE GALERIA.

                    String tipo = jsonObjectDato.getString("type");

                    //NOTCIA
                    if (tipo.equals("noticia")) {

                        JSONObject jsonObjectNoticia = jsonObjectDato.getJSONObject("noticia");

                        txtTitulo2.setText(jsonObjectNoticia.getString("resumen")) ;


                        String TmpCadena = jsonObjectNoticia.getString("cuerpo");

                        // Removes the link marker only when CR, LF and a tab come before it. A
                        // bare marker stays in the text.
                        TmpCadena = TmpCadena.replace("\r\n\t##ENLACE##","");


                        // The body is consumed left to right. Each pass renders the text before
                        // the next blockquote and then handles that block, so embeds appear in
                        // place between paragraphs.
                        if (TmpCadena.contains("<blockquote ")){
                            //CUANDO EXISTEN ETIQUETAS SOCIALES

                            while (TmpCadena.contains("<blockquote ")){



                                // Text up to the first "<blockquote " becomes its own TextView,
                                // added before the embed it precedes.
                                String tmpCadenaBloque = TmpCadena.substring(0,TmpCadena.indexOf("<blockquote "));
                                TextView tv1 = new TextView(this);
                                tv1.setText(Html.fromHtml(tmpCadenaBloque));
                                llContenedorDetalle.addView(tv1);


                                int resBusq = TmpCadena.indexOf("<blockquote ");
                                // Adding 12, the length of "/blockquote>", keeps the closing
                                // marker in the block. If the block starts at 40 and
                                // "/blockquote>" is found at 200, the pivot covers characters 40
                                // to 211.
                                String tmpCadPivot = TmpCadena.substring(resBusq,TmpCadena.indexOf("/blockquote>")+12);

                                String tmpCadPivotAUX = tmpCadPivot;


                                // Drops the text already rendered, so the string now starts at the
                                // blockquote.
                                TmpCadena =  TmpCadena.substring(TmpCadena.indexOf("<blockquote "));



                                // Each anchor in the block is examined and then removed from the
                                // pivot, which is what lets this inner loop end.
                                while (tmpCadPivot.contains("<a href")){


                                    // Adding 4, the length of "</a>", spans from the first "<a
                                    // href" to the end of the first closing anchor.
                                    String tmpHref = tmpCadPivot.substring(tmpCadPivot.indexOf("<a href"),tmpCadPivot.indexOf("</a>")+4) ;

                                    // The whole blockquote plus Instagram's embed script is loaded
                                    // into a JavaScript-enabled WebView. A block with several
                                    // Instagram anchors gets one WebView per anchor.
                                    if (tmpHref.contains("/www.instagram.com/")){

                                        String strInstagramHtml = tmpCadPivot + "<script async defer src=\"http://platform.instagram.com/en_US/embeds.js\"></script>";


                                        WebView webView = new WebView(this);
                                        webView.setVerticalScrollBarEnabled(false);
                                        webView.setHorizontalScrollBarEnabled(false);

                                        webView.getSettings().setJavaScriptEnabled(true);

                                        // Links without a host load inside the view. Links with a
                                        // host return true, so they are neither loaded here nor
                                        // opened anywhere else.
                                        webView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                                Uri uri = Uri.parse(url);
                                                if( uri.getHost() == null){
                                                    view.loadUrl(url);
                                                    return false;
                                                }

                                                return true;
                                            }
                                        });
                                        // The block is wrapped in a minimal HTML page and given as
                                        // inline data rather than a URL.
                                        webView.loadData("<html><body>"+strInstagramHtml+"</body></html>", "text/html", "utf-8");
                                        llContenedorDetalle.addView(webView);

                                    }

                                    // The tweet id lies between "/status/" (8 characters) and the
                                    // closing quote of the href: "…/status/123\">" gives "123".
                                    if (tmpHref.contains("/status")){


                                        String strTweetsid = tmpHref.substring(tmpHref.indexOf("/status/")+8,tmpHref.indexOf("\">"));


                                        // An empty placeholder tagged with the id is added now to
                                        // hold the tweet's position. The tweet itself arrives
                                        // later through the callback.
                                        VistaAuxiliarPersonalizadaTWITTER vistaAuxiliarPersonalizadaTWITTER = new VistaAuxiliarPersonalizadaTWITTER(this);
                                        vistaAuxiliarPersonalizadaTWITTER.setTwitterID(strTweetsid);

                                        llContenedorDetalle.addView(vistaAuxiliarPersonalizadaTWITTER);

                                        // A non-numeric id makes parseLong throw, which ends the
                                        // rendering through the outer catch.
                                        TweetUtils.loadTweet(Long.parseLong(strTweetsid), new com.twitter.sdk.android.core.Callback<Tweet>() {
                                               @Override
                                               public void success(Result<Tweet> result) {

                                                   TweetView tweetView = new TweetView(detalle_noticia.this,result.data);

                                                   // Placeholders are found by scanning the container
                                                   // and matching the tweet's numeric id, turned into
                                                   // text, against the stored id. Callbacks can
                                                   // therefore return in any order.
                                                   final int count = llContenedorDetalle.getChildCount();
                                                   for(int i=0;i<count;i++){

                                                       if (llContenedorDetalle.getChildAt(i) instanceof VistaAuxiliarPersonalizadaTWITTER) {
                                                           VistaAuxiliarPersonalizadaTWITTER nextChild = (VistaAuxiliarPersonalizadaTWITTER) llContenedorDetalle.getChildAt(i);

                                                           if(String.valueOf(result.data.id).equals(nextChild.twitterID())) {
                                                               nextChild.addView(tweetView);
                                                           }
                                                       }

                                                   }

                                               }

                                               @Override
                                               public void failure(TwitterException exception) {
                                                   // On failure only a log line is written, and the
                                                   // placeholder stays empty.
                                                   Log.d("TwitterKit", "Load Tweet failure", exception.getCause());
                                               }
                                           });
                                    }

                                    //quitamos los a href
                                    tmpCadPivot = tmpCadPivot.replace(tmpHref ,"");

                                }

                                // quitamos los blockquotes para que no los reescriba.
                                TmpCadena = TmpCadena.replace(tmpCadPivotAUX ,"");

                            }

                            // El texto que sigue al ultimo bloque
                            TextView tvFin = new TextView(this);
                            // Whatever follows the last blockquote is rendered last.
                            tvFin.setText(Html.fromHtml(TmpCadena));
                            llContenedorDetalle.addView(tvFin);



                        }else{
                            // With no embeds, the whole body goes into the fixed content view,
                            // which starts hidden.
                            txtContenido.setText(Html.fromHtml(TmpCadena));
                            txtContenido.setVisibility(View.VISIBLE);
                        }

                        // Read after the body is rendered, so an exception above leaves the share
                        // link null.
                        url_detalle = jsonObjectNoticia.getString("url_detalle");


                        JSONObject jsonObjectFotoContenido = jsonObjectNoticia.getJSONObject("fotos_contenido");
                        JSONArray jlistFotos = jsonObjectFotoContenido.getJSONArray("list");
                        // Only the first photo is used. An empty list throws, and the outer catch
                        // then skips the video handling below.
                        JSONObject jlistFotosDetalle = jlistFotos.getJSONObject(0);
                        String imagen = jlistFotosDetalle.getString("image");

                        // An empty videoext means a photo only. Otherwise the photo is hidden and
                        // the link decides between mp4 and YouTube.
                        final String videoExt = jsonObjectNoticia.getString("videoext");
                        if (videoExt.equals("")){
                            youTubeView.setVisibility(View.GONE);
                            DownloadImageFromInternet imageLoader = new DownloadImageFromInternet(imgFoto);
                            imageLoader.execute(imagen);
                            imgFoto.setVisibility(View.VISIBLE);

                        }else {

                            imgFoto.setVisibility(View.GONE);

                            //CORROBORANDO QUE SE TRATE DE UN VIDEO YOUTUBE O MP4
                            // "watch?v=ID" or the short "youtu.be/ID"
                            ytVideoId = videoExt.indexOf("?v=") >= 0 ? videoExt.substring(videoExt.indexOf("?v=")+3) : videoExt.substring(videoExt.lastIndexOf("/")+1);

                            // Any ".mp4" after the first character counts. The full link replaces
                            // the parsed id, and playback waits for a tap on the play image.
                            if (videoExt.indexOf(".mp4")>0){

                                ytVideoId = jsonObjectNoticia.getString("videoext");
                                imgVideoClick.setVisibility(View.VISIBLE);
                                urlVideoToExport = ytVideoId;


                            }else{
                                // The id reaches the fragment through the "ytvideoID" argument.
                                // For "…watch?v=abc" the id starts 3 characters after "?v=",
                                // giving "abc".
                                youTubeView.setVisibility(View.VISIBLE);

                                Bundle defaultYTB= new Bundle();
                                defaultYTB.putString("ytvideoID", ytVideoId);

                                // Fragmento
                                YoutubeFragment yTBfragment = new YoutubeFragment();
                                yTBfragment.setArguments(defaultYTB);

                                // The fragment replaces the contents of the youtube_view container
                                // and is pushed on the back stack.
                                getSupportFragmentManager().beginTransaction().replace(R.id.youtube_view, yTBfragment).addToBackStack(null).commit();

                            }


                        }

                    }


                    //GALERIA FOTOS
                    if (tipo.equals("galeria_fotos")) {

                        // A gallery shows its introduction as subtitle and its summary, with the
                        // marker removed, as content, plus its first photo.
                        JSONObject jsonObjectNoticia = jsonObjectDato.getJSONObject("galeria_fotos");

                        txtTitulo2.setText(jsonObjectNoticia.getString("introduccion")) ;
                        txtContenido.setText( Html.fromHtml(jsonObjectNoticia.getString("resumen").replace("##ENLACE##","")) );
                        url_detalle = jsonObjectNoticia.getString("url_detalle");


                        JSONObject jsonObjectFotoContenido = jsonObjectNoticia.getJSONObject("fotos_contenido");
                        JSONArray jlistFotos = jsonObjectFotoContenido.getJSONArray("list");
                        JSONObject jlistFotosDetalle = jlistFotos.getJSONObject(0);
                        String imagen = jlistFotosDetalle.getString("image");

                        DownloadImageFromInternet imageLoader = new DownloadImageFromInternet(imgFoto);
                        imageLoader.execute(imagen);

                    }




                }
            }

        } catch (Exception e ){

        }

    }


    /**
     * The listeners are set on every resume and replace the earlier ones. They read url_detalle
     * and urlVideoToExport as they stand at click time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        llVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shares the detail link through the system chooser as plain text.
        llShareOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url_detalle);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });

        // This image is only visible for mp4 videos, so this path runs only after urlVideoToExport
        // was set.
        imgVideoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(detalle_noticia.this, MostrarVideoActivity.class);
                intent.putExtra("urlVideoToExport",urlVideoToExport);
                startActivity(intent);
            }
        });


    }

    /**
     * The default handling runs first and then finish always runs, so a single back press leaves
     * this screen even with the YouTube fragment on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // For notification launches, CLEAR_TOP brings an existing InicioActivity to the front and
        // clears the activities above it, so the user lands on the home screen.
        if (esnotificacion){
            Intent intent = new Intent (this, InicioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


        finish();
    }


}
