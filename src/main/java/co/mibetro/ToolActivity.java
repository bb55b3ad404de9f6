/*
 * Shows device information (capitalized maker, model and Android release) and a one-entry list
 * whose "Cerrar sessión" item ends the session. Ending the session backs up the database, deletes
 * its data, starts PanelActivity, finishes the host activity and exits the process. The
 * DataBaseManager is opened in onCreateView and closed in onDestroy.
 */
package co.mibetro;

import ClassApp.ClassConecciones;
import ClassApp.ClassMensajes;

import BrataLix.DataBaseManager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ToolActivity extends Fragment {

    String[] subjects;
    ListView listview;
    ArrayAdapter<String> arrayadapter ;
    private DataBaseManager manager;
    Cursor cursordatos = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tool, container, false);

        manager = new DataBaseManager(getActivity());
        TextView txtversi = (TextView) view.findViewById(R.id.txtversion);
        // The text has three lines: a version label, then maker and model, then the Android
        // release.
        txtversi.setText("Versión 1.7.2"+"\n"+ClassMensajes.ucFirst(Build.MANUFACTURER)+" - "+Build.MODEL+"\nAndroid "+android.os.Build.VERSION.RELEASE);
        txtversi.setEnabled(false);

        TextView txtacercade = (TextView) view.findViewById(R.id.txtacercade);
        txtacercade.setEnabled(false);

        // The list has one entry, and the click handler compares against this same text, so the
        // two must stay equal.
        subjects = new String[] { "Cerrar sessión" };
        listview = (ListView) view.findViewById(R.id.listView1);
        arrayadapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, subjects);
        listview.setAdapter(arrayadapter);
        listview.setDivider(null);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is read from the list by position, so it is one of the strings
                // in subjects.
                String Value = (String)listview.getItemAtPosition(position);

                if(Value.equals("Cerrar sessión")){
                    fnCerrarSession();
                }
            }
        });

        return view;
    }

    /**
     * The backup is taken before DeleteBDSalir2, so the data is copied before it is removed.
     */
    public void fnCerrarSession(){

        ClassMensajes.DialogoProgressOpen(getActivity(),"Saliendo, borrando datos!",false,false);
        ClassConecciones.BackupDatabase(manager, getActivity());
        manager.DeleteBDSalir2();
        ClassMensajes.DialogoProgressClose();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // CLEAR_TOP and SINGLE_TOP make an existing PanelActivity in the task come to the front,
        // with the screens above it cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.setClass(getContext(), PanelActivity.class);

        startActivity(intent);
        getActivity().finish();
        // System.exit ends the whole process right after the panel is started and the host
        // activity is finished.
        System.exit(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(cursordatos != null){
            cursordatos.close();
        }
        if(manager != null){
            manager.close();
        }
    }
}
