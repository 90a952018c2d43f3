package com.valrera.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.gameserver.GameServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Each test starts the program afresh: a new game server, no services or cached ad choice left
 * from an earlier test, the game's bridge recording every callback, then the application's own
 * start, waited for until the init config is in.
 */
public class TestSupport {
    public static GameServer server;
    public static final List<String[]> callbacks = new ArrayList<>();

    public static GameServer startProgram() {
        return startProgram(s -> { });
    }

    public static GameServer startProgram(Consumer<GameServer> serverSetup) {
        try {
            if (server != null) {
                server.stop();
            }
            server = new GameServer();
            serverSetup.accept(server);
            server.start(GameServer.PORT);
            ((Map<?, ?>) field(ServiceManager.class, "services").get(null)).clear();
            field(com.valrera.android.sdk.mediation.MediationManger.class, "MEDIA_SUPPORT").set(null, -1);
            field(cn.tongdun.android.shell.FMAgent.class, "blackBox").set(null, "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // A second start in one test waits for the new init config, not the stored one.
        XSBusi.context = RuntimeEnvironment.getApplication();
        DataCenter.remove("service_config_InitConfigService");
        callbacks.clear();
        BridgeHelper.setBridge((type, data) -> callbacks.add(new String[]{type, data}));
        ((ValreRaApplication) RuntimeEnvironment.getApplication()).onCreate();
        if (!server.down) {
            await(() -> ServiceManager.getService(InitConfigService.class).getMediation() != -1);
        }
        return server;
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper until the condition holds; answers from the server arrive on it. Its
     * clock moves 100 ms a turn, so delayed retries come due too.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * The data of the latest callback of this type, or null.
     */
    public static String last(String type) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i)[0].equals(type)) {
                return callbacks.get(i)[1];
            }
        }
        return null;
    }

    /**
     * Waits for the next callback of this type and hands back its data.
     */
    public static String next(String type) {
        int seen = count(type);
        await(() -> count(type) > seen);
        return last(type);
    }

    /**
     * Runs the action and hands back the data of the callback of this type that it leads to.
     */
    public static String after(String type, Runnable action) {
        int seen = count(type);
        action.run();
        await(() -> count(type) > seen);
        return last(type);
    }

    public static int count(String type) {
        int n = 0;
        for (String[] callback : callbacks) {
            if (callback[0].equals(type)) {
                n++;
            }
        }
        return n;
    }
}
