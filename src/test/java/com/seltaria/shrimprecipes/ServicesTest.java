/*
 * Reaches the app's message service and index updater the way the system does, through the
 * manifest. A messaging intent is resolved to its service class, which Robolectric builds and
 * starts; the lines it logs under MyFirebaseMsgService are checked. An index-update broadcast must
 * leave exactly one pending job, and runJob then plays the system's part, binding the job's
 * service and handing out the work the WorkKeepingJobScheduler shadow kept in its static queue.
 * That queue is cleared at the start of the indexing test so earlier enqueues don't leak in.
 * Indexed names must equal the bundled recipes' titles in order, and the last entry's URL must
 * open that recipe.
 */
package com.seltaria.shrimprecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.widget.TextView;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import dil.shrimp_recipe.R;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Push messages and app indexing, reached as the device reaches them: through the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServicesTest.WorkKeepingJobScheduler.class)
public class ServicesTest {

    @Test
    public void incomingMessageIsLogged() throws Exception {
        Context app = Device.install();
        // Extras other than from and the gcm.notification ones form the message's data payload.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "/topics/recipes").putExtra("recipe", "500013").putExtra("day", "friday")
                .putExtra("gcm.notification.body", "A new soup is in");
        // The service class comes from the manifest match, not a class name in the test.
        String service = app.getPackageManager().resolveService(message, 0).serviceInfo.name;

        // Started with flags 0 and start id 1.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), message).create().startCommand(0, 1);
        Device.idle();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMsgService")) logged.add(item.msg);
        // Exactly three lines in order: sender, data payload, notification body.
        assertEquals(3, logged.size());
        assertEquals("From: /topics/recipes", logged.get(0));
        // The payload's key order is not fixed, so each pair is checked by contains.
        assertTrue(logged.get(1), logged.get(1).startsWith("Message data payload: {")
                && logged.get(1).contains("recipe=500013") && logged.get(1).contains("day=friday"));
        assertEquals("Message Notification Body: A new soup is in", logged.get(2));
    }

    @Test
    public void notificationWithoutBodyIsLogged() throws Exception {
        Context app = Device.install();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "/topics/recipes").putExtra("gcm.notification.title", "Soup day");
        String service = app.getPackageManager().resolveService(message, 0).serviceInfo.name;

        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), message).create().startCommand(0, 1);
        Device.idle();

        // A notification with a title and no body, and no data, logs only the sender line.
        assertEquals(1, ShadowLog.getLogsForTag("MyFirebaseMsgService").size());
        assertEquals("From: /topics/recipes", ShadowLog.getLogsForTag("MyFirebaseMsgService").get(0).msg);
    }

    @Test
    public void updateBroadcastIndexesEveryRecipeTitle() throws Exception {
        Context app = Device.install();
        // The queue is static and shared across tests, so it is emptied first.
        WorkKeepingJobScheduler.work.clear();
        app.sendBroadcast(new Intent("com.google.firebase.appindexing.UPDATE_INDEX").setPackage(app.getPackageName()));
        Device.idle();

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The broadcast must schedule exactly one job.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        runJob(scheduler.getAllPendingJobs().get(0));

        List<String> indexed = new ArrayList<>();
        for (Indexable entry : FirebaseAppIndex.getInstance().getIndexed()) indexed.add(entry.getName());
        List<String> titles = new ArrayList<>();
        JSONArray recipes = Device.bundledRecipes(R.raw.recipes);
        for (int i = 0; i < recipes.length(); i++) titles.add(recipes.getJSONObject(i).getString("title"));
        assertEquals(titles, indexed);
        // An entry's URL is the deep link that opens its recipe.
        Indexable last = FirebaseAppIndex.getInstance().getIndexed().get(titles.size() - 1);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(last.getUrl())).setPackage(app.getPackageName());
        assertEquals(RecipeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(last.getName(), ((TextView) Device.start(RecipeActivity.class, link).findViewById(R.id.recipeTitle)).getText().toString());
    }

    /** The job scheduler as on a device, keeping the work enqueued with a job for the job's run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * FIFO, filled on each enqueue and drained by the proxy's dequeueWork; poll returns null
         * once empty.
         */
        static final ArrayDeque<JobWorkItem> work = new ArrayDeque<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The item is kept before the real scheduler records the job.
            work.add(item);
            return super.enqueue(job, item);
        }
    }

    /** Runs a job as the system does: binds its service and starts the job, handing out the enqueued work. */
    private static void runJob(JobInfo job) throws Exception {
        // AsyncTasks started by the job service run at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        Binder callback = new Binder();
        // The proxy callback answers dequeueWork from the queue, with null meaning no more work,
        // asBinder with the binder itself, any other boolean call with true, and everything else
        // with null.
        callback.attachInterface((IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(), new Class<?>[] {IJobCallback.class},
                (proxy, method, args) -> method.getName().equals("dequeueWork") ? WorkKeepingJobScheduler.work.poll()
                        : method.getName().equals("asBinder") ? callback : method.getReturnType() == boolean.class ? (Object) true : null),
                "android.app.job.IJobCallback");
        // The callback binder goes into the job parameters so the service's dequeue and completion
        // calls reach the proxy.
        IJobService.Stub.asInterface(service.onBind(new Intent().setComponent(job.getService()))).startJob(new JobParameters(callback,
                null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        Device.idle();
    }
}
