/*
 * Lets the user pick a team by tapping one of two full-screen images. Each tap stores VERDE or
 * ROJO in Config.Equipo and then calls grabaEquipo. grabaEquipo saves that value under the key
 * Equipo in the private CombatePrefs preferences. It then opens InicioActivity and finishes when
 * Config.ExisteConexion is true; otherwise it opens the team splash screen and stays on the back
 * stack. Listeners are set in onResume, so they are attached again each time the screen returns.
 */
package pe.welvonor.combate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import pe.welvonor.application.Config;

public class SeleccionaEquipoActivity extends AppCompatActivity {

    private ImageView imgVamosVerde;
    private ImageView imgVamosRojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_selecciona_equipo);

    }

    @Override
    protected void onResume(){
        super.onResume();

        imgVamosVerde = (ImageView) findViewById(R.id.imgVamosVerde);
        imgVamosRojo = (ImageView) findViewById(R.id.imgVamosRojo);

        //EVENTO CLICK AL CHECK VERDE
        imgVamosVerde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.getInstance().Equipo = "VERDE";
                grabaEquipo();
            }
        });

        //EVENTO CLICK AL CHECK ROJO
        imgVamosRojo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.getInstance().Equipo = "ROJO";
                grabaEquipo();
            }
        });



    }

    private void grabaEquipo(){
        // Reads Config.Equipo, so each click handler must set it before calling here.
        SharedPreferences settings = getSharedPreferences("CombatePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.       putString("Equipo"   , Config.getInstance().Equipo     );
        // commit writes synchronously, so the choice is on disk before the next screen starts.
        editor.       commit();
        // The connection flag comes from Config and is not checked again here.
        if(Config.getInstance().ExisteConexion ){
            //abro intent y paso a la pantalla de inicio
            Intent i = new Intent(   SeleccionaEquipoActivity.this     , InicioActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }else {
            //abro intent y paso a la pantalla PANTALLA EQUIPO
            Intent i = new Intent(   SeleccionaEquipoActivity.this     , PantallaEquipoActivity.class  );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This screen is not finished on this path, so Back from the splash returns to the
            // team choice.
            startActivity(i);
        }



    }

}
