/*
 * Builds the program-description screen. onCreate sets up the toolbar with a custom logo view, the
 * navigation drawer and its header from the shared Config state, then queues one GET of
 * Constant.ElPrograma on Config's Volley queue. The response listener runs after onCreate returns
 * and writes the first entry's title and HTML body into two TextViews; a failed request shows the
 * sin_conexion toast instead. The drawer items and the header's click handlers move to the app's
 * other screens with FLAG_ACTIVITY_CLEAR_TOP.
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
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

import pe.welvonor.application.Config;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

/**
 * Shows the program's description from the ElPrograma feed: the first entry's title and its HTML
 * body. It also hosts the navigation drawer.
 */
public class ElProgramaActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These widgets live in the drawer's header view, not in the activity layout, so they are
     * found through getHeaderView below.
     */
    private TextView txtFBfName;
    private LinearLayout llCabNav;
    private TextView txtCambioEquipo;
    private CircleImageView profile_image;
    private ImageView imgAlentar;

    /**
     * Written only by the feed response; until it arrives, or if parsing fails before their step,
     * they keep the layout's own text.
     */
    private TextView txtTitulo;
    private TextView txtCuerpo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_el_programa);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the bar
        // shows only the abs_logocab view set on the next line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_logocab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState comes after the listener is attached so the toolbar's drawer icon matches the
        // drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the drawer's first header; every header widget below is looked up inside it.
        View v = navigationView.getHeaderView(0);
        llCabNav   = (LinearLayout)   v.findViewById(R.id.llCabNav);
        profile_image    = (CircleImageView) v.findViewById(R.id.profile_image);

        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));

        // Config recycles a 1x1 placeholder at startup, so a positive byte count means the real
        // profile picture is already in memory and no download is needed.
        if(Config.getInstance().FBprofilePicBMP.getByteCount()>0){
            profile_image.setImageBitmap( Config.getInstance().FBprofilePicBMP  );
        }else {
            // Otherwise the large picture for FBuid is requested from the Facebook Graph picture
            // endpoint and handed to DownloadImageFromInternetCircular for profile_image.
            new DownloadImageFromInternetCircular(profile_image).execute("https://graph.facebook.com/" + Config.getInstance().FBuid +  "/picture?type=large");
        }

        // Only the exact string VERDE picks the first pair of colors; any other value, including
        // Config's empty default, gets the second pair.
        if(Config.getInstance().Equipo.equals("VERDE")){
            llCabNav.setBackgroundColor(Color.parseColor("#29A063"));
            navigationView.setBackgroundColor(Color.parseColor("#33C87D"));
        }else{
            llCabNav.setBackgroundColor(Color.parseColor("#B22027"));
            navigationView.setBackgroundColor(Color.parseColor("#DF2931"));
        }

        txtFBfName = (TextView) v.findViewById(R.id.txtFBfName);
        // With Config's empty default FBfName the greeting reads just HOLA followed by a space.
        txtFBfName.setText("HOLA "+ Config.getInstance().FBfName);

        imgAlentar = (ImageView) v.findViewById(R.id.imgAlentar);
        imgAlentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP reuses an existing PantallaEquipoActivity and removes the screens
                // above it; when none exists a new one opens over this screen, which stays on the
                // back stack.
                Intent i = new Intent(   ElProgramaActivity.this     , PantallaEquipoActivity.class  );
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        txtCambioEquipo = (TextView) v.findViewById(R.id.txtCambioEquipo);
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(   ElProgramaActivity.this     , SeleccionaEquipoActivity.class  );
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                // Unlike the cheer button, changing team also finishes this screen, so Back from
                // the team picker does not come here.
                finish();
            }
        });

        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtCuerpo = (TextView) findViewById(R.id.txtCuerpo);

        //Cargo desde la URL
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest
                        (
                                Request.Method.GET,
                                Constant.ElPrograma ,
                                null,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // Only the first element of datos is read; if the
                                            // array is empty or a key is missing, the exception
                                            // ends the block at that step, so any view not yet set
                                            // keeps its text.
                                            JSONObject jPrograma = response.getJSONArray("datos").getJSONObject(0);
                                            txtTitulo.setText(jPrograma.getString("title"));
                                            // Html.fromHtml turns the cuerpo markup into styled
                                            // text instead of showing the raw tags.
                                            txtCuerpo.setText(Html.fromHtml(jPrograma.getString("cuerpo")));
                                        } catch (Exception e) {

                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Every Volley failure, whether no network, a timeout, an
                                        // HTTP error status or a body that is not JSON, shows the
                                        // same no-connection message.
                                        Toast.makeText(  getApplicationContext(), R.string.sin_conexion ,Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
        // The request goes into the single shared queue in Config; both listeners above run later,
        // after onCreate has returned.
        Config.getInstance().addToRequestQueue(jsonObjectRequest);

    } //**oncreate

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

        // Inicio, Video and Fotos close this screen; the others leave it on the back stack.
        if (id == R.id.nav_inicio) {
            // CLEAR_TOP brings back an existing InicioActivity and removes every screen above it
            // in the task.
            Intent i = new Intent(   ElProgramaActivity.this     , InicioActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_loultimo) {
            Intent i = new Intent(   ElProgramaActivity.this     , LoUltimo.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_video) {
            Intent i = new Intent(   ElProgramaActivity.this     , Video.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_fotos) {
            Intent i = new Intent(   ElProgramaActivity.this     , FotoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.nav_elprograma) {

        } else if (id == R.id.nav_interacciones) {
            // The screens opened below without finish leave this one underneath them, so Back
            // returns here.
            Intent i = new Intent(   ElProgramaActivity.this     , VotacionesActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_envivo) {
            Intent i = new Intent(   ElProgramaActivity.this     , EnVivoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.nav_backstage) {
            Intent i = new Intent(   ElProgramaActivity.this     , BackStageActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // Every choice, including the empty El Programa branch for this same screen, ends by
        // closing the drawer; returning true shows the tapped item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
