/*
 * Checks team choice and the team screen. elegir sets the connection flag in Config, taps one team
 * button on SeleccionaEquipoActivity and returns the team saved under "Equipo" in CombatePrefs;
 * pantalla sets Config.Equipo and checks the background colour and team image
 * PantallaEquipoActivity shows.
 */
package pe.welvonor.combate;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.welvonor.application.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipoTest {

    /**
     * isFinishing must equal conexion: with a connection the chooser opens InicioActivity and
     * finishes, without one it opens PantallaEquipoActivity and stays.
     */
    private String elegir(int boton, boolean conexion, Class<?> destino) {
        Config.getInstance().ExisteConexion = conexion;
        SeleccionaEquipoActivity a = Robolectric.buildActivity(SeleccionaEquipoActivity.class).setup().get();
        a.findViewById(boton).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(destino.getName(), i.getComponent().getClassName());
        assertEquals(conexion, a.isFinishing());
        return RuntimeEnvironment.getApplication().getSharedPreferences("CombatePrefs", 0).getString("Equipo", null);
    }

    @Test
    public void eligeEquipoYAbreInicioOPantallaEquipo() {
        assertEquals("VERDE", elegir(R.id.imgVamosVerde, true, InicioActivity.class));
        // Even without a connection the choice is saved and copied into Config.Equipo.
        assertEquals("ROJO", elegir(R.id.imgVamosRojo, false, PantallaEquipoActivity.class));
        assertEquals("ROJO", Config.getInstance().Equipo);
    }

    private void pantalla(String equipo, String color, int imagen) {
        Config.getInstance().Equipo = equipo;
        PantallaEquipoActivity a = Robolectric.buildActivity(PantallaEquipoActivity.class).setup().get();
        assertEquals(Color.parseColor(color), ((ColorDrawable) a.findViewById(R.id.llPantallaEquipo).getBackground()).getColor());
        ImageView img = (ImageView) a.findViewById(R.id.imgEquipoSelected);
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so the team
        // image is checked by resource.
        assertEquals(imagen, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pantallaEquipoConSusColores() {
        // VERDE maps to #5BCE72 with the green image, ROJO to #D13234 with the red one.
        pantalla("VERDE", "#5BCE72", R.drawable.vamos_verde_tit_at_3x);
        pantalla("ROJO", "#D13234", R.drawable.vamos_rojo_tit_at_3x);
    }
}
