/*
 * Builds the home screen. onCreate sets up the toolbar, the drawer and its header from Config,
 * then queues two independent GETs on Config's Volley queue. The home feed response is stored in
 * Config.arrNoticias and turned into home_listado_elnace items, which LoUltimoAdapter shows in
 * gvListaEnlaces; a tap reads the hidden nid back from the cell and opens detalle_noticia. The
 * interactions response goes to grabarInteracciones, which merges it with the vote counts already
 * kept in Config.Interacciones and writes the result to CombatePrefs. The two responses may arrive
 * in either order, and each failed request shows its own toast.
 */
package pe.welvonor.combate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.welvonor.adapters.LoUltimoAdapter;
import pe.welvonor.application.Config;
import pe.welvonor.models.home_listado_elnace;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

/**
 * Home screen: the news and galleries of the home feed in a grid, and the navigation drawer. It
 * also saves the interactions (polls) with the votes already cast for each one.
 */
public class InicioActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These widgets live in the drawer's header view, so they are looked up through getHeaderView
     * and not in the activity layout.
     */
    private TextView txtFBfName;
    private LinearLayout llCabNav;
    private TextView txtCambioEquipo;
    private CircleImageView profile_image;
    private ImageView imgAlentar;

    /**
     * The grid gets its adapter only after the whole feed has parsed, so until then it shows no
     * cells.
     */
    private GridView gvListaEnlaces;
    private LoUltimoAdapter adapter;
    /**
     * Filled by the feed response and handed to LoUltimoAdapter, which keeps this same list and
     * reads it for getCount and getView.
     */
    private ArrayList<home_listado_elnace> listaEnlaces = new ArrayList<home_listado_elnace>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Only the custom abs_logocab view is shown in the bar; this call clears the title and
        // home display flags.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_logocab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Keeps the toolbar's drawer icon in step with whether the drawer is open.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the drawer's first header, the parent of every header widget below.
        View v = navigationView.getHeaderView(0);
        llCabNav   = (LinearLayout)   v.findViewById(R.id.llCabNav);
        profile_image    = (CircleImageView) v.findViewById(R.id.profile_image);

        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));

        // A recycled placeholder reports zero bytes, so a positive count means the real picture is
        // already held in Config and no download is needed.
        if(Config.getInstance().FBprofilePicBMP.getByteCount()>0){
            profile_image.setImageBitmap( Config.getInstance().FBprofilePicBMP  );
        }else {
            // Otherwise the large picture for FBuid is requested from the Facebook Graph picture
            // endpoint and handed to DownloadImageFromInternetCircular for profile_image.
            new DownloadImageFromInternetCircular(profile_image).execute("https://graph.facebook.com/" + Config.getInstance().FBuid +  "/picture?type=large");
        }

        // Exactly VERDE selects the first color pair; every other value, the empty default too,
        // gets the second pair.
        if(Config.getInstance().Equipo.equals("VERDE")){
            llCabNav.setBackgroundColor(Color.parseColor("#29A063"));
            navigationView.setBackgroundColor(Color.parseColor("#33C87D"));
        }else{
            llCabNav.setBackgroundColor(Color.parseColor("#B22027"));
            navigationView.setBackgroundColor(Color.parseColor("#DF2931"));
        }

        txtFBfName = (TextView) v.findViewById(R.id.txtFBfName);
        // With the empty default FBfName the text is just HOLA followed by a space.
        txtFBfName.setText("HOLA "+ Config.getInstance().FBfName);

        imgAlentar = (ImageView) v.findViewById(R.id.imgAlentar);
        imgAlentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(   InicioActivity.this     , PantallaEquipoActivity.class  );
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // No finish here, so Back from the team screen returns home.
                startActivity(i);
            }
        });

        txtCambioEquipo = (TextView) v.findViewById(R.id.txtCambioEquipo);
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(   InicioActivity.this     , SeleccionaEquipoActivity.class  );
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Choosing another team also finishes home, so Back from the picker does not
                // return here.
                finish();
            }
        });

        // Looked up before the requests are queued, so it already exists when a response listener
        // sets its adapter.
        gvListaEnlaces = (GridView)findViewById(R.id.gvListaEnlaces);

        //Cargo desde la URL
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest
                        (
                                Request.Method.GET,
                                Constant.HomeUrlListado ,
                                null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // detalle_noticia reads this array for "from" inicio.
                                            Config.getInstance().arrNoticias  = response.getJSONArray("datos");
                                            // arrNoticias is assigned before the loop, so it holds
                                            // the whole datos array even if building the grid
                                            // fails on a later item.
                                            JSONArray ja = Config.getInstance().arrNoticias;
                                            // Visits each index from 0 to length minus 1; an empty
                                            // datos leaves the list empty, and an adapter with no
                                            // cells is still set.
                                            for (int i = 0; i <= ja.length() - 1; i++) {
                                                JSONObject jresp1 = ja.getJSONObject(i);
                                                // getString throws when a key is missing, and any
                                                // throw here or below ends the whole loop through
                                                // the outer catch.
                                                String snid = jresp1.getString("nid");
                                                String resumen = jresp1.getString("title");
                                                String tipo = jresp1.getString("type");
                                                // Starts false for each item; only a noticia can
                                                // turn it true, so gallery cells never show the
                                                // VIDEO mark.
                                                Boolean tVideo = false;
                                                if (tipo.equals("noticia")) {
                                                    JSONObject n = jresp1.getJSONObject("noticia");
                                                    String vE = n.getString("videoext");
                                                    // Blank after trimming means no video: a videoext of
                                                    // three spaces gives false, any other text gives
                                                    // true.
                                                    if( vE.trim().equals("")){
                                                        tVideo = false;
                                                    }else{
                                                        tVideo = true;
                                                    }
                                                    JSONObject fc = n.getJSONObject("fotos_contenido");
                                                    JSONArray jlist = fc.getJSONArray("list");
                                                    // Only the first photo of fotos_contenido.list
                                                    // supplies the cell image; an empty list throws and
                                                    // stops the loop.
                                                    JSONObject jl = jlist.getJSONObject(0);
                                                    String imagen = jl.getString("image_movil");
                                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen,tipo,tVideo));
                                                }

                                                // A type other than noticia or galeria_fotos matches
                                                // neither branch and adds no cell, so the grid can
                                                // hold fewer cells than datos has entries.
                                                if (tipo.equals("galeria_fotos")) {
                                                    JSONObject n = jresp1.getJSONObject("galeria_fotos");
                                                    JSONObject fc = n.getJSONObject("fotos_contenido");
                                                    JSONArray jlist = fc.getJSONArray("list");
                                                    JSONObject jl = jlist.getJSONObject(0);
                                                    String imagen = jl.getString("image_movil");
                                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen, tipo,tVideo));
                                                }
                                            }

                                            // Reached only when every item has parsed; any
                                            // exception above jumps to the catch, and this
                                            // instance's grid never gets an adapter.
                                            adapter = new LoUltimoAdapter(getApplicationContext(),listaEnlaces);
                                            gvListaEnlaces.setAdapter(adapter);
                                        } catch (Exception e) {

                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(  getApplicationContext(), R.string.sin_conexion ,Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
        // Queued right after the feed request; the two are independent and neither waits for the
        // other's response.
        Config.getInstance().addToRequestQueue(jsonObjectRequest);

        //Interacciones: se guardan con los votos ya emitidos
        JsonObjectRequest jsonObjectRequestInt =
                new JsonObjectRequest
                        (
                                Request.Method.GET,
                                Constant.Interacciones ,
                                null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // If datos.interaccion is missing or a question lacks
                                            // pregunta.nid, the exception ends here, and Config
                                            // and CombatePrefs keep their previous interactions.
                                            grabarInteracciones(response.getJSONObject("datos").getJSONArray("interaccion"));
                                        } catch (Exception e) {

                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // This is the same message as the feed's error listener,
                                        // so when both requests fail the toast appears twice.
                                        Toast.makeText(  getApplicationContext(), R.string.sin_conexion ,Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
        Config.getInstance().addToRequestQueue(jsonObjectRequestInt);

        // Set before either response arrives; taps only reach it once the feed listener has given
        // the grid an adapter.
        gvListaEnlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // detalle_noticia shows both noticia and galeria_fotos items.
                String txtNid =  ((TextView) view.findViewById(R.id.txtNid)).getText().toString();
                Intent amp = new Intent(   InicioActivity.this    , detalle_noticia.class  );
                // The nid comes from the text of the tapped cell's hidden txtNid, which
                // LoUltimoAdapter filled, not from listaEnlaces by position.
                amp.putExtra("nid" , txtNid  );
                amp.putExtra("from" , "inicio"  );
                startActivity(amp);
            }
        });

    } //**oncreate

    /**
     * Saves {"datos":[{"nid":..,"actual_votos":..}]}, one entry for each question, in Config and
     * in CombatePrefs. A nid already saved keeps its actual_votos; a new one starts at 0.
     */
    private void grabarInteracciones(JSONArray jsonInteraccion) throws Exception {
        // Starts empty so that when Interacciones is blank or unparsable every question starts at
        // 0 votes.
        JSONArray jsInteracOldArr = new JSONArray();
        try {
            // The JSONObject constructor throws on Config's empty default string, and the catch
            // below keeps the empty array.
            jsInteracOldArr = new JSONObject(Config.getInstance().Interacciones).getJSONArray("datos");
        } catch (Exception e) {
        }

        JSONArray jsInteracNewArr = new JSONArray();
        // One output entry for each incoming question, in response order; saved nids that are not
        // in the response are dropped.
        for (int i = 0; i < jsonInteraccion.length(); i++) {
            String nid = jsonInteraccion.getJSONObject(i).getJSONObject("pregunta").getString("nid");
            // Held as Object so a saved count is copied back with the same JSON type it was stored
            // with.
            Object actualVotos = 0;
            // The inner loop does not stop at a match, so when a saved nid appears twice the later
            // entry's count wins.
            for (int j = 0; j < jsInteracOldArr.length(); j++) {
                JSONObject jsInteracOldObj = jsInteracOldArr.getJSONObject(j);
                // Example: saved datos [{nid 5, actual_votos 2}] with incoming questions 5 and 7
                // produces [{5, 2}, {7, 0}].
                if (jsInteracOldObj.getString("nid").equals(nid)) {
                    actualVotos = jsInteracOldObj.get("actual_votos");
                }
            }
            JSONObject jsInteracNewObj = new JSONObject();
            jsInteracNewObj.put("nid", nid);
            jsInteracNewObj.put("actual_votos", actualVotos);
            jsInteracNewArr.put(jsInteracNewObj);
        }
        // Wrapped as {"datos": [...]} because the next call reads the saved string back through
        // getJSONArray("datos").
        JSONObject jsInteracciones = new JSONObject();
        jsInteracciones.put("datos", jsInteracNewArr);

        // The in-memory copy is replaced first, and the same string is then stored in CombatePrefs
        // under Interacciones.
        Config.getInstance().Interacciones = jsInteracciones.toString();
        SharedPreferences settings = getSharedPreferences("CombatePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Interacciones", Config.getInstance().Interacciones);
        // commit writes synchronously on the calling thread, here the main thread running the
        // Volley callback, and returns only when the write is done.
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer shut does it leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.el_programa, menu);
        // Returning true lets the el_programa menu show in the bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed here with no action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The home screen stays on the back stack below the screen it opens.
        if (id == R.id.nav_inicio) {

        } else if (id == R.id.nav_loultimo) {
            // Inicio needs no branch body because it is this screen; for every target CLEAR_TOP
            // reuses an existing instance and removes the screens above it.
            Intent i = new Intent(   InicioActivity.this     , LoUltimo.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_video) {
            Intent i = new Intent(   InicioActivity.this     , Video.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_fotos) {
            Intent i = new Intent(   InicioActivity.this     , FotoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_elprograma) {
            Intent i = new Intent(   InicioActivity.this     , ElProgramaActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_interacciones) {
            Intent i = new Intent(   InicioActivity.this     , VotacionesActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_envivo) {
            Intent i = new Intent(   InicioActivity.this     , EnVivoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_backstage) {
            Intent i = new Intent(   InicioActivity.this     , BackStageActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // Every path, the empty Inicio branch included, closes the drawer; returning true shows
        // the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
