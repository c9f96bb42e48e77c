package com.dalvevan.listener;

/** Fingerprint callback registered with GlobalCommonData. */
public interface IFingerListener {
}
