/*
 * Fills the title view of fragment_page with the text fixed by the subclass constructor. Each
 * subclass passes its title through a no-argument constructor, which a Fragment needs in order to
 * be recreated.
 */
package com.garrilix.wifi.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.R;

/**
 * A plain page (fragment_page) that shows the title its subclass gives.
 */
public abstract class PageFragment extends Fragment {
    private final String title;

    protected PageFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        return view;
    }
}
