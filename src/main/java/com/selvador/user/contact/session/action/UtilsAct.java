/*
 * Holds a static Context, null until assigned, that the session actions launch screens from.
 */
package com.selvador.user.contact.session.action;

import android.content.Context;

public class UtilsAct {
    public static Context context = null;

    public UtilsAct() {
    }
}
