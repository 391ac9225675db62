package pe.welvonor.combate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn -B test -Dtest=Arranque): the host's part only. It serves the backend
 * replacement on 127.0.0.1, points Constant at it, launches SplashActivity as a new user would on a
 * first run, and prints the screen that shows and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Servidor.iniciar();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Servidor.esperar(() -> true);
        System.out.println("Pantalla: " + splash.getClass().getSimpleName());
        imprimir(splash.getWindow().getDecorView());
    }

    static void imprimir(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            String texto = v instanceof TextView ? ": " + ((TextView) v).getText()
                    : v.getContentDescription() != null ? ": " + v.getContentDescription() : "";
            System.out.println("  " + v.getResources().getResourceEntryName(v.getId())
                    + " (" + v.getClass().getSimpleName() + ")" + texto);
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) imprimir(((ViewGroup) v).getChildAt(i));
        }
    }
}
