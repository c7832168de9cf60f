/*
 * Lists the signed-in user's favourite stations. Each time the fragment resumes it reads the uid
 * from the "MyPref" preferences and either empties the list or reloads it through
 * MainActivity.LoadStations; a click plays the chosen row.
 */
package com.belnolix.globeradios.Fragments;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnolix.globeradios.Activity.MainActivity;
import com.belnolix.globeradios.Constant.Constants;
import com.belnolix.globeradios.Model.Cat_Model;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends ListFragment {

    public static List<Cat_Model> list = new ArrayList<>();
    ArrayAdapter<Cat_Model> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps the static list itself, so changes to that list appear once
        // notifyDataSetChanged runs; onCreate precedes onResume, so adapter is set before onResume
        // uses it.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, list);
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        String user_id = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("uid", "");
        if (user_id.equalsIgnoreCase("")) {
            list.clear();
            adapter.notifyDataSetChanged();
        } else {
            MainActivity.LoadStations(getActivity(), Constants.Favorites_List_URL + user_id, "favourite", list, adapter);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MainActivity.PlayRadio(getActivity(), list, position, "fav");
    }
}
