/*
 * Shows a follow-up screen once a vote is done, greeting the user by the first name held in
 * Config. Tapping txtVolver just finishes it. Tapping imgVolveraVotar reopens VotacionesActivity
 * for the same nid that this screen received and then finishes this one.
 */
package pe.welvonor.combate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pe.welvonor.application.Config;

public class SalidaVotacionesActivity extends AppCompatActivity {

    private ImageView imgVolveraVotar;
    private TextView txtVolver;
    private TextView txtFBfName;
    /**
     * The nid comes from the starting intent and is used only to reopen the vote for the same
     * item.
     */
    private String txtNid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salida_votaciones);

        // Expects the starting intent to carry extras with a nid entry.
        txtNid = getIntent().getExtras().getString("nid");
        txtFBfName = (TextView) findViewById(R.id.txtFBfName);
        txtVolver = (TextView) findViewById(R.id.txtVolver);
        imgVolveraVotar = (ImageView) findViewById(R.id.imgVolveraVotar);

        txtFBfName.setText(Config.getInstance().FBfName+",");

        txtVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen lies below on the back stack.
                finish();
            }
        });

        imgVolveraVotar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(   SalidaVotacionesActivity.this     , VotacionesActivity.class  );
                i.putExtra("nid" , txtNid  );
                // CLEAR_TOP brings back a VotacionesActivity already on the stack and drops the
                // screens above it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });


    }
}
