/*
 * Shows the active network's name and a signal description, refreshed in onResume each time the
 * page comes to the front. The views found in onCreateView are filled by one of three branches.
 * With no network, the name is cleared and a failure text is shown. On Wi-Fi, the SSID and signal
 * text are read at once. Any other type shows the SIM operator, and the signal is filled in later
 * from NetActivity's detection callback.
 */
package com.garrilix.wifi.s.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrilix.wifi.R;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.utils.WifiUtils;

/**
 * The page of the current signal: the network (the Wi-Fi name, or the SIM's operator on mobile)
 * and its signal, read as the net check reads it each time the page is shown.
 */
public class SignalFragment extends Fragment {
    private TextView networkText;
    private TextView signalText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signal, container, false);
        networkText = view.findViewById(R.id.network_text);
        signalText = view.findViewById(R.id.signal_text);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        if (netType == NetworkUtils.NetworkType.NETWORK_NO) {
            // Cleared so a previous network's name is not left beside the failure text.
            networkText.setText("");
            signalText.setText("连接网络失败");
        } else if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkText.setText(WifiUtils.getSsid());
            signalText.setText(WifiUtils.getSignalText(requireContext()));
        } else {
            networkText.setText(OperatorUtils.getOperatorName(requireContext()));
            // The signal text changes only when the callback answers, so until then it keeps
            // whatever it showed before.
            NetActivity.detectSignalStrength(requireContext(), new NetActivity.SignalCallback() {
                @Override
                public void onResult(int signalStrength) {
                    signalText.setText(WifiUtils.getSignalDesc(signalStrength));
                }
            });
        }
    }
}
