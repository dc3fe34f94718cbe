package stubs;

/** Cloud stand-in: account paths: verification codes, register, forget / change password, nickname. */
public class AccountRoutes {
    AccountRoutes(CloudServer cloud) {
    }
}
