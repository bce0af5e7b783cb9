/*
 * Opens a dialog as soon as it is constructed, listing four fixed place names. Tapping a name
 * writes it into the given TextView and closes the dialog. The back button closes the dialog and
 * leaves the text unchanged.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.List;

public class ShowQyPlaceDialog {
    private Button btn_back;
    private Context context;
    private ListView lvQyPlace;
    List<String> initqyddList = new ArrayList<>();
    /**
     * The caller keeps no handle on the dialog, so it can only be closed through the listeners set
     * up here.
     */
    public ShowQyPlaceDialog(final TextView textView, final Context context){

        View view = LayoutInflater.from(context).inflate(R.layout.layout_qypalce_dialog, null);
        lvQyPlace = (ListView) view.findViewById(R.id.lv_qy_place);

        btn_back= (Button)view.findViewById(R.id.btn_back);
        initqyddList.clear();
        initqyddList.add("施工现场");
        initqyddList.add("材料堆放处");
        initqyddList.add("施工部位");
        initqyddList.add("库房");

        ArrayAdapter adapter = new ArrayAdapter(context,android.R.layout.simple_list_item_1,initqyddList );
        lvQyPlace.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before the listeners are attached, but both are set within this same
        // constructor call.
        dialog.show();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvQyPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes initqyddList directly, because the adapter shows that list in
                // order.
                textView.setText(initqyddList.get(position));
                dialog.dismiss();
            }
        });
    }
}
