/*
 * Checks that the TaskQueue singleton runs submitted tasks in submission order on a thread other
 * than the test's. It also checks that the queue's thread field goes back to null once the queue
 * runs dry, and that a task submitted after that still runs.
 */
package com.alipay.apmobilesecuritysdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TaskQueueTest {
   private final List<String> ran = new CopyOnWriteArrayList<>();
   private final Thread caller = Thread.currentThread();

   private void run(String... names) throws InterruptedException {
      CountDownLatch done = new CountDownLatch(names.length);
      for (String name : names) {
         TaskQueue.getInstance().execute(() -> {
            // A task run on the calling thread records "on the caller" instead of its name, which
            // breaks the order check.
            ran.add(Thread.currentThread() == caller ? "on the caller" : name);
            done.countDown();
         });
      }
      assertTrue(done.await(5, TimeUnit.SECONDS));
   }

   @Test
   public void runsTasksInOrderOffTheCallerAndAgainAfterTheQueueRanDry() throws Exception {
      run("a", "b", "c");
      // Polls at most 500 times, 10 ms apart, for about five seconds in all, for the worker to
      // clear thread.
      for (int i = 0; i < 500 && TaskQueue.getInstance().thread != null; i++) {
         Thread.sleep(10);
      }
      assertNull(TaskQueue.getInstance().thread);
      run("d");
      assertEquals(List.of("a", "b", "c", "d"), ran);
   }
}
