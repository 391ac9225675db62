package pe.welvonor.utils;

import android.graphics.Bitmap;

import de.hdodenhof.circleimageview.CircleImageView;

import pe.welvonor.application.Config;

/**
 * Downloads the profile picture into the round view and keeps it in Config.FBprofilePicBMP, so
 * the next drawer shows it without downloading it again. A failure leaves both as they were.
 */
public class DownloadImageFromInternetCircular extends DownloadImageFromInternet {

    public DownloadImageFromInternetCircular(CircleImageView imageView) {
        super(imageView);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            Config.getInstance().FBprofilePicBMP = result;
        }
        super.onPostExecute(result);
    }
}
