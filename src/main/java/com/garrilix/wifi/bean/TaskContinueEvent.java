package com.garrilix.wifi.bean;

/**
 * The user chose to go on after a task dialog: the dialog's GoldEvent position and its type.
 */
public class TaskContinueEvent {
    private final int position;
    private final int type;

    public TaskContinueEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
