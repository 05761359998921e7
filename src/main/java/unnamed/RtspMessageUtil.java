/*
 * RTSP message text: status and request line patterns, the line separator, method names and their
 * numbers (RTSP's methods in alphabetical order, from 1), and the header values the client reads.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RtspMessageUtil {
    public static final Pattern STATUS_LINE_PATTERN = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final Pattern REQUEST_LINE_PATTERN = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final String LINE_SEPARATOR = "\r\n";

    private static final String[] METHODS = {
            "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY",
            "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"};
    private static final Pattern SESSION_PATTERN = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    private static final Pattern CHALLENGE_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private static final long DEFAULT_SESSION_TIMEOUT_MS = 60_000;

    public static String toMethodString(int method) {
        if (method < 1 || method > METHODS.length) throw new IllegalArgumentException("method " + method);
        return METHODS[method - 1];
    }

    public static int parseMethod(String method) {
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equals(method)) return i + 1;
        }
        throw new IllegalArgumentException("Unknown RTSP method " + method);
    }

    /** The user name and password in the URI, or null when it has none. */
    public static AuthState parseUserInfo(Uri uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null || !userInfo.contains(":")) return null;
        int colon = userInfo.indexOf(':');
        return new AuthState(userInfo.substring(0, colon), userInfo.substring(colon + 1));
    }

    /** The method numbers a Public header lists; none when the header is absent. */
    public static List<Integer> parsePublicHeader(String header) {
        List<Integer> methods = new ArrayList<>();
        if (header == null) return methods;
        for (String method : header.split(",")) {
            methods.add(parseMethod(method.trim()));
        }
        return methods;
    }

    /** A Session header: "id" or "id;timeout=seconds", the timeout 60 s when not given. */
    public static SessionInfo parseSessionHeader(String header) throws RtspParseException {
        Matcher matcher = SESSION_PATTERN.matcher(header);
        if (!matcher.matches()) throw RtspParseException.create("Invalid Session header: " + header, null);
        String timeout = matcher.group(2);
        try {
            return new SessionInfo(matcher.group(1), timeout == null ? DEFAULT_SESSION_TIMEOUT_MS : Long.parseLong(timeout) * 1000);
        } catch (NumberFormatException e) {
            throw RtspParseException.create("Invalid Session timeout: " + header, e);
        }
    }

    /** A WWW-Authenticate challenge: Basic with a realm, or Digest with a realm and a nonce. */
    public static AuthState parseAuthenticationHeader(String header) throws RtspParseException {
        String realm = null, nonce = null, opaque = null;
        Matcher param = CHALLENGE_PARAM.matcher(header);
        while (param.find()) {
            String value = param.group(2);
            switch (param.group(1)) {
                case "realm": realm = value; break;
                case "nonce": nonce = value; break;
                case "opaque": opaque = value; break;
                default: break;
            }
        }
        if (header.startsWith("Basic") && realm != null) return new AuthState(1, realm, null, null);
        if (header.startsWith("Digest") && realm != null && nonce != null) return new AuthState(2, realm, nonce, opaque);
        throw RtspParseException.create("Invalid WWW-Authenticate header " + header, null);
    }

    /** A track or control reference against the session URI: "*" is the URI itself. */
    public static Uri resolve(Uri base, String reference) {
        if (reference.equals("*")) return base;
        Uri uri = Uri.parse(reference);
        if (uri.isAbsolute()) return uri;
        String text = base.toString();
        return Uri.parse(text.endsWith("/") ? text + reference : text + "/" + reference);
    }
}
