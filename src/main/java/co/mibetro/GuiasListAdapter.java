/*
 * Adapts a database Cursor of guides to list rows. getCount follows the cursor, and getView moves
 * the cursor to each position, reads the columns by name and fills a freshly inflated row. Odd
 * rows get a striped background, and the type column colours the guide number and order. The
 * adapter only reads the cursor; GuiasActivity closes it.
 */
package co.mibetro;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class GuiasListAdapter extends BaseAdapter {
    private Context mContext;
    Cursor cursor2 = null;
    /**
     * "S" shows the order column with an "OP:" prefix; any other value blanks it.
     */
    String MostrarOrden = "N";

    // Contructor
    public GuiasListAdapter(Activity c, Cursor cursorv2, String Orden) {
        mContext = c;
        cursor2 = cursorv2;
        MostrarOrden = Orden;
    }

    public int getCount() {
        return cursor2.getCount();
    }

    /**
     * Position serves as both item and id. GuiasActivity's click handler reads row data from the
     * views, not from getItem.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.activity_guias_listview, null);

        // The cursor is shared across rows, so it is repositioned before every read; column
        // indexes are looked up by name each time.
        cursor2.moveToPosition(position);
        String NumGuia = cursor2.getString(cursor2.getColumnIndex("guia"));
        String estado = cursor2.getString(cursor2.getColumnIndex("estado"));
        String fecha = cursor2.getString(cursor2.getColumnIndex("fecha"));
        String destinatario = cursor2.getString(cursor2.getColumnIndex("destinatario"));
        String direccion = cursor2.getString(cursor2.getColumnIndex("direccion"));
        String orden = cursor2.getString(cursor2.getColumnIndex("orden"));
        String type = cursor2.getString(cursor2.getColumnIndex("type"));
        String ciudad = cursor2.getString(cursor2.getColumnIndex("ciudad"));

        TextView txtFecha = (TextView) rowView.findViewById(R.id.textFecha);
        TextView txtdescripcion = (TextView) rowView.findViewById(R.id.textdescripcion);
        TextView txtdireccion = (TextView) rowView.findViewById(R.id.textdireccion);
        TextView txtciudad = (TextView) rowView.findViewById(R.id.textciudad);
        TextView txtestado = (TextView) rowView.findViewById(R.id.textestado);
        TextView txtnlist = (TextView) rowView.findViewById(R.id.txtnlist);
        TextView txtorden = (TextView) rowView.findViewById(R.id.txtorden);

        txtFecha.setText(fecha);
        txtdescripcion.setText(NumGuia);
        // The view named for the address receives the recipient, and the city view shows the
        // address and city joined by a space.
        txtdireccion.setText(destinatario);
        txtciudad.setText(direccion + " " + ciudad);
        txtestado.setText(estado);
        // Row numbers are 1-based: position 0 shows "1".
        txtnlist.setText(String.valueOf(position + 1));

        if (MostrarOrden.equals("S")) {
            txtorden.setText("OP:" + orden);
        } else {
            txtorden.setText("");
        }

        // Only odd positions, the second, fourth and so on, are recoloured. Even rows keep the
        // layout's background because every row is inflated fresh.
        if (position % 2 == 1) {
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.ListViewSebra));
        }

        // Types "1", "2" and "3" each apply their own colour resource to the order and guide
        // number; any other type keeps the layout's text colours.
        if (type.equals("2")) {
            txtorden.setTextColor(mContext.getResources().getColor(R.color.colorpendientes));
            txtdescripcion.setTextColor(mContext.getResources().getColor(R.color.colorpendientes));
        }

        if (type.equals("3")) {
            txtorden.setTextColor(mContext.getResources().getColor(R.color.colordevolucion));
            txtdescripcion.setTextColor(mContext.getResources().getColor(R.color.colordevolucion));
        }

        if (type.equals("1")) {
            txtorden.setTextColor(mContext.getResources().getColor(R.color.colorentregados));
            txtdescripcion.setTextColor(mContext.getResources().getColor(R.color.colorentregados));
        }

        return rowView;
    }

}
