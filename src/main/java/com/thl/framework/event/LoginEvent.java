package com.thl.framework.event;

/** Posted when the user signs in, signs out or the VIP status changes. */
public class LoginEvent {
}
