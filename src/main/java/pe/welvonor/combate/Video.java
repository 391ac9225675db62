/*
 * Builds a two-tab video screen with a navigation drawer: one tab lists news clips and the other
 * lists program episodes, each filled from its own JSON GET request sent through Volley. onCreate
 * sets up the toolbar, the drawer header (profile picture, team colors, greeting, links) and the
 * tabs, then queues both requests. Their callbacks parse each "datos" array into
 * home_listado_elnace lists and hand them to VideoAdapter grids. onResume attaches the click
 * handlers, which read a cell's nid and open a detail activity with that nid and a "from" tag. The
 * first program entry is shown on its own in a header block, not in the grid.
 */
package pe.welvonor.combate;

import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TabHost;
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

import pe.welvonor.adapters.VideoAdapter;
import pe.welvonor.application.Config;
import pe.welvonor.models.home_listado_elnace;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternet;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

public class Video extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private GridView gvListaEnlacesClips;
    private GridView gvListaEnlacesProgramas;
    private ScrollView llListadoPrograma;
    private LinearLayout llUltiPrograma;
    private VideoAdapter adapterClips;
    private VideoAdapter adapterProgramas;

    private static final int PROFILE_SETTING = 1;
    private static final int RECOVERY_REQUEST = 1;
    private boolean opened = false;

    /**
     * Filled only by the two response callbacks and never cleared, so each holds the single load
     * made when onCreate ran for this activity instance.
     */
    private ArrayList<home_listado_elnace> listaEnlaces = new ArrayList<>();
    private ArrayList<home_listado_elnace> listaEnlacesProgramas = new ArrayList<>();

    private CircleImageView profile_image;
    private TabHost tabHost;
    /**
     * Index of the tab last tapped, written by the tab click handlers in onResume; starts at 0,
     * the CLIPS tab.
     */
    private Integer tabActual = 0;
    private ImageView imgAlentar, imgVideo0;
    private LinearLayout imgAnuncio, llCabNav;
    private TextView txtFBfName, txtCambioEquipo, txtNid0, txtVid0Tit, txtVid0Res;
    private TextView txtNot0Tit, txtTipo0, txtPastTitulo, txtPastResumen;
    private ImageView imgNot0;
    /**
     * Only the program grid handler changes these, setting esDetalleProg true and esDetalleClip
     * false; the clip handler leaves both as they are.
     */
    private boolean esDetalleClip = false, esDetalleProg = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the toolbar shows
        // just the custom logo view inflated on the next line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_logocab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle must be registered as the drawer listener before syncState so the toolbar
        // icon follows the drawer's open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //SECCION DEL DRAWER
        View v = navigationView.getHeaderView(0);
        // The drawer header views live in the NavigationView's first header, not in the activity
        // layout, so they are looked up on v rather than through findViewById on the activity.
        llCabNav=(LinearLayout) v.findViewById(R.id.llCabNav);

        profile_image = (CircleImageView)v.findViewById(R.id.profile_image);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));

        //**************** -- SE SETEA EL BITMAP DE FACEBOOK -- **********************************
        if (Config.getInstance().FBprofilePicBMP.getByteCount() > 0) {
            // A cached bitmap with a non-zero byte count is reused as it is, with no network call.
            profile_image.setImageBitmap(Config.getInstance().FBprofilePicBMP);
        } else {
            // Otherwise the large profile picture is fetched asynchronously from the Graph picture
            // URL built from the stored user id and drawn into the circular view.
            new DownloadImageFromInternetCircular(profile_image)
                    .execute("https://graph.facebook.com/" +
                            Config.getInstance().FBuid + "/picture?type=large");
        }

        // Any team value other than "VERDE" falls to the red palette; in both cases the header
        // gets the darker shade and the drawer body the lighter one.
        if(Config.getInstance().Equipo.equals("VERDE")){
            llCabNav.setBackgroundColor(Color.parseColor("#29A063"));
            navigationView.setBackgroundColor(Color.parseColor("#33C87D"));
        }else{
            llCabNav.setBackgroundColor(Color.parseColor("#B22027"));
            navigationView.setBackgroundColor(Color.parseColor("#DF2931"));

        }

        txtFBfName = (TextView) v.findViewById(R.id.txtFBfName);
        txtFBfName.setText("HOLA "+Config.getInstance().FBfName);


        imgAlentar=(ImageView)v.findViewById(R.id.imgAlentar);
        imgAlentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Video.this, PantallaEquipoActivity.class);
                // With CLEAR_TOP, if PantallaEquipoActivity is already in the task, the activities
                // above it are closed and that instance is brought forward instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        txtCambioEquipo=(TextView)v.findViewById(R.id.txtCambioEquipo);
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Video.this, SeleccionaEquipoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // After a team change this screen is finished, so back navigation does not return
                // to it with the old team colors.
                finish();
            }
        });

        //SE DECLARAN LOS TABS QUE SE VAN A USAR********************************************************************************************
        tabHost = (TabHost)findViewById(R.id.tabHost);
        // setup() must run before any addTab on a TabHost found by id; without it, adding tabs
        // fails.
        tabHost.setup();

        //SE CREAN LAS PESTAÑAS
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("CLIPS");
        tabSpec.setContent(R.id.tabClips);
        tabSpec.setIndicator("CLIPS");
        tabHost.addTab(tabSpec);

        // Added second, so this tab is index 1 in the tab widget, the index the getChildAt(1)
        // click handler in onResume relies on.
        tabSpec = tabHost.newTabSpec("ELPROGRAMA");
        tabSpec.setContent(R.id.tabElPrograma);
        tabSpec.setIndicator("EL PROGRAMA");
        tabHost.addTab(tabSpec);

        // Colors the tabs once for the initial selection; later changes are recolored by the
        // listener set in onResume.
        EstablecerColorFontTabs();

        //SECCION CLIPS********************************************************
        gvListaEnlacesClips = (GridView)findViewById(R.id.gvListaEnlacesClips);
        imgVideo0=(ImageView)findViewById(R.id.imgVideo0);
        txtVid0Tit=(TextView)findViewById(R.id.txtVid0Tit);
        txtVid0Res=(TextView)findViewById(R.id.txtVid0Res);
        txtNid0 = (TextView)findViewById(R.id.txtNid0);

        //SECCION EL PROGRAMA
        gvListaEnlacesProgramas = (GridView)findViewById(R.id.gvListaEnlacesProgramas);
        llListadoPrograma = (ScrollView)findViewById(R.id.llListadoPrograma);
        llUltiPrograma = (LinearLayout)findViewById(R.id.llUltiPrograma);

        // Clips request: the callback runs on the main thread after the response arrives, and it
        // is independent of the programs request below, so the two may finish in either order.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Constant.VideoPastillas,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Integer i;
                            JSONObject jsonObjectDato;
                            JSONObject jsonObjectNoticia;

                            // The raw array is also kept on the Config singleton, so it stays
                            // reachable after this activity is gone.
                            Config.getInstance().arrPastillas = response.getJSONArray("datos");
                            JSONArray ja=Config.getInstance().arrPastillas;
                            // Equivalent to i < length; an empty array skips the loop and the grid
                            // gets an adapter over an empty list.
                            for(i = 0; i <= (ja.length()-1); i++) {
                                jsonObjectDato = ja.getJSONObject(i);

                                String snid =  jsonObjectDato.getString("nid");
                                String resumen = jsonObjectDato.getString("title");
                                String tipo = jsonObjectDato.getString("type");
                                String imagen = "";
                                Boolean tieneVideo = false;
                                if(tipo.equals("noticia")){
                                    jsonObjectNoticia = jsonObjectDato.getJSONObject("noticia");
                                    tieneVideo = (jsonObjectNoticia.getString("videoext").trim().equals("")) ? true : false;
                                    // Takes the "image_movil" of the first photo in
                                    // fotos_contenido; a missing key or an empty list throws,
                                    // which ends the loop and skips the adapter lines below,
                                    // leaving the grid without this load.
                                    imagen = jsonObjectNoticia.getJSONObject("fotos_contenido").getJSONArray("list").getJSONObject(0).getString("image_movil");
                                    // Entries of any other type are skipped, so for types
                                    // [noticia, otro, noticia] the grid shows two cells.
                                    listaEnlaces.add(new home_listado_elnace(snid, resumen, imagen, tipo, tieneVideo));
                                }
                            }
                            // The adapter is created only after the whole array is parsed, so
                            // nothing appears in the grid until then.
                            adapterClips = new VideoAdapter(getApplicationContext(),listaEnlaces);
                            gvListaEnlacesClips.setAdapter(adapterClips);
                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the sin_conexion toast is shown; the list stays
                // empty and no adapter is set.
                Toast.makeText(getApplicationContext(), R.string.sin_conexion, Toast.LENGTH_LONG).show();
            }
        });
        Config.getInstance().addToRequestQueue(jsonObjectRequest);

        //SECCION EL PROGRAMA
        JsonObjectRequest jsonObjectRequestProg = new JsonObjectRequest(Request.Method.GET,
                Constant.VideoProgramas,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Integer i;
                            JSONObject jsonObjectDato;
                            JSONObject jsonObjectNoticia;
                            JSONObject imagen0;

                            Config.getInstance().arrProgramas = response.getJSONArray("datos");
                            JSONArray ja=Config.getInstance().arrProgramas; //OBTENGO EL PRIMER VIDEO
                            // Entry 0 is used for the header block (nid, title, introduction,
                            // image), not for the grid; an empty array throws here, so nothing in
                            // this tab is filled.
                            JSONObject jsonObjectDato0 = ja.getJSONObject(0);

                            txtNid0.setText(jsonObjectDato0.getString("nid"));
                            txtVid0Tit.setText(jsonObjectDato0.getString("title"));

                            JSONObject galeriaVideos0 = jsonObjectDato0.getJSONObject("galeria_videos");
                            txtVid0Res.setText(galeriaVideos0.getString("introduccion"));

                            imagen0 = galeriaVideos0.getJSONObject("fotos_contenido").getJSONArray("list").getJSONObject(0);
                            // Looks up the same view held in imgVideo0 and loads the first photo's
                            // "image" into it asynchronously.
                            new DownloadImageFromInternet((ImageView) findViewById(R.id.imgVideo0)).execute(imagen0.getString("image"));

                            // Starts at 1 because entry 0 already fills the header; with five
                            // entries, indexes 1 to 4 are checked, giving at most four grid cells.
                            for(i = 1; i <= (ja.length()-1); i++) {
                                jsonObjectDato = ja.getJSONObject(i);

                                String snid =  jsonObjectDato.getString("nid");
                                String resumen = jsonObjectDato.getString("title");
                                String tipo = jsonObjectDato.getString("type");
                                String imagen = "";
                                Boolean tieneVideo = false;
                                // Only galeria_videos entries become cells, and tieneVideo stays
                                // false for every one of them.
                                if(tipo.equals("galeria_videos")){
                                    jsonObjectNoticia = jsonObjectDato.getJSONObject("galeria_videos");
                                    imagen = jsonObjectNoticia.getJSONObject("fotos_contenido").getJSONArray("list").getJSONObject(0).getString("image");
                                    listaEnlacesProgramas.add(new home_listado_elnace(snid, resumen, imagen, tipo, tieneVideo));
                                }
                            }
                            adapterProgramas = new VideoAdapter(getApplicationContext(),listaEnlacesProgramas);
                            gvListaEnlacesProgramas.setAdapter(adapterProgramas);
                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), R.string.sin_conexion, Toast.LENGTH_LONG).show();
            }
        });
        // Queued right after the clips request; neither waits for the other.
        Config.getInstance().addToRequestQueue(jsonObjectRequestProg);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to InicioActivity, clearing anything above it if it is already in the
        // task, and ends this screen instead of popping to the previous one.
        Intent intent = new Intent(Video.this, InicioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These listeners are set again on every resume; each call replaces the earlier listener
        // rather than adding another.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                EstablecerColorFontTabs();
            }
        });
        // A click listener on a tab view overrides TabHost's own tab switch, so the handler
        // switches the tab itself; setCurrentTab still fires onTabChanged, which recolors the
        // tabs.
        tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(0);
                tabActual = 0;
            }
        });
        tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(1);
                tabActual = 1;
            }
        });

        //CLICK EN VIDEO CLIP
        gvListaEnlacesClips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The nid is read back from the cell's txtNid view, so opening a detail depends on
                // that view holding the entry's nid.
                TextView txtNid = (TextView) view.findViewById(R.id.txtNid);
                String strNid = txtNid.getText().toString();
                Intent intent = new Intent(Video.this, detalle_noticia.class);
                intent.putExtra("nid", strNid);
                intent.putExtra("from", "pastillas");
                startActivity(intent);
            }
        });

        //CLICK EN PROGRAMAS
        gvListaEnlacesProgramas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView txtNid = (TextView) view.findViewById(R.id.txtNid);
                String strNid = txtNid.getText().toString();
                Intent intent = new Intent(Video.this, DetalleProgramaActivity.class);
                intent.putExtra("nid", strNid);
                intent.putExtra("from", "programas");
                startActivity(intent);
                // Marks that a program detail was opened from this screen; the clip handler does
                // not set these flags.
                esDetalleClip = false;
                esDetalleProg = true;

            }
        });

        llUltiPrograma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the nid written into txtNid0 by the programs callback; if that response has
                // not arrived or failed to parse, the text is whatever the layout holds.
                String strNid= txtNid0.getText().toString();
                Intent intentDet = new Intent(Video.this, DetalleProgramaActivity.class);
                intentDet.putExtra("nid", strNid);
                intentDet.putExtra("from", "programa0");
                startActivity(intentDet);

            }
        });
    }

    public void EstablecerColorFontTabs() {
        // Every tab title is painted grey first and the selected one white afterwards; in the
        // reverse order the selected tab would also end up grey.
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor("#BCBCBE"));
        }

        // getCurrentTabView needs at least one tab added, which onCreate does before the first
        // call.
        TextView tv = (TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title); //for Selected Tab
        tv.setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.el_programa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled but triggers no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer choice starts its screen with CLEAR_TOP, so an existing instance in the task
        // is reused and the activities above it are closed.
        if (id == R.id.nav_inicio) {
            Intent intent = new Intent(Video.this, InicioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_loultimo) {
            //INICIO ULTIMO
            Intent intent = new Intent(Video.this, LoUltimo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            //FIN ULTIMA
        } else if (id == R.id.nav_video) {

        } else if (id == R.id.nav_fotos) {
            Intent intent = new Intent(Video.this, FotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Only the photos branch also finishes this activity; the other branches leave
            // finishing to CLEAR_TOP, which closes it only when the target is below it in the
            // task.
            finish();
        } else if (id == R.id.nav_elprograma) {
            Intent intent = new Intent(Video.this, ElProgramaActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_interacciones) {
            Intent intent = new Intent(Video.this, VotacionesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_envivo) {
            Intent intent = new Intent(Video.this, EnVivoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_backstage) {
            Intent intent = new Intent(Video.this, BackStageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed for every item, including unmatched ids, and returning true marks
        // the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
