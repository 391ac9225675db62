package pe.welvonor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.models.home_listado_elnace;

/**
 * Cells of the news grids: image, title, a VIDEO mark for items with a video, and the nid and
 * type in hidden txtNid and txtTipo.
 */
public class LoUltimoAdapter extends CeldaAdapter<home_listado_elnace> {

    public LoUltimoAdapter(Context context, ArrayList<home_listado_elnace> lista) {
        super(context, R.layout.item_lo_ultimo, lista);
    }

    @Override
    String llenar(View v, home_listado_elnace item) {
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getResumen());
        ((TextView) v.findViewById(R.id.txtNid)).setText(item.getNid());
        ((TextView) v.findViewById(R.id.txtTipo)).setText(item.getTipo());
        v.findViewById(R.id.txtVideo).setVisibility(Boolean.TRUE.equals(item.getVideo()) ? View.VISIBLE : View.GONE);
        return item.getImagen();
    }
}
