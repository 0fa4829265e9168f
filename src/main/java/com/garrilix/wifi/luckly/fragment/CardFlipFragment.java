package com.garrilix.wifi.luckly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.view.FlipCardView;

/**
 * The card flip page: the count of flips left. Nothing hands out flips, so it shows none.
 */
public class CardFlipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_flip, container, false);
        FlipCardView flipCardView = view.findViewById(R.id.flip_card_view);
        flipCardView.setFlipNum(0);
        return view;
    }
}
