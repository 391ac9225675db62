/*
 * Shows a grid of photo galleries loaded from the Constant.GaleriasFotos endpoint, inside a
 * navigation drawer whose header is set up from shared Config state. onCreate builds the toolbar,
 * drawer and header, then queues one Volley GET. The response's "datos" array is stored in
 * Config.arrFotos, and each entry becomes a Fotos_listado_enlace of nid, introduction and first
 * image for FotoAdapter. Tapping a cell passes that cell's nid to FotoDetallActivity, which reads
 * the same Config.arrFotos, so the detail screen needs this response to have arrived first.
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

import pe.welvonor.adapters.FotoAdapter;
import pe.welvonor.application.Config;
import pe.welvonor.models.Fotos_listado_enlace;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

public class FotoActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {
    private LinearLayout imgAnuncio;
    private LinearLayout llCabNav;
    private CircleImageView profile_image;
    private TextView txtFBfName,txtCambioEquipo;
    private TextView txtNot0Tit;
    private TextView txtNid0;
    private TextView txtTipo0;
    private ImageView imgNot0;
    private ImageView imgAlentar;
    private GridView llFotos;
    /**
     * Backing list handed to FotoAdapter; the response handler only appends to it, one entry per
     * "datos" element, and nothing here clears it.
     */
    private ArrayList<Fotos_listado_enlace> listaEnlaces = new ArrayList<Fotos_listado_enlace>();
    private FotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Replaces the default title with the custom logo layout set on the next line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_logocab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Syncs the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The first header view holds the coloured header, profile picture, greeting and the two
        // header actions wired below.
        View v= navigationView.getHeaderView(0);
        llCabNav=(LinearLayout)v.findViewById(R.id.llCabNav);
        profile_image =(CircleImageView)v.findViewById(R.id.profile_image);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
        // A cached bitmap with a nonzero byte count is shown at once; otherwise
        // DownloadImageFromInternetCircular fetches the large picture for FBuid into profile_image
        // asynchronously.
        if(Config.getInstance().FBprofilePicBMP.getByteCount()>0){
            profile_image.setImageBitmap(Config.getInstance().FBprofilePicBMP);
        }else
        {
            new DownloadImageFromInternetCircular(profile_image)
                    .execute("https://graph.facebook.com/" + Config.getInstance().FBuid + "/picture?type=large");
        }

        // The match is exact and case-sensitive: "VERDE" selects the first header and drawer
        // colour pair, and any other value selects the second pair.
        if(Config.getInstance().Equipo.equals("VERDE")){
            llCabNav.setBackgroundColor(Color.parseColor("#29A063"));
            navigationView.setBackgroundColor(Color.parseColor("#33C87D"));
        }else {
            llCabNav.setBackgroundColor(Color.parseColor("#B22027"));
            navigationView.setBackgroundColor(Color.parseColor("#DF2931"));
        }
        txtFBfName=(TextView)v.findViewById(R.id.txtFBfName);
        txtFBfName.setText("HOLA "+Config.getInstance().FBfName);

        imgAlentar=(ImageView)v.findViewById(R.id.imgAlentar);
        imgAlentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FotoActivity.this, PantallaEquipoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        txtCambioEquipo=(TextView)v.findViewById(R.id.txtCambioEquipo);
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FotoActivity.this, SeleccionaEquipoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Finishing here keeps this gallery off the back stack once the user goes to
                // change team.
                finish();
            }
        });


        llFotos=(GridView)findViewById(R.id.llFotos);

        // A GET with no body; Volley runs these listeners on the main thread, so they can touch
        // views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Constant.GaleriasFotos,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Stored globally so FotoDetallActivity can look up a gallery's title,
                            // summary and photos by nid without a second request.
                            Config.getInstance().arrFotos = jsonObject.getJSONArray("datos");
                            JSONArray ja = Config.getInstance().arrFotos;
                            // Any missing key or empty "list" throws into the catch below, which
                            // stops the loop and skips binding the grid. Example: with three
                            // entries where the second has no "image", one item is in listaEnlaces
                            // and no adapter is set.
                            for (int i = 0; i <= ja.length()-1; i++) {
                                JSONObject jsonObjectDato = ja.getJSONObject(i);
                                String snid=jsonObjectDato.getString("nid");
                                JSONObject jsonObjectNoticia = jsonObjectDato.getJSONObject("galeria_fotos");
                                String introduccion = jsonObjectNoticia.getString("introduccion");
                                JSONObject jsonObjectfotos_contenido = jsonObjectNoticia.getJSONObject("fotos_contenido");
                                JSONArray jlistFotos = jsonObjectfotos_contenido.getJSONArray("list");
                                // Only the first photo of each gallery's "fotos_contenido.list" is
                                // used as its grid thumbnail.
                                String image=jlistFotos.getJSONObject(0).getString("image");

                                listaEnlaces.add(new Fotos_listado_enlace(snid,introduccion,image));
                            }
                            // The adapter is created once, after the whole array has been read, so
                            // the grid appears in a single step.
                            adapter = new FotoAdapter(getApplicationContext(), listaEnlaces);
                            llFotos.setAdapter(adapter);
                        }catch(Exception ex){
                            Toast.makeText(getApplicationContext(),"ERROR llamado:"+ ex.getMessage().toString(),Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or HTTP failure the grid stays empty and only this toast
                        // reports it.
                        Toast.makeText(getApplicationContext(), "ERROR VOLLEY: "+volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // The request does nothing until it is added to Config's shared queue.
        Config.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is set on every resume; the GridView keeps a single listener, so each call
        // replaces the last one.
        llFotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The nid comes from the tapped cell's txtNid view, not from listaEnlaces, so this
                // relies on FotoAdapter writing the nid into that view.
                TextView txtNid = (TextView) view.findViewById(R.id.txtNid);

                String sNid = txtNid.getText().toString();

                Intent act2 = new Intent(FotoActivity.this, FotoDetallActivity.class);
                act2.putExtra("nid", sNid);
                startActivity(act2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press; only a closed drawer leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // After the default back handling, InicioActivity is brought forward with CLEAR_TOP
            // and this screen is finished, so back from the gallery lands on the start screen.
            super.onBackPressed();
            Intent i = new Intent(this, InicioActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.el_programa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home and video finish this screen when they open their target. The other destinations
        // leave it on the back stack beneath them.
        if (id == R.id.nav_inicio) {
            Intent i = new Intent(this, InicioActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_loultimo) {
            Intent i = new Intent(this, LoUltimo.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_video) {
            Intent i = new Intent(this, Video.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_fotos) {
            // Already on the photo gallery
        } else if (id == R.id.nav_elprograma) {
            Intent i = new Intent(this, ElProgramaActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_interacciones) {
            Intent i = new Intent(this, VotacionesActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_envivo) {
            Intent i = new Intent(this, EnVivoActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_backstage) {
            Intent i = new Intent(this, BackStageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every item, including the current gallery entry, and returning
        // true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
