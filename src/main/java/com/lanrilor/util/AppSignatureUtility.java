/*
 * Decides whether an installed package is allowed by comparing the public key in its first signing
 * certificate with keys taken from a list of Base64-encoded certificates. isAnchorAppAllowed gets
 * the signature bytes through getAppPublicKey and turns them, and each list entry, into a
 * PublicKey with getPublicKey. It then compares the encoded key bytes. Both helpers log failures
 * and return null rather than throw.
 */
package com.lanrilor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

/**
 * Utility for checking an anchor app's signature to determine if it is whitelisted or not.
 */
public final class AppSignatureUtility {

    private AppSignatureUtility(){
        //Can not be instantiated
    }

    /**
     * Utility to identify whitelisted anchor apps
     *
     * @return
     * boolean indicating if it is allowed or not
     */
    public static boolean isAnchorAppAllowed(String packageName, Context mContext, final String[] allowedAppKeys) {
        boolean isAllowed = false;

        // The signature bytes hold a whole certificate, which is why getPublicKey parses them as
        // X.509 before any comparison.
        byte[] appKeyBytes = getAppPublicKey(packageName, mContext.getPackageManager());
        PublicKey appPublicKey = getPublicKey(appKeyBytes);
        if (appPublicKey == null) {
            // A missing package, an unreadable signature or a certificate that won't parse all end
            // here, so the result is false.
            isAllowed = false;
        } else {
            for (final String key : allowedAppKeys) {
                // Base64.decode throws IllegalArgumentException on malformed input, and nothing
                // here catches it. Entries that decode but are not certificates are skipped.
                byte[] criteriaKeyBytes = Base64.decode(key, Base64.DEFAULT);
                PublicKey criteriaPublicKey = getPublicKey(criteriaKeyBytes);
                if (criteriaPublicKey != null) {
                    // Keys are compared by their encoded bytes, so two certificates with the same
                    // key but different other details still match.
                    if (Arrays.equals(criteriaPublicKey.getEncoded(), appPublicKey.getEncoded())) {
                        isAllowed = true;
                        Log.d("LanriLorSDK", "AppPermissionUtility appKey match");
                        break;
                    }
                }
            }
        }

        return isAllowed;
    }

    /**
     * @return
     * byte array representing the key
     */
    public static byte[] getAppPublicKey(String packageName, PackageManager pm) {
        byte[] publicKey = null;

        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        if (pm == null) {
            return null;
        }
        try {
            PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is read. An empty array throws inside the try and the
            // method returns null, as it does for an unknown package.
            Signature signature = packInfo.signatures[0];
            publicKey = signature.toByteArray();
        } catch (Exception e) {
            Log.d("LanriLorSDK", "AppPermissionUtility Certificate info extraction issue " + e.toString(), e);
            publicKey = null;
        }

        return publicKey;
    }

    public static PublicKey getPublicKey(byte[] publicKeyBytes) {
        PublicKey publicKey = null;
        if (publicKeyBytes == null) {
            return null;
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            InputStream certstream = new ByteArrayInputStream(publicKeyBytes);
            Certificate c = cf.generateCertificate(certstream);
            publicKey = c.getPublicKey();
        } catch (Exception e) {
            Log.d("LanriLorSDK", "AppPermissionUtility Certificate converting public key issue " + e.toString(), e);
            publicKey = null;
        }

        return publicKey;
    }
}
