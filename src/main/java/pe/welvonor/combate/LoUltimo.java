/*
 * Shows the latest news and photo-gallery items in a grid and can reload it with the items for a
 * date picked by the user, inside a navigation drawer colored by the team stored in Config.
 * onCreate builds the drawer header and sends the first GET; its listener fills listaEnlaces,
 * builds a LoUltimoAdapter on it and sizes the grid with estableceAlturaGV. onResume wires the
 * grid taps and the two buttons: bntCalendario swaps the grid for the date picker, and bntBuscar
 * calls cargarFecha, which clears the list, loads that day's items and swaps the views back. Grid
 * sizing retries through handler and runnable until the grid has children, and onPause cancels any
 * pending retry.
 */
package pe.welvonor.combate;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.welvonor.adapters.LoUltimoAdapter;
import pe.welvonor.application.Config;
import pe.welvonor.models.home_listado_elnace;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

/**
 * Also serves as its own drawer listener, so onNavigationItemSelected handles the menu taps.
 */
public class LoUltimo extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private TextView txtFBfName;
    private LinearLayout llCabNav;
    private TextView txtCambioEquipo;
    private CircleImageView profile_image;
    private ImageView imgAlentar;

    private GridView gvListaEnlaces;
    private LoUltimoAdapter adapter;
    /**
     * The adapter is built on this same list instance, and cargarFecha clears it before each date
     * load, so a search never appends to the previous results.
     */
    private ArrayList<home_listado_elnace> listaEnlaces = new ArrayList<home_listado_elnace>();

    private Button bntCalendario;
    private Button bntBuscar;
    private DatePicker dpResult;

    /**
     * The last date sent to cargarFecha, as year-month-day with no zero padding.
     */
    private String FechaBuscar = "";

    /**
     * Retries estableceAlturaGV; one retry at most is pending, and onPause drops it.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            estableceAlturaGV();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lo_ultimo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the toolbar title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header views live in the navigation header, so they have to be looked up from the
        // header view and not from the activity layout.
        View v = navigationView.getHeaderView(0);
        llCabNav   = (LinearLayout)   v.findViewById(R.id.llCabNav);
        profile_image    = (CircleImageView) v.findViewById(R.id.profile_image);

        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));

        // If the cached profile bitmap holds any bytes it is shown directly; otherwise the large
        // picture for FBuid is downloaded into the circular view in the background.
        if(Config.getInstance().FBprofilePicBMP.getByteCount()>0){
            profile_image.setImageBitmap( Config.getInstance().FBprofilePicBMP  );
        }else {
            new DownloadImageFromInternetCircular(profile_image).execute("https://graph.facebook.com/" + Config.getInstance().FBuid +  "/picture?type=large");
        }



        // VERDE selects one pair of header and drawer colors; any other value, ROJO included,
        // selects the other pair.
        if(Config.getInstance().Equipo.equals("VERDE")){
            llCabNav.setBackgroundColor(Color.parseColor("#29A063"));
            navigationView.setBackgroundColor(Color.parseColor("#33C87D"));
        }else{
            llCabNav.setBackgroundColor(Color.parseColor("#B22027"));
            navigationView.setBackgroundColor(Color.parseColor("#DF2931"));
        }

        txtFBfName = (TextView) v.findViewById(R.id.txtFBfName);
        txtFBfName.setText("HOLA "+ Config.getInstance().FBfName);

        imgAlentar = (ImageView) v.findViewById(R.id.imgAlentar);
        // Opens the team screen without finishing, so Back comes back to this list.
        imgAlentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(   LoUltimo.this     , PantallaEquipoActivity.class  );
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        txtCambioEquipo = (TextView) v.findViewById(R.id.txtCambioEquipo);
        // Finishes this screen after opening team selection, so the colors chosen in onCreate are
        // computed again the next time it is created.
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(   LoUltimo.this     , SeleccionaEquipoActivity.class  );
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        gvListaEnlaces = (GridView)findViewById(R.id.gvListaEnlaces);

        bntCalendario = (Button)findViewById(R.id.bntCalendario);
        bntBuscar     = (Button)findViewById(R.id.bntBuscar);
        dpResult      = (DatePicker) findViewById(R.id.dpResult);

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
                                            // The raw datos array is kept in the Config singleton
                                            // as arrCalendario, which onBackPressed clears.
                                            Config.getInstance().arrCalendario  = response.getJSONArray("datos");
                                            JSONArray ja = Config.getInstance().arrCalendario;
                                            // Only items of type noticia or galeria_fotos become
                                            // grid entries; other types are skipped. A missing key
                                            // or an empty photo list throws and jumps to the
                                            // catch, so no adapter is set and the grid stays empty
                                            // for the whole response.
                                            for (int i = 0; i <= ja.length() - 1; i++) {
                                                JSONObject jresp1 = ja.getJSONObject(i);
                                                String snid = jresp1.getString("nid");
                                                String resumen = jresp1.getString("title");
                                                String tipo = jresp1.getString("type");
                                                // Only news items can be flagged as video: the flag
                                                // is true when videoext is not blank after trimming.
                                                // Gallery items always carry false.
                                                Boolean tVideo = false;
                                                if (tipo.equals("noticia")) {
                                                    JSONObject n = jresp1.getJSONObject("noticia");
                                                    String vE = n.getString("videoext");
                                                    if( vE.trim().equals("")){
                                                        tVideo = false;
                                                    }else{
                                                        tVideo = true;
                                                    }
                                                    JSONObject fc = n.getJSONObject("fotos_contenido");
                                                    JSONArray jlist = fc.getJSONArray("list");
                                                    // The first photo in fotos_contenido supplies the
                                                    // thumbnail.
                                                    JSONObject jl = jlist.getJSONObject(0);
                                                    String imagen = jl.getString("image_movil");
                                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen,tipo,tVideo));
                                                }

                                                if (tipo.equals("galeria_fotos")) {
                                                    JSONObject n = jresp1.getJSONObject("galeria_fotos");
                                                    JSONObject fc = n.getJSONObject("fotos_contenido");
                                                    JSONArray jlist = fc.getJSONArray("list");
                                                    JSONObject jl = jlist.getJSONObject(0);
                                                    String imagen = jl.getString("image_movil");
                                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen, tipo,tVideo));
                                                }
                                            }

                                            // The adapter is built only after the whole array has
                                            // parsed.
                                            adapter = new LoUltimoAdapter(getApplicationContext(),listaEnlaces);
                                            gvListaEnlaces.setAdapter(adapter);
                                            // Sizes the grid now, or schedules a retry if its rows
                                            // are not laid out yet.
                                            estableceAlturaGV();
                                        } catch (Exception e) {

                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network error leaves the list and grid as they were
                                        // and only shows a toast.
                                        Toast.makeText(  getApplicationContext(), R.string.sin_conexion ,Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
        // The request runs asynchronously; onCreate finishes before either listener is called.
        Config.getInstance().addToRequestQueue(jsonObjectRequest);


        Calendar cal=Calendar.getInstance();
        // The picker starts on today's date. No change listener is set, so the date is read only
        // when bntBuscar is pressed.
        dpResult.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),null);

    } //**oncreate

    @Override
    protected void onResume(){
        super.onResume();

        // The listeners are set again on every resume, each time replacing the previous ones. The
        // tap reads nid and type from the txtNid and txtTipo views inside the tapped cell, not
        // from listaEnlaces.
        gvListaEnlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final String txtNid =  ((TextView) view.findViewById(R.id.txtNid)).getText().toString();
                String txtTipoTmp = ((TextView) view.findViewById(R.id.txtTipo )).getText().toString();
                // A gallery first loads all galleries into Config.arrFotos and opens the detail
                // screen only after that succeeds; on a failure no screen opens.
                if( txtTipoTmp.equals("galeria_fotos")){
                    //GALERIAS DE FOTOS
                    //Cargo desde la URL
                    JsonObjectRequest jsonObjectRequest =
                            new JsonObjectRequest
                                    (
                                            Request.Method.GET,
                                            Constant.GaleriasFotos ,
                                            null,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        // If the response has no datos array the catch
                                                        // swallows the failure and no screen opens.
                                                        Config.getInstance().arrFotos   = response.getJSONArray("datos");
                                                        Intent amp = new Intent(   LoUltimo.this    , FotoDetallActivity.class  );
                                                        amp.putExtra("nid" , txtNid  );
                                                        startActivity(amp);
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
                    Config.getInstance().addToRequestQueue(jsonObjectRequest);



                }else{
                    //Paso a la pantalla de detalle de las noticias
                    Intent amp = new Intent(   LoUltimo.this    , detalle_noticia.class  );
                    // Any other type opens the news detail, with from set to loultimo.
                    amp.putExtra("nid" , txtNid  );
                    amp.putExtra("from" , "loultimo"  );
                    startActivity(amp);
                }
            }
        });


        bntCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the date picker and the search button in place of the grid. The adapter is
                // detached, but listaEnlaces keeps its items until cargarFecha clears it.
                bntCalendario.setVisibility(View.GONE);
                dpResult.setVisibility(View.VISIBLE);
                bntBuscar.setVisibility(View.VISIBLE);
                gvListaEnlaces.setAdapter(null);
                adapter = null;
                gvListaEnlaces.setVisibility(View.GONE);
            }
        });

        bntBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, hence the plus one; for example a month index of 2
                // and day 5 become "-3-5" after the year.
                FechaBuscar =  String.valueOf(dpResult.getYear())+"-"+String.valueOf(dpResult.getMonth()+1)+"-"+String.valueOf(dpResult.getDayOfMonth());
                cargarFecha(FechaBuscar);
            }
        });

        // Resizes on every return to the screen, which also restarts the retry that onPause
        // cancelled.
        estableceAlturaGV();

    } //**onresume

    @Override
    protected void onPause() {
        super.onPause();
        // onResume sizes the grid again, and retries from there.
        handler.removeCallbacks(runnable);
    }


    /**
     * Makes the grid tall enough to show every row, assuming two columns. While the grid has no
     * children it reschedules itself every 3 seconds as long as the screen is shown.
     */
    private void estableceAlturaGV(){
      // getChildCount counts only the cells laid out so far, which is 0 until the grid has drawn
      // its rows.
      int size =  gvListaEnlaces.getChildCount();
        if(size > 0) {
            for (int y = 0; y < size; y++) {
                ViewGroup gridChild = (ViewGroup) gvListaEnlaces.getChildAt(y);
                // The loop stops at the first match. If no child matches, the height is left
                // unchanged and no retry is scheduled.
                if (gridChild.getChildAt(y) instanceof LinearLayout) {
                    ViewGroup.LayoutParams params = gvListaEnlaces.getLayoutParams();
                    // Rows are the item count halved and rounded up, times the cell height. For
                    // example, 7 items give 4 rows, and a 200 px cell gives a height of 800 px.
                    params.height = ((adapter.getCount() + 1) / 2) * gridChild.getChildAt(y).getHeight();
                    gvListaEnlaces.setLayoutParams(params);
                    return;
                }
            }
        }else{
            // La grilla aun no tiene hijos: se vuelve a intentar en 3 segundos
            // The Handler uses the main looper, so the retry runs on the UI thread where views can
            // be touched.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 3000);
        }

    }

    /**
     * Loads the items for one date into the grid. On success it puts back the grid and hides the
     * picker. On a parse failure or a network error the picker stays visible so the user can pick
     * again.
     */
    private void cargarFecha(String fecha){
        listaEnlaces.clear();
        // The date string is appended straight onto the base URL.
        String CadenaUrl = Constant.NoticiasxFecha+fecha;
        //Cargo desde la URL
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest
                        (
                                Request.Method.GET,
                                CadenaUrl ,
                                null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            Config.getInstance().arrCalendario  = response.getJSONArray("datos");
                                            JSONArray ja = Config.getInstance().arrCalendario;
                                            for (int i = 0; i <= ja.length() - 1; i++) {
                                                JSONObject jresp1 = ja.getJSONObject(i);
                                                String snid = jresp1.getString("nid");
                                                String resumen = jresp1.getString("title");
                                                String tipo = jresp1.getString("type");
                                                Boolean tVideo = false;

                                                if (tipo.equals("noticia")) {
                                                    JSONObject n = jresp1.getJSONObject("noticia");
                                                    String vE = n.getString("videoext");
                                                    if( vE.trim().equals("")){
                                                        tVideo = false;
                                                    }else{
                                                        tVideo = true;
                                                    }
                                                    JSONObject fc = n.getJSONObject("fotos_contenido");
                                                    JSONArray jlist = fc.getJSONArray("list");
                                                    JSONObject jl = jlist.getJSONObject(0);
                                                    String imagen = jl.getString("image_movil");
                                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen,tipo,tVideo));
                                                }

                                                if (tipo.equals("galeria_fotos")) {
                                                    JSONObject n = jresp1.getJSONObject("galeria_fotos");
                                                    JSONObject fc = n.getJSONObject("fotos_contenido");
                                                    JSONArray jlist = fc.getJSONArray("list");
                                                    JSONObject jl = jlist.getJSONObject(0);
                                                    String imagen = jl.getString("image_movil");
                                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen, tipo,tVideo));
                                                }

                                            }

                                            // A new adapter is built on the refilled list for
                                            // every search.
                                            adapter = new LoUltimoAdapter(getApplicationContext(),listaEnlaces);
                                            gvListaEnlaces.setAdapter(adapter);

                                            // The views go back to grid mode only after the whole
                                            // response has parsed.
                                            bntCalendario.setVisibility(View.VISIBLE);
                                            dpResult.setVisibility(View.GONE);
                                            bntBuscar.setVisibility(View.GONE);
                                            gvListaEnlaces.setVisibility(View.VISIBLE);

                                        } catch (Exception e) {
                                            // This message also covers a missing datos array or a
                                            // malformed item; items parsed before the failure
                                            // remain in listaEnlaces but are not shown.
                                            Toast.makeText(getApplicationContext(), "No hay noticias en la fecha seleccionada", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                                ,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(  getApplicationContext(), R.string.sin_conexion ,Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
        Config.getInstance().addToRequestQueue(jsonObjectRequest);
        // This runs before the response arrives. The grid was emptied by bntCalendario, so it
        // normally finds no children and schedules the 3-second retry, which sizes the grid once
        // the new adapter has laid out rows.
        estableceAlturaGV();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it clears Config.arrCalendario, returns to
        // InicioActivity with CLEAR_TOP and finishes this screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            Config.getInstance().arrCalendario = null;
            Intent i = new Intent(   LoUltimo.this     , InicioActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.el_programa, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Inicio, video and fotos finish this screen after starting theirs; the program, votes,
        // live and backstage entries leave it on the back stack; the loultimo entry does nothing
        // because this is that screen.
        if (id == R.id.nav_inicio) {
            Intent i = new Intent(   LoUltimo.this     , InicioActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_loultimo) {

        } else if (id == R.id.nav_video) {
            Intent i = new Intent(   LoUltimo.this     , Video.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_fotos) {
            Intent i = new Intent(   LoUltimo.this     , FotoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_elprograma) {
            Intent i = new Intent(   LoUltimo.this     , ElProgramaActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_interacciones) {
            Intent i = new Intent(   LoUltimo.this     , VotacionesActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_envivo) {
            Intent i = new Intent(   LoUltimo.this     , EnVivoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_backstage) {
            Intent i = new Intent(   LoUltimo.this     , BackStageActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // The drawer is closed whichever entry was tapped.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
