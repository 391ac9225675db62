/*
 * Fills item_foto_detalle rows for the photos of one gallery. CeldaAdapter inflates or reuses each
 * row, llenar sets only the introduccion caption, and CeldaAdapter downloads the returned image
 * URL into imgCelda.
 */
package pe.welvonor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import pe.welvonor.combate.R;
import pe.welvonor.models.Fotos_listado_enlace;

/**
 * Rows of a gallery: a photo and its caption.
 */
public class FotoDetalleAdapter extends CeldaAdapter<Fotos_listado_enlace> {

    public FotoDetalleAdapter(Context context, ArrayList<Fotos_listado_enlace> lista) {
        super(context, R.layout.item_foto_detalle, lista);
    }

    @Override
    String llenar(View v, Fotos_listado_enlace item) {
        ((TextView) v.findViewById(R.id.txtCelda)).setText(item.getIntroduccion());
        return item.getImage();
    }
}
