/*
 * Checks the data layer against Robolectric's application: saving and reading back the single
 * user, a class stream that emits again after an insert, and the router finding its serialization
 * provider. The Kotlin suspend calls are driven from Java with runBlocking, and the Rx calls are
 * subscribed on the io scheduler and blocked on.
 */
package net.sytavex.datacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.sytavex.datacore.room.data.ClassBean;
import net.sytavex.datacore.room.data.User;
import net.sytavex.datacore.room.repository.ClassRepository;
import net.sytavex.datacore.room.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRepositoryTest {
    /**
     * One application context is shared by every call in the class, so each repository works on
     * the same storage.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void savedUserReadsBack() throws InterruptedException {
        User user = new User();
        user.setToken("token-1");
        user.setAccount("13800000000");
        user.setSchool_system_id(7);
        // Other tests in the run may have stored a user: the app keeps exactly one.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserRepository.Companion.delAll(context, continuation));
        // Each suspend function is called from Java by passing the coroutine continuation.
        // runBlocking waits on this thread, so the delete finishes before the insert and the
        // insert before the read.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserRepository.Companion.insert(context, user, continuation));

        User stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> UserRepository.Companion.getUser(context, continuation));
        assertEquals("13800000000", stored.getAccount());
        assertEquals(7, stored.getSchool_system_id());
        // The same row is read again through the Rx entry point, subscribed on io and blocked on
        // until it is done.
        assertEquals("token-1", UserRepository.Companion.getSingleUser(context)
                .subscribeOn(Schedulers.io()).blockingGet().getToken());
    }

    @Test
    public void classFlowableEmitsAgainAfterInsert() {
        // test() subscribes at once and records every list the stream emits.
        TestSubscriber<List<ClassBean>> classes = ClassRepository.Companion.getClassFlowable(context).test();
        // The first emission is the table before the insert, so the second one can only come from
        // the insert below.
        classes.awaitCount(1);
        ClassRepository.Companion.insert(context, new ClassBean("1", "一班", "", "", ""))
                .subscribeOn(Schedulers.io()).blockingAwait();
        classes.awaitCount(2);
        // Only the most recent emission is checked, and its first element is the class just
        // inserted.
        List<ClassBean> last = classes.values().get(classes.values().size() - 1);
        assertEquals("一班", last.get(0).getClassname());
        // Disposing ends the subscription so the stream stops emitting after the test.
        classes.dispose();
    }

    @Test
    public void arouterFindsTheSerializationProvider() {
        // The router must be initialised with the application before it can look up any service.
        ARouter.init(context);
        SerializationService service = ARouter.getInstance().navigation(SerializationService.class);
        assertNotNull(service);
        // The provider turns a list of 1 and 2 into compact JSON with no spaces.
        assertEquals("[1,2]", service.object2Json(Arrays.asList(1, 2)));
        // arouter-api's own tables are listed too: activity routes need its interceptor service.
        assertNotNull(ARouter.getInstance().build("/arouter/service/interceptor").navigation());
    }
}
