/*
 * Shows one program from Config's arrProgramas, picked by the "nid" intent extra: its title, its
 * HTML summary and a numbered list of video parts that the back and forward arrows step through.
 * Each part is shown by muestraParte, which plays an mp4 link in the VideoView or turns any other
 * link into a YouTube id for a YoutubeFragment in youtube_view. The current part number lives in
 * VidActualProg and the part list in JSNarrProgramas, shared by onCreate, the arrow listeners and
 * muestraParte.
 */
package pe.welvonor.combate;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.welvonor.Fragments.YoutubeFragment;
import pe.welvonor.application.Config;

/**
 * Activity con detalle de programa y container para el fragmento con el video youtube
 */
public class DetalleProgramaActivity extends AppCompatActivity {

    private TextView txtProgramaTitulo;
    private TextView txtProgramaResumen;
    private TextView txtProgramaParte;
    private TextView txtProgramaTotal;
    private ImageView imgNavBack;
    private ImageView imgNavForw;
    private LinearLayout youTubeView;
    private VideoView vVmp4;
    /**
     * Parts of the selected program's "enlaces.list"; it stays empty if no program matches, so the
     * forward arrow then never advances.
     */
    private JSONArray JSNarrProgramas = new JSONArray();
    /**
     * Current part, counted from 1 as shown to the user; muestraParte subtracts 1 to index the
     * list.
     */
    private Integer VidActualProg = 1;
    private RelativeLayout rlVid;
    private String ytVideoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_programa);

        // Program id chosen on the previous screen; it is compared as a string with each entry's
        // "nid".
        String txtNid = getIntent().getExtras().getString("nid");

        txtProgramaTitulo = (TextView) findViewById(R.id.txtProgramaTitulo);
        txtProgramaResumen = (TextView) findViewById(R.id.txtProgramaResumen);
        txtProgramaParte = (TextView) findViewById(R.id.txtProgramaParte);
        txtProgramaTotal = (TextView) findViewById(R.id.txtProgramaTotal);
        imgNavBack = (ImageView) findViewById(R.id.imgNavBack);
        imgNavForw = (ImageView) findViewById(R.id.imgNavForw);
        youTubeView = (LinearLayout)findViewById(R.id.youtube_view);
        rlVid = (RelativeLayout) findViewById(R.id.rlVid);
        vVmp4 = (VideoView) findViewById(R.id.vVmp4);

        try {
            JSONArray ja = Config.getInstance().arrProgramas;

            // The loop does not stop at a match, so if two entries share the nid the later one
            // fills the screen.
            for (int i = 0; i <= ja.length() - 1; i++){

                JSONObject jsonObjectDato = ja.getJSONObject(i);
                if(jsonObjectDato.getString("nid").equals(txtNid)) {
                    txtProgramaTitulo.setText(jsonObjectDato.getString("title"));

                    // The value is discarded, but a missing "type" key throws into the outer
                    // catch, ending the loop with the screen partly filled.
                    jsonObjectDato.getString("type");
                    JSONObject jsonObjectNoticia = jsonObjectDato.getJSONObject("galeria_videos");
                    txtProgramaResumen.setText(Html.fromHtml(jsonObjectNoticia.getString("introduccion")));

                    JSONObject objEnlacesVideo = jsonObjectDato.getJSONObject("enlaces");
                    JSNarrProgramas = objEnlacesVideo.getJSONArray("list");

                    // With an empty list the counters stay blank and nothing plays.
                    if (JSNarrProgramas.length() > 0) {

                        VidActualProg = 1;
                        txtProgramaParte.setText(String.valueOf(VidActualProg));
                        txtProgramaTotal.setText(String.valueOf(JSNarrProgramas.length()));

                        muestraParte();
                    }

                }
            }

        }
        catch (Exception ex){
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached on every resume; each call replaces the previous listener, so
        // there is only one per arrow.
        imgNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at part 1; the arrow icons are still refreshed on every click.
                if (VidActualProg - 1 >= 1) {
                    VidActualProg--;
                    txtProgramaParte.setText(String.valueOf(VidActualProg));

                    try {

                        muestraParte();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // At part 1 the back arrow gets a different image than on later parts, and the
                // forward arrow shows its regular image.
                if (VidActualProg == 1){
                    imgNavBack.setImageResource(R.drawable.nav_back_arrow_at_3x);
                    imgNavForw.setImageResource(R.drawable.nav_forward_arrow_copy_at_3x);
                }
                else{
                    imgNavBack.setImageResource(R.drawable.nav_back_arrow_copy2_at_3x);
                    imgNavForw.setImageResource(R.drawable.nav_forward_arrow_copy_at_3x);
                }

            }
        });

        imgNavForw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last part, e.g. with 3 parts a click at part 3 changes nothing.
                if (VidActualProg + 1 <= JSNarrProgramas.length()) {
                    VidActualProg++;
                    txtProgramaParte.setText(String.valueOf(VidActualProg));

                    try {

                        muestraParte();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // At the last part the forward arrow takes a distinct image; the back arrow is set
                // to its image for parts above 1.
                if (VidActualProg == JSNarrProgramas.length()){
                    imgNavForw.setImageResource(R.drawable.nav_forward_arrow_copy3_at_3x);
                    imgNavBack.setImageResource(R.drawable.nav_back_arrow_copy2_at_3x);
                }
                else{
                    imgNavForw.setImageResource(R.drawable.nav_forward_arrow_copy_at_3x);
                    imgNavBack.setImageResource(R.drawable.nav_back_arrow_copy2_at_3x);
                }

            }
        });

    }

    /**
     * Shows part VidActualProg: an mp4 in vVmp4, anything else as a YouTube id in the fragment.
     */
    private void muestraParte() throws JSONException {
        // Reads "urlyoutube" of the current part; a missing key throws JSONException to the
        // caller.
        ytVideoId = JSNarrProgramas.getJSONObject(VidActualProg - 1).getString("urlyoutube");

        // Any link containing ".mp4" after its first character is played directly; all others go
        // the YouTube route.
        if(ytVideoId.indexOf(".mp4")>0) {

            youTubeView.setVisibility(View.GONE);
            rlVid.setVisibility(View.VISIBLE);
            vVmp4.setVisibility(View.VISIBLE);

            try{
                MediaController mediacontroller = new MediaController(this);
                mediacontroller.setMediaPlayer(vVmp4);
                mediacontroller.setAnchorView(vVmp4);
                Uri video = Uri.parse(ytVideoId);
                vVmp4.setMediaController(mediacontroller);
                vVmp4.setVideoURI(video);
            }
            catch(Exception e){
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            vVmp4.requestFocus();

            vVmp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    vVmp4.start();
                }
            });

        }
        else
        {

            // Extrae el id del video de una URL de YouTube
            if (ytVideoId.indexOf("?v=") > 0) {
                // Same id extraction as for watch links: "...watch?v=abc&t=5" gives "abc".
                ytVideoId = ytVideoId.substring(ytVideoId.indexOf("?v=") + 3);
                if (ytVideoId.indexOf("&") > 0) {
                    ytVideoId = ytVideoId.substring(0, ytVideoId.indexOf("&"));
                }
            }
            if (ytVideoId.indexOf("youtu.be/") > 0) {
                ytVideoId = ytVideoId.substring(ytVideoId.indexOf("youtu.be/") + 9);
            }

            // Stops any mp4 from an earlier part before hiding its container.
            vVmp4.stopPlayback();
            rlVid.setVisibility(View.GONE);
            youTubeView.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("ytvideoID", ytVideoId);
            YoutubeFragment frag = new YoutubeFragment();
            frag.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Each YouTube part replaces the fragment in youtube_view and adds a back stack entry.
            fragmentManager.beginTransaction().replace(R.id.youtube_view, frag).addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the last fragment entry if there is one, and finish then closes the screen
        // anyway, so one press leaves it.
        super.onBackPressed();
        finish();
    }
}
