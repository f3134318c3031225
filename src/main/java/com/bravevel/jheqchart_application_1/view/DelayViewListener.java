package com.bravevel.jheqchart_application_1.view;

public interface DelayViewListener {

    void onDelayViewCreated();

    // The delays of FL, FR, RL and RR in 0.01 ms steps
    void onDelaysChanged(int[] values);
}
