package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.listener.RedPacketCloseListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The new user's red packet. Taking it posts NewUserRedPacketEvent(false), which has the home
 * screen claim it; closing tells the listener (status 1 taken, 0 not).
 */
public class NewUserDialog extends BaseDialogFragment {
    protected boolean isDouble;
    private String money;
    private RedPacketCloseListener listener;

    public static NewUserDialog newInstance() {
        return new NewUserDialog();
    }

    /** Shows the packet of the given money; the reused dialog is not added twice. */
    public void showDialog(FragmentManager manager, String tag, String money) {
        this.money = money;
        if (!isAdded()) {
            showNow(manager, tag);
        }
    }

    public void setListener(RedPacketCloseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_red_packet, container, false);
        ((TextView) view.findViewById(R.id.titleTv)).setText(isDouble ? "恭喜获得新人红包" : "新人专享红包");
        ((TextView) view.findViewById(R.id.moneyTv)).setText(getString(R.string.money, money));
        TextView openBtn = view.findViewById(R.id.openBtn);
        openBtn.setText(isDouble ? "翻倍领取" : "开心收下");
        openBtn.setOnClickListener(v -> {
            EventBus.getDefault().post(new NewUserRedPacketEvent(isDouble));
            close(1);
        });
        view.findViewById(R.id.closeTv).setOnClickListener(v -> close(0));
        return view;
    }

    /** Only the user's tap closes the packet, not the screen going away, so only it tells the listener. */
    private void close(int status) {
        dismissAllowingStateLoss();
        listener.onClose(status, "");
    }
}
