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
import pe.welvonor.models.Fotos_listado_enlace;
import pe.welvonor.utils.DownloadImageFromInternet;

/**
 * Rows of a gallery's detail: one photo with its caption.
 */
public class FotoDetalleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Fotos_listado_enlace> lista;

    public FotoDetalleAdapter(Context context, ArrayList<Fotos_listado_enlace> lista) {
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
            v = LayoutInflater.from(context).inflate(R.layout.item_foto_detalle, parent, false);
        }
        Fotos_listado_enlace item = lista.get(position);
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getIntroduccion());
        ImageView imgCelda = (ImageView) v.findViewById(R.id.imgCelda);
        imgCelda.setImageDrawable(null);
        new DownloadImageFromInternet(imgCelda).execute(item.getImage());
        return v;
    }
}
