/*
 * Stand-in for the WebView support library's web-settings boundary: the two settings AppIdStore sets.
 */
package org.chromium.support_lib_boundary;

public interface WebSettingsBoundaryInterface {
    void setPaymentRequestEnabled(boolean enabled);

    void setWebauthnSupport(int support);
}
