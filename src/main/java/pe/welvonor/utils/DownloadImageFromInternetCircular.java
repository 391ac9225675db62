package pe.welvonor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.URL;

import pe.welvonor.application.Config;

/**
 * Downloads the profile picture into the round view and keeps it in Config.FBprofilePicBMP, so
 * the next drawer shows it without downloading it again. A failure leaves both as they were.
 */
public class DownloadImageFromInternetCircular extends AsyncTask<String, Void, Bitmap> {

    private CircleImageView imageView;

    public DownloadImageFromInternetCircular(CircleImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bimage = null;
        try {
            InputStream in = new URL(urls[0]).openStream();
            bimage = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }
        return bimage;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            Config.getInstance().FBprofilePicBMP = result;
            imageView.setImageBitmap(result);
        }
    }
}
