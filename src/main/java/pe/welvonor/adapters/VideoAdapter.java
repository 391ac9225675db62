package pe.welvonor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.models.home_listado_elnace;
import pe.welvonor.utils.DownloadImageFromInternet;

/**
 * Cells of the clips and programs grids: image, title and the nid in a hidden txtNid.
 */
public class VideoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<home_listado_elnace> lista;

    public VideoAdapter(Context context, ArrayList<home_listado_elnace> lista) {
        this.context = context;
        this.lista = lista;
    }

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
            v = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        }
        home_listado_elnace item = lista.get(position);
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getResumen());
        ((TextView) v.findViewById(R.id.txtNid)).setText(item.getNid());
        ImageView imgCelda = (ImageView) v.findViewById(R.id.imgCelda);
        imgCelda.setImageDrawable(null);
        new DownloadImageFromInternet(imgCelda).execute(item.getImagen());
        return v;
    }
}
