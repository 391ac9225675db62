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
import pe.welvonor.models.Votacion_listado_enlace;
import pe.welvonor.utils.DownloadImageFromInternet;

/**
 * Vote options: the orden in a hidden txtId, the image, the alias and imgCheck, which the screen
 * shows on the picked option.
 */
public class VotacionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Votacion_listado_enlace> lista;

    public VotacionAdapter(Context context, ArrayList<Votacion_listado_enlace> lista) {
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
            v = LayoutInflater.from(context).inflate(R.layout.item_votacion, parent, false);
        }
        Votacion_listado_enlace item = lista.get(position);
        ((TextView) v.findViewById(R.id.txtId)).setText(item.getOrden());
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getDescripcion());
        v.findViewById(R.id.imgCheck).setVisibility(View.INVISIBLE);
        ImageView imgCelda = (ImageView) v.findViewById(R.id.imgCelda);
        imgCelda.setImageDrawable(null);
        new DownloadImageFromInternet(imgCelda).execute(item.getImage());
        return v;
    }
}
