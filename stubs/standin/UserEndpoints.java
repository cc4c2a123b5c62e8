/*
 * Stand-in for the SDK's user centre (accounts, bindings, e-mail, security password): answers the
 * paths of the project's user-centre Retrofit interfaces with the project's result envelope. It
 * keeps in memory what clients send: accounts by device, channel, e-mail and password, Facebook
 * and Google bindings, sessions, verification codes and security passwords. Mails it would send
 * (codes, confirmation links) go to OUTBOX and are printed.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class UserEndpoints {

    /** Mails sent, oldest first: "to|subject|text". */
    public static final List<String> OUTBOX = new ArrayList<>();

    static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(JsonObject top, JsonObject req) throws Refusal;
    }

    private static final class Account {
        String userId, sessionId, userType, name, password, deviceId;
        String channel, facebookId, googleName;
        String safePass, spToken;
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Handler> handlers = new HashMap<>();
    private static final Random random = new Random();
    private static int nextUserId = 100001;

    private UserEndpoints() {
    }

    /**
     * Answers one request: "s" is the query parameter of the path (e.g. "User/autoLogin"), body
     * the JSON the client posted. Returns the envelope JSON, or null for a path it does not know.
     */
    public static synchronized String answer(String s, String body) {
        Handler handler = handlers.get(s);
        if (handler == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        try {
            JsonObject top = new JsonParser().parse(body).getAsJsonObject();
            String reqData = top.has("reqdata") ? URLDecoder.decode(top.get("reqdata").getAsString(), "UTF-8") : "{}";
            JsonElement data = handler.handle(top, new JsonParser().parse(reqData).getAsJsonObject());
            result.addProperty("code", "SUCCESS");
            result.addProperty("msg", "");
            result.add("data", data);
        } catch (Refusal refusal) {
            result.addProperty("code", refusal.code);
            result.addProperty("msg", refusal.getMessage());
        } catch (Exception e) {
            result.addProperty("code", "BUSINESS_PARAM_ERROR");
            result.addProperty("msg", "bad request: " + e);
        }
        return result.toString();
    }

    /**
     * Registers every user-centre path on the stand-in server, under the userCenter host.
     */
    static void register() {
        for (final String s : handlers.keySet()) {
            StandInServer.handle("/userCenter/index.php?s=" + s,
                    req -> StandInServer.raw(200, "application/json;charset=UTF-8", answer(s, req.body)));
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject json(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", a.userId);
        o.addProperty("sessionid", a.sessionId);
        o.addProperty("usertype", a.userType);
        o.addProperty("name", a.name == null ? "" : a.name);
        o.addProperty("email", a.name == null ? "" : a.name);
        o.addProperty("facebookid", a.facebookId == null ? "" : a.facebookId);
        o.addProperty("facebookname", a.facebookId == null ? "" : "Facebook " + a.facebookId.substring(0, Math.min(6, a.facebookId.length())));
        o.addProperty("googlename", a.googleName == null ? "" : a.googleName);
        return o;
    }

    private static Account create(String userType) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.userType = userType;
        accounts.put(a.userId, a);
        return a;
    }

    private static Account find(Matcher m) {
        for (Account a : accounts.values()) {
            if (m.matches(a)) {
                return a;
            }
        }
        return null;
    }

    interface Matcher {
        boolean matches(Account a);
    }

    private static JsonObject login(Account a) {
        a.sessionId = UUID.randomUUID().toString().replace("-", "");
        return json(a);
    }

    /**
     * The account of the request's user id, when the request's session is its current one.
     */
    private static Account auth(JsonObject top, JsonObject req) throws Refusal {
        Account a = accounts.get(str(req, "userid"));
        if (a == null || a.sessionId == null || !a.sessionId.equals(str(top, "sessionid"))) {
            throw new Refusal("INVALID_AUTHFAIL", "Please log in again.");
        }
        return a;
    }

    private static Account byEmail(final String email) {
        return find(new Matcher() {
            @Override
            public boolean matches(Account a) {
                return email.equalsIgnoreCase(a.name);
            }
        });
    }

    private static void mail(String to, String subject, String text) {
        String line = to + "|" + subject + "|" + text;
        OUTBOX.add(line);
        System.out.println("mail " + line);
    }

    private static void sendCode(String to, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + "|" + to.toLowerCase(), code);
        mail(to, type, "verification code " + code);
    }

    /**
     * An empty code passes only when none was sent; a sent code is used once.
     */
    private static void checkCode(String to, String type, String code) throws Refusal {
        String key = type + "|" + to.toLowerCase();
        String sent = codes.get(key);
        if (code.isEmpty() && sent == null && !type.equals("reset_pwd") && !type.equals("safepass_close")) {
            return;
        }
        if (sent == null || !sent.equals(code)) {
            throw new Refusal("BUSINESS_EMAILVC_ERROR", "Wrong verification code.");
        }
        codes.remove(key);
    }

    private static void checkSpToken(Account a, JsonObject req) throws Refusal {
        if (a.safePass != null && (a.spToken == null || !a.spToken.equals(str(req, "sptoken")))) {
            throw new Refusal("BUSINESS_SAFEPASS_NEED_CHECK", "Please verify your security password first.");
        }
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    static {
        handlers.put("User/autoLogin", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                final String sessionId = str(top, "sessionid");
                if (!sessionId.isEmpty()) {
                    Account a = find(new Matcher() {
                        @Override
                        public boolean matches(Account a) {
                            return sessionId.equals(a.sessionId);
                        }
                    });
                    if (a == null) {
                        throw new Refusal("BUSINESS_SESSION_ERROR", "Your session has expired.");
                    }
                    return json(a);
                }
                final String deviceId = str(top, "deviceid");
                Account a = find(new Matcher() {
                    @Override
                    public boolean matches(Account a) {
                        return deviceId.equals(a.deviceId) && "01".equals(a.userType);
                    }
                });
                if (a == null) {
                    a = create("01");
                    a.deviceId = deviceId;
                }
                return login(a);
            }
        });
        handlers.put("User/channelLogin", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) {
                final String channel = str(req, "channelcode") + "|" + str(req, "channeluser");
                Account a = find(new Matcher() {
                    @Override
                    public boolean matches(Account a) {
                        return channel.equals(a.channel);
                    }
                });
                if (a == null) {
                    a = create("03");
                    a.channel = channel;
                }
                return login(a);
            }
        });
        handlers.put("User/sync", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = accounts.get(str(req, "userid"));
                if (a == null) {
                    throw new Refusal("BUSINESS_USER_NOT_EXIST", "No such user.");
                }
                return json(a);
            }
        });
        handlers.put("User/info", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = accounts.get(str(req, "userid"));
                if (a == null || a.sessionId == null || !a.sessionId.equals(str(top, "sessionid"))) {
                    throw new Refusal("BUSINESS_SESSION_ERROR", "Your session has expired.");
                }
                return json(a);
            }
        });
        handlers.put("User/login", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                String type = str(req, "identifytype");
                final String token = str(req, "token");
                if ("email".equals(type)) {
                    Account a = byEmail(str(req, "name"));
                    if (a == null || !a.password.equals(str(req, "password"))) {
                        throw new Refusal("BUSINESS_PASSWORD_ERROR", "Wrong e-mail or password.");
                    }
                    return login(a);
                }
                if (token.isEmpty() || !("facebook".equals(type) || "google".equals(type))) {
                    throw new Refusal("BUSINESS_PARAM_ERROR", "Unknown login type.");
                }
                final boolean facebook = "facebook".equals(type);
                Account a = find(new Matcher() {
                    @Override
                    public boolean matches(Account a) {
                        return token.equals(facebook ? a.facebookId : a.googleName);
                    }
                });
                if (a == null) {
                    a = create("02");
                    if (facebook) {
                        a.facebookId = token;
                    } else {
                        a.googleName = token;
                    }
                }
                return login(a);
            }
        });
        handlers.put("User/register", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                String email = str(req, "name");
                if (byEmail(email) != null) {
                    throw new Refusal("BUSINESS_EMAIL_REGISTERED", "This e-mail is already registered.");
                }
                checkCode(email, "passport_bind", str(req, "emailvc"));
                Account a = create("02");
                a.name = email;
                a.password = str(req, "password");
                return login(a);
            }
        });
        handlers.put("User/bind", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                checkSpToken(a, req);
                String type = str(req, "identifytype");
                final String token = str(req, "token");
                if ("email".equals(type)) {
                    String email = str(req, "name");
                    if (a.name != null || byEmail(email) != null) {
                        throw new Refusal("BUSINESS_EMAIL_BINDED", "This e-mail or account is already bound.");
                    }
                    checkCode(email, "passport_bind", str(req, "emailvc"));
                    a.name = email;
                    a.password = str(req, "password");
                } else if ("facebook".equals(type) || "google".equals(type)) {
                    final boolean facebook = "facebook".equals(type);
                    if (token.isEmpty() || find(new Matcher() {
                        @Override
                        public boolean matches(Account a) {
                            return token.equals(facebook ? a.facebookId : a.googleName);
                        }
                    }) != null) {
                        throw new Refusal("BUSINESS_ACCOUNT_BINDED", "This account is already bound.");
                    }
                    if (facebook) {
                        a.facebookId = token;
                    } else {
                        a.googleName = token;
                    }
                } else {
                    throw new Refusal("BUSINESS_PARAM_ERROR", "Unknown bind type.");
                }
                a.userType = "02";
                return json(a);
            }
        });
        handlers.put("User/emailVc", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                String email = str(req, "identifyid");
                String type = str(req, "opttype");
                if ("reset_pwd".equals(type) && byEmail(email) == null) {
                    throw new Refusal("BUSINESS_USER_NOT_EXIST", "This e-mail is not registered.");
                }
                sendCode(email, type);
                return new JsonObject();
            }
        });
        handlers.put("Email/check", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) {
                boolean created = byEmail(str(req, "email")) != null;
                JsonObject o = obj("passportcreated", created);
                // a new address is verified with a code before it is registered or bound
                o.addProperty("validflag", !created);
                return o;
            }
        });
        handlers.put("Email/resetPassword", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                String email = str(req, "email");
                Account a = byEmail(email);
                if (a == null) {
                    throw new Refusal("BUSINESS_USER_NOT_EXIST", "This e-mail is not registered.");
                }
                checkCode(email, "reset_pwd", str(req, "emailvc"));
                a.password = str(req, "password");
                return new JsonObject();
            }
        });
        handlers.put("Email/modifyPassword", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                if (a.password == null || !a.password.equals(str(req, "oldpassword"))) {
                    throw new Refusal("BUSINESS_PASSWORD_ERROR", "Wrong password.");
                }
                a.password = str(req, "password");
                return json(a);
            }
        });
        handlers.put("Email/verify", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                checkSpToken(a, req);
                String email = str(req, "email");
                Account owner = byEmail(email);
                if (owner != null && owner != a) {
                    throw new Refusal("BUSINESS_EMAIL_BINDED", "This e-mail is bound to another account.");
                }
                mail(email, "verify", "confirmation link for user " + a.userId);
                return new JsonObject();
            }
        });
        handlers.put("SafePass/status", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                return obj("status", auth(top, req).safePass != null ? "enable" : "disable");
            }
        });
        handlers.put("SafePass/needCheck", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                return obj("needspcheck", auth(top, req).safePass != null);
            }
        });
        handlers.put("SafePass/set", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                if (a.safePass != null) {
                    throw new Refusal("BUSINESS_SAFEPASS_EXISTS", "The security password is already set.");
                }
                a.safePass = str(req, "safepassword");
                return new JsonObject();
            }
        });
        handlers.put("SafePass/check", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                checkSafePass(a, str(req, "safepassword"));
                a.spToken = UUID.randomUUID().toString();
                return obj("sptoken", a.spToken);
            }
        });
        handlers.put("SafePass/modify", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                checkSafePass(a, str(req, "oldpassword"));
                a.safePass = str(req, "newpassword");
                return new JsonObject();
            }
        });
        handlers.put("SafePass/closeBySafePass", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                checkSafePass(a, str(req, "safepassword"));
                a.safePass = null;
                a.spToken = null;
                return new JsonObject();
            }
        });
        handlers.put("SafePass/emailVc", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                if (a.name == null) {
                    throw new Refusal("BUSINESS_EMAIL_NOT_BINDED", "Bind an e-mail first.");
                }
                sendCode(a.name, "safepass_close");
                return new JsonObject();
            }
        });
        handlers.put("SafePass/closeByEmailVc", new Handler() {
            @Override
            public JsonElement handle(JsonObject top, JsonObject req) throws Refusal {
                Account a = auth(top, req);
                if (a.name == null) {
                    throw new Refusal("BUSINESS_EMAIL_NOT_BINDED", "Bind an e-mail first.");
                }
                checkCode(a.name, "safepass_close", str(req, "emailvc"));
                a.safePass = null;
                a.spToken = null;
                return new JsonObject();
            }
        });
    }

    private static void checkSafePass(Account a, String safePass) throws Refusal {
        if (a.safePass == null) {
            throw new Refusal("BUSINESS_SAFEPASS_NOT_SET", "No security password is set.");
        }
        if (!a.safePass.equals(safePass)) {
            throw new Refusal("BUSINESS_SAFEPASS_ERROR", "Wrong security password.");
        }
    }
}
