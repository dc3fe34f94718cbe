package com.lorlator;

import com.lorlator.iot.LorlaTorIotManager;
import com.lorlator.iot.listener.IotAuthTokenInvalidListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The app's session in tests: an answer must be handled in the step that asked for it. */
public final class Session {
    /**
     * runs what sends requests while logged out (e.g. opening MainActivity) and waits until the SDK has handled their
     * refusal (1001): handled after a login, that answer would end the new session (the SDK then drops the token it holds)
     */
    public static <T> T refused(Supplier<T> loggedOut) {
        return refused(loggedOut, told -> Await.until("logged-out request refused", told));
    }

    /** as above, waiting with the test's own wait (e.g. one that moves a paused choreographer's clock) */
    public static <T> T refused(Supplier<T> loggedOut, Consumer<BooleanSupplier> await) {
        AtomicBoolean told = new AtomicBoolean();
        // Any refusal code counts. The code itself is not checked.
        IotAuthTokenInvalidListener listener = code -> told.set(true);
        LorlaTorIotManager.sharedLorlaTorIot().addAuthTokenInvalidListener(listener);
        try {
            T result = loggedOut.get();
            // Waits before returning, so the refusal is handled in this step and not after a later
            // login.
            await.accept(told::get);
            return result;
        } finally {
            // Removed even when the supplier or the wait throws, so later steps are not counted.
            LorlaTorIotManager.sharedLorlaTorIot().removeAuthTokenInvalidListener(listener);
        }
    }
}
