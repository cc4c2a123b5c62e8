package com.alibaba.android.arouter.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ARouterTest {

    public interface CounterService extends IProvider {
        Context context();
    }

    @Route(path = "/test/counter")
    public static class CounterServiceImpl implements CounterService {
        static int created;
        private Context context;

        public CounterServiceImpl() {
            created++;
        }

        @Override
        public void init(Context context) {
            this.context = context;
        }

        @Override
        public Context context() {
            return context;
        }
    }

    @Route(path = "/test/screen")
    public static class ScreenActivity extends Activity {
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CounterServiceImpl.created = 0;
        ARouter.init(app);
    }

    @Test
    public void providerByPathAndByTypeIsOneInitialisedInstance() {
        Object byPath = ARouter.getInstance().build("/test/counter").navigation();
        CounterService byType = ARouter.getInstance().navigation(CounterService.class);

        assertSame(byPath, byType);
        assertEquals(1, CounterServiceImpl.created);
        assertSame(app, byType.context());
    }

    @Test
    public void activityRouteStartsWithItsExtras() {
        Object result = ARouter.getInstance().build("/test/screen").withInt("type", 3)
                .withString("email", "a@b.c").navigation();

        assertNull(result);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("type", 0));
        assertEquals("a@b.c", started.getStringExtra("email"));
    }

    @Test
    public void unknownPathAndUnknownTypeGiveNull() {
        assertNull(ARouter.getInstance().build("/test/none").navigation());
        assertNull(ARouter.getInstance().navigation(Runnable.class));
    }
}
