/*
 * Lists saved addresses from ConsultarDirecciones in a ListView and shows a placeholder text when
 * there are none. The menu's add action opens DireccionesAddEditActivity with TIPO=ADD for a
 * result. A RESULT_OK for either the add or the edit request code reloads the list. Each reload
 * closes the previous cursor before querying again, and onDestroy closes the last cursor and the
 * manager.
 */
package co.mibetro;

import BrataLix.DataBaseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class DireccionesActivity extends Fragment {

    private ListView listaDirecciones;
    private DireccionesListAdapter direccionesAdapter;
    private Cursor cursordatos = null;
    private DataBaseManager manager;

    /**
     * Request code for editing an address.
     */
    public static final int EDIT_DIRECCION = 4;
    /**
     * Request code for adding an address.
     */
    public static final int ADD_DIRECCION = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calling setHasOptionsMenu(true) is what makes the host call onCreateOptionsMenu and
        // onOptionsItemSelected on this fragment.
        super.onCreate(savedInstanceState);
        //Add EL setHasOptionsMenu(true) para mostrar las opciones de menu
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_direcciones, container, false);
        // onActivityCreated runs after this method, so the manager already exists when the first
        // load queries it.
        manager = new DataBaseManager(getActivity());
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view built in onCreateView, which runs before onActivityCreated.
        listaDirecciones = (ListView) getView().findViewById(R.id.SMSViewMensajes);
        // CargarDirecciones assigns direccionesAdapter in both branches, so the notify call after it
        // always has an adapter.
        CargarDirecciones();
        direccionesAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the list of saved addresses.
     */
    public void CargarDirecciones() {

        // The old cursor is closed before it is replaced, so repeated reloads do not leave earlier
        // cursors open.
        if (cursordatos != null)
            cursordatos.close(); // the previous list's
        cursordatos = manager.ConsultarDirecciones();

        // Both branches attach an adapter over the new cursor, so an empty result also clears the
        // rows shown earlier. INVISIBLE hides the placeholder but keeps its layout space.
        if (cursordatos.getCount() > 0) {
            TextView txt_sin_mensaje = (TextView) getView().findViewById(R.id.textsinmensaje);
            txt_sin_mensaje.setVisibility(View.INVISIBLE);

            direccionesAdapter = new DireccionesListAdapter(getActivity(), cursordatos);
            listaDirecciones.setAdapter(direccionesAdapter);

            listaDirecciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                    TextView textid = (TextView) v.findViewById(R.id.textid);

                }
            });
        } else {

            direccionesAdapter = new DireccionesListAdapter(getActivity(), cursordatos);
            listaDirecciones.setAdapter(direccionesAdapter);
            TextView txt_sin_mensaje = (TextView) getView().findViewById(R.id.textsinmensaje);
            txt_sin_mensaje.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_direcciones, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item starts an activity; every item, including this one, then goes on to
        // the superclass.
        if (item.getItemId() == R.id.btnagregar) {
            Intent intent_in = new Intent();
            intent_in.putExtra("TIPO", "ADD");
            intent_in.setClass(getActivity(), DireccionesAddEditActivity.class);

            // Starting the activity through the fragment sends its result to this fragment's
            // onActivityResult with ADD_DIRECCION.
            startActivityForResult(intent_in, ADD_DIRECCION);

        }

        return super.onOptionsItemSelected(item);
    }

    /*
    * Called when fragment is no longer in use.
    */

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cursordatos != null)
            cursordatos.close();
        if (manager != null)
            manager.close();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload in the same way. Any result other than RESULT_OK, such as a
        // cancel, leaves the current list in place.
        switch (requestCode) {

            case EDIT_DIRECCION:
                if (resultCode == Activity.RESULT_OK) {
                    CargarDirecciones();
                    direccionesAdapter.notifyDataSetChanged();

                }
                break;
            case ADD_DIRECCION:
                if (resultCode == Activity.RESULT_OK) {
                    CargarDirecciones();
                    direccionesAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


}
