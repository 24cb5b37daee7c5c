package com.prisadex.lealcoach;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric's own shadow of libcore's InetAddressUtils parses with InetAddress.getByName, which
 * also resolves host names, so android.net.InetAddresses.isNumericAddress("localhost") is true
 * there (false on a device). The OSS SDK then takes a host-name endpoint for an IP one and sends a
 * null Host header. This one accepts address literals only, as on a device.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = Build.VERSION_CODES.Q)
public class LiteralInetAddressUtils {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.matches("\\[?[0-9a-fA-F:.%]*:[0-9a-fA-F:.%]*]?"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
