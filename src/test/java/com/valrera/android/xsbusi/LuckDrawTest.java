package com.valrera.android.xsbusi;

import static com.valrera.android.TestSupport.*;
import static org.junit.Assert.*;

import com.valrera.android.xsbusi.service.LuckDrawServiceV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {
    private LuckDrawServiceV3 service;

    @Before
    public void setUp() {
        startProgram();
        service = ServiceManager.getService(LuckDrawServiceV3.class);
    }

    @Test
    public void getLuckDrawConfigSendsCachedThenFetchedRewards() {
        service.getLuckDrawConfig();
        assertEquals("[]", last("luckydraw_config"));
        String fetched = next("luckydraw_config");
        assertTrue(fetched, fetched.contains("\"rewardValue\":\"0.5\""));
    }
}
