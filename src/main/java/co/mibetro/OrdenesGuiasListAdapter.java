/*
 * Shows each row of a database cursor as one list item. getView moves the shared cursor to the
 * requested position, reads that row's columns by name, inflates a new row layout and fills its
 * views from them. Rows whose "pagado" column is "N" also show two tappable icons, which report
 * the row's "guia" value and an icon tag to the listener set through setCustomButtonListner. The
 * constructor's MostrarOrden flag decides whether each row shows its "orden" value.
 */
package co.mibetro;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class OrdenesGuiasListAdapter extends BaseAdapter {

    /**
     * Source of the layout inflater and the colour resources used in getView.
     */
    private Context mContext;
    /**
     * Every getView call repositions this one cursor, and getCount reads its size directly, so it
     * must be set before the list asks for rows.
     */
    Cursor cursor2 = null;
    /**
     * Only the exact value "S" shows the order as "OP:" plus its value; any other value blanks
     * that text.
     */
    String MostrarOrden="N";
    /**
     * Stays null until setCustomButtonListner is called; the click handlers check for null, so
     * icon taps before then do nothing.
     */
    customButtonListener customListner;

    /**
     * The first argument carries the row's "guia" column value, not a list position; the second is
     * "qr" or "imageeditar", naming the icon tapped.
     */
    public interface customButtonListener {
        public void onButtonClickListner(String posicion,String type);
    }

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }
    public OrdenesGuiasListAdapter(Activity context,Cursor dataSet,String MostrarOrden) {
        this.mContext =context;
        cursor2 = dataSet;
        this.MostrarOrden=MostrarOrden;
    }

    public int getCount() {
        return cursor2.getCount();
    }

    /**
     * Returns the position itself, boxed, rather than row data; callers that need the row must
     * read the cursor.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView=inflater.inflate(R.layout.activity_ordenes_guias_listview, null);
        String guia ;String estado ;String fecha; String destinatario; String direccion;
        String orden; String type; String esrecogida;String recogida_realizada; String ciudad;
        String pagado; String forma_pago;
        // The cursor is shared by all rows, so it must be moved before the reads below, which take
        // whatever row it currently points at.
        cursor2.moveToPosition(position);
        // Columns are looked up by name, so the query behind the cursor must supply every name
        // read here.
        guia = cursor2.getString(cursor2.getColumnIndex("guia"));
        estado= cursor2.getString(cursor2.getColumnIndex("estado"));
        fecha = cursor2.getString(cursor2.getColumnIndex("fecha"));
        destinatario = cursor2.getString(cursor2.getColumnIndex("destinatario"));
        direccion = cursor2.getString(cursor2.getColumnIndex("direccion"));
        orden = cursor2.getString(cursor2.getColumnIndex("orden"));
        type= cursor2.getString(cursor2.getColumnIndex("type"));
        esrecogida= cursor2.getString(cursor2.getColumnIndex("esrecogida"));
        recogida_realizada= cursor2.getString(cursor2.getColumnIndex("recogida_realizada"));
        ciudad= cursor2.getString(cursor2.getColumnIndex("ciudad"));

        pagado= cursor2.getString(cursor2.getColumnIndex("pagado"));
        forma_pago= cursor2.getString(cursor2.getColumnIndex("forma_pago"));

        TextView textFecha = (TextView) itemView.findViewById(R.id.textFecha);
        TextView textDescripcion = (TextView) itemView.findViewById(R.id.textdescripcion);
        TextView textDireccion = (TextView) itemView.findViewById(R.id.textdireccion);
        TextView textCiudad = (TextView) itemView.findViewById(R.id.textciudad);
        TextView textEstado= (TextView) itemView.findViewById(R.id.textestado);
        TextView txtNlist = (TextView) itemView.findViewById(R.id.txtnlist);
        TextView txtOrden = (TextView) itemView.findViewById(R.id.txtorden);
        TextView textPagado= (TextView) itemView.findViewById(R.id.textPagado);

        ImageView imageEditar = (ImageView) itemView.findViewById(R.id.imageeditar);
        ImageView qr = (ImageView) itemView.findViewById(R.id.qr);

        // Only the exact value "N" counts as unpaid; any other value takes the paid branch and
        // hides both icons.
        if(pagado.equals("N")) {
            qr.setVisibility(View.VISIBLE);
            // customListner is read at tap time rather than when the row is built, so a listener
            // set after the row was drawn still gets the tap.
            qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(guia, "qr");
                    }
                }
            });

            imageEditar.setVisibility(View.VISIBLE);
            imageEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customListner != null) {
                        customListner.onButtonClickListner(guia, "imageeditar");
                    }
                }
            });

            // forma_pago is appended as it stands, so a value of "efectivo" gives "Pago sin
            // realizar en efectivo".
            textPagado.setText("Pago sin realizar en "+forma_pago);
            textPagado.setTextColor(Color.RED);
        }else{
            qr.setVisibility(View.GONE);
            imageEditar.setVisibility(View.GONE);
            textPagado.setText("Pago realizado en "+forma_pago);
            textPagado.setTextColor(Color.GREEN);
        }
        textFecha.setText(fecha);
        textDescripcion.setText(guia);
        // The recipient goes into the view with id textdireccion; the address and city are joined
        // with one space in textciudad, so "Calle 1" and "Cali" show "Calle 1 Cali".
        textDireccion.setText(destinatario);
        textCiudad.setText(direccion+" "+ciudad);
        textEstado.setText(estado);
        // Row numbers start at 1: position 0 shows "1".
        txtNlist.setText(String.valueOf(position + 1));

        if(MostrarOrden.equals("S")){
            txtOrden.setText("OP:"+orden);
        }else{
            txtOrden.setText("");
        }

        // Odd positions (1, 3, 5 and so on) get the stripe colour; even ones keep the layout's
        // background, which holds because each row view is freshly inflated.
        if(  (position % 2) == 1){
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.ListViewSebra));
        }
        // The three type checks are exclusive; types "1", "2" and "3" recolour the order and guia
        // texts, and any other type keeps the layout's colours.
        if(type.equals("2")){
            txtOrden.setTextColor(mContext.getResources().getColor(R.color.colorpendientes));
            textDescripcion.setTextColor(mContext.getResources().getColor(R.color.colorpendientes));
        }
        if(type.equals("3")){
            txtOrden.setTextColor(mContext.getResources().getColor(R.color.colordevolucion));
            textDescripcion.setTextColor(mContext.getResources().getColor(R.color.colordevolucion));
        }
        if(type.equals("1")){
            txtOrden.setTextColor(mContext.getResources().getColor(R.color.colorentregados));
            textDescripcion.setTextColor(mContext.getResources().getColor(R.color.colorentregados));
        }

        return itemView;
    }
}
