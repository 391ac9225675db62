/*
 * Shows one poll, fetches its options from the server, lets the user pick exactly one and posts
 * the vote, with a navigation drawer themed by the user's team. The poll id comes from the "nid"
 * extra or, failing that, from the first entry of the interactions JSON held in Config. That same
 * saved JSON supplies how many votes the user has already cast on this poll, and the server
 * response supplies the maximum allowed. A successful vote raises the local count, writes the
 * updated JSON back to Config and to shared preferences, then hands off to the exit screen.
 */
package pe.welvonor.combate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.welvonor.adapters.VotacionAdapter;
import pe.welvonor.application.Config;
import pe.welvonor.models.Votacion_listado_enlace;
import pe.welvonor.utils.Constant;
import pe.welvonor.utils.DownloadImageFromInternetCircular;

public class VotacionesActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Options of the poll whose nid matches txtNid, filled once in the server response and shared
     * by whichever of the list or grid gets the adapter.
     */
    private ArrayList<Votacion_listado_enlace> listaEnlaces = new ArrayList<Votacion_listado_enlace>();
    private VotacionAdapter adapter;
    /**
     * VotacionOpcion stays empty until a row or cell is tapped; the vote button treats a blank
     * value as no choice made.
     */
    private String VotacionCodigo="", VotacionOpcion="";

    ProgressDialog pDialog;

    private TextView txtNot0Tit, txtTipo0, txtNid0, txtTitVotacion, txtCantVotos;
    /**
     * Poll id sent as "idpregunta" and used to find this poll in both the server response and the
     * saved interactions; null only when no extra was given and the saved interactions could not
     * supply one.
     */
    private String txtNid;
    private LinearLayout imgAnuncio;
    private ListView llVotaciones;
    private GridView gvVotaciones;
    private ImageView imgNot0, imgVotar, imgAlentar;
    /**
     * EncuestaPub is 1 when saved interactions exist, EncuestaMax is the server's vote ceiling,
     * and EncuestaACT is the number of votes already cast on this poll; the vote button allows a
     * vote only while EncuestaACT is below EncuestaMax.
     */
    private Integer EncuestaPub=0, EncuestaMax=1, EncuestaACT=0;

    private CircleImageView profile_image;
    private LinearLayout llCabNav;
    private TextView txtFBfName, txtCambioEquipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_votaciones);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden and a custom logo layout takes its place in the action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_logocab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //inicio nuevo menu
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header is a separate view, so its widgets must be looked up through it rather
        // than through the activity.
        View v = navigationView.getHeaderView(0);

        llCabNav = (LinearLayout)v.findViewById(R.id.llCabNav);
        profile_image = (CircleImageView) v.findViewById(R.id.profile_image);

        navigationView.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
        // A cached picture with a non-zero byte count is reused; otherwise the large profile
        // picture for FBuid is downloaded from Facebook's Graph service into the circular view.
        if (Config.getInstance().FBprofilePicBMP.getByteCount() > 0) {
            profile_image.setImageBitmap(Config.getInstance().FBprofilePicBMP);
        } else {
            new DownloadImageFromInternetCircular(profile_image)
                    .execute("https://graph.facebook.com/" + Config.getInstance().FBuid + "/picture?type=large");
        }
        // Only the exact value "VERDE" selects the first palette; any other team value gets the
        // second one.
        if (Config.getInstance().Equipo.equals("VERDE")) {
            llCabNav.setBackgroundColor(Color.parseColor("#29A063"));
            navigationView.setBackgroundColor(Color.parseColor("#33C87D"));
        } else {
            llCabNav.setBackgroundColor(Color.parseColor("#B22027"));
            navigationView.setBackgroundColor(Color.parseColor("#DF2931"));
        }

        txtFBfName = (TextView)v.findViewById(R.id.txtFBfName);
        txtFBfName.setText("HOLA " + Config.getInstance().FBfName);

        imgAlentar = (ImageView)v.findViewById(R.id.imgAlentar);
        imgAlentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VotacionesActivity.this, PantallaEquipoActivity.class);
                // With CLEAR_TOP, if the target screen is already in the task, the activities
                // above it are removed instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        txtCambioEquipo = (TextView)v.findViewById(R.id.txtCambioEquipo);
        txtCambioEquipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VotacionesActivity.this, SeleccionaEquipoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Changing team closes this screen, while the cheer button above leaves it on the
                // back stack.
                finish();
            }
        });
        //fin nuevo menu

        txtTitVotacion = (TextView)findViewById(R.id.txtTitVotacion);
        txtCantVotos = (TextView)findViewById(R.id.txtCantVotos);

        llVotaciones = (ListView) findViewById(R.id.llVotaciones);
        gvVotaciones = (GridView) findViewById(R.id.gvVotaciones);
        // Single choice mode lets the list track one selected row; the visible checkmark is still
        // managed by hand in the click listeners.
        llVotaciones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        imgVotar = (ImageView)findViewById(R.id.imgVotar);

        Bundle bundle0 = getIntent().getExtras();
        // With no extras at all, txtNid stays null here and is resolved later from the saved
        // interactions.
        txtNid = bundle0 == null ? null : bundle0.getString("nid");

        // An empty interactions string means there is nothing to vote on, so the screen only shows
        // the notice dialog.
        if (!Config.getInstance().Interacciones.equals("")) { EncuestaPub=1; }

        if (EncuestaPub==0) {

            imgVotar.setVisibility(View.GONE);
            // Both the button and a back-press cancel close the activity, so the user never lands
            // on an empty poll screen.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.sin_votaciones)
                    .setNeutralButton(R.string.boton_aceptar, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogo1, int id) {
                            VotacionesActivity.this.finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            VotacionesActivity.this.finish(); }
                    })
                    .show();

        } else {

            // jsonobjectrequest para consultar listado de votaciones
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.Interacciones, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Expected response shape: datos.interaccion is an array whose
                                // items each hold a pregunta object with nid, titulo, total_votos,
                                // maximo_votos and opciones.
                                JSONArray jsonInteraccion = response.getJSONObject("datos").getJSONArray("interaccion");
                                for (int i = 0; i < jsonInteraccion.length(); i++) {
                                    JSONObject jsonObject = jsonInteraccion.getJSONObject(i).getJSONObject("pregunta");

                                    // Only the poll matching txtNid fills the screen; if no entry
                                    // matches, the title keeps its layout text and neither view
                                    // gets an adapter.
                                    if (jsonObject.getString("nid").equals(txtNid)) {

                                        txtTitVotacion.setText(jsonObject.getString("titulo"));
                                        txtCantVotos.setText(jsonObject.getString("total_votos"));
                                        // A non-numeric maximo_votos throws NumberFormatException,
                                        // which the catch below handles like any parse failure by
                                        // showing the notice and closing.
                                        EncuestaMax = Integer.parseInt(jsonObject.getString("maximo_votos"));
                                        JSONArray jsonOpciones = jsonObject.getJSONArray("opciones");
                                        for (int j = 0; j < jsonOpciones.length(); j++) {
                                            JSONObject jsonObjectDato = jsonOpciones.getJSONObject(j);
                                            String chOrd = jsonObjectDato.getString("orden");
                                            String descripcion = jsonObjectDato.getString("alias");
                                            String image = jsonObjectDato.getString("imagen");
                                            // Each option keeps its orden, alias and imagen; the
                                            // adapter builds the rows from these.
                                            listaEnlaces.add(new Votacion_listado_enlace(chOrd, descripcion, image));
                                        }

                                        adapter = new VotacionAdapter(getApplicationContext(), listaEnlaces);

                                        // More than six options use the scrolling list, six or
                                        // fewer use the grid: 7 options show the ListView, 6 show
                                        // the GridView, and the hidden one is set to GONE so it
                                        // takes no space.
                                        if (listaEnlaces.size() > 6) {
                                            gvVotaciones.setVisibility(View.GONE);
                                            llVotaciones.setVisibility(View.VISIBLE);
                                            llVotaciones.setAdapter(adapter);
                                        } else {
                                            llVotaciones.setVisibility(View.GONE);
                                            gvVotaciones.setVisibility(View.VISIBLE);
                                            gvVotaciones.setAdapter(adapter);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while reading the response, including a missing key,
                                // ends in the same notice, and accepting it closes the screen.
                                new AlertDialog.Builder(VotacionesActivity.this)
                                        .setMessage(R.string.sin_votaciones)
                                        .setNeutralButton(R.string.boton_aceptar, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogo1, int id) {
                                                VotacionesActivity.this.finish();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // Network or server errors give the same notice as an empty poll.
                    new AlertDialog.Builder(VotacionesActivity.this)
                            .setMessage(R.string.sin_votaciones)
                            .setNeutralButton(R.string.boton_aceptar, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogo1, int id) {
                                    VotacionesActivity.this.finish();
                                }
                            })
                            .show();
                }
            });

            /*Leo las interacciones guardadas para obtener, segun cod de votacion, el "actual_votos"*/
            JSONObject jsInteraccionesAct;
            try {
                // This runs before the request is queued, and the response is delivered
                // afterwards, so txtNid is already settled when the response compares nids.
                jsInteraccionesAct = new JSONObject(Config.getInstance().Interacciones);
                JSONArray jsInteracOldArr = jsInteraccionesAct.getJSONArray("datos");
                // Opened from the drawer without a nid: the first saved interaction is shown.
                if (txtNid == null) txtNid = jsInteracOldArr.getJSONObject(0).getString("nid");
                JSONObject jsInteracOldObj = new JSONObject();
                for (int j = 0; j < jsInteracOldArr.length(); j++) {
                    jsInteracOldObj = jsInteracOldArr.getJSONObject(j);
                    if (jsInteracOldObj.getString("nid").equals(txtNid)) {
                        // EncuestaACT takes the saved actual_votos of the matching poll; if none
                        // matches it stays 0, and if datos is empty the index-0 read throws
                        // JSONException, leaving txtNid and EncuestaACT unchanged.
                        EncuestaACT = Integer.valueOf(jsInteracOldObj.getString("actual_votos"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request only starts once queued; until its response arrives EncuestaMax keeps
            // its default of 1.
            Config.getInstance().addToRequestQueue(jsonObjectRequest);
        }

        // Tapping a row clears the visible checkmarks, marks the tapped row, and records its txtId
        // text as the option that will be posted.
        llVotaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                limpiarChecks();
                view.findViewById(R.id.imgCheck).setVisibility(View.VISIBLE);

                TextView tvs = (TextView) view.findViewById(R.id.txtId);
                // The option id is read from the row's text view, so it is whatever the adapter
                // placed in txtId for that row.
                VotacionOpcion = tvs.getText().toString();
            }
        });

        // Same selection handling as the list, applied to the grid used for six or fewer options.
        gvVotaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                limpiarChecks6();
                view.findViewById(R.id.imgCheck).setVisibility(View.VISIBLE);

                TextView tvs = (TextView) view.findViewById(R.id.txtId);
                VotacionOpcion = tvs.getText().toString();
            }
        });

        imgVotar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with maximo_votos 3 and two saved votes, 2 < 3 lets this vote through;
                // after it succeeds the count becomes 3 and the next tap shows the limit message.
                if (EncuestaACT<EncuestaMax) {

                    // Blank or whitespace-only choices are rejected before any dialog or request
                    // is created.
                    if (VotacionOpcion.trim().equals("")) {
                        Toast.makeText(getApplication(), "No has elegido ninguna opci\u00f3n, int\u00e9ntalo nuevamente", Toast.LENGTH_LONG).show();
                    } else {

                        pDialog = new ProgressDialog(VotacionesActivity.this);
                        pDialog.setMessage("Votando...");
                        pDialog.setIndeterminate(false);
                        // Not cancelable, so the user cannot dismiss it while the request is still
                        // pending.
                        pDialog.setCancelable(false);
                        // Shown until the answer, so the vote is not sent twice.
                        pDialog.show();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.EnviarVotacion,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        // The body of the reply is not read; any successful reply
                                        // counts as an accepted vote.
                                        pDialog.dismiss();

                                        EncuestaACT = EncuestaACT + 1;
                                        // The new count must be saved before leaving, otherwise
                                        // reopening the poll would read the old actual_votos and
                                        // allow an extra vote.
                                        grabarPreferencias();

                                        Intent intent = new Intent(VotacionesActivity.this, SalidaVotacionesActivity.class);
                                        // The exit screen gets the same poll id, and CLEAR_TOP
                                        // plus finish keep this poll screen off the back stack.
                                        intent.putExtra("nid", txtNid);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();

                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On failure the count is untouched, so the user may retry
                                        // with the same choice.
                                        pDialog.dismiss();
                                        Toast.makeText(VotacionesActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }) {

                            // Volley calls this when the request is sent and form-encodes the map
                            // as the POST body, so it carries the current poll id and chosen
                            // option.
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // the POST parameters:
                                params.put("idpregunta", txtNid);
                                params.put("idopcion", VotacionOpcion);
                                return params;
                            }
                        };

                        Config.getInstance().addToRequestQueue(stringRequest);
                    }
                } else {
                    // Reached whenever EncuestaACT has caught up with EncuestaMax.
                    Toast.makeText(getApplication(),"Has superado el l\u00edmite m\u00e1ximo de votaciones", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void redimensionaListview() {
        int z=0;
        for (int i = 0; i < llVotaciones.getChildCount(); i++) {
            z = z + llVotaciones.getChildAt(i).getMeasuredHeight();
            z = z + llVotaciones.getDividerHeight();
        }

        if (z > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llVotaciones.getLayoutParams();
            lp.height = z;
            llVotaciones.setLayoutParams(lp);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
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

        // The settings item is consumed here without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home, video and photos replace this screen; latest, programme, live and backstage open
        // on top of it, so back returns here.
        if (id == R.id.nav_inicio) {
            Intent intent = new Intent(VotacionesActivity.this, InicioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_loultimo) {
            Intent intent = new Intent(VotacionesActivity.this, LoUltimo.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_video) {
            Intent intent = new Intent(VotacionesActivity.this, Video.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_fotos) {
            Intent intent = new Intent(VotacionesActivity.this, FotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_elprograma) {
            Intent intent = new Intent(VotacionesActivity.this, ElProgramaActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_interacciones) {
            // ya estamos en interacciones
        } else if (id == R.id.nav_envivo) {
            Intent intent = new Intent(VotacionesActivity.this, EnVivoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_backstage) {
            Intent intent = new Intent(VotacionesActivity.this, BackStageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Every branch ends here, so the drawer closes for any item, and returning true marks the
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides the checkmark on each list row that currently has a view, so that after a tap only the
     * tapped row shows one.
     */
    private void limpiarChecks() {
        View v;
        int count = llVotaciones.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            v = llVotaciones.getChildAt(i);
            // solo las filas visibles tienen vista
            if (v != null) {
                (v.findViewById(R.id.imgCheck)).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Grid counterpart of limpiarChecks, clearing the checkmarks on the option cells before the
     * tapped one is marked.
     */
    private void limpiarChecks6() {
        View v;
        int count = gvVotaciones.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            v = gvVotaciones.getChildAt(i);
            // solo las celdas visibles tienen vista
            if (v != null) {
                (v.findViewById(R.id.imgCheck)).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Writes the current EncuestaACT into the saved interactions for this poll's nid, then stores
     * the whole JSON text both in Config and in shared preferences.
     */
    private void grabarPreferencias() {
        /*Actualizo la variable Config de nuestro JSON en tangente Interacciones cambiando el value de "actual_votos"*/
        JSONObject jsInteraccionesAct = null;
        try {
            jsInteraccionesAct = new JSONObject(Config.getInstance().Interacciones);
            JSONArray jsInteracOldArr = jsInteraccionesAct.getJSONArray("datos");
            JSONObject jsInteracOldObj = new JSONObject();
            for (int j = 0; j < jsInteracOldArr.length(); j++) {
                jsInteracOldObj = jsInteracOldArr.getJSONObject(j);
                if (jsInteracOldObj.getString("nid").equals(txtNid)) {
                    // The object taken from the array is the one held inside jsInteraccionesAct,
                    // so this put changes the JSON that is serialized below.
                    jsInteracOldObj.put("actual_votos", EncuestaACT);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Nothing readable to update, so the saved text stays as it is.
            return;
        }

        /*Grabo preferencias*/
        SharedPreferences preferencias;
        // Private preferences file "CombatePrefs", key "Interacciones", holding the same JSON text
        // that Config holds in memory.
        preferencias = getSharedPreferences("CombatePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("Interacciones", jsInteraccionesAct.toString());
        // Config is updated as well, so the next read of Interacciones in this class sees the new
        // count without reloading preferences.
        Config.getInstance().Interacciones=jsInteraccionesAct.toString();
        // commit writes synchronously on the calling thread before the screen moves on.
        editor.commit();
    }
}
