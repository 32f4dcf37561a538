package com.sy.framework;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.s.core.response.GameInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startDeliversInitSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameInfo info = new GameInfo();
        info.gameId = "g1";
        info.appKey = "key";
        final List<Integer> actions = new ArrayList<>();
        SYSDK.init(activity, info, new SYSDKListener() {
            @Override
            public void onCallBack(int action, Map<String, String> data) {
                actions.add(action);
            }
        });
        assertEquals(1, (int) actions.get(0));
    }
}
