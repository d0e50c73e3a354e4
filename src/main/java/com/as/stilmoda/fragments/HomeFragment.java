/*
 * Fills a list with three fixed menu items and dispatches clicks by position, so the item order in
 * setItems must match the branches below. The first item asks the hosting HomeActivity to change
 * page, the second opens GalleryItemViewer with a value taken from that item, and any other
 * position opens WebviewActivity.
 */
package com.as.stilmoda.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.as.stilmoda.GalleryItemViewer;
import com.as.stilmoda.HomeActivity;
import com.as.stilmoda.R;
import com.as.stilmoda.WebviewActivity;
import com.as.stilmoda.adapter.MainMenuAdapter;
import com.as.stilmoda.model.MainMenuItem;

import java.util.Arrays;

/**
 * The main menu: the children page, the menu image and the web site, one tile each.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        MainMenuAdapter adapter = new MainMenuAdapter(getActivity());
        String menuImage = "android.resource://" + getActivity().getPackageName() + "/" + R.drawable.menu_image;
        adapter.setItems(Arrays.asList(
                new MainMenuItem(null, "I miei bimbi", R.drawable.menu_children, R.color.menu_children),
                new MainMenuItem(menuImage, "Il menù", R.drawable.menu_image, R.color.menu_image),
                new MainMenuItem(null, "Il nostro sito", R.drawable.menu_web, R.color.menu_web)));
        ListView listView = root.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 casts the host to HomeActivity, so this fragment only works inside that
            // activity.
            if (position == 0) {
                ((HomeActivity) getActivity()).setCurrentItemToUserPage();
            } else if (position == 1) {
                Intent intent = new Intent(getActivity(), GalleryItemViewer.class);
                intent.putExtra(GalleryItemViewer.KEY_IMAGE_PATH, adapter.getItem(position).getVideoUrl());
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), WebviewActivity.class));
            }
        });
        return root;
    }
}
