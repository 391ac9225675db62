/*
 * Shows a full-screen splash for the team held in Config.Equipo, with a background color and title
 * image picked for VERDE or for any other value. The views are looked up and styled in onResume
 * rather than onCreate, so a team change made on another screen shows whenever this screen comes
 * back to the front. Both LoUltimo and SeleccionaEquipoActivity open it.
 */
package pe.welvonor.combate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pe.welvonor.application.Config;

public class PantallaEquipoActivity extends AppCompatActivity {
    private LinearLayout llPantallaEquipo;
    private ImageView imgEquipoSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pantalla_equipo);
    }

    @Override
    protected void onResume(){
        super.onResume();

        llPantallaEquipo = (LinearLayout) findViewById(R.id.llPantallaEquipo);
        imgEquipoSelected = (ImageView) findViewById(R.id.imgEquipoSelected);

        // Only VERDE gets the first look; ROJO and any other value get the second.
        if(Config.getInstance().Equipo.equals("VERDE")){
            llPantallaEquipo.setBackgroundColor(Color.parseColor("#5BCE72"));
            imgEquipoSelected.setImageResource(R.drawable.vamos_verde_tit_at_3x);
        }else{
            llPantallaEquipo.setBackgroundColor(Color.parseColor("#D13234"));
            imgEquipoSelected.setImageResource(R.drawable.vamos_rojo_tit_at_3x);
        }

    }
}
