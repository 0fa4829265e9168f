/*
 * Carries a position and a type in its arguments and hands them back unchanged in a
 * TaskContinueEvent when continue is tapped. The continue button leaves the dialog open, so the
 * host has to dismiss it.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskContinueEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The task dialog the test screens (speed and net checks) keep and close on TaskContinueEvent. Its
 * continue button posts TaskContinueEvent(position, type); its close button closes it.
 */
public class TaskDialog extends BaseDialogFragment {

    public static TaskDialog newInstance(int position, int type) {
        // Arguments survive the fragment being recreated, unlike fields, so the values are still
        // there after a configuration change.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        TaskDialog dialog = new TaskDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task, container, false);
        // requireArguments throws if no arguments were set, so the dialog has to be built through
        // newInstance.
        view.findViewById(R.id.continueBtn).setOnClickListener(v -> EventBus.getDefault().post(
                new TaskContinueEvent(requireArguments().getInt("position"), requireArguments().getInt("type"))));
        view.findViewById(R.id.closeTv).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
