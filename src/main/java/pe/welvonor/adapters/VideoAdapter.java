package pe.welvonor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.models.home_listado_elnace;

/**
 * Cells of the clips and programs grids: image, title and the nid in a hidden txtNid.
 */
public class VideoAdapter extends CeldaAdapter<home_listado_elnace> {

    public VideoAdapter(Context context, ArrayList<home_listado_elnace> lista) {
        super(context, R.layout.item_video, lista);
    }

    @Override
    String llenar(View v, home_listado_elnace item) {
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getResumen());
        ((TextView) v.findViewById(R.id.txtNid)).setText(item.getNid());
        return item.getImagen();
    }
}
