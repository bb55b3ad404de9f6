/*
 * Adapts a cursor of tracking-movement rows to a list. Each position maps to the cursor row of the
 * same index and shows its fecha and movimiento, and odd rows are tinted. getItem and getItemId
 * both return the position itself. The caller owns the cursor: this adapter never closes or
 * requeries it.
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

public class DetallesGuiasListAdapter extends BaseAdapter {

    private Context mContext;
    Cursor cursor = null;
    String MostrarOrden ="N";

    public DetallesGuiasListAdapter(Activity context, Cursor cursor) {
        super();
        this.mContext = context;
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_detalles_guias_listview, null);

        // The cursor is shared by every call, so it is repositioned before each read. Columns are
        // looked up by name, so the query's column order does not matter.
        cursor.moveToPosition(position);
        String Fecha = cursor.getString(cursor.getColumnIndex("fecha"));
        String Movimiento = cursor.getString(cursor.getColumnIndex("movimiento"));

        TextView desde = (TextView) v.findViewById(R.id.textFecha);
        desde.setText(Fecha);

        TextView concepto = (TextView) v.findViewById(R.id.textmovimiento);
        concepto.setText(Movimiento);

        // Rows 1, 3, 5 and so on get the ListViewSebra color; rows 0, 2, 4 keep the layout's
        // background.
        if (position % 2 == 1) {
            v.setBackgroundColor(mContext.getResources().getColor(R.color.ListViewSebra));
        }

        return v;
    }

}
