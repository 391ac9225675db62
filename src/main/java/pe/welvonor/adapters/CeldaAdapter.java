package pe.welvonor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.utils.DownloadImageFromInternet;

/**
 * Base of the list adapters: inflates one cell layout, lets the subclass fill its texts and
 * downloads the image that it returns into imgCelda.
 */
public abstract class CeldaAdapter<T> extends BaseAdapter {

    private Context context;
    private int layout;
    private ArrayList<T> lista;

    CeldaAdapter(Context context, int layout, ArrayList<T> lista) {
        this.context = context;
        this.layout = layout;
        this.lista = lista;
    }

    /** Fills the cell's texts and returns the URL of its image. */
    abstract String llenar(View v, T item);

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        String imagen = llenar(v, lista.get(position));
        ImageView imgCelda = (ImageView) v.findViewById(R.id.imgCelda);
        imgCelda.setImageDrawable(null);
        new DownloadImageFromInternet(imgCelda).execute(imagen);
        return v;
    }
}
