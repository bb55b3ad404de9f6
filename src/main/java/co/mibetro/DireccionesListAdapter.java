/*
 * Adapter that shows the rows of a database cursor in a list, one view per row, with its id,
 * description, city and address. Item and item id are both just the position. getView moves the
 * cursor to that position before reading it, so the cursor must stay open and unshared while the
 * list is on screen.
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

public class DireccionesListAdapter extends BaseAdapter {

    private Context mContext;
    Cursor cursor2= null;
    String MostrarOrden = "N";

    public DireccionesListAdapter(Activity activity, Cursor cursor){
        mContext = activity;
        cursor2 = cursor;
    }

    @Override
    public int getCount() {
        return cursor2.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The item is only the position; a caller that needs the row's data must move the cursor
        // itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row_view = layoutInflater.inflate(R.layout.activity_direcciones_listview,null);
        // The move has to come first, because each getString below reads the cursor's current row.
        cursor2.moveToPosition(position);

        //configurar cadenas del resultado
        String textoid = cursor2.getString(cursor2.getColumnIndex("id"));
        String textodescripcion = cursor2.getString(cursor2.getColumnIndex("descripcion"));
        String textociudad = cursor2.getString(cursor2.getColumnIndex("ciudad"));
        String textodireccion = cursor2.getString(cursor2.getColumnIndex("direccion"));

        TextView txtid = (TextView) row_view.findViewById(R.id.textid);
        TextView txtciudad = (TextView) row_view.findViewById(R.id.textciudad);
        TextView txtdireccion = (TextView) row_view.findViewById(R.id.textdireccion);
        TextView txtdescripcion = (TextView) row_view.findViewById(R.id.textdescripcion);


        txtid.setText(textoid);
        txtciudad.setText(textociudad);
        txtdireccion.setText(textodireccion);
        txtdescripcion.setText(textodescripcion);

        // Odd positions 1, 3, 5 and so on get the stripe color; even rows keep the layout's
        // background.
        if(position%2==1) {
            row_view.setBackgroundColor(mContext.getResources().getColor(R.color.ListViewSebra));
        }


        return row_view;
    }


}
