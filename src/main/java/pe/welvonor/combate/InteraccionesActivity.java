/*
 * Shows the activity_interacciones layout and adds no further behaviour of its own.
 */
package pe.welvonor.combate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class InteraccionesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interacciones);
    }
}
