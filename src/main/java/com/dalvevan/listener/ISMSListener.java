package com.dalvevan.listener;

/** SMS callback registered with GlobalCommonData. */
public interface ISMSListener {
}
