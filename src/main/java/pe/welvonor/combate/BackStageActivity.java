/*
 * Plays the backstage video: it reduces Config's BackstageUrl to a YouTube video id, passes it as
 * the "ytvideoID" argument to a YoutubeFragment placed in R.id.main, and closes the screen on
 * back.
 */
package pe.welvonor.combate;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import pe.welvonor.Fragments.YoutubeFragment;
import pe.welvonor.application.Config;

/**
 * Controla el backstage del home, incluye un fragmento fragment
 */

public class BackStageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_stage);

        String ytVideoId = Config.getInstance().BackstageUrl;

        // Extrae el id del video de una URL de YouTube
        if (ytVideoId.indexOf("?v=") > 0) {
            ytVideoId = ytVideoId.substring(ytVideoId.indexOf("?v=") + 3);
            if (ytVideoId.indexOf("&") > 0) {
                ytVideoId = ytVideoId.substring(0, ytVideoId.indexOf("&"));
            }
        }
        // A short link keeps what follows "youtu.be/"; a bare id passes unchanged, since both
        // checks need the marker after index 0.
        if (ytVideoId.indexOf("youtu.be/") > 0) {
            ytVideoId = ytVideoId.substring(ytVideoId.indexOf("youtu.be/") + 9);
        }

        Bundle bundle = new Bundle();
        bundle.putString("ytvideoID", ytVideoId);
        YoutubeFragment frag = new YoutubeFragment();
        frag.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.main, frag).addToBackStack(null).commit();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }



}
