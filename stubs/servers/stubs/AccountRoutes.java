package stubs;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Cloud stand-in: account paths: verification codes, register, forget / change password, nickname. */
public class AccountRoutes {
    private static final String REGISTER = "register";
    private static final String FORGET = "forget";

    private final CloudServer cloud;
    private final SecureRandom random = new SecureRandom();
    /** purpose + ":" + phone -> the code sent for it */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** phone -> the last code sent to it, whatever for */
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    AccountRoutes(CloudServer cloud) {
        this.cloud = cloud;
        cloud.route("/v1/user/registerVerificationCode", false, (form, account) -> sendCode(REGISTER, form));
        cloud.route("/v2/user/registerVerificationCode", false, (form, account) -> sendCode(REGISTER, form));
        cloud.route("/v1/user/register", false, (form, account) -> register(form));
        cloud.route("/v2/user/register", false, (form, account) -> register(form));
        cloud.route("/v1/user/forgetPasswordVerificationCode", false, (form, account) -> sendCode(FORGET, form));
        cloud.route("/v2/user/forgetPasswordVerificationCode", false, (form, account) -> sendCode(FORGET, form));
        cloud.route("/v1/user/forgetPassword", false, (form, account) -> forgetPassword(form));
        cloud.route("/v2/user/forgetPassword", false, (form, account) -> forgetPassword(form));
        // v2 logs in by area + phone: an account of another area is not found
        cloud.route("/v2/user/login", false, (form, account) -> inOtherArea(form)
                ? CloudServer.reply(4001, "账号或密码错误", null) : cloud.login(form));
        cloud.route("/v1/user/changePassword", true, (form, account) -> {
            if (!account.password.equals(form.get("old_password"))) {
                return CloudServer.reply(4001, "原密码错误", null);
            }
            account.password = form.get("new_password");
            return CloudServer.reply(200, "修改成功", null);
        });
        cloud.route("/v1/user/editNickName", true, (form, account) -> {
            account.nickName = form.get("nickname");
            return CloudServer.reply(200, "修改成功", null);
        });
    }

    /** the last verification code the stand-in sent to this phone, null if none */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** the nickname the cloud keeps for this account */
    public String nickName(String phone) {
        return cloud.accounts.get(phone).nickName;
    }

    private Map<String, Object> sendCode(String purpose, Map<String, String> form) {
        String phone = form.get("telphone");
        if (phone == null || phone.isEmpty()) {
            return CloudServer.reply(4000, "请输入手机号", null);
        }
        if (REGISTER.equals(purpose) && cloud.accounts.containsKey(phone)) {
            return CloudServer.reply(4005, "该手机号已注册", null);
        }
        if (FORGET.equals(purpose) && (!cloud.accounts.containsKey(phone) || inOtherArea(form))) {
            return CloudServer.reply(4006, "该手机号未注册", null);
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + phone, code);
        lastCodes.put(phone, code);
        return CloudServer.reply(200, "发送成功", null);
    }

    /** takes the code sent to the phone for this purpose: right once */
    private boolean codeMatches(String purpose, Map<String, String> form) {
        String key = purpose + ":" + form.get("telphone");
        String sent = codes.get(key);
        if (sent == null || !sent.equals(form.get("code"))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private Map<String, Object> register(Map<String, String> form) {
        String phone = form.get("telphone");
        if (cloud.accounts.containsKey(phone)) {
            return CloudServer.reply(4005, "该手机号已注册", null);
        }
        if (!codeMatches(REGISTER, form)) {
            return CloudServer.reply(4002, "验证码错误", null);
        }
        cloud.addAccount(phone, form.get("password"), "");
        if (form.containsKey("mobile_location_code")) {
            cloud.accounts.get(phone).area = form.get("mobile_location_code");
        }
        return CloudServer.reply(200, "注册成功", null);
    }

    private Map<String, Object> forgetPassword(Map<String, String> form) {
        CloudServer.Account account = cloud.accounts.get(form.get("telphone"));
        if (account == null || inOtherArea(form)) {
            return CloudServer.reply(4006, "该手机号未注册", null);
        }
        if (!codeMatches(FORGET, form)) {
            return CloudServer.reply(4002, "验证码错误", null);
        }
        account.password = form.get("password");
        return CloudServer.reply(200, "重置成功", null);
    }

    /** a v2 form names an area the account was not registered under */
    private boolean inOtherArea(Map<String, String> form) {
        CloudServer.Account account = cloud.accounts.get(String.valueOf(form.get("telphone")));
        return account != null && form.containsKey("mobile_location_code")
                && !account.area.equals(form.get("mobile_location_code"));
    }
}
