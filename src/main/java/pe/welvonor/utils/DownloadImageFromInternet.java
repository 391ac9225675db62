package pe.welvonor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image off the main thread and shows it in the ImageView. A failed download
 * leaves the view as it was.
 */
public class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public DownloadImageFromInternet(ImageView imageView) {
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
            imageView.setImageBitmap(result);
        }
    }
}
