package com.dalvevan.listener;

/** Bluetooth callback registered with GlobalCommonData. */
public interface IMIAPSBluetoothListener {
}
