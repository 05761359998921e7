/*
 * RTSP authentication: the user's credentials, or a server challenge (mechanism 1 basic, 2 digest)
 * that builds the Authorization header from them.
 */
package unnamed;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Holds one of two shapes: the user's credentials (mechanism 0, no challenge fields) or a server
 * challenge (no credentials), and a challenge combines with a credentials instance in
 * authorization.
 */
public final class AuthState {
    public final String username;
    public final String password;
    /**
     * authorization treats 1 as Basic and every other value as Digest.
     */
    public final int mechanism;
    public final String realm;
    public final String nonce;
    public final String opaque;

    public AuthState(String username, String password) {
        this(username, password, 0, null, null, null);
    }

    public AuthState(int mechanism, String realm, String nonce, String opaque) {
        this(null, null, mechanism, realm, nonce, opaque);
    }

    private AuthState(String username, String password, int mechanism, String realm, String nonce, String opaque) {
        this.username = username;
        this.password = password;
        this.mechanism = mechanism;
        this.realm = realm;
        this.nonce = nonce;
        this.opaque = opaque;
    }

    /** The Authorization header answering this challenge with the user's credentials. */
    public String authorization(AuthState user, Uri uri, int method) {
        if (mechanism == 1) {
            // Basic encodes "username:password" as UTF-8 Base64, e.g. user "user" and password
            // "pass" give "Basic dXNlcjpwYXNz"; the challenge's realm and nonce are not used.
            String credentials = user.username + ":" + user.password;
            return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        }
        // Digest response is MD5(HA1:nonce:HA2), where HA1 hashes username:realm:password and HA2
        // hashes the method name and the URI; no qop or cnonce is sent.
        String ha1 = md5(user.username + ":" + realm + ":" + user.password);
        String ha2 = md5(RtspMessageUtil.toMethodString(method) + ":" + uri);
        String header = "Digest username=\"" + user.username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", uri=\"" + uri + "\", response=\"" + md5(ha1 + ":" + nonce + ":" + ha2) + "\"";
        // The opaque parameter is added only when the challenge carried a non-empty one.
        return opaque == null || opaque.isEmpty() ? header : header + ", opaque=\"" + opaque + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Formatter treats a negative byte as unsigned, so each byte gives exactly two
                // lower-case hex digits and the 16-byte digest a 32-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need not handle a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
