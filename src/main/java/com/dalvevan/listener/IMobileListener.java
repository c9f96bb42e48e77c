package com.dalvevan.listener;

/** Mobile callback registered with GlobalCommonData. */
public interface IMobileListener {
}
