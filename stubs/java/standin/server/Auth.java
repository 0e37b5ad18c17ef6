/* Stand-in for the app's server: login tokens, SMS codes (printed on the console in place of an SMS gateway), sessions, password hashes. */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Auth {

    static final class Token {
        final long userId;
        final long expires;

        Token(long userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }

        boolean expired() {
            return System.currentTimeMillis() > expires;
        }
    }

    private static final class Code {
        final String code;
        final long expires;
        boolean confirmed;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    long codeLifetime = 5 * 60 * 1000L;
    long tokenLifetime = 30 * 24 * 3600 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> tokens = new HashMap<>();
    /** One code per phone; a new send replaces the old code. */
    private final Map<String, Code> codes = new HashMap<>();
    /** SESSION cookie values handed out, with the time last seen. */
    private final Map<String, Long> sessions = new HashMap<>();

    /** Makes a 4-digit code for the phone and "sends" it: prints it on the console. */
    String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, new Code(code, System.currentTimeMillis() + codeLifetime));
        System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code + "，"
                + (codeLifetime / 1000) + " 秒内有效");
        return code;
    }

    /** The phone's current code, or null (for tests). */
    String lastCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }

    /** True when the code is the phone's current one and not expired; marks it confirmed. */
    boolean checkCode(String phone, String code) {
        Code current = codes.get(phone);
        if (current == null || code == null || !current.code.equals(code)
                || System.currentTimeMillis() > current.expires) {
            return false;
        }
        current.confirmed = true;
        return true;
    }

    /** True when a still valid code of the phone was confirmed (verifycode/confirm). */
    boolean confirmed(String phone) {
        Code current = codes.get(phone);
        return current != null && current.confirmed && System.currentTimeMillis() <= current.expires;
    }

    /** A code is used up once it has done its job (login, register, reset, bind). */
    void useCode(String phone) {
        codes.remove(phone);
    }

    String issueToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(userId, System.currentTimeMillis() + tokenLifetime));
        return token;
    }

    /** The token's record, or null for a missing or unknown token. */
    Token token(String token) {
        return token == null ? null : tokens.get(token);
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    /** The SESSION value of the Cookie header when known; else null (a new one is handed out). */
    String session(String cookieHeader) {
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "SESSION".equals(pair[0]) && sessions.containsKey(pair[1])) {
                    sessions.put(pair[1], System.currentTimeMillis());
                    return pair[1];
                }
            }
        }
        return null;
    }

    String newSession() {
        String id = UUID.randomUUID().toString();
        sessions.put(id, System.currentTimeMillis());
        return id;
    }

    String salt() {
        return Long.toHexString(random.nextLong());
    }

    static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
