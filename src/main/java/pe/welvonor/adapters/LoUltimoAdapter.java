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
 * Cells of the news grid: image, title, a VIDEO mark for items with a video, and the nid and
 * type in hidden TextViews that the screen reads back on a tap.
 */
public class LoUltimoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<home_listado_elnace> lista;

    public LoUltimoAdapter(Context context, ArrayList<home_listado_elnace> lista) {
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
            v = LayoutInflater.from(context).inflate(R.layout.item_lo_ultimo, parent, false);
        }
        home_listado_elnace item = lista.get(position);
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getResumen());
        ((TextView) v.findViewById(R.id.txtNid)).setText(item.getNid());
        ((TextView) v.findViewById(R.id.txtTipo)).setText(item.getTipo());
        v.findViewById(R.id.txtVideo).setVisibility(Boolean.TRUE.equals(item.getVideo()) ? View.VISIBLE : View.GONE);
        ImageView imgCelda = (ImageView) v.findViewById(R.id.imgCelda);
        imgCelda.setImageDrawable(null);
        new DownloadImageFromInternet(imgCelda).execute(item.getImagen());
        return v;
    }
}
