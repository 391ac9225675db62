package pe.welvonor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.models.Votacion_listado_enlace;

/**
 * Vote options: the orden in a hidden txtId, the image, the alias and imgCheck, invisible until
 * the option is picked.
 */
public class VotacionAdapter extends CeldaAdapter<Votacion_listado_enlace> {

    public VotacionAdapter(Context context, ArrayList<Votacion_listado_enlace> lista) {
        super(context, R.layout.item_votacion, lista);
    }

    @Override
    String llenar(View v, Votacion_listado_enlace item) {
        ((TextView) v.findViewById(R.id.txtId)).setText(item.getOrden());
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getDescripcion());
        v.findViewById(R.id.imgCheck).setVisibility(View.INVISIBLE);
        return item.getImage();
    }
}
