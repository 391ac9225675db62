/*
 * Shows one photo gallery chosen by the "nid" intent extra, reading it from Config.arrFotos as
 * filled by FotoActivity rather than making its own request. onCreate repeats FotoActivity's
 * toolbar, drawer and header setup. It then finds the matching entry, sets its title and HTML
 * summary, and binds its first photos to a ListView through FotoDetalleAdapter. A Handler runs a
 * repeating task that sets the ListView's height from its rows, and onDestroy removes every
 * pending callback to end that cycle.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.welvonor.adapters.FotoDetalleAdapter;
import pe.welvonor.application.Config;
import pe.welvonor.models.Fotos_listado_enlace;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

public class FotoDetallActivity extends AppCompatActivity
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
    private TextView txtTitulo2;
    private TextView txtResumen;
    private ListView lvListaFotos;
    private ArrayList<Fotos_listado_enlace> listaEnlaces = new ArrayList<Fotos_listado_enlace>();
    private FotoDetalleAdapter adapter;
    /**
     * Created on the main thread, so every posted resize runs on the UI thread; the first post in
     * onCreate and every repost in redimensionaListview share it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_detall);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_logocab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View v= navigationView.getHeaderView(0);
        llCabNav=(LinearLayout)v.findViewById(R.id.llCabNav);
        profile_image =(CircleImageView)v.findViewById(R.id.profile_image);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
        if(Config.getInstance().FBprofilePicBMP.getByteCount()>0){
            profile_image.setImageBitmap(Config.getInstance().FBprofilePicBMP);
        }else
        {
            new DownloadImageFromInternetCircular(profile_image)
                    .execute("https://graph.facebook.com/" + Config.getInstance().FBuid + "/picture?type=large");
        }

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
                Intent i = new Intent(FotoDetallActivity.this, PantallaEquipoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        txtCambioEquipo=(TextView)v.findViewById(R.id.txtCambioEquipo);
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FotoDetallActivity.this, SeleccionaEquipoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        txtTitulo2=(TextView)findViewById(R.id.txtTitulo2);
        txtResumen=(TextView)findViewById(R.id.txtResumen);
        int i,j;
        lvListaFotos=(ListView)findViewById(R.id.lvListaFotos);
        // The activity must be started with a "nid" string extra, as FotoActivity does; without
        // extras this line throws before anything is shown.
        final String txtNid=getIntent().getExtras().getString("nid");

        // Any exception in this block, such as a missing key, is swallowed by the empty catch; if
        // it happens before the adapter is set, the list stays unbound.
        try {
            JSONArray ja = Config.getInstance().arrFotos;
            // at most 4 photos are listed
            j=4;
            // Every entry is checked, and each one whose nid matches appends its photos, so a
            // repeated nid adds rows more than once.
            for (i = 0; i <= ja.length()-1; i++) {
                JSONObject jsonObjectDato = ja.getJSONObject(i);
                if(jsonObjectDato.getString("nid").equals(txtNid)){
                    txtTitulo2.setText(jsonObjectDato.getString("title"));

                    JSONObject jsonObjectNoticia = jsonObjectDato.getJSONObject("galeria_fotos");
                    // Html.fromHtml renders the markup in "resumen" instead of showing raw tags.
                    txtResumen.setText(Html.fromHtml(jsonObjectNoticia.getString("resumen")));

                    // The detail reads "fotos", a different array from the "fotos_contenido.list"
                    // that FotoActivity uses for thumbnails.
                    JSONArray jlistFotos = jsonObjectNoticia.getJSONArray("fotos");
                    // j only ever decreases, so it becomes min(4, photo count). Example: 2 photos
                    // gives k = 0..1, and 7 photos gives k = 0..3. A later match with the same nid
                    // keeps the smaller limit from earlier.
                    if(jlistFotos.length()<j){
                        j=jlistFotos.length();
                    }

                    for(int k=0;k<j;k++){
                        String image=jlistFotos.getJSONObject(k).getString("image");
                        String descripcion=jlistFotos.getJSONObject(k).getString("descripcion");
                        // Every detail row gets the fixed nid "00"; only the description and the
                        // image differ between rows.
                        listaEnlaces.add(new Fotos_listado_enlace("00",descripcion,image));
                    }
                }
            }

            // Reached even when no entry matched, in which case the list is bound to an empty
            // adapter.
            adapter = new FotoDetalleAdapter(getApplicationContext(), listaEnlaces);
            lvListaFotos.setAdapter(adapter);

        }catch (Exception ex){}

        // The first resize runs 8000 ms after creation. redimensionaListview then reposts itself
        // every 5000 ms until onDestroy drops it.
        handler.postDelayed(new Runnable() {
            public void run() {
                redimensionaListview();
            }
        }, 8000);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Unlike FotoActivity, back here does only the default handling, returning to whatever
            // activity lies beneath.
            super.onBackPressed();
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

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
            // Finishing reveals the activity beneath, such as the gallery grid that opened this
            // screen, instead of starting a new one.
            finish();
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
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, including the latest repost, so the resize
        // cycle stops and the handler no longer refers to this activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Sizes the list to the sum of its rows, then schedules itself again
    private void redimensionaListview() {
        try{
            // getCount counts adapter items while getChildAt returns only rows that currently
            // exist as views. If a row has no view yet, the resulting exception skips this round
            // and the repost below tries again.
            int totalHeight = 0;
            for (int i = 0; i < lvListaFotos.getCount(); i++) {
                View listItem = lvListaFotos.getChildAt(i);
                // Example: three 200 px rows with a 2 px divider sum to 3 × (200 + 2) = 606 px.
                totalHeight += listItem.getMeasuredHeight();
                totalHeight+=lvListaFotos.getDividerHeight(); // divisores
            }

            // A total of zero, as with an empty list, leaves the current layout params unchanged.
            // The cast requires the ListView's parent to be a LinearLayout.
            if(totalHeight>0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvListaFotos.getLayoutParams();
                params.height = totalHeight;
                lvListaFotos.setLayoutParams(params);
            }
        }catch (Exception ex){}
        // The repost sits outside the try, so the cycle keeps running every 5000 ms even after a
        // failed round, until onDestroy clears it.
        handler.postDelayed(new Runnable() {
            public void run() {
                redimensionaListview();
            }
        }, 5000);
    }
}
