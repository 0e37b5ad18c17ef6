/*
 * Single-method contract: implementers supply a no-argument, no-result updateShareToken action.
 */
package com.selvador.user.business.home.docking;

public interface TokenUtil {
    void updateShareToken();
}
