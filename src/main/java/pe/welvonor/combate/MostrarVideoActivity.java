package pe.welvonor.combate;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video, given by URL, full size with the standard playback controls.
 */
public class MostrarVideoActivity extends AppCompatActivity {

    ProgressDialog pDialog;
    private VideoView vVmp4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_video);

        // The dialog is cancelable, so the user can dismiss it before the video is ready. It also
        // closes when the video is prepared or the screen is destroyed.
        pDialog = new ProgressDialog(MostrarVideoActivity.this);
        pDialog.setMessage("Cargando...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        vVmp4 = (VideoView)findViewById(R.id.vVmp4);
        MediaController mediacontroller = new MediaController(this); // Creating Object
        mediacontroller.setMediaPlayer(vVmp4); // Connecting Controller with VideoView
        mediacontroller.setAnchorView(vVmp4);  // Controller anchor view
        vVmp4.setMediaController(mediacontroller); // Set Controller for video player
        // Requires the "urlVideoToExport" extra; starting this screen without extras throws here.
        vVmp4.setVideoURI(Uri.parse(getIntent().getExtras().getString("urlVideoToExport")));
        vVmp4.requestFocus();
        // Playback starts only once the media is prepared; calling start earlier would not wait
        // for buffering.
        vVmp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pDialog.dismiss();
                vVmp4.start();
            }
        });

    }

    @Override
    protected void onDestroy() {
        pDialog.dismiss();
        super.onDestroy();
    }
}
