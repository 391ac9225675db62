/*
 * Fills item_foto cells for the gallery covers. CeldaAdapter inflates or reuses each cell and
 * calls llenar, which writes the caption and the nid into the cell. CeldaAdapter then downloads
 * the returned image URL into imgCelda.
 */
package pe.welvonor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.models.Fotos_listado_enlace;

/**
 * Gallery covers: image, introduccion and the nid in a hidden txtNid.
 */
public class FotoAdapter extends CeldaAdapter<Fotos_listado_enlace> {

    public FotoAdapter(Context context, ArrayList<Fotos_listado_enlace> lista) {
        super(context, R.layout.item_foto, lista);
    }

    /**
     * The nid goes into txtNid as text, so it stays on the cell view itself.
     */
    @Override
    String llenar(View v, Fotos_listado_enlace item) {
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getIntroduccion());
        ((TextView) v.findViewById(R.id.txtNid)).setText(item.getNid());
        return item.getImage();
    }
}
